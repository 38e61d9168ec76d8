// Stand-in for the feedback SDK's page (com.qihoo.feedback.FeedBackActivity), an outside component
// no registry serves: a plain page opened with the caller's extras (snList, qid, m2, ...).
package com.qihoo.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class FeedBackActivity extends Activity {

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
        setContentView(new FrameLayout(this));
    }
}
