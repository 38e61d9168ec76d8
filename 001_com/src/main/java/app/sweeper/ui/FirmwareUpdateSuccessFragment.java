/*
 * Shows the screen after a successful firmware update: a success tip chosen by model, the version
 * taken from the arguments, and a start button that closes the activity. It sends a local
 * broadcast with the SWEEPER_UPDATE action both when its view is created and again when the view
 * is destroyed. onBindRequested opens the firmware history page for this model in a web view that
 * has no title bar.
 */
package app.sweeper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sweeper.control.DeviceBindBaseFragment;

public class FirmwareUpdateSuccessFragment extends DeviceBindBaseFragment {

    /**
     * Both default to an empty string when the argument key is missing, and stay null when the
     * fragment has no arguments at all.
     */
    private String model;
    private String version;
    private TextView successText;
    private TextView subheadingText;
    private TextView startButton;

    private void bindViews(View rootView) {
        successText = rootView.findViewById(R.id.text_update_success);
        subheadingText = rootView.findViewById(R.id.tv_subheading);

        startButton = rootView.findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishActivity closes the screen; tearing down the view then sends the
                // SWEEPER_UPDATE broadcast a second time.
                finishActivity();
            }
        });
    }

    @Override
    public void onBindRequested() {
        WebViewActivity.Builder builder = new WebViewActivity.Builder();
        // The extras turn off the web view's title bar and pass false to withCookies for this
        // context.
        Bundle extras = builder.hasTitleBar(false).withCookies(getContext(), false).build();

        // The model is placed after "model=" in the query; an empty model leaves that query value
        // empty.
        WebViewActivity.start(getContext(), getString(R.string.firmware_update_log),
                "https://vendor.example/cleanrobot/app/firmware_history.html?model=" + model, extras, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            model = arguments.getString("model", "");
            version = arguments.getString("version", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_firmware_update_success, container, false);
        initTitleBar(rootView, getString(R.string.firmware_update), false, R.drawable.icon_firmware_update_log);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Sent before the base teardown, mirroring the broadcast in onViewCreated, so listeners
        // hear about both the start and the end of this screen.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
        // The special models have their own success tip; all others share the default one.
        successText.setText(UpdateManager.isSpecialModel(model) ? R.string.update_success_tips_s5 : R.string.update_success_tips);
        showVersion();
    }

    private void showVersion() {
        // Builds the label, a colon and a space, then the version; an empty version leaves only
        // the label and the colon.
        String title = getStringSafe(R.string.current_version) + ": " + version;
        subheadingText.setText(title);
    }
}
