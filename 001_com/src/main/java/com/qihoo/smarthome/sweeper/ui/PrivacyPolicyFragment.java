/*
 * Shows the privacy-policy dialog body and reports the user's choice through a listener the host
 * sets. Once the view exists, each URLSpan in the content text is replaced by a span that opens
 * its URL in the in-app web page. Cancel always reaches the listener. OK reaches it only when the
 * agreement box is ticked.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import app.sweeper.Logger;

/**
 * 隐私政策弹窗
 */
public class PrivacyPolicyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Callbacks for the host. setListener must be called before either button is tapped, because
     * onClick calls the listener directly.
     */
    public interface PrivacyPolicyListener {
        void onCancel();

        void onAgree();
    }

    private TextView contentText;
    private TextView cancelButton;
    private TextView okButton;
    private CheckBox agreeCheckBox;
    private PrivacyPolicyListener listener;

    private void bindViews(View view) {
        contentText = (TextView) view.findViewById(R.id.text_content);
        cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        okButton = (TextView) view.findViewById(R.id.btn_ok);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.checkBox);

        // Only the two buttons get this fragment as their click listener. The checkbox is not
        // observed; its state is read when OK is tapped.
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 把文本里的 URLSpan 换成在应用内网页打开的可点击链接
     */
    public static void makeLinksClickable(Context context, TextView textView) {
        // LinkMovementMethod routes taps on the text to ClickableSpan.onClick. Without it the
        // replacement spans would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence charSequence = textView.getText();
        // Only Spannable text is rewritten. Any other CharSequence is left as it is, with just the
        // movement method set.
        if (charSequence instanceof Spannable) {
            // end starts as the full length so that every URLSpan is collected. It is then reused
            // below for each span's own end.
            int end = charSequence.length();
            Spannable spannableText = (Spannable) charSequence;
            URLSpan[] urlSpans =
                    spannableText.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
            // The copy loses every span, styling included, so the final text holds only the new
            // link spans.
            ssb.clearSpans();
            for (URLSpan span : urlSpans) {
                int start = spannableText.getSpanStart(span);
                end = spannableText.getSpanEnd(span);
                // Each new span covers its URLSpan's range. Exclusive-inclusive means text
                // inserted right after the link's end would become part of the link.
                ssb.setSpan(new PolicyLinkSpan(span.getURL(), context),
                        start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(ssb);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            listener.onCancel();
        } else if (id == R.id.btn_ok) {
            // With the box unticked, tapping OK does nothing, and the dialog stays as it is.
            if (agreeCheckBox.isChecked()) {
                listener.onAgree();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_privacy_policy_dialog_v2, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so contentText is already bound when the links are replaced.
        setupContentLinks();
    }

    private void setupContentLinks() {
        makeLinksClickable(getContext(), contentText);

    }

    public void setListener(PrivacyPolicyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stands in for a URLSpan. On tap it opens the URL in WebViewActivity, titled with the
     * user-protocol string. It keeps the Context given to makeLinksClickable.
     */
    private static class PolicyLinkSpan extends ClickableSpan {

        private String url;
        private Context context;

        PolicyLinkSpan(String url, Context context) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(final View widget) {
            Logger.error("跳转网页：" + url);
            WebViewActivity.start(context, context.getString(R.string.user_protocol_explain), url, null, 0);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // linkColor comes from the TextView's link text colour, so the theme decides the
            // colour; the underline is removed.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

}
