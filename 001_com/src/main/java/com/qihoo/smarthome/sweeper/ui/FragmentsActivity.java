/*
 * Single host activity that shows one page chosen by a string name. The static starters build an
 * explicit Intent to this activity, limited to the app's own package, that carries the name under
 * EXTRA_TYPE plus any caller Bundle, optionally with SINGLE_TOP. They launch it from a Context, or
 * from an Activity or Fragment to get a result back. onCreate reads the name back, createFragment
 * maps it to a new BaseFragment, and the page gets the whole extras bundle as its arguments before
 * it goes into the container. The page is kept in currentFragment, which receives the results, new
 * intents and back presses that reach this activity.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.ui.model60.MainC60Fragment;
import com.qihoo.smarthome.sweeper.ui.restoremap.RestoreMapListFragment;

import app.sweeper.bind.DeviceBindingFailedFragment;
import app.sweeper.bind.BindSweeperFragment;
import app.sweeper.bind.BindingSuccessFragment;
import com.qihoo.smarthome.sweeper.ui.binddev.ConfirmDeviceReadyFragment;
import app.sweeper.bind.DeviceBindingFragment;
import app.sweeper.bind.DeviceTypeListFragment;
import com.qihoo.smarthome.sweeper.ui.binddev.SelectWiFiFragment;

import app.sweeper.control.SweeperMapFragment;

import laboratory.LaboratoryFragment;

import schedule.ui.QuietHoursEditorFragment;
import com.qihoo.smarthome.sweeper.ui.timingsettings.QuietHoursFragment;
import schedule.ui.QuietHoursListFragment;
import schedule.ui.SetTimeFragment;
import schedule.ui.SetTimeFragment2;
import schedule.ui.SweepAreaSelectFragment;
import schedule.ui.SweepPlanFragment;

import app.sweeper.ui.AutoUpdateFirmwareFragment;
import app.sweeper.ui.BannerSettingFragment;
import app.sweeper.ui.CarpetAdjustFragment;
import app.sweeper.ui.CarpetSettingFragment;
import app.sweeper.ui.ConsumableDetailFragment;
import app.sweeper.ui.ConsumableMaintenanceFragment;
import com.qihoo.smarthome.sweeper.ui.more.CustomRepeatModeFragment;
import app.sweeper.ui.EditFurnitureFragment;
import com.qihoo.smarthome.sweeper.ui.more.FirmwareUpdateFragment;
import app.sweeper.ui.FirmwareUpdateSuccessFragment;
import app.sweeper.ui.GeneralSettingFragment;
import com.qihoo.smarthome.sweeper.ui.more.HistoryMapFragment;
import app.sweeper.ui.SetHomeQuickFragment;
import app.sweeper.ui.InviteQrCodeFragment;
import com.qihoo.smarthome.sweeper.ui.more.MapRestoreFragment;
import com.qihoo.smarthome.sweeper.ui.more.MessageSettingFragment;
import app.sweeper.ui.NetworkInfoFragment;
import app.sweeper.ui.NoviceGuideFragment;
import app.sweeper.ui.RemoteControlFragment;
import app.sweeper.ui.RemoteControlFragment2;
import com.qihoo.smarthome.sweeper.ui.more.RemoteControlFragmentV2;
import com.qihoo.smarthome.sweeper.ui.more.RepeatModeFragment;
import app.sweeper.ui.SweepRecordFragment;
import app.sweeper.ui.VolumeSettingFragment;
import app.sweeper.ui.WifiManagerFragment;

import sweeper.smartarea.editor.MapSelectListFragment;
import sweeper.smartarea.editor.RoomAttributeFragment;
import sweeper.smartarea.editor.SmartAreaEditorFragment;
import sweeper.smartarea.editor.SmartAreaTipsFragment;

import app.common.AppUtils;

import app.sweeper.Logger;

import voicepacket.VoicePacketFragment;

public class FragmentsActivity extends BaseActivity {

    /**
     * Extra key for the page name; onCreate reads it back from the intent extras, and because
     * those same extras become the page's arguments, the page can also see it there.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * Opens a page with no arguments and without SINGLE_TOP; the intent carries only the name.
     */
    public static void startFragmentByName(Context context, String name) {
        startFragmentSingleTop(context, name, false);
    }

    /**
     * The name is put first and args merged after it, so a "type" key inside args overwrites the
     * name and decides which page is built. args goes to Intent.putExtras, which expects a
     * non-null Bundle; callers with nothing to pass use the name-only starters. setPackage keeps
     * the explicit intent inside this app's package.
     */
    public static void startFragment2(Context context, String name, Bundle args) {
        Logger.error("startFragment(name=" + name + ", args=" + args + ")");
        Intent intent = new Intent(context, FragmentsActivity.class);
        intent.putExtra(EXTRA_TYPE, name);
        intent.putExtras(args);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
    
    /**
     * flags can be any set of Intent launch flags and is added with addFlags before the extras; a
     * value of 0 makes this the same as startFragment2.
     */
    public static void startFragmentWithFlags(Context context, String name, Bundle args, final int flags) {
        Logger.error("startFragment(name=" + name + ", args=" + args + ", flags=" + flags + ")");
        Intent intent = new Intent(context, FragmentsActivity.class);
        intent.addFlags(flags);
        intent.putExtra(EXTRA_TYPE, name);
        intent.putExtras(args);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * With singleTop true and this activity already on top, the system hands the intent to
     * onNewIntent instead of creating an instance, so the page already shown receives it there and
     * the name in the intent does not replace that page.
     */
    public static void startFragmentSingleTopWithArgs(Context context, String name, Bundle args, final boolean singleTop) {
        Logger.error("startFragment(name=" + name + ", args=" + args + ", singleTop=" + singleTop + ")");
        Intent intent = new Intent(context, FragmentsActivity.class);
        intent.putExtra(EXTRA_TYPE, name);
        intent.putExtras(args);
        if (singleTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Name-only form of the single-top starter; with singleTop false it builds the same intent
     * that startFragmentByName asks for, since that method delegates here.
     */
    public static void startFragmentSingleTop(Context context, String name, final boolean singleTop) {
        Logger.error("startFragment(name=" + name + ", singleTop=" + singleTop + ")");
        Intent intent = new Intent(context, FragmentsActivity.class);
        intent.putExtra(EXTRA_TYPE, name);
        if (singleTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * The result comes back to the calling activity's onActivityResult with this requestCode; when
     * that caller is itself a FragmentsActivity, its onActivityResult passes the result on to its
     * current page.
     */
    public static void startFragmentForResultFromActivity(Activity context, String name, Bundle args, int requestCode) {
        Logger.error("startFragmentForResult(name=" + name + ", args=" + args + ", requestCode=" + requestCode + ")");
        Intent intent = new Intent(context, FragmentsActivity.class);
        intent.putExtra(EXTRA_TYPE, name);
        intent.putExtras(args);
        intent.setPackage(context.getPackageName());
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment.startActivityForResult routes the result back to the calling fragment's
     * onActivityResult through its host. The fragment must be attached, since getContext()
     * supplies both the Intent's context and the package name.
     */
    public static void startFragmentForResultFromFragment(Fragment context, String name, Bundle args, int requestCode) {
        Logger.error("startFragmentForResult(name=" + name + ", args=" + args + ", requestCode=" + requestCode + ")");
        Intent intent = new Intent(context.getContext(), FragmentsActivity.class);
        intent.putExtra(EXTRA_TYPE, name);
        intent.putExtras(args);
        intent.setPackage(context.getContext().getPackageName());
        context.startActivityForResult(intent, requestCode);
    }

    // The pages call the starters above under these other names as well.
    public static void startFragment(Context context, String name) {
        startFragmentByName(context, name);
    }

    public static void open(Context context, String name) {
        startFragmentByName(context, name);
    }

    public static void startFragment5(Context context, String name) {
        startFragmentByName(context, name);
    }

    /**
     * Overload of the name-only startFragment; passing args sends the call to startFragment2
     * instead of startFragmentByName.
     */
    public static void startFragment(Context context, String name, Bundle args) {
        startFragment2(context, name, args);
    }

    public static void startFragment4(Context context, String name, Bundle args) {
        startFragment2(context, name, args);
    }

    public static void openFragment(Context context, String name, Bundle args) {
        startFragment2(context, name, args);
    }

    public static void start(Context context, String name, Bundle args) {
        startFragment2(context, name, args);
    }

    public static void startFragmentWithArgs(Context context, String name, Bundle args) {
        startFragment2(context, name, args);
    }

    public static void openWithArgs(Context context, String name, Bundle args) {
        startFragment2(context, name, args);
    }

    /**
     * Each of the four for-result names from here on goes to startFragmentForResultFromFragment
     * unchanged.
     */
    public static void startFragmentForResult(Fragment context, String name, Bundle args, int requestCode) {
        startFragmentForResultFromFragment(context, name, args, requestCode);
    }

    public static void startFragmentForResult2(Fragment context, String name, Bundle args, int requestCode) {
        startFragmentForResultFromFragment(context, name, args, requestCode);
    }

    public static void openForResult(Fragment context, String name, Bundle args, int requestCode) {
        startFragmentForResultFromFragment(context, name, args, requestCode);
    }

    public static void startForResult(Fragment context, String name, Bundle args, int requestCode) {
        startFragmentForResultFromFragment(context, name, args, requestCode);
    }

    /**
     * The page shown in the container. It stays null when the intent has no extras or the name is
     * unknown, and the forwarding callbacks below check for that. After a recreate it points to
     * the fragment restored by the fragment manager, not to a new one.
     */
    BaseFragment currentFragment;

    /**
     * Maps a page name to a new, unattached BaseFragment with one exact-match test per name.
     * TextUtils.equals accepts a null name, and any name that matches no branch, such as a
     * misspelled one, gives null, which onCreate treats as no page. Some branches also change the
     * window or read SDK levels, so calling this does more than create an object.
     */
    private BaseFragment createFragment(String name) {
        BaseFragment fragment = null;
        if (TextUtils.equals(name, "main")) {
            fragment = new SweeperMapFragment();
        } else if (TextUtils.equals(name, "main_c60")) {
            fragment = new MainC60Fragment();
        } else if (TextUtils.equals(name, "sweep_record")) {
            fragment = new SweepRecordFragment();
        } else if (TextUtils.equals(name, "sweep_record_c60")) {
            // This class has the same simple name as the imported SweepRecordFragment, so it is
            // named in full; the c60 consumable pages below are handled the same way.
            fragment = new com.qihoo.smarthome.sweeper.ui.model60.SweepRecordFragment();
        } else if (TextUtils.equals(name, "history_map")) {
            fragment = new HistoryMapFragment();
        } else if (TextUtils.equals(name, "firmware_update")) {
            fragment = new FirmwareUpdateFragment();
        } else if (TextUtils.equals(name, "firmware_update_success")) {
            fragment = new FirmwareUpdateSuccessFragment();
        } else if (TextUtils.equals(name, "sweep_plan")) {
            fragment = new SweepPlanFragment();
        } else if (TextUtils.equals(name, "quiet_hours")) {
            fragment = new QuietHoursFragment();
        } else if (TextUtils.equals(name, "quiet_hours_v2")) {
            fragment = new QuietHoursListFragment();
        } else if (TextUtils.equals(name, "quiet_hours_editer")) {
            fragment = new QuietHoursEditorFragment();
        } else if (TextUtils.equals(name, "set_time")) {
            fragment = new SetTimeFragment();
        } else if (TextUtils.equals(name, "set_time_v2")) {
            fragment = new SetTimeFragment2();
        } else if (TextUtils.equals(name, "select_sweep_area")) {
            fragment = new SweepAreaSelectFragment();
        } else if (TextUtils.equals(name, "repeat_mode")) {
            fragment = new RepeatModeFragment();
        } else if (TextUtils.equals(name, "custom_repeat_mode")) {
            fragment = new CustomRepeatModeFragment();
        } else if (TextUtils.equals(name, "consumable_maintenance")) {
            fragment = new ConsumableMaintenanceFragment();
        } else if (TextUtils.equals(name, "consumable_maintenance_c60")) {
            fragment = new com.qihoo.smarthome.sweeper.ui.c60.ConsumableMaintenanceFragment();
        } else if (TextUtils.equals(name, "consumable_maintenance_detail")) {
            fragment = new ConsumableDetailFragment();
        } else if (TextUtils.equals(name, "consumable_maintenance_detail_c60")) {
            fragment = new com.qihoo.smarthome.sweeper.ui.model60.ConsumableDetailFragment();
        } else if (TextUtils.equals(name, "confirm_device_ready")) {
            fragment = new ConfirmDeviceReadyFragment();
        } else if (TextUtils.equals(name, "select_wifi")) {
            fragment = new SelectWiFiFragment();
        } else if (TextUtils.equals(name, "device_binding")) {
            // The binding page is chosen from two values: the target SDK declared by the app and
            // the SDK level the device is running.
            int targetSdkVersion = getApplicationInfo().targetSdkVersion;
            int currentSdkVersion = Build.VERSION.SDK_INT;
            Logger.error("before start device binding page. targetSdkVersion="
                    + targetSdkVersion + ", currentSdkVersion=" + currentSdkVersion);
            // Both must be at least Q (API 29) to get DeviceBindingFragment. For example, a target
            // of 28 on an Android 10 device, or a target of 29 on Android 9, falls back to
            // BindSweeperFragment.
            if (targetSdkVersion >= Build.VERSION_CODES.Q && currentSdkVersion >= Build.VERSION_CODES.Q) {
                fragment = new DeviceBindingFragment();
            } else {
                fragment = new BindSweeperFragment();
            }
        } else if (TextUtils.equals(name, "device_binding_success")) {
            fragment = new BindingSuccessFragment();
        } else if (TextUtils.equals(name, "device_binding_failed")) {
            fragment = new DeviceBindingFailedFragment();
        } else if (TextUtils.equals(name, "networkinfo")) {
            fragment = new NetworkInfoFragment();
        } else if (TextUtils.equals(name, "message_setting")) {
            fragment = new MessageSettingFragment();
        } else if (TextUtils.equals(name, "my_qr_code")) {
            fragment = new InviteQrCodeFragment();
        } else if (TextUtils.equals(name, "novice_guidance")) {
            fragment = new NoviceGuideFragment();
        } else if (TextUtils.equals(name, "general_setting")) {
            fragment = new GeneralSettingFragment();
        } else if (TextUtils.equals(name, "carpet_setting")) {
            fragment = new CarpetSettingFragment();
        } else if (TextUtils.equals(name, "carpet_adjust")) {
            fragment = new CarpetAdjustFragment();
        } else if (TextUtils.equals(name, "set_volume")) {
            fragment = new VolumeSettingFragment();
        } else if (TextUtils.equals(name, "map_restore")) {
            fragment = new MapRestoreFragment();
        } else if (TextUtils.equals(name, "map_restore_list")) {
            fragment = new RestoreMapListFragment();
        } else if (TextUtils.equals(name, "map_select_list")) {
            fragment = new MapSelectListFragment();
        } else if (TextUtils.equals(name, "remote_control")) {
            // Makes the status bar translucent on this activity's window before the page exists.
            // Because createFragment runs in every onCreate, the setting is applied again after a
            // recreate. Only the three pages that call it get it; remote_control_3 does not.
            AppUtils.setTranslucentStatusBar(this);
            fragment = new RemoteControlFragment();
        } else if (TextUtils.equals(name, "remote_control_2")) {
            AppUtils.setTranslucentStatusBar(this);
            fragment = new RemoteControlFragmentV2();
        } else if (TextUtils.equals(name, "voice_packet")) {
            AppUtils.setTranslucentStatusBar(this);
            fragment = new VoicePacketFragment();
        } else if (TextUtils.equals(name, "dev_type_list")) {
            fragment = new DeviceTypeListFragment();
        } else if (TextUtils.equals(name, "smart_area_editer")) {
            fragment = new SmartAreaEditorFragment();
        } else if (TextUtils.equals(name, "smart_area_tips")) {
            fragment = new SmartAreaTipsFragment();
        } else if (TextUtils.equals(name, "room_attribute")) {
            fragment = new RoomAttributeFragment();
        } else if (TextUtils.equals(name, "wifi_manager")) {
            fragment = new WifiManagerFragment();
        } else if (TextUtils.equals(name, "laboratory")) {
            fragment = new LaboratoryFragment();
        } else if (TextUtils.equals(name, "home_quick")) {
            fragment = new SetHomeQuickFragment();
        } else if (TextUtils.equals(name, "banner_setting")) {
            fragment = new BannerSettingFragment();
        } else if (TextUtils.equals(name, "edit_furniture")) {
            fragment = new EditFurnitureFragment();
        } else if (TextUtils.equals(name, "auto_update")) {
            fragment = new AutoUpdateFirmwareFragment();
        } else if (TextUtils.equals(name, "remote_control_3")) {
            fragment = new RemoteControlFragment2();
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result that reaches this activity goes to the current page before the base class
        // handles it, so a page can react to requests started with this activity as the caller, as
        // startFragmentForResultFromActivity does.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The page returns true when it has handled the back press itself; otherwise, or when
        // there is no page, the default back handling runs.
        if (currentFragment == null || !currentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because requesting a window feature after the content
        // is set throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fragments);
        // These extras hold both the page name and any caller args, and the same bundle is later
        // handed to the page as its arguments.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String type = bundle.getString(FragmentsActivity.EXTRA_TYPE);
            Logger.error("type=" + type);
            // This also runs on a recreate, so window changes made inside createFragment are
            // applied again, and the new object is dropped when a restored page exists.
            currentFragment = createFragment(type);
            // Only when there is saved state can the fragment manager already have put the
            // previous page back in the container, so on a first launch no lookup is done.
            Fragment restored = savedInstanceState != null
                    ? getSupportFragmentManager().findFragmentById(R.id.fragment_container) : null;
            if (restored instanceof BaseFragment) {
                // On a recreate the page restored by the fragment manager is kept.
                currentFragment = (BaseFragment) restored;
            } else if (currentFragment != null) {
                // Arguments must be set before the transaction attaches the fragment; the page
                // receives the full extras, including EXTRA_TYPE.
                currentFragment.setArguments(bundle);
                // Replaces whatever is in the container with the page.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, currentFragment)
                        .commit();
            }
        } else {
            // With no extras there is no name, so only a long toast is shown and the activity
            // stays open with an empty container.
            ToastUtils2.show(this, "传递参数错误 getExtras() is null", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not stored with setIntent, so getIntent() still returns the launch
        // intent; the page sees the new one only through its own onNewIntent.
        Logger.error("onNewIntent(intent=" + intent + "), mFragment=" + currentFragment);
        if (currentFragment != null) {
            currentFragment.onNewIntent(intent);
        }
        super.onNewIntent(intent);
    }
}
