/*
 * Shown after a device has been bound: it lets the user name the device, sends the name to the
 * server, records the bind locally, then either opens the beginner guide or broadcasts a
 * voice-packet tip before closing. onCreate reads the serial number and model from the arguments
 * and consumes a static flag that says whether the page came from the Wi-Fi binding path. In
 * onViewCreated that flag decides whether a presenter prefills the existing title and whether the
 * guide is shown. The start button leads through submitName to RenameCallback and RenameRefresher,
 * which call back into reportBindSuccess, saveDeviceName, showNoviceGuidance and finishActivity on
 * this fragment.
 */
package app.sweeper.bind;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.ui.SweeperFlutterActivity;

import app.common.ProductNameMapper;
import app.common.SweeperStateChecker;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import api.SweeperApi;
import app.settings.SweeperPrefs;
import app.settings.TextLengthWatcher;
import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import app.sweeper.ui.WifiManagerFragment;

import io.flutter.embedding.android.FlutterActivity;

public class BindingSuccessFragment extends FirmwareUpdateFragment {
    private String sn;
    private String model;
    /**
     * Copied from WifiManagerFragment's static flag in onCreate; stays false when the fragment has
     * no arguments.
     */
    private boolean fromWifiBind = false;

    private ImageView clearButton;
    /**
     * Package-private because RenameCallback posts its delayed refresh on this view.
     */
    EditText nameInput;
    private TextView tipsText;
    private View nameLayout;
    private TextView startButton;
    private SweeperPresenter presenter;
    /**
     * Cleared only on the Wi-Fi binding path with a serial number; showNoviceGuidance uses it to
     * choose between the guide activity and the voice-packet tip broadcast.
     */
    private boolean showGuidance = true;

    /**
     * Called from the rename success path and from the empty-name path. Writes bind state 1 for
     * the serial number and, for models SweeperStateChecker accepts, also the per-model bind
     * state. Does nothing once the fragment is detached.
     */
    final void reportBindSuccess() {
        if (getContext() == null) {
            return;
        }
        SweeperPrefs.setBindState(getContext(), sn, 1);
        if (SweeperStateChecker.isSupportedModel(model)) {
            SweeperPrefs.setModelBindState(getContext(), sn, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sn = args.getString("sn");
            // The static flag is read and then reset, so only the first page opened after the
            // Wi-Fi page sees it as true.
            fromWifiBind = WifiManagerFragment.isWifiPageVisible;
            WifiManagerFragment.isWifiPageVisible = false;
            model = args.getString("hardware");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_binding_success, container, false);
        this.setTitleBar(rootView, getString(R.string.connect_device_ok), false);
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter exists only when onViewCreated took the Wi-Fi binding branch.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Broadcasting the bind action lets listeners such as DeviceTypeListFragment close
        // themselves as soon as this page appears.
        Intent intent = new Intent("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        if (!fromWifiBind) {
            SweeperPrefs.setNewlyBound(getContext(), sn, true);
        }
        Logger.error("wifiBindFrom=" + fromWifiBind);
        // Only the Wi-Fi binding path with a known serial number loads the existing device. Its
        // stored title replaces the default name, and the tips and name row become invisible while
        // keeping their space in the layout.
        if (!TextUtils.isEmpty(sn) && fromWifiBind) {
            showGuidance = false;
            presenter = new SweeperPresenter(sn, this);
            presenter.onCreate();
            if (presenter.getSweeper() != null) {
                String title = presenter.getSweeper().getTitle();
                if (!TextUtils.isEmpty(title) && (nameInput != null)) {
                    nameInput.setText(title);
                    tipsText.setVisibility(View.INVISIBLE);
                    nameLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void initViews(View view) {
        tipsText = view.findViewById(R.id.text_tips);
        nameLayout = view.findViewById(R.id.layout_input_name);
        clearButton = view.findViewById(R.id.image_edit_del);
        clearButton.setOnClickListener(this::clearNameInput);
        nameInput = view.findViewById(R.id.text_name);
        // Both watchers are attached before the setText below, so the prefilled default name
        // already runs nameWatcher and shows the clear button.
        nameInput.addTextChangedListener(new TextLengthWatcher(getContext(), nameInput, 16));
        nameInput.addTextChangedListener(nameWatcher);
        // The default name is the base string followed by the model's long name when
        // ProductNameMapper knows it. It is set as both text and hint, so a field the user empties
        // still submits it, because onStartClicked falls back to the hint.
        String defName = getStringSafe(R.string.sweeper_360);
        if (!TextUtils.isEmpty(model)) {
            String modelName = ProductNameMapper.getInstance().getLongName(model);
            if (!TextUtils.isEmpty(modelName)) {
                defName += modelName;
            }
        }
        nameInput.setText(defName);
        nameInput.setHint(defName);
        // Puts the cursor at the start of the prefilled name.
        nameInput.setSelection(0);
        startButton = view.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this::onStartClicked);
    }

    @Override
    public boolean onBackPressed() {
        // Shows the guide or tip before returning false.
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

    /**
     * The guide branch first broadcasts the close-webview action, then launches
     * SweeperFlutterActivity on a new Flutter engine at the beginner guide route with sn and model
     * extras. The other branch only broadcasts the voice-packet tip action carrying sn. Returns
     * early when detached, because both branches need a context.
     */
    final void showNoviceGuidance() {
        Logger.error("showNoviceGuidance() context=" + getContext());
        if (getContext() == null) {
            return;
        }
        if (showGuidance) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.close.webview.ACTION"));
            android.content.Intent intent = new FlutterActivity.NewEngineIntentBuilder(SweeperFlutterActivity.class)
                    .initialRoute("/page/guide/beginners")
                    .build(getContext());
            intent.putExtra("sn", sn);
            intent.putExtra("model", model);
            startActivity(intent);
        } else {
            Intent intent = new Intent("com.qihoo.smarthome.show.voice.packet.tips.ACTION");
            intent.putExtra("sn", sn);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    private void clearNameInput(View view) {
        nameInput.setText("");
    }

    private void onStartClicked(View view) {
        String name = nameInput.getText().toString();

        // An empty field falls back to the hint, which holds the default name set in initViews.
        if (TextUtils.isEmpty(name)) {
            name = nameInput.getHint().toString();
        }
        submitName(name);
    }

    /**
     * Updates the title that SweeperManager holds for this serial number; skipped when getOrCreate
     * yields null.
     */
    final void saveDeviceName(String newName) {
        SweeperManager manager = SweeperManager.getOrCreate(sn);
        if (manager != null) {
            manager.updateTitle(newName);
        }
    }

    private void submitName(String newName) {
        // A non-empty name goes to the server on the io scheduler, and RenameCallback handles the
        // result on the main thread. Only an empty name skips the request and finishes the bind
        // locally at once.
        if (!TextUtils.isEmpty(newName)) {
            SweeperApi.getInstance().renameDevice(sn, newName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RenameCallback(this, newName));
        } else {
            reportBindSuccess();
            showNoviceGuidance();
            finishActivity();
        }
    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is shown only while the field holds text.
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };
}
