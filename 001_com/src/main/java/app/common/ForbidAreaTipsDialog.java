/*
 * Dialog that explains forbidden areas for a sweeper, built from a shared prompt layout with a
 * tips view placed in its content frame. onCreate reads model, mop and mopBanArea from the
 * arguments. onCreateView inflates the frame and binds the OK button, and onViewCreated picks the
 * tip texts and adds the tips view, so the frame must exist before onViewCreated runs. The OK
 * button dismisses the dialog even after its state has been saved.
 */
package app.common;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

import app.sweeper.DensityUtil;

public class ForbidAreaTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView confirmButton;
    private FrameLayout contentLayout;
    private int mopType;
    private int mopBanArea;
    private String model;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_ok) {
            dismissAllowingStateLoss();
        }
    }

    private void bindViews(View root) {
        confirmButton = (TextView) root.findViewById(R.id.text_ok);
        confirmButton.setOnClickListener(this);
        contentLayout = (FrameLayout) root.findViewById(R.id.layout_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            model = args.getString("model");
            // Missing arguments leave mop and mopBanArea at 0, which hides the mop row and picks
            // the sweep-only text unless the model is "S6".
            mopType = args.getInt("mop", 0);
            mopBanArea = args.getInt("mopBanArea", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background, so only the layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View root = inflater.inflate(R.layout.dialog_common_prompt, container);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_forbid_area_tips, null);
        TextView sweepText = contentView.findViewById(R.id.text_sweep_forbid_area_tips);
        TextView moptText = contentView.findViewById(R.id.text_mop_forbid_area_tips);
        contentView.findViewById(R.id.layout_item_2).setVisibility(mopType == 0 ? View.GONE : View.VISIBLE);
        // A non-zero mopBanArea takes precedence; failing that, model "S6" gets its own sweep
        // text, and every other case gets the plain sweep text.
        int sweepTips = mopBanArea != 0 ? R.string.sweep_mop_forbid_area_tips : (TextUtils.equals(model, "S6") ? R.string.sweep_mop_forbid_area_tips_s6 : R.string.sweep_forbid_area_tips);
        int mopTips = R.string.mop_forbid_area_tips;

        sweepText.setText(DensityUtil.fromHtml(getString(sweepTips)));
        moptText.setText(DensityUtil.fromHtml(getString(mopTips)));

        // contentLayout was set by bindViews during onCreateView.
        contentLayout.addView(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
