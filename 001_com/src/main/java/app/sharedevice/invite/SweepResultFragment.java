/*
 * Screen shown for a scanned share code. It reads the scanned text from the fragment arguments,
 * creates an InvitePresenter to look up the invite, and lets the user accept it or go back. Setup
 * runs from initTitleBar, which wires both buttons and then calls initPresenter, so a presenter
 * exists only when the arguments carry a non-empty code. On a successful accept it sends two local
 * broadcasts and closes the activity; on failure it shows the message as a toast. The presenter is
 * detached when the view is destroyed.
 */
package app.sharedevice.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.InviteInfoResult;

import fragment.base.BaseMvpFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SweepResultFragment extends BaseMvpFragment<InvitePresenter> implements ShareInviteView{
    /**
     * Base context of the attaching activity, used for broadcasts and toasts. It stays null if
     * onAttach received null.
     */
    private Context context;
    /**
     * The scanned code with a fixed suffix marker removed. The lookup and acceptInvite both use
     * this same value.
     */
    private String resultData;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        View view = getView();

        view.findViewById(R.id.sweep_accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // presenter is null when the arguments held no usable code, and the button then
                // does nothing.
                if (null != presenter) {
                    presenter.acceptInvite(resultData);
                }
            }
        });
        view.findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        initPresenter();
    }

    public void initPresenter() {
        Bundle b = getArguments();
        if (b == null) {
            return;
        }
        resultData = b.getString("result");
        resultData = resultData.replace("&360sweeper", "");
        // Only a non-empty code creates a presenter and starts the lookup.
        if (!TextUtils.isEmpty(resultData)) {
            // the presenter registers itself with this view
            new InvitePresenter(this);

            presenter.queryInviteInfo(resultData);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity == null) {
            return;
        }
        context = activity.getBaseContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here cancels in-flight requests, so their callbacks no longer reach this view
        // after it is destroyed.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sweeper_capture_result_new;
    }

    @Override
    public void showInviteInfo(InviteInfoResult result) {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onShareResult(boolean success, String msg) {
        // Both broadcasts go through LocalBroadcastManager, so only receivers registered in this
        // app process get them.
        if (success) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.qihoo.smarthome.switch.main.tabs.ACTION"));
            getActivity().finish();
        } else {
            ToastUtils2.show(context, msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return super.onBackPressed();
    }
}
