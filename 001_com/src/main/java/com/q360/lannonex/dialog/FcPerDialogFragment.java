/*
 * Shows a two-button dialog asking the user to let the app use location, naming the app through
 * getPermissionName. The static helpers show it at most once per tag, either for a target fragment
 * or for an activity, with a request code. On confirm, code 17 stops scanning through LannoNexApi
 * and code 18 notifies positive listeners with null; cancel only dismisses. The activity captured
 * in onAttach is used to inflate the layout in build and is cleared in onDetach.
 */
package com.q360.lannonex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import java.util.Iterator;
import java.util.List;

import bootstrap.AppContextHolder;

import util2.FileUtils2;

public class FcPerDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The argument key under which PerDialogBuilder stores its tips.
     */
    private static String titleKey = "extra_title";
    private static String operationKey = "extra_operation";

    private AppCompatTextView ensureButton;
    private AppCompatTextView cancelButton;


    private Activity activity;

    /**
     * Does nothing when the fragment has no manager or a fragment with the same tag already
     * exists, which prevents duplicate dialogs.
     */
    public static void showForFragment(Fragment targetFragment, int requestCode, String tips, String tag) {
        FragmentManager fragmentManager = targetFragment.getFragmentManager();
        if (fragmentManager != null && fragmentManager.findFragmentByTag(tag) == null) {
            // The target fragment and request code make the fragment the receiver of the positive
            // callback.
            PerDialogBuilder builder = (PerDialogBuilder) createBuilder(targetFragment.getContext(), fragmentManager).setTargetFragment(targetFragment, requestCode);
            builder.setTips(tips).showAllowingStateLoss(tag);
        }
    }

    /**
     * Unlike showForFragment, no tips are set, so the title argument is stored as null.
     */
    public static void showForActivity(FragmentActivity activity, int requestCode, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager != null && fragmentManager.findFragmentByTag(tag) == null) {
            PerDialogBuilder builder = (PerDialogBuilder) createBuilder(activity, fragmentManager).setRequestCode(requestCode);
            builder.showAllowingStateLoss(tag);
        }
    }

    public static PerDialogBuilder createBuilder(Context ctx, FragmentManager fragmentManager) {
        return new PerDialogBuilder(ctx, fragmentManager, FcPerDialogFragment.class);
    }

    /**
     * The isAdded check skips dismissal once the fragment is no longer attached.
     */
    private void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    private void notifyPositiveListeners() {
        Iterator iterator = getPositiveButtonDialogListeners().iterator();
        while (iterator.hasNext()) {
            IPositiveDialogListener listener = (IPositiveDialogListener) iterator.next();
            // No data accompanies the callback; listeners tell dialogs apart only by mRequestCode.
            listener.onPositiveButtonClicked(this.mRequestCode, null);
        }
    }

    /**
     * The app's name, which the message asks the user to let use the location.
     */
    protected String getPermissionName() {
        return FileUtils2.getAppName(AppContextHolder.getContext());
    }

    protected List<IPositiveDialogListener> getPositiveButtonDialogListeners() {
        return this.getDialogListeners(IPositiveDialogListener.class);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflates with the activity stored in onAttach, so build must run after attach.
        View view = LayoutInflater.from(activity).inflate(R.layout.fc_per_fragment_dialog, null, false);
        AppCompatTextView tips = view.findViewById(R.id.tv_message);
        tips.setText(getString(R.string.fc_dialog_permission_title, getPermissionName()));
        cancelButton = view.findViewById(R.id.atv_fc_per_fragment_dialog_cancel);
        ensureButton = view.findViewById(R.id.atv_fc_per_fragment_dialog_ensure);
        cancelButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        builder.setCustomView(view);
        return builder;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.atv_fc_per_fragment_dialog_cancel) {
            dismissDialog();
        } else if (v.getId() == R.id.atv_fc_per_fragment_dialog_ensure) {
            dismissDialog();
            // Only requests 17 and 18 act beyond dismissal; any other code just closes the dialog.
            if (mRequestCode == 17) {
                LannoNexApi.getInstance().stopScanning();
            } else if (mRequestCode == 18) {
                notifyPositiveListeners();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.FC_SDL_DialogStyle);
        // setCancelable(false) is applied only when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setCancelable(false);
        }
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enables closing the dialog by a touch outside it once the view exists.
        getDialog().setCanceledOnTouchOutside(true);
    }

    public static class PerDialogBuilder extends BaseDialogBuilder {

        private String tips;

        public PerDialogBuilder(Context context, FragmentManager fragmentManager, Class dialogClass) {
            super(context, fragmentManager, dialogClass);
        }

        public PerDialogBuilder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        protected PerDialogBuilder thisBuilder() {
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            return thisBuilder();
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle arguments = new Bundle();
            // The tips value is written under titleKey, so a null tip yields a null string
            // argument.
            arguments.putString(FcPerDialogFragment.titleKey, this.tips);
            return arguments;
        }

    }
}
