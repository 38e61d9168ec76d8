/*
 * Shows the device-binding step where the user confirms that the sweeper is in pairing mode. The
 * illustration, tips and button labels are chosen by the "model" argument, and the title joins a
 * fixed prefix to the device's long name, styled as a rounded badge. The confirm button opens the
 * "select_wifi" screen with the same model, and the other button opens a model-specific FAQ page.
 * While the view exists, a local receiver listens for the SWEEPER_BIND broadcast, which the
 * binding-success screen sends, and finishes this activity when it arrives. A device list request
 * is made when the view is created, and its result is only logged.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.text2.RoundBackgroundSpan;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

public class ConfirmDeviceReadyFragment extends BaseTitleFragment implements View.OnClickListener {
    private String model = "";
    private String longName = "";
    private ImageView illustrationView;
    private TextView operateTipText;
    private TextView confirmButton;
    private TextView noLightButton;
    private TextView s5TipText;
    private TextView s8TipText;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only acts while the
     * view exists; any other action is ignored.
     */
    BroadcastReceiver bindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.qihoo.smarthome.sweeper.SWEEPER_BIND")) {
                finishActivity();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them model and longName keep their empty defaults, and
        // the default passed to getString also covers a bundle that lacks the key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            model = bundle.getString("model", "");
            longName = bundle.getString("longName", "");
        }
        Logger.error("mModel=" + model);
        Logger.error("mLongName=" + longName);
        // Falls back to the model so the title badge has text; for example, model "S6" with no
        // longName gives a badge reading "S6".
        if (TextUtils.isEmpty(longName)) {
            longName = model;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_confirm_device_ready, container, false);

        String add = getString(R.string.add_360_sweeper);
        // start and end bound the long name inside the combined string: with a 10-character prefix
        // and longName "S6", both spans cover indices 10 to 12, and the prefix stays unstyled.
        int start = add.length();
        int end = start + longName.length();

        SpannableString ss = new SpannableString(add + longName);
        ss.setSpan(new RelativeSizeSpan(0.95f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RoundBackgroundSpan(Color.parseColor("#77666666"), Color.parseColor("#FFFFFF")), start, end, 256);

        setupTitleBar(rootView, ss);

        illustrationView = (ImageView) rootView.findViewById(R.id.image_illustration);
        s5TipText = (TextView) rootView.findViewById(R.id.text_uncap_s5);
        s8TipText = (TextView) rootView.findViewById(R.id.text_uncap_s8);
        operateTipText = (TextView) rootView.findViewById(R.id.text_operate_tip);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        noLightButton = (TextView) rootView.findViewById(R.id.btn_no_light);

        // Both buttons share this fragment's onClick, which tells them apart by view ID.
        confirmButton.setOnClickListener(this);
        noLightButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The filter holds only the action that onReceive checks, so the action test there is a
        // second guard.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.registerReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), bindReceiver, filter);

        // The request is bound to the DESTROY_VIEW event through observeEvent; the work runs on
        // the I/O scheduler, and the three callbacks, which only log, run on the main thread.
        CleanClient.getCleanApi()
                .getDevList()
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(ConfirmDeviceReadyFragment::logDeviceListHead, ConfirmDeviceReadyFragment::logThrowable, ConfirmDeviceReadyFragment::logRunComplete);

        // Must run after onCreateView, because it writes to the views found there.
        updateIllustrationForModel();
    }

    @Override
    public void onDestroyView() {
        // Balances the registration made in onViewCreated.
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.unregisterReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), bindReceiver);
        super.onDestroyView();
    }

    /**
     * An empty model, or one not matched below, leaves every view as the layout defines it. S5 and
     * S7 share one setup, as do S7Plus, S7Pro and T90, and X90 matches S8 except for its image.
     * Only S6 hides both uncap tips and uses its own tip and button strings.
     */
    private void updateIllustrationForModel() {
        if (!TextUtils.isEmpty(model)) {
            switch (model) {
                case "S6":
                    s5TipText.setVisibility(View.GONE);
                    s8TipText.setVisibility(View.GONE);
                    illustrationView.setImageResource(R.drawable.illustration_setup_set_s6);
                    operateTipText.setText(R.string.enter_ap_mode_tips);
                    noLightButton.setText(R.string.sweeper_light);
                    confirmButton.setText(R.string.violet_light);
                    break;
                case "S5":
                case "S7":
                    s5TipText.setVisibility(View.VISIBLE);
                    s8TipText.setVisibility(View.GONE);
                    illustrationView.setImageResource(R.drawable.illustration_setup_set_s5);
                    operateTipText.setText(R.string.enter_ap_mode_tips_s5s8);
                    noLightButton.setText(R.string.sweeper_light2);
                    confirmButton.setText(R.string.violet_light_s5s8);
                    break;
                case "S8":
                    s5TipText.setVisibility(View.GONE);
                    s8TipText.setVisibility(View.VISIBLE);
                    illustrationView.setImageResource(R.drawable.illustration_setup_set_s8);
                    operateTipText.setText(R.string.enter_ap_mode_tips_s5s8);
                    noLightButton.setText(R.string.sweeper_light2);
                    confirmButton.setText(R.string.violet_light_s5s8);
                    break;

                case "X90":
                    s5TipText.setVisibility(View.GONE);
                    s8TipText.setVisibility(View.VISIBLE);
                    illustrationView.setImageResource(R.drawable.illustration_setup_set_x90);
                    operateTipText.setText(R.string.enter_ap_mode_tips_s5s8);
                    noLightButton.setText(R.string.sweeper_light2);
                    confirmButton.setText(R.string.violet_light_s5s8);
                    break;
                case "S7Plus":
                case "S7Pro":
                case "T90":
                    s5TipText.setVisibility(View.VISIBLE);
                    s8TipText.setVisibility(View.GONE);
                    illustrationView.setImageResource(R.drawable.illustration_setup_set_t90);
                    operateTipText.setText(R.string.enter_ap_mode_tips_s5s8);
                    noLightButton.setText(R.string.sweeper_light2);
                    confirmButton.setText(R.string.violet_light_s5s8);
                    break;
            }
        }
    }

    /**
     * Callbacks for the device list request; they only write the head, the error or the completion
     * to the log.
     */
    static void logDeviceListHead(Head deviceListHead) {
        Logger.error("accept(deviceListHead=" + deviceListHead + ")");
    }

    static void logThrowable(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    static void logRunComplete() {
        Logger.error("run complete");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                Bundle args = new Bundle();
                // The model is passed on as the "model" argument of the select_wifi screen.
                args.putString("model", model);
                FragmentsActivity.startFragmentWithArgs(getContext(), "select_wifi", args);
                break;
            case R.id.btn_no_light:
                // Only S6 and S5 have their own FAQ pages; every other model, including an empty
                // one, gets the S7 page.
                if (TextUtils.equals(model, "S6")) {//S6
                    WebViewActivity.start(getContext(), getString(R.string.url_faq_set_ap), getString(R.string.faq));
                } else if (TextUtils.equals(model, "S5")) {//S5
                    WebViewActivity.start(getContext(), getString(R.string.url_faq_set_ap_s5), getString(R.string.faq));
                } else {
                    WebViewActivity.start(getContext(), getString(R.string.url_faq_set_ap_s7), getString(R.string.faq));
                }
                break;
        }
    }
}
