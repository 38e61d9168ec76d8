/*
 * Shows a full-screen offline-help dialog with a close icon, a service label and two texts whose
 * bracketed part becomes a tappable link. Callers hand in the three click listeners through
 * setClickListeners, and bindViews reads them while the view is created in onCreateView. A
 * listener set after that point does not reach the views. setLinkText removes the brackets from a
 * string resource and puts colour, underline and a LinkSpan over the enclosed text.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

import androidx.core.content.ContextCompat;

import app.sweeper.Logger;

public class OfflineGuideDialog extends BaseDialogFragment {
    private ImageView closeIcon;
    private TextView checkConfirmView;
    private TextView offLineTipView;
    private TextView serviceView;
    /**
     * Supplied by the caller and may be null; a null listener produces a link or label that does
     * nothing when tapped.
     */
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener tipClickListener;
    private View.OnClickListener serviceClickListener;

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        closeIcon = (ImageView) view.findViewById(R.id.image_close);
        checkConfirmView = (TextView) view.findViewById(R.id.tv_check_confirm);
        offLineTipView = (TextView) view.findViewById(R.id.tv_off_line_tip3);
        serviceView = (TextView) view.findViewById(R.id.tv_service);
        //不透明背景点击不消失
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // isChineseLocale comes from the base class and chooses between the service and after-sale label.
        boolean major = isChineseLocale();
        if (major) {
            serviceView.setText(getString(R.string.off_line_service));
        } else {
            serviceView.setText(getString(R.string.off_line_after_sale));
        }
        serviceView.setOnClickListener(serviceClickListener);
        setLinkText(getContext(), offLineTipView, getString(R.string.off_line_check_tips3), tipClickListener);
        setLinkText(getContext(), checkConfirmView, getString(R.string.off_line_check_confirm), confirmClickListener);
    }

    /**
     * Example: "Tap [here] now" gives start 4. Removing "[" gives "Tap here] now", where "]" is at
     * 8, so end is 8. The shown text is "Tap here now", with the span 4 to 8 covering "here". Text
     * without both brackets is never set on the TextView.
     */
    public static void setLinkText(final Context context, TextView tv, String text, View.OnClickListener clickListener) {
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        if (text.contains("[") && text.contains("]")) {
            int start = text.indexOf("[");
            String withoutOpen = text.replace("[", "");
            // end is measured after "[" is removed, so it is already an index into the plain text
            // and needs no shift.
            int end = withoutOpen.indexOf("]");
            String plainText = withoutOpen.replace("]", "");

            Logger.debug("onOnline start=" + start + ",end=" + end + ",str=" + plainText);
            SpannableStringBuilder builder = new SpannableStringBuilder(plainText);
            ClickableSpan span = new LinkSpan(clickListener);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#7242ff")),
                    start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // A transparent highlight stops the TextView from tinting the link while it is
            // pressed.
            tv.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
            tv.setText(builder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = inflater.inflate(R.layout.fragment_off_line_guide, null);
        bindViews(inflate);
        return inflate;
    }

    public void setClickListeners(View.OnClickListener tipClickListener, View.OnClickListener confirmClickListener, View.OnClickListener serviceClickListener) {
        this.tipClickListener = tipClickListener;
        this.confirmClickListener = confirmClickListener;
        this.serviceClickListener = serviceClickListener;
    }

    /**
     * Forwards span taps to a plain View.OnClickListener so callers need not subclass
     * ClickableSpan.
     */
    private static class LinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // A null listener leaves the link inert when tapped.
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
