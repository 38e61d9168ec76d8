/*
 * Shows a full-screen translucent dialog. The close icon or a tap on its root view dismisses it.
 * The go button opens the main entry screen and broadcasts a local request to switch it to its
 * first tab. An optional dismiss listener set by the caller runs on each dismissal, before the
 * base class handles it.
 */
package app.sharecurrent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;

public class NoMapDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView mCloseBtn;
    private TextView mGoButton;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private void bindViews(View view) {
        mCloseBtn = view.findViewById(R.id.image_close);
        mCloseBtn.setOnClickListener(this);
        mGoButton = view.findViewById(R.id.text_go);
        mGoButton.setOnClickListener(this);
    }

    /**
     * Creates and shows a new dialog under the tag no_map_dialog, then returns it so the caller
     * can attach a dismiss listener.
     */
    public static NoMapDialog showDialog(FragmentManager fragmentManager) {
        NoMapDialog dialogFragment = new NoMapDialog();
        dialogFragment.show(fragmentManager, "no_map_dialog");
        return dialogFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                // Dismissing with state loss allowed lets the dialog close even after the host has
                // saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.text_go:
                Context context = getContext();
                Intent intent = new Intent(context, MainEntryActivityV2.class);
                intent.addFlags(603979776);
                startActivity(intent);
                // ask the main screen to switch to its first tab
                Intent serviceIntent = new Intent("com.qihoo.smarthome.switch.main.tabs.ACTION");
                serviceIntent.putExtra("index", 0);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(serviceIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a translucent theme without a title bar before the dialog is built.
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(1);
        // The layout is inflated with no parent. bindViews then wires the close icon and the go
        // button, and a tap on the root goes to onCloseClicked.
        View view = inflater.inflate(R.layout.fragment_no_map, null);
        view.setOnClickListener(v ->
                onCloseClicked(v));

        bindViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DialogInterface.OnDismissListener onDismissListener = this.mOnDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
        super.onDismiss(dialogInterface);
    }

    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    /**
     * Keeps a single listener, so a later call replaces it and passing null removes it.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }
}
