/*
 * Shows the privacy policy text with its links opening inside the app, and reports the user's
 * choice as the activity result. onCreate binds the views, then linkifyUrlSpans replaces each
 * URLSpan in the text with a PrivacyLinkSpan that opens the link in WebViewActivity. The cancel
 * and OK buttons set RESULT_CANCELED or RESULT_OK and finish.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import app.sweeper.Logger;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {

    private TextView contentView;
    private TextView cancelButton;
    private TextView okButton;
    
    private void initViews() {
        contentView = findViewById(R.id.text_content);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Link span holding the URL and the activity context. A tap opens the URL in WebViewActivity,
     * titled with the user_protocol_explain string, and the link is drawn in the paint's link
     * color without an underline.
     */
    private static class PrivacyLinkSpan extends ClickableSpan {
        private String url;
        private Context context;
        
        PrivacyLinkSpan(String url, Context context) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Logger.error("跳转网页：" + url);

            WebViewActivity.start(context, context.getString(R.string.user_protocol_explain), url, null, 0);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    public static void linkifyUrlSpans(Context context, TextView view) {
        // Set first, so the movement method is in place even when the text is left unchanged
        // below.
        view.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = view.getText();
        // Plain text, such as a String without markup, has no spans to replace and is left as it
        // is.
        if (!(text instanceof Spannable)) {
            return;
        }

        final int len = text.length();
        Spannable spans = (Spannable) text;
        URLSpan[] urlSpans = spans.getSpans(0, len, URLSpan.class);

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // All spans are removed from the copy, so only the link ranges are added back below; any
        // other styling in the text is lost.
        style.clearSpans();

        for (URLSpan urlSpan : urlSpans) {
            PrivacyLinkSpan span = new PrivacyLinkSpan(urlSpan.getURL(), context);
            // Each new span keeps the start and end of the URLSpan it replaces;
            // EXCLUSIVE_INCLUSIVE only matters if text is later inserted at the span's end.
            style.setSpan(span,
                    spans.getSpanStart(urlSpan),
                    spans.getSpanEnd(urlSpan),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );
        }

        view.setText(style);
    }
    
    @Override
    public void onClick(View v) {
        // A click on any other view id is ignored.
        switch (v.getId()) {
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_ok:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        initViews();
        
        setupPolicyText();
    }
    
    private void setupPolicyText() {
        linkifyUrlSpans(this, contentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
