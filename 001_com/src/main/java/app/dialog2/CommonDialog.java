/*
 * Builds and shows dialogs from fields collected by CommonDialog.Builder. create fills either the
 * default layout inflated in the Builder constructor or a supplied customView with a title, a
 * message, a tip, up to three buttons and an optional checkbox that gates the positive button.
 * Texts and visibility are fixed when create runs. The click handlers read the listener fields
 * from the Builder at click time. Each button calls its listener and then dismisses the dialog,
 * except the positive button when dismissOnPositive is false. show wraps create and displays the
 * result only for a live Activity context.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.sweeper.baseui.R;

import app.sweeper.DensityUtil;

public class CommonDialog extends Dialog {

    /**
     * When ownerActivity is true the context is cast to Activity, so a non-Activity context then
     * throws ClassCastException.
     */
    public CommonDialog(Context context, int theme,boolean ownerActivity) {
        super(context, theme);
        if(ownerActivity){
            setOwnerActivity((Activity) context);
        }
    }

    public static class Builder {

        private Context context;

        private String title;

        private String message;

        /**
         * A null text hides its part of the dialog; messageTip is also hidden when it is an empty
         * string.
         */
        private String positiveText, negativeText,neutralText,checkboxText,messageTip;

        /**
         * Pixel height for the message scroll area of the default layout; 0 keeps the layout's own
         * height.
         */
        private int height;

        private TextView messageView,messageTipView;

        /**
         * cancelable governs back-key cancelling only, since create always turns off cancelling on
         * an outside touch.
         */
        private boolean cancelable = true, modal = false, messageCentered = false,coloredButtons = false,ownerActivity = false;

        /**
         * With dismissOnPositive false the dialog stays open after the positive click, leaving the
         * listener to close it.
         */
        private boolean dismissOnPositive = true ,dismissOnNeutral = false;

        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

        private CompoundButton.OnCheckedChangeListener checkedListener;

        /**
         * contentView is inflated once per Builder and shared by every create call on that
         * Builder.
         */
        private View contentView, customView = null;

        /**
         * disableOnCheck is honoured only by the default layout; the custom branch always gates
         * the positive button on the checkbox.
         */
        private boolean messageLeft=false, titleLeft= false, titleLineVisible = false,checkable=false,disableOnCheck=true;

        /**
         * The default layout is inflated up front because both create branches look up views in
         * it.
         */
        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_alert_general, null);
        }

        public Builder setModal(boolean modal) {
            this.modal = modal;
            return this;
        }


        /**
         * The resource is resolved at once, so the stored text is whatever the context's resources
         * give at this call.
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        /**
         * Only text containing a closing font tag is parsed as HTML; anything else, including
         * other tags, is shown literally. Callers pass it only when message is non-null.
         */
        private void applyMessage(TextView tv) {
            if (message.contains("</font>")) {
                tv.setText(Html.fromHtml(message));
                return;
            }
            tv.setText(message);
            return;
        }

        @SuppressLint("ResourceAsColor")
        public CommonDialog create() {
            // Default-layout branch: every control lives in contentView, and click handlers sit on
            // the button containers rather than on the text views.
            if(customView == null) {
                final CommonDialog dialog = new CommonDialog(context, R.style.Dialog_General,ownerActivity);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(false);
                // For example, a height of 400 sets scrollView1's layout height to 400 px. The
                // params are changed in place before the view is attached. The cast requires
                // scrollView1's parent to be a LinearLayout.
                if (this.height != 0) {
                    View scrollView1 = this.contentView.findViewById(R.id.scrollView1);
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) scrollView1.getLayoutParams();
                    ll.height = height;
                }
                View titleBar = contentView.findViewById(R.id.title_bar);
                TextView titTextView = (TextView) contentView.findViewById(R.id.title);
                // The title colour is forced to a fixed dark grey, overriding the layout's colour.
                titTextView.setTextColor(0xff222222);
                if (title != null) {
                    titleBar.setVisibility(View.VISIBLE);
                    titTextView.setText(title);
                } else {
                    titleBar.setVisibility(View.GONE);
                }
                // Left-aligned titles get a fixed 30-pixel left inset that is not scaled by screen
                // density.
                if(titleLeft){
                    titTextView.setGravity(Gravity.LEFT);
                    titTextView.setPadding(30,0,0,0);
                }else{
                    titTextView.setGravity(Gravity.CENTER);
                }
                if(titleLineVisible){
                    contentView.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
                }else{
                    contentView.findViewById(R.id.title_line).setVisibility(View.GONE);
                }
                if (message != null) {
                    messageView = (TextView) contentView.findViewById(R.id.message);
                    messageView.setVisibility(View.VISIBLE);
                    // messageCentered is applied after messageLeft, so with both set the text ends
                    // up centred.
                    if(messageLeft){
                        messageView.setGravity(Gravity.LEFT);
                    }
                    if(messageCentered) {
                        messageView.setGravity(Gravity.CENTER);
                    }
                    applyMessage((TextView) contentView.findViewById(R.id.message));
                }else {
                    contentView.findViewById(R.id.message).setVisibility(View.GONE);
                }
                // TextUtils.isEmpty treats null and "" alike, so either one hides the tip.
                if (!TextUtils.isEmpty(messageTip)){
                    messageTipView = (TextView) contentView.findViewById(R.id.message_tip);
                    messageTipView.setVisibility(View.VISIBLE);
                    messageTipView.setTextColor(0xff6C4BF0);
                    ((TextView)contentView.findViewById(R.id.message_tip)).setText(messageTip);
                }else{
                    contentView.findViewById(R.id.message_tip).setVisibility(View.GONE);
                }
                final TextView positiveButton,neutralButton,negativeButton;
                positiveButton = (TextView) contentView.findViewById(R.id.positive_btn);
                neutralButton = (TextView) contentView.findViewById(R.id.Neutral_btn);
                negativeButton = (TextView) contentView.findViewById(R.id.negative_btn);
                // coloredButtons takes resource colours for the positive and negative buttons
                // only; neutral keeps the layout's colour.
                if(coloredButtons){
                    positiveButton.setTextColor(context.getResources().getColor(R.color.color_dia_btn_text));
                    negativeButton.setTextColor(context.getResources().getColor(R.color.color_dia_btn_text_right));
                }

                final RelativeLayout positiveLayout,neutralLayout,negativeLayout;
                positiveLayout = (RelativeLayout) contentView.findViewById(R.id.layout_dialog_positive_btn);
                neutralLayout = (RelativeLayout) contentView.findViewById(R.id.layout_dialog_neutral_btn);
                negativeLayout = (RelativeLayout) contentView.findViewById(R.id.layout_dialog_negative_btn);

                final CheckBox checkBox = (CheckBox)contentView.findViewById(R.id.custom_checkbox);
                if(checkboxText!=null){
                    checkBox.setVisibility(View.VISIBLE);
                    // setClickable(false) does not hold on its own, because setOnClickListener
                    // below makes positiveLayout clickable again. The real lock is
                    // setEnabled(false), since a disabled view performs no click.
                    if(disableOnCheck)
                        positiveLayout.setClickable(false);
                }else{
                    checkBox.setVisibility(View.GONE);
                    positiveLayout.setClickable(true);
                }

                if(checkboxText!=null){
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setText(checkboxText);
                    if(disableOnCheck)
                        positiveLayout.setEnabled(false);
                    // Checking the box re-enables the positive container and colours its text;
                    // unchecking greys it and disables it. checkedListener is called on every
                    // toggle, even when disableOnCheck is false, so it must be set whenever
                    // checkboxText is set.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if(disableOnCheck) {
                                if (isChecked) {
                                    positiveLayout.setEnabled(true);
                                    // The enabled colour is a literal ARGB value, while the
                                    // disabled colour comes from the unable_dialog_button
                                    // resource.
                                    positiveButton.setTextColor(0xff6692F7);
                                } else{
                                    positiveButton.setTextColor(context.getResources().getColor(R.color.unable_dialog_button));
                                    positiveLayout.setEnabled(false);
                                }
                            }
                            checkedListener.onCheckedChanged(buttonView,isChecked);
                        }
                    });
                }

                if (positiveText != null) {
                    positiveLayout.setVisibility(View.VISIBLE);
                    positiveButton.setText(positiveText);
                    // positiveListener is read when the click happens, so it is the Builder's
                    // current value. The dismiss runs after the listener, so the listener still
                    // sees an open dialog.
                    positiveLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                            if (dismissOnPositive)
                                dialog.dismiss();
                        }
                    });
                } else {
                    positiveLayout.setVisibility(View.GONE);
                }
                // The neutral and negative buttons always dismiss after their listener, whatever
                // dismissOnNeutral holds.
                if (neutralText != null) {
                    neutralLayout.setVisibility(View.VISIBLE);
                    neutralButton.setText(neutralText);
                    neutralLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (neutralListener != null)
                                neutralListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });

                } else {
                    neutralLayout.setVisibility(View.GONE);
                }
                if (negativeText != null) {
                    negativeLayout.setVisibility(View.VISIBLE);
                    negativeButton.setText(negativeText);
                    negativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (negativeListener != null)
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });

                } else {
                    negativeLayout.setVisibility(View.GONE);
                }

                // Gaps are 14 dp per side. With positive and negative, positive gets 14 dp on its
                // right and negative 14 dp on its left. With all three, neutral gets 14 dp on both
                // sides. Padding on a hidden container has no visible effect.
                if (positiveText != null && negativeText != null) {
                    positiveLayout.setPadding(0,0, DensityUtil.dp2px(context, 14), 0);
                }
                if (positiveText != null && neutralText != null && negativeText != null) {
                    neutralLayout.setPadding(DensityUtil.dp2px(context, 14), 0,
                            DensityUtil.dp2px(context, 14), 0);
                }
                if (positiveText != null) {
                    negativeLayout.setPadding(DensityUtil.dp2px(context, 14), 0, 0, 0);
                }
                // A lone positive button gets its own background drawable; the custom branch uses
                // a different drawable for the same case.
                if(positiveText!=null && neutralText==null && negativeText==null){
                    positiveLayout.setBackgroundResource(R.drawable.btn_alert_dialog_right);
                }
                return dialog;
            }else {
                // Custom layout: title, message and button texts come from customView, while
                // the title line, tip, button containers and checkbox come from the default layout.
                final CommonDialog dialog = new CommonDialog(context, R.style.Dialog_General,ownerActivity);
                // height, coloredButtons and the left title inset are not applied in this branch,
                // and the tip uses a different literal colour from the default branch.
                dialog.setContentView(customView);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(false);

                View titleBar = customView.findViewById(R.id.title_bar);
                TextView titTextView = (TextView) customView.findViewById(R.id.title);

                if (title != null) {
                    titleBar.setVisibility(View.VISIBLE);
                    titTextView.setText(title);
                } else {
                    titleBar.setVisibility(View.GONE);
                }
                if(titleLeft){
                    titTextView.setGravity(Gravity.LEFT);
                }
                if(titleLineVisible){
                    contentView.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
                }else{
                    contentView.findViewById(R.id.title_line).setVisibility(View.GONE);
                }

                if (message != null) {
                    messageView = (TextView) customView.findViewById(R.id.message);
                    messageView.setVisibility(View.VISIBLE);
                    if(messageLeft)
                        messageView.setGravity(Gravity.LEFT);
                    if(messageCentered)
                        messageView.setGravity(Gravity.CENTER);
                    applyMessage(messageView);
                }else {
                    customView.findViewById(R.id.message).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(messageTip)){
                    messageTipView = ((TextView)contentView.findViewById(R.id.message_tip));
                    messageTipView.setVisibility(View.VISIBLE);
                    messageTipView.setTextColor(0xff718BCA);
                    ((TextView)contentView.findViewById(R.id.message_tip)).setText(messageTip);
                }else{
                    contentView.findViewById(R.id.message_tip).setVisibility(View.GONE);
                }
                final TextView positiveButton,neutralButton,negativeButton;
                positiveButton = (TextView) customView.findViewById(R.id.positive_btn);
                neutralButton = (TextView) customView.findViewById(R.id.Neutral_btn);
                negativeButton = (TextView) customView.findViewById(R.id.negative_btn);

                final RelativeLayout positiveLayout,neutralLayout,negativeLayout;
                positiveLayout = (RelativeLayout) contentView.findViewById(R.id.layout_dialog_positive_btn);
                neutralLayout = (RelativeLayout) contentView.findViewById(R.id.layout_dialog_neutral_btn);
                negativeLayout = (RelativeLayout) contentView.findViewById(R.id.layout_dialog_negative_btn);

                final CheckBox checkBox = (CheckBox)contentView.findViewById(R.id.custom_checkbox);
                if(checkboxText!=null){
                    checkBox.setVisibility(View.VISIBLE);
                    // Unlike the default branch, this lock ignores disableOnCheck.
                    positiveLayout.setClickable(false);
                }else{
                    checkBox.setVisibility(View.GONE);
                    positiveLayout.setClickable(true);
                }

                if (positiveText != null) {
                   positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setText(positiveText);
                    // Here click listeners go on the button text views in customView, while hiding
                    // acts on the containers in contentView.
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                            if (dismissOnPositive)
                                dialog.dismiss();
                        }
                    });
                } else {
                    positiveLayout.setVisibility(View.GONE);
                }
                // The positive container starts disabled with the greyed colour, and each toggle
                // flips both. checkedListener is never called in this branch.
                if (checkboxText!=null) {
                    positiveLayout.setEnabled(false);
                    positiveButton.setTextColor(context.getResources().getColor(R.color.unable_dialog_button));
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setText(checkboxText);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // Both states take their colours from resources, unlike the default
                            // branch's literal enabled colour.
                            if (isChecked) {
                                positiveButton.invalidate();
                                positiveButton.setTextColor(context.getResources().getColor(R.color.dialog_button_enable));
                                positiveLayout.setEnabled(true);
                            } else {
                                positiveLayout.setEnabled(false);
                                positiveButton.invalidate();
                                positiveButton.setTextColor(context.getResources().getColor(R.color.unable_dialog_button));
                            }
                        }

                    });
                }
                // Neutral and negative behave as in the default branch, but their listeners hang
                // on the text views.
                if (neutralText != null) {
                    neutralButton.setVisibility(View.VISIBLE);
                    neutralButton.setText(neutralText);
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (neutralListener != null)
                                neutralListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });

                } else {
                    neutralLayout.setVisibility(View.GONE);
                }
                if (negativeText != null) {
                    negativeButton.setVisibility(View.VISIBLE);
                    negativeButton.setText(negativeText);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (negativeListener != null)
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });

                } else {
                    negativeLayout.setVisibility(View.GONE);
                }

                if (positiveText != null && negativeText != null) {
                    positiveLayout.setPadding(0,0, DensityUtil.dp2px(context, 14), 0);
                }
                if (positiveText != null && neutralText != null && negativeText != null) {
                    neutralLayout.setPadding(DensityUtil.dp2px(context, 14), 0,
                            DensityUtil.dp2px(context, 14), 0);
                }
                if (positiveText != null) {
                    negativeLayout.setPadding(DensityUtil.dp2px(context, 14), 0, 0, 0);
                }
                if(positiveText!=null && neutralText==null && negativeText==null){
                    positiveLayout.setBackgroundResource(R.drawable.style_dialog_middle);
                }
                return dialog;
            }
        }

        /**
         * A null listener is allowed, and the click then only dismisses. The text resource is
         * resolved immediately.
         */
        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener negativeListener) {
            this.negativeText = this.context.getString(negativeText);
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener positiveListener) {
            this.positiveText = this.context.getString(positiveText);
            this.positiveListener = positiveListener;
            return this;
        }


        /**
         * create always runs, but the dialog is shown only when context is an Activity that is not
         * finishing. Otherwise, for example with an application context, it is returned unshown.
         */
        public CommonDialog show() {
            CommonDialog dialog = create();
            if(context instanceof Activity) {
                if (!((Activity) context).isFinishing())
                    dialog.show();
            }
            return dialog;
        }

    }
}
