/*
 * Shows a two-button prompt whose explanatory text reaches the fragment as the extra_tips argument
 * written by the nested builder. Tapping allow notifies every IPositiveDialogListener with the
 * request code and a null extra. Either button then dismisses the dialog, so reject only closes
 * it.
 */
package com.q360.lannonex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.q360.common.module.dialog.BaseScanDialog;
import com.q360.lannonex.R;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

public class ThirdPlatformDialog extends BaseScanDialog implements View.OnClickListener {
    private Button rejectButton;
    private Button allowButton;


    public static ThirdPlatformDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ThirdPlatformDialogBuilder(context, fragmentManager);
    }

    /**
     * Falls back to an empty string when the fragment has no arguments; when there are arguments
     * but tips were never set, getString returns null.
     */
    private String getTipsText() {
        if (getArguments() != null) {
            return getArguments().getString("extra_tips");
        }
        return "";
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflated without a parent and handed to the builder through setCustomView before the
        // views inside it are wired.
        View view = builder.getLayoutInflater().inflate(R.layout.fc_dialog_third_platform, null, false);
        builder.setCustomView(view);
        TextView  tvTips = (TextView) view.findViewById(R.id.tv_third_platform_name_tips);
        tvTips.setText(getTipsText());
        rejectButton = (Button) view.findViewById(R.id.btn_reject);
        allowButton = (Button) view.findViewById(R.id.btn_allow);
        rejectButton.setOnClickListener(this);
        allowButton.setOnClickListener(this);
        return builder;
    }


    @Override
    public void onClick(View v) {
        // Any other click, including reject, skips notification but still reaches dismiss.
        if (v.getId() == R.id.btn_allow) {
            notifyPositive(null);
        }
        dismiss();

    }

    private void notifyPositive(Object extra) {
        for (IPositiveDialogListener listener : getDialogListeners(IPositiveDialogListener.class)) {
            listener.onPositiveButtonClicked(mRequestCode, extra);
        }
    }


    /**
     * Supplies the style resource the base class uses for this dialog.
     */
    @Override
    protected int createDialogStyle() {
        return R.style.module_home_bind_dialog_style;
    }

    /**
     * Stores the tips text and writes it into the arguments bundle under the same key that
     * getTipsText reads.
     */
    public static class ThirdPlatformDialogBuilder extends BaseDialogBuilder {

        private String tips;

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString("extra_tips", tips);

            return bundle;
        }


        public ThirdPlatformDialogBuilder(@NonNull Context context, @NonNull FragmentManager fragmentManager) {
            super(context, fragmentManager, ThirdPlatformDialog.class);
        }

        public ThirdPlatformDialogBuilder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            return this;
        }


    }

}
