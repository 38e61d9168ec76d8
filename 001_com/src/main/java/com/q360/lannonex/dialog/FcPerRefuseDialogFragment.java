/*
 * Shows a permission-refusal dialog whose title, message and integer operation travel through
 * fragment arguments written by the nested builder and read back in build. The static show method
 * creates the builder with request code 19 and does nothing when a fragment with the same tag
 * already exists. build inflates a custom layout using the activity captured in onAttach, so it
 * has to run while the fragment is attached. A button click reports that button's trimmed label
 * and the operation to every registered RefuseListener. Operation 0 makes the confirm button open
 * the system app details screen, and operation 1 leaves only the cancel button.
 */
package com.q360.lannonex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.q360.lannonex.R;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;

import java.util.List;

import bootstrap.AppContextHolder;

public class FcPerRefuseDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by the builder's prepareArguments and the getters below; a key changed on
     * one side must be changed on the other.
     */
    private static String OPERATION_KEY = "extra_operation";
    private static String TITLE_KEY = "extra_title";
    private static String MESSAGE_KEY = "extra_message";

    /**
     * Set in onAttach and cleared in onDetach; build inflates the layout from it, so it is null
     * before attach and after detach.
     */
    private Activity activity;

    /**
     * Both buttons are assigned in build and read in onClick for the label passed to listeners, so
     * onClick relies on build having run first.
     */
    private AppCompatTextView cancelButton;

    private AppCompatTextView ensureButton;

    /**
     * Callback that receives the clicked button's trimmed text and the operation the dialog was
     * shown with.
     */
    public interface RefuseListener {
        public void onRefuseResult(String resultMessage, int operate);
    }

    public static FcPerRefuseDialogFragment.FcPerRefuseDialogBuilder createBuilder(Context context,
            FragmentManager fm) {
        return new FcPerRefuseDialogFragment.FcPerRefuseDialogBuilder(context, fm, FcPerRefuseDialogFragment.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Shows the dialog at most once per tag, because nothing happens if the fragment manager
     * already holds a fragment under that tag. The request code 19 set here is the same one used
     * when opening app settings.
     */
    public static void show(FragmentActivity activity, int operate, String title, String message, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if(null == fragmentManager) {
            return;
        }

        if(fragmentManager.findFragmentByTag(tag) == null) {

            FcPerRefuseDialogBuilder fcPerRefuseDialogBuilder =
                    ((FcPerRefuseDialogFragment.FcPerRefuseDialogBuilder) FcPerRefuseDialogFragment.createBuilder(
                            activity, fragmentManager)
                            .setRequestCode(19))
                            .setOperation(operate)
                            .setTitle(title)
                            .setMessage(message);

            fcPerRefuseDialogBuilder.showAllowingStateLoss(tag);
        }
    }

    /**
     * Each getter reads the arguments bundle, so the fragment must be created through the builder;
     * without arguments these calls throw a NullPointerException.
     */
    protected String getTitle() {
        return getArguments().getString(TITLE_KEY);
    }

    protected int getOperation() {
        return getArguments().getInt(OPERATION_KEY);
    }

    protected String getMessage() {
        return getArguments().getString(MESSAGE_KEY);
    }

    /**
     * Resolved anew on every click; an empty list means a click notifies no one.
     */
    protected List<FcPerRefuseDialogFragment.RefuseListener> getListeners() {
        return getDialogListeners(FcPerRefuseDialogFragment.RefuseListener.class);
    }

    private void dismissIfAdded() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI built from the application's own package name selects this app's details
        // page in system settings.
        Uri uri = Uri.fromParts("package", AppContextHolder.getContext().getPackageName(), null);
        intent.setData(uri);
        // Started from the host activity, so the result with request code 19 goes to the activity
        // rather than to this fragment; the dialog is dismissed afterwards.
        getActivity().startActivityForResult(intent, 19);
        dismissIfAdded();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.atv_fc_per_fragment_dialog_cancel) {
            for (FcPerRefuseDialogFragment.RefuseListener refuseListener : getListeners()) {
                // With operation 1 the cancel label was replaced in build, so listeners receive
                // that replacement text rather than the layout's label.
                refuseListener.onRefuseResult(cancelButton.getText().toString().trim(), getOperation());
            }
            dismissIfAdded();
        } else if (id == R.id.atv_fc_per_fragment_dialog_ensure) {
            // operation 0 asks the user to grant the permission in the app settings
            if (getOperation() == 0) {
                openAppSettings();
            }
            // Listeners are notified after the settings screen is launched. This branch does not
            // dismiss by itself, so for any operation other than 0 the dialog stays open unless a
            // listener closes it.
            for (FcPerRefuseDialogFragment.RefuseListener refuseListener : getListeners()) {
                refuseListener.onRefuseResult(ensureButton.getText().toString().trim(), getOperation());
            }
        }

    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fc_per_refuse_fragment_dialog, null);

        TextView tvPerTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvPerContent = (AppCompatTextView) view.findViewById(R.id.tv_message);

        tvPerTitle.setText(getTitle());
        tvPerContent.setText(getMessage());

        cancelButton = (AppCompatTextView) view.findViewById(R.id.atv_fc_per_fragment_dialog_cancel);
        ensureButton = (AppCompatTextView) view.findViewById(R.id.atv_fc_per_fragment_dialog_ensure);

        cancelButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

        // Operation 1 hides the confirm button and the view_fc_per_fragment_dialog view and
        // relabels cancel from a string resource; every other value keeps both buttons with their
        // layout labels.
        switch (getOperation()) {
            case 1 :
                ensureButton.setVisibility(View.GONE);
                view.findViewById(R.id.view_fc_per_fragment_dialog).setVisibility(View.GONE);
                cancelButton.setText(getString(R.string.fc_dialog_ble_refuse_i_see));
                break;
        }

        return builder.setCustomView(view);
    }

    /**
     * Collects operation, title and message and packs them into the arguments bundle. Unset fields
     * stay 0 and null, so a builder without setOperation yields operation 0, which opens settings
     * on confirm.
     */
    public static class FcPerRefuseDialogBuilder extends BaseDialogBuilder {

        private int operation;

        private String title;

        private String message;

        public FcPerRefuseDialogBuilder(@NonNull Context context,
                                        @NonNull FragmentManager fragmentManager,
                                        @NonNull Class<? extends BaseDialogFragment> fragmentCls) {
            super(context, fragmentManager, fragmentCls);
        }

        public FcPerRefuseDialogFragment.FcPerRefuseDialogBuilder setOperation(int operation) {
            this.operation = operation;
            return this.getThis();
        }

        public FcPerRefuseDialogFragment.FcPerRefuseDialogBuilder setTitle(String title) {
            this.title = title;
            return this.getThis();
        }

        public FcPerRefuseDialogFragment.FcPerRefuseDialogBuilder setMessage(String message) {
            this.message = message;
            return this.getThis();
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putInt(OPERATION_KEY, operation);
            bundle.putString(TITLE_KEY, title);
            bundle.putString(MESSAGE_KEY, message);
            return bundle;
        }

        /**
         * getThis and self both return this builder, so chained setters keep the subclass type.
         */
        protected FcPerRefuseDialogFragment.FcPerRefuseDialogBuilder getThis() {
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            return this.getThis();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes a touch outside the dialog close it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.FC_SDL_DialogStyle);
        if (dialog.getWindow() != null) {
            // A color value of 0 is fully transparent, so only the custom layout's own background
            // is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // 自定义弹窗宽高
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sits inside the window check, so it runs only when the dialog has a window.
            setCancelable(false);
        }
        return dialog;
    }
}
