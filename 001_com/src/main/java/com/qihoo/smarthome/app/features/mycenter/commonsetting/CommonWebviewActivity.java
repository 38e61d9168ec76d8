/*
 * Shows a web page in a WebViewFragment under a title bar, taking the URL and the title source
 * from the launching intent. onCreate reads the extras and stops early when the URL is empty.
 * Otherwise it binds the views, sets the title through setTitle, installs the fragment, and
 * subscribes to RxBus so that later ReceivedTitle events replace the title text. The back key and
 * the back zone both give the fragment's onBack() the first chance and finish the activity only
 * when it returns false. onDestroy disposes the bus subscription.
 */
package com.qihoo.smarthome.app.features.mycenter.commonsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.common.AppBaseActivity;
import com.qihoo.smarthome.app.features.feedback.FeedBackActivity;
import com.qihoo.smarthome.app.features.base.WebViewFragment;
import com.qihoo.smarthome.app.features.mycenter.mycenternew.ReceivedTitle;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.mvp.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class CommonWebviewActivity extends AppBaseActivity {

    /**
     * Caller codes passed as the "from" extra, each mapped by setTitle to a fixed title. A value
     * of 0, which onCreate reads when the extra is absent, falls to the default branch.
     */
    public static final int FROMAPPFUNCTIONINTRO = 1;
    public static final int FROMUSERPTOTOCOL = 2;
    public static final int FROMOFFICIALWEBSITE = 3;
    public static final int FROMUSERGUIDE = 4;
    public static final int FROMLOGINHISTORY = 5;
    public static final int FROMREGPROTOCOL = 6;

    @BindView(R.id.common_title_text)
    TextView mTitle;
    @BindView(R.id.btn_right_text)
    TextView mBtnRight;
    @BindView(R.id.activity_top_layout)
    View mViewTitleBar;
    private WebViewFragment webViewFragment;
    private String newurl;
    private String mTitleStr;
    private int from;

    private CompositeDisposable mCompositeDisposable;

    /**
     * NEW_TASK lets callers pass a non-activity Context. This overload sets no "title" extra, so
     * the title comes from the from code.
     */
    public static void startActivity(Context activity, String newurl,int from) {
        Intent intent = new Intent(activity, CommonWebviewActivity.class);
        intent.putExtra("url", newurl);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * This overload sets no "from" extra, so onCreate reads 0 and setTitle shows this title
     * string, or hides the title bar when it is empty.
     */
    public static void startActivity(Context activity, String newurl, String title) {
        Intent intent = new Intent(activity, CommonWebviewActivity.class);
        intent.putExtra("url", newurl);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newurl = bundle.getString("url", "");
            from = bundle.getInt("from",0);
            mTitleStr = bundle.getString("title", "");
            CLog.e("newurl="+newurl);
            CLog.e("mTitleStr="+mTitleStr);
        }
        // With no URL the activity returns before setContentView, so no bound views, fragment or
        // disposable exist; onBackPressed then just finishes.
        if (TextUtils.isEmpty(newurl)) {
            return;
        }
        setContentView(R.layout.activity_my_broadcast_message_detail_layout);
        ButterKnife.bind(this);

        setTitle();

        Bundle args = new Bundle();
        args.putString("url", newurl);
        args.putString("useragent", "SweepingRobot");
        webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(args);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved
        // when the fragment is installed.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, webViewFragment).commitAllowingStateLoss();

        mCompositeDisposable = new CompositeDisposable();
        // observeOn delivers bus events on the main thread, which the handler needs because it
        // updates a view. Events of any type other than ReceivedTitle are ignored.
        mCompositeDisposable.add(RxBus.get().toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        if (obj instanceof ReceivedTitle) {
                            ReceivedTitle title = (ReceivedTitle) obj;
                            mTitle.setText(title.title);
                        }
                    }
                })
        );
    }
    /**
     * Example: from = 4 sets the user-guide title and shows the right button with the feedback
     * label. from = 0 with title "Help" shows "Help". An unlisted code such as 7, with no title,
     * hides the whole title bar.
     */
    private void setTitle() {
        switch (from) {
            case FROMAPPFUNCTIONINTRO:
                mTitle.setText(getText(R.string.app_function_intro));
                break;
            case FROMUSERPTOTOCOL:
                mTitle.setText(getText(R.string.user_protocol_explain));
                break;
            case FROMOFFICIALWEBSITE:
                mTitle.setText(getText(R.string.official_weisite_text));
                break;
            case FROMUSERGUIDE:
                mTitle.setText(getText(R.string.user_guide_text));
                mBtnRight.setText(getString(R.string.feedback_tip));
                mBtnRight.setVisibility(View.VISIBLE);
                break;
            case FROMLOGINHISTORY:
                mTitle.setText(getText(R.string.acc_login_history_title));
                break;
            case FROMREGPROTOCOL:
                mTitle.setText(R.string.acc_register_agreement_check_pro);
                break;
            default:
                if (!TextUtils.isEmpty(mTitleStr)) {
                    mTitle.setText(mTitleStr);
                } else {
                    mViewTitleBar.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    @OnClick(R.id.back_zone)
    public void doGoBack() {
        if (!webViewFragment.onBack()) {
            finish();
        }
    }

    @OnClick(R.id.btn_right_text)
    public void onClickBtnRight() {
        // The right button is made visible only for FROMUSERGUIDE, and this check also keeps
        // clicks in any other mode inert.
        if (from == FROMUSERGUIDE){
            FeedBackActivity.start(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (webViewFragment == null || !webViewFragment.onBack()) {
            finish();
        }
    }

}
