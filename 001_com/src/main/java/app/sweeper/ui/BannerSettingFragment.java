/*
 * Settings screen with one toggle for banner display. The checkbox starts from the stored
 * preference. Each tap on the row flips the checkbox, saves the new value and sends a local
 * broadcast so other screens can react. The back button closes the hosting activity.
 */
package app.sweeper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.BaseFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.settings.SweeperPrefs;
import app.sweeper.ui2.TitleHolder;

public class BannerSettingFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private View settingLayout;

    private CheckBox settingCheckBox;

    private View backButton;

    public BannerSettingFragment() {
        super();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; initViews registers this listener only on the back button and the
        // setting row.
        int id = view.getId();
        if(id == R.id.button_back) {
            this.finishActivity();
        }
        else if(id == R.id.layout_setting) {
            this.toggleBannerSetting();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_banner_setting, container, false);
        new TitleHolder(this.rootView.findViewById(R.id.layout_title_bar)).setTitle(R.string.p18_banner_setting);
        this.initViews();
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        this.backButton = this.rootView.findViewById(R.id.button_back);
        this.backButton.setOnClickListener(this);
        this.settingLayout = this.rootView.findViewById(R.id.layout_setting);
        this.settingLayout.setOnClickListener(this);
        this.settingCheckBox = (CheckBox)this.rootView.findViewById(R.id.check_box_setting);
        // The checkbox is set from the saved preference each time the view is built, so a
        // recreated view shows the stored value.
        boolean bannerEnabled = SweeperPrefs.isBannerStatus(this.getContext());
        this.settingCheckBox.setChecked(bannerEnabled);
    }

    private void toggleBannerSetting() {
        // The new state comes from the checkbox, not from the preference, so the two stay matched
        // only while this method is the only thing that changes them.
        boolean bannerEnabled = !this.settingCheckBox.isChecked();
        this.settingCheckBox.setChecked(bannerEnabled);
        SweeperPrefs.setBannerStatus(this.getContext(), bannerEnabled);
        // The intent carries only the action and no extras, so a receiver has to read the new
        // value from SweeperPrefs.
        Intent intent = new Intent();
        intent.setAction("com.qihoo.smarthome.ACTION_HOME_COMMON_BANNER_OPEN_SETTING");
        LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(intent);
    }
}
