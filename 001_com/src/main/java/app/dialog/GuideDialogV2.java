/*
 * Shows a guide dialog with a close icon and an action text; the serial number is kept by the
 * SnDialogFragment base. showDialog builds the arguments and shows the dialog under a fixed tag.
 * The action text calls the confirm listener before dismissing, while the close icon only
 * dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.qihoo.smarthome.R;

import app.sweeper.Logger;

public class GuideDialogV2 extends SnDialogFragment implements View.OnClickListener {
    private ImageView closeImage;
    private TextView titleText;
    private TextView operateText;

    private void initViews(View view) {
        closeImage = view.findViewById(R.id.image_close);
        closeImage.setOnClickListener(this);

        titleText = view.findViewById(R.id.layout_title);

        operateText = view.findViewById(R.id.layout_operate);
        operateText.setOnClickListener(this);
    }

    /**
     * Returns the shown dialog, or null if building or showing throws, for example after the
     * manager has saved its state. The exception is only logged, so callers must check for null.
     */
    public static GuideDialogV2 showDialog(FragmentManager manager, String sn) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("sn", sn);
            GuideDialogV2 dialogFragment = new GuideDialogV2();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(manager, "smart_area_guide_dialog");
            return dialogFragment;
        } catch (Exception e) {
            Logger.error("showDialog() -> exception:" + e);
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two wired ids are handled; any other id is ignored.
        int id = view.getId();
        if (id == R.id.image_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.layout_operate) {
            if (listener != null) {
                listener.onClick();
            }
            dismissAllowingStateLoss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_smart_area_guide_v2, null);
        initViews(view);

        return view;
    }
}
