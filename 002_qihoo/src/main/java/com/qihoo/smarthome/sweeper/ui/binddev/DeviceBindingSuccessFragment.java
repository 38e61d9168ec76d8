/*
 * Shows the binding-success screen, where the user names the newly bound device identified by the
 * "sn" argument. When the view is created it broadcasts SWEEPER_BIND, which finishes the
 * pairing-confirm screen. The start button sends the typed name to the server, or the hint when
 * the field is empty. On success it stores the name locally, broadcasts again, runs the guidance
 * step and closes. Back presses, finishActivity calls and submission all run showNoviceGuidance.
 * That method either opens the novice guide, at most once as tracked in shared preferences, or
 * broadcasts a voice-packet tips request for this sn.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.CommonUtils2;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.util.TextLengthLimiter;

public class DeviceBindingSuccessFragment extends SweeperFragment {
    private String boundSn;

    private ImageView clearButton;
    private EditText nameEdit;
    private TextView startButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            boundSn = bundle.getString("sn");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_binding_success, container, false);
        setupTitleBar(rootView, getString(R.string.connect_device_ok), false);
        onPlusClick(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent as soon as the success screen appears, so receivers such as the confirm screen
        // close before the user names the device.
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), new Intent("com.qihoo.smarthome.sweeper.SWEEPER_BIND"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        Logger.error("onBackPressed()");
        showNoviceGuidance();
        return false;
    }

    @Override
    public void finishActivity() {
        Logger.error("onLeftButtonPressed()");
        showNoviceGuidance();
        super.finishActivity();
    }

    private void showNoviceGuidance() {
        Logger.error("showNoviceGuidance()");
        if (CommonUtils2.isChineseChina()) {
            // The flag defaults to true, so the guide opens on the first qualifying call; writing
            // false right after means later calls skip it, even for other devices.
            SharedPreferences preferences = SweeperApplication.getInstance().getSharedPreferences("device_binding", Context.MODE_PRIVATE);
            if (preferences != null && preferences.getBoolean("key_show_novice_guidance", true)) {
                FragmentsActivity.startFragment(getContext(), "novice_guidance");
                preferences.edit().putBoolean("key_show_novice_guidance", false).apply();
            }
        } else {
            // Outside that setting, this broadcast carries the bound device's sn as the "sn" extra
            // and is sent on every call.
            Intent intent = new Intent("com.qihoo.smarthome.show.voice.packet.tips.ACTION");
            intent.putExtra("sn", boundSn);
            com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), intent);
        }
    }

    @SuppressWarnings("Convert2MethodRef")
    void onPlusClick(View rootView) {
        clearButton = (ImageView) rootView.findViewById(R.id.image_edit_del);
        clearButton.setOnClickListener(v -> clearName(v));

        nameEdit = (EditText) rootView.findViewById(R.id.text_name);
        // Both watchers see each edit; the limiter is given the field itself and a limit of 16.
        nameEdit.addTextChangedListener(new TextLengthLimiter(getContext(), nameEdit, 16));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears only when the field holds text.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // The watchers are added first, so this reset fires afterTextChanged with length 0 and
        // hides the clear button from the start; the hint then serves as the default name.
        nameEdit.setText("");
        nameEdit.setHint(R.string.sweeper_360);
        // Places the cursor after the text, which here is position 0.
        nameEdit.setSelection(nameEdit.getText().length());

        startButton = (TextView) rootView.findViewById(R.id.btn_start);
        startButton.setOnClickListener(v -> onBackClick(v));
    }

    private void clearName(View view) {
        nameEdit.setText("");
    }

    void onBackClick(View view) {
        // An empty field falls back to the hint, so the default name is submitted unless the hint
        // is also empty.
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            name = nameEdit.getHint().toString();
        }
        submitName(name);
    }

    private void submitName(final String name) {
        // An empty name skips the server call and just leaves the screen.
        if (!TextUtils.isEmpty(name)) {
            CleanClient.getCleanApi()
                    .updateDeviceTitle(boundSn, name)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(observeEvent(Event.DESTROY_VIEW))
                    .subscribe(new ErrorInfoObserver<ErrorInfo>() {
                        @Override
                        public void onSuccess(ErrorInfo data) {
                            super.onSuccess(data);
                            // The local copy is changed only after the server accepts the title.
                            saveNameLocally(name);
                            com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), new Intent("com.qihoo.smarthome.sweeper.SWEEPER_BIND"));
                            showNoviceGuidance();
                            finishActivity();
                        }

                        @Override
                        public void onFailed(ErrorInfo data) {
                            super.onFailed(data);
                            // On failure the screen stays open and a toast shows the server's
                            // message, so the user can submit again.
                            ToastUtil.show(getContext(), getString(R.string.modify_name_failed) + ":" + data.getErrmsg(), Toast.LENGTH_LONG);
                        }
                    });
        } else {
            showNoviceGuidance();
            finishActivity();
        }
    }

    private void saveNameLocally(String name) {
        // get may return null for this sn; the local update is then skipped.
        SweeperManager sweeper = SweeperManager.get(boundSn);
        if (sweeper != null) {
            sweeper.updateTitle(name);
        }
    }
}
