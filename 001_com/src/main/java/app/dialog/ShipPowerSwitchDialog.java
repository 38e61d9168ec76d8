/*
 * Shows a notice about the ship power switch, with an image chosen by the "model" argument and a
 * single OK text. Both the OK text and the back key call OnOkListener.onOk, and nothing in the
 * dialog dismisses it, so the listener decides what happens next.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

import app.sweeper.Logger;

public class ShipPowerSwitchDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView image;
    private TextView okText;
    private String model;
    /**
     * Stays null until setOnOkListener is called. The OK text and the back key call it without a
     * check, so it must be set before the dialog is shown.
     */
    private OnOkListener listener = null;

    public ShipPowerSwitchDialog() {
    }

    private void initViews(View view) {
        image = view.findViewById(R.id.iamge);
        // Four X80 variants share one image, H8 and X80-L each have their own, and any other or
        // missing model keeps the layout's image.
        if ("X80".equals(model) || "X80-N".equals(model) || "X80-PC".equals(model) || "X80-PT".equals(model)) {
            image.setImageResource(R.drawable.ship_power_switch);
        } else if ("H8".equals(model)) {
            image.setImageResource(R.drawable.ship_power_switch_2s);
        } else if ("X80-L".equals(model)) {
            image.setImageResource(R.drawable.ship_power_switch_overseas);
        }
        okText = view.findViewById(R.id.text_ok);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_ok:
                listener.onOk();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The model is read before initViews because the image choice depends on it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            model = arguments.getString("model");
        }
        Logger.debug("model==" + model);
        View view = inflater.inflate(R.layout.fragment_ship_power_switch, null);
        initViews(view);
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> handleKey(dialogInterface, keyCode, keyEvent));
        return view;
    }

    private boolean handleKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onOk();
        }
        // Returns true for every key, so the dialog's own back-key cancel never runs and other
        // keys are consumed as well.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setOnOkListener(OnOkListener listener) {
        this.listener = listener;
    }

    public interface OnOkListener {
        void onOk();
    }
}
