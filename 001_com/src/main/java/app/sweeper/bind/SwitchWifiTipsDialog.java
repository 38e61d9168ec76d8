/*
 * Shows a translucent, title-less dialog that guides the user to join the machine's Wi-Fi network.
 * onCreateView inflates the layout and caches the button and three step labels, onViewCreated then
 * fills the labels, and tapping the button opens the system Wi-Fi settings screen.
 */
package app.sweeper.bind;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.common.WifiHelper;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

/**
 * 连接机器Wifi引导
 */
public class SwitchWifiTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button switchButton;
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;

    /**
     * Only the switch button has a handler; any other view id reaches the default branch and
     * nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_switch_wifi: {
                // 跳转到系统WiFi设置界面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the style in onCreate, before the dialog is built, lets the platform's
        // translucent no-title theme apply to the dialog window.
        setStyle(
                DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Translucent_NoTitleBar
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_switch_wifi_tips, container, false);
        switchButton = (Button) rootView.findViewById(R.id.btn_switch_wifi);
        switchButton.setOnClickListener(this);

        // The step labels are kept in fields so that onViewCreated, which runs after this method
        // returns the view, can set their text.
        step1Text = (TextView) rootView.findViewById(R.id.step1);
        step2Text = (TextView) rootView.findViewById(R.id.step2);
        step3Text = (TextView) rootView.findViewById(R.id.step3);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WifiHelper wifiHelper = new WifiHelper(getContext());
        wifiHelper.updateConnectionInfo();

        step1Text.setText(R.string.press_wifi_button);
        // Step 2 shows a literal network name wrapped in quote marks rather than a string
        // resource, so it is the same in every language.
        step2Text.setText("\"360AI-CleanRobot-XXX\"");
        step3Text.setText(getString(R.string.back_after_connect) + getString(R.string.smart_app_360));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
