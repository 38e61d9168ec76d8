package com.qihoo.smarthome.app.features.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.mvp.BaseSingleFragmentWithArgumentActivity;

/**
 * The feedback page: FeedBackFragment under a title bar whose right button submits it. The
 * caller's extras (model, snList, qid, ...) become the fragment's arguments.
 */
public class FeedBackActivity extends BaseSingleFragmentWithArgumentActivity<FeedBackFragment> {

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Bundle args) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.common_title_text)).setText(R.string.feedback_tip);
        TextView commit = (TextView) findViewById(R.id.btn_right_text);
        commit.setText(R.string.fb_commit);
        commit.setVisibility(View.VISIBLE);
        commit.setOnClickListener(v -> mFragment.onFeedBack());
        findViewById(R.id.back_zone).setOnClickListener(v -> finish());
    }

    @Override
    protected FeedBackFragment buildFragment() {
        FeedBackFragment fragment = new FeedBackFragment();
        if (mBundle != null) {
            fragment.setArguments(mBundle);
        }
        return fragment;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            mBundle = intent.getExtras();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_broadcast_message_detail_layout;
    }
}
