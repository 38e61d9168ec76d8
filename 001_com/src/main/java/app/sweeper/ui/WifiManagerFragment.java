/*
 * Manages the saved Wi-Fi networks of a sweeper device. The in-use network shows in a card and the
 * others in a swipeable list, with an add button limited to fewer than three networks.
 * onViewCreated creates the presenter, registers a bind receiver and calls loadWifiList, which
 * shows a cached list and then asks the device for a fresh one. Each command returns a task id
 * kept in a field, and the command callbacks compare incoming ids with these fields to show or
 * hide the loading overlay, toast a timeout or offer a retry dialog. onWifiList caches successful
 * lists and sends failures to dialogs whose confirm button resends the matching command.
 */
package app.sweeper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.common.widget.SwipeItemLayout;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBean;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;

import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import app.sweeper.ui2.LoadingOverlay;
import app.sweeper.ui2.WifiViewHolder;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WifiManagerFragment extends FirmwareUpdateFragment implements View.OnClickListener {

    private View currentWifiLayout;

    private RecyclerView wifiListView;

    private View maxTipsView;

    private View addWifiButton;

    private LoadingOverlay loadingView;

    private WifiViewHolder currentWifiCard;

    private View otherWifiLayout;

    private WifiInfoAdapter otherWifiAdapter;

    /**
     * Latest list from the cache or the device. It stays null until one of them supplies it, and
     * the overlay logic uses that null to decide whether to cover the screen.
     */
    private List<WifiInfoBean> wifiList;

    /**
     * Task id of a pending delete; the answer, timeout and failure callbacks reset it to null.
     */
    private String deleteTaskId;

    private final int addWifiRequestCode = 100;

    private String listWifiTaskId;

    private String setWifiTaskId;

    private String addWifiTaskId;

    /**
     * Name and password returned by the add-network activity, kept so a retry dialog can resend
     * the same add command.
     */
    private String selectedWifiName;

    private String selectedWifiPassword;

    private SweeperPresenter presenter;

    /**
     * False while the list holds three or more networks, or before any list arrives; onClick then
     * shows a limit toast instead of starting setup.
     */
    private boolean canAddWifi;

    /**
     * Static flag set when the device setup page is launched and cleared in onDestroyView.
     */
    public static boolean isWifiPageVisible;
    private final int setWifiRequestCode = 200;

    /**
     * Closes the hosting activity when the sweeper bind broadcast arrives; registered in
     * onViewCreated and unregistered in onDestroyView.
     */
    BroadcastReceiver sweeperBindReceiver;

    public WifiManagerFragment() {
        super();
        this.canAddWifi = false;

        sweeperBindReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.error("action=" + action);
                if(TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_BIND")) {
                    WifiManagerFragment.this.finishActivity();
                }
            }
        };
    }

    /**
     * Launches device setup with the current sweeper's model and getPkCode value, and does nothing
     * when the presenter has no sweeper.
     */
    private void startWifiSetup(String wifiName, int requestCode) {
        Sweeper scanDevice = presenter.getSweeper();
        if(scanDevice != null) {
            isWifiPageVisible = true;
            startDeviceBindPage2(scanDevice.getModel(), scanDevice.getPkCode());
        }
    }

    private void loadWifiList() {
        // The cache key is "wifimanager" plus the serial number, so each device keeps its own
        // list; a cached list is drawn before the device replies.
        this.wifiList = (List<WifiInfoBean>) XCCacheManager.getInstance(this.getContext()).get("wifimanager" + serialNumber, new TypeToken<List<WifiInfoBean>>() {}.getType());
        if(this.wifiList != null) {
            this.refreshWifiList();
        }
        // The request is sent even when the cache has data, and the stored task id lets the
        // callbacks recognise its replies.
        this.listWifiTaskId = this.presenter.wifiManagerGetList();
    }

    private void initViews(View view) {
        this.currentWifiCard = new WifiViewHolder(view.findViewById(R.id.layout_current_wifi_more));
        this.currentWifiLayout = view.findViewById(R.id.layout_current_wifi);
        // INVISIBLE: the sections keep their space until a list arrives.
        this.currentWifiLayout.setVisibility(View.INVISIBLE);
        this.otherWifiLayout = view.findViewById(R.id.layout_other_wifi);
        this.otherWifiLayout.setVisibility(View.INVISIBLE);
        this.wifiListView = (RecyclerView)view.findViewById(R.id.recycler_wifi);
        this.maxTipsView = view.findViewById(R.id.layout_wifi_count_max_tips);
        this.addWifiButton = view.findViewById(R.id.layout_add_wifi);
        // Adding stays off until a list arrives and refreshWifiList sets it from the network
        // count.
        this.setAddWifiEnabled(false);
        this.loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
        // Alpha 127 of 255 gives a roughly half-transparent black backdrop behind the loading
        // indicator.
        this.loadingView.setBgColor(Color.argb(127, 0, 0, 0));
        this.wifiListView.setLayoutManager(new XLinearLayoutManager(this.getContext()));
        this.wifiListView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this.getContext()));
        this.addWifiButton.setOnClickListener(this);
    }

    // button -2 closes the dialog, -1 runs the action chosen by dialogType
    private void onAlertAction(int dialogType, DialogInterface dialog, int button) {
        if(button == -2) {
            dialog.dismiss();
        }
        else if(button == -1) {
            // Type 0 resends the add with the stored name and password, 1 opens device setup, 2
            // resends set-current, 3 runs the location permission check; a missing name or
            // password skips the resend, but the dialog still closes.
            if(dialogType == 0) {
                if((!TextUtils.isEmpty(this.selectedWifiName)) && (!TextUtils.isEmpty(this.selectedWifiPassword))) {
                    this.addWifiTaskId = this.presenter.addNewWifi(this.selectedWifiName, this.selectedWifiPassword);
                }
            }
            else if(dialogType == 1) {
                if(!TextUtils.isEmpty(this.selectedWifiName)) {
                    this.startWifiSetup(this.selectedWifiName, 200);
                }
            }
            else if(dialogType == 2) {
                if(!TextUtils.isEmpty(this.selectedWifiName)) {
                    this.setWifiTaskId = this.presenter.setCurrentWifi(this.selectedWifiName);
                }
            }
            else if(dialogType == 3) {
                this.checkLocationPermission();
            }

            dialog.dismiss();
        }
    }

    /**
     * Caches the list, sets the add button from the count (2 networks enable it, 3 disable it) and
     * splits networks into in-use and others; only the first in-use network reaches the card. A
     * null or empty list only enables adding and leaves both sections as they were.
     */
    private void refreshWifiList() {
        if((this.wifiList != null) && (this.wifiList.size() != 0)) {
            XCCacheManager.getInstance(this.getContext()).put("wifimanager" + serialNumber, this.wifiList);
            if(this.wifiList.size() >= 3) {
                this.setAddWifiEnabled(false);
            }
            else {
                this.setAddWifiEnabled(true);
            }

            List<WifiInfoBean> inUseList = new ArrayList<>(this.wifiList.size());
            List<WifiInfoBean> otherList = new ArrayList<>(this.wifiList.size());
            for(WifiInfoBean bean: this.wifiList) {
                if(bean.isInUse()) {
                    inUseList.add(bean);
                }
                else {
                    otherList.add(bean);
                }
            }

            if(inUseList.size() > 0) {
                if(this.currentWifiLayout.getVisibility() != View.VISIBLE) {
                    this.currentWifiLayout.setVisibility(View.VISIBLE);
                }

                this.currentWifiCard.bind(inUseList.get(0), true);
            }
            else {
                // Once a list has arrived, an empty section becomes GONE rather than INVISIBLE, so
                // it takes no space.
                this.currentWifiLayout.setVisibility(View.GONE);
            }

            if(otherList.size() == 0) {
                this.otherWifiLayout.setVisibility(View.GONE);
            }
            else {
                if(this.otherWifiLayout.getVisibility() != View.VISIBLE) {
                    this.otherWifiLayout.setVisibility(View.VISIBLE);
                }

                // The adapter is created once and then handed new lists, so the RecyclerView keeps
                // the same adapter; its delete callback routes to deleteWifi.
                if(this.otherWifiAdapter == null) {
                    this.otherWifiAdapter = new WifiInfoAdapter(this.getContext(), otherList);
                    this.otherWifiAdapter.setDeleteListener((bean, position) -> this.deleteWifi(bean, position));
                    this.wifiListView.setAdapter(this.otherWifiAdapter);
                }
                else {
                    this.otherWifiAdapter.setWifiList(otherList);
                }
            }
        }
        else {
            this.setAddWifiEnabled(true);
        }
    }

    private void showAlertDialog(int dialogType, String title, String message, String negativeText, String positiveText) {
        // The dialog cannot be cancelled, so the user must press a button; the click lambda
        // captures dialogType so onAlertAction knows which follow-up to run.
        new AlertDialogFragment.Builder().title(title).message(message).cancelable(false).cancelText(negativeText).confirmText(positiveText).clickListener((dialog, button) -> this.onAlertAction(dialogType, dialog, button)).build().show(this.getChildFragmentManager(), "dialog_alert");
    }

    @Override
    public void onCommandSent(String cmd, String taskId) {
        // A delete command shows the overlay whatever is on screen and returns before the list
        // handling below.
        if(TextUtils.equals(taskId, this.deleteTaskId)) {
            this.loadingView.showDeferred();
            return;
        }

        if((TextUtils.equals(cmd, "21028")) && ((TextUtils.equals(taskId, this.listWifiTaskId)) || (TextUtils.equals(taskId, this.setWifiTaskId)) || (TextUtils.equals(taskId, this.addWifiTaskId)) || (TextUtils.equals(taskId, this.deleteTaskId)))) {
            Logger.error("已经给扫地机发送获取wifi列表指令,等待扫地机回复");
            // For list, set or add commands the overlay appears only while no list has been
            // loaded, so a cached list is not covered by it.
            if(this.wifiList == null) {
                this.loadingView.showDeferred();
            }
        }
    }

    @Override
    public void onCommandTimeout(String cmd, String taskId) {
        Logger.error("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskId + ")");
        // A delete timeout only hides the overlay and clears the task id, with no toast or dialog.
        if(TextUtils.equals(taskId, this.deleteTaskId)) {
            this.loadingView.hide();
            this.deleteTaskId = null;
            return;
        }

        if(TextUtils.equals(cmd, "21028")) {
            if(TextUtils.equals(taskId, this.listWifiTaskId)) {
                // If the list request times out with nothing to show, both sections go back to
                // INVISIBLE.
                if((this.wifiList == null) || (this.wifiList.size() == 0)) {
                    this.currentWifiLayout.setVisibility(View.INVISIBLE);
                    this.otherWifiLayout.setVisibility(View.INVISIBLE);
                }
            }

            // Defaults to 1, so without a presenter or sweeper no retry dialog is offered; only an
            // offline device (0) gets one.
            int online = 1;
            if(this.presenter != null) {
                Sweeper sweeper = this.presenter.getSweeper();
                if(sweeper != null) {
                    online = sweeper.getOnline();
                }
            }

            // An add timeout offers type 0, which resends the add, and a set timeout offers type
            // 3, which checks location permission.
            if((TextUtils.equals(taskId, this.addWifiTaskId)) && (online == 0)) {
                this.showAlertDialog(0, this.getString(R.string.wifi_manager_add_wifi_error), this.getString(R.string.wifi_manager_add_wifi_desc), this.getString(R.string.wifi_manager_add_cancel), this.getString(R.string.wifi_manager_add_retry));
            }
            else if((TextUtils.equals(taskId, this.setWifiTaskId)) && (online == 0)) {
                this.showAlertDialog(3, this.getString(R.string.wifi_manager_add_wifi_error), this.getString(R.string.wifi_manager_add_wifi_desc), this.getString(R.string.wifi_manager_add_cancel), this.getString(R.string.wifi_manager_set_wifi_button));
            }

            Logger.error("等待扫地机回复应用指令或下载指令超时!");
            // Every timeout for this command ends with the overlay hidden and a timeout toast,
            // whether or not a dialog was shown.
            this.loadingView.hide();
            ToastUtils2.showRes(this.getContext(), R.string.error_network_request_timeout, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onOnlineStatusChanged() {
        super.onOnlineStatusChanged();
        if(this.presenter != null) {
            Sweeper sweeper = this.presenter.getSweeper();
            // Only an offline status produces a toast; coming back online is silent.
            if((sweeper != null) && (sweeper.getOnline() == 0)) {
                ToastUtils2.showText(this.getContext(), this.getStringSafe(R.string.device_offline), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onCommandFailure(String cmd, Throwable throwable) {
        // Any send error hides the overlay but leaves the stored task ids as they are.
        this.loadingView.hide();
        Logger.error("onSendCmdError(cmd=" + cmd + ", throwable=" + throwable + ")");
    }

    @Override
    public void onCommandAnswered(String cmd, String result, String taskId) {
        if(TextUtils.equals(taskId, this.deleteTaskId)) {
            this.loadingView.hide();
            this.deleteTaskId = null;
            return;
        }

        // Replies to list, set or add commands only hide the overlay; the result string is not
        // read here, and list content is handled in onWifiList.
        if((TextUtils.equals(cmd, "21028")) && ((TextUtils.equals(taskId, this.listWifiTaskId)) || (TextUtils.equals(taskId, this.setWifiTaskId)) || (TextUtils.equals(taskId, this.addWifiTaskId)))) {
            Logger.error("收到扫地机回复的wifi的指令");
            this.loadingView.hide();
        }
    }

    @Override
    public void onWifiList(WifiInfoBeanList beanList) {
        super.onWifiList(beanList);
        Logger.error("WifiInfoBeanList=" + beanList);
        if(beanList != null) {
            // Code 0 is success: the list replaces the current one, is cached and redrawn, and an
            // add command also gets a completion toast.
            if(beanList.getCode() == 0) {
                if("addWifi".equals(beanList.getCmd())) {
                    ToastUtils2.showText(this.getContext(), this.getStringSafe(R.string.wifi_manager_add_wifi_finish), Toast.LENGTH_SHORT);
                }

                this.wifiList = beanList.getList();
                XCCacheManager.getInstance(this.getContext()).put("wifimanager" + serialNumber, this.wifiList);
                this.refreshWifiList();
            }
            else {
                String cmd = beanList.getCmd();
                // A failed addWifi offers a resend of the add (type 0); for userWifi, code -1
                // offers device setup (type 1) and any other code offers a resend of set-current
                // (type 2). Failures of other commands are ignored.
                if("addWifi".equals(cmd)) {
                    this.showAlertDialog(0, this.getString(R.string.wifi_manager_add_wifi_error), this.getString(R.string.wifi_manager_add_wifi_desc), this.getString(R.string.wifi_manager_add_cancel), this.getString(R.string.wifi_manager_add_retry));
                }
                else if("userWifi".equals(cmd)) {
                    if(beanList.getCode() == -1) {
                        this.showAlertDialog(1, this.getString(R.string.wifi_manager_set_wifi_error), this.getString(R.string.wifi_manager_set_wifi_desc), this.getString(R.string.cancel), this.getString(R.string.wifi_manager_reset_wifi_pwd));
                    }
                    else {
                        this.showAlertDialog(2, this.getString(R.string.wifi_manager_set_wifi_error), this.getString(R.string.wifi_manager_set_wifi_net_error), this.getString(R.string.cancel), this.getString(R.string.wifi_manager_add_retry));
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
        // Accepts only RESULT_OK (-1) with request code 100 and non-null data; the bitwise & of
        // the two 0/1 terms acts as a logical and, so for example request code 200 gives 0 and
        // skips the block.
        if((resultCode == -1) && (((requestCode == 100 ? 1 : 0) & (data == null ? 0 : 1)) != 0)) {
            this.selectedWifiName = data.getStringExtra("wifiName");
            this.selectedWifiPassword = data.getStringExtra("wifiPwd");
            // Both values must be non-empty, the same rule the type 0 retry dialog applies before
            // resending.
            if((!TextUtils.isEmpty(this.selectedWifiName)) && (!TextUtils.isEmpty(this.selectedWifiPassword))) {
                this.addWifiTaskId = this.presenter.addNewWifi(this.selectedWifiName, this.selectedWifiPassword);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.layout_add_wifi) {
            // canAddWifi is refreshed by setAddWifiEnabled on each list update.
            if(this.canAddWifi) {
                this.startWifiSetup(null, 100);
            }
            else {
                ToastUtils2.showText(this.getContext(), this.getStringSafe(R.string.wifi_manager_wifi_count_tips), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_manager, container, false);
        this.setTitleBar(view, this.getString(R.string.wifi_manager_title), false);
        this.initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.getContext() != null) {
            LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.sweeperBindReceiver);
        }

        // Clears the static flag and shuts down the presenter created in onViewCreated.
        isWifiPageVisible = false;
        if(this.presenter != null) {
            this.presenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        // Registration happens on each view creation and is undone in onDestroyView, so a
        // recreated view registers once more.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.sweeperBindReceiver, filter);
        // The presenter must exist before loadWifiList, which sends its request through it.
        this.presenter = new SweeperPresenter(serialNumber, this);
        this.presenter.onCreate();
        this.loadWifiList();
    }

    /**
     * Stores the flag that onClick reads and swaps the button background; the button stays
     * clickable in both states, so a tap while disabled can show the limit toast.
     */
    public void setAddWifiEnabled(boolean enabled) {
        this.canAddWifi = enabled;
        Drawable background = enabled ? ContextCompat.getDrawable(this.getContext(), R.drawable.bg_button_shape_sweepe_status) : ContextCompat.getDrawable(this.getContext(), R.drawable.bg_button_shape_sweepe_status_unabled);
        this.addWifiButton.setBackground(background);
    }

    @Override
    public void onCommandFailed(String cmd, int code, String msg, String taskId) {
        Logger.error("onSendCmdFaild(cmd=" + cmd + ", code=" + code + ", msg=" + msg + ", taskid=" + taskId + ")");
        // Shows the device's message when there is one, then hides the overlay; a failed delete
        // also clears its task id.
        if(!TextUtils.isEmpty(msg)) {
            ToastUtils2.showText(this.getContext(), msg, Toast.LENGTH_SHORT);
        }

        if(TextUtils.equals(taskId, this.deleteTaskId)) {
            this.loadingView.hide();
            this.deleteTaskId = null;
            return;
        }

        this.loadingView.hide();
    }

    /**
     * Returns whether a delete was sent, which is false for a null bean. The command is keyed by
     * network name, and its task id drives the overlay handling in the callbacks.
     */
    private boolean deleteWifi(WifiInfoBean bean, int position) {
        if(bean != null) {
            this.deleteTaskId = this.presenter.deleteWifi(bean.getWifiName());
            return true;
        }

        return false;
    }
}
