/*
 * Shows a full-screen translucent dialog with three instruction steps and a button that opens the
 * system Wi-Fi settings. onCreate sets the style before the dialog is built, onCreateView inflates
 * the layout and caches the step views, and onViewCreated fills them in.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.common.WifiHelper;

/**
 * Wi-Fi切换提示对话框。
 *
 */
public class SwitchWiFiTipsDialogFragment extends BaseDialogFragment
    implements View.OnClickListener {

    private Button switchWifiButton;
    private TextView step1View;
    private TextView step2View;
    private TextView step3View;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not later.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_wifi_tips, container, false);

        switchWifiButton = view.findViewById(R.id.btn_switch_wifi);
        switchWifiButton.setOnClickListener(this);
        step1View = view.findViewById(R.id.step1);
        step2View = view.findViewById(R.id.step2);
        step3View = view.findViewById(R.id.step3);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WifiHelper wifiUtils = new WifiHelper(getContext());
        wifiUtils.refreshConnectionInfo();

        step1View.setText(R.string.press_wifi_button);
        // Literal text displayed with its quotes.
        step2View.setText("\"360AI-CleanRobot-XXX\"");
        // The two strings are joined directly, with no separator between them.
        step3View.setText(getString(R.string.back_after_connect) + getString(R.string.smart_app_360));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch_wifi:
                // Starts the system Wi-Fi settings screen. This code does not dismiss the dialog,
                // so it is still shown when the user returns.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }
}
