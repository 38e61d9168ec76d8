/*
 * Builds a list of tappable entries from a ControlModel and sends each tap to the device service
 * as an H5 action that carries the device identifiers. setDeviceInfo stores pk, sn and
 * supportMode. populateControls reads them only when an entry is tapped, so info set any time
 * before a tap is used. Entry 0 maps to a connect action and every other entry to a P2P control
 * action.
 */
package com.q360.lanprot.core.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import mvp.model.BaseModel;
import binding.ControlBinding;
import binding.FcLayoutControlItemBinding;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.lannonex.R;
import com.q360.middle.viper.core.presenter.Presenter;

import model.ControlModel;

import app.services.ServiceHub;

import util.DisplayUtils;

@Deprecated
public class ControlPresenter extends Presenter {

    private String pk;
    private String sn;
    private SupportMode supportMode;

    /**
     * Returns a blank full-width view 15 dp tall, used as spacing between pairs of entries.
     */
    private View createDivider() {
        View view = new View(getContext());
        view.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 15.0F)));
        return view;
    }


    /**
     * Item i takes its title from getItems()[i][0], its description from [i][1] and its icon from
     * getIconIds()[i]. getIconIds must have at least as many entries as getItems, or the loop
     * throws.
     */
    public void populateControls() {
        int itemCount = ((ControlModel) getModel()).getItems().length;
        for (int i = 0; i < itemCount; i++) {
            FcLayoutControlItemBinding binding = DataBindingUtil
                    .inflate(LayoutInflater.from(getContext()), R.layout.fc_layout_control_item,
                            ((ControlBinding) getBinding()).container, true);
            binding.title.setText(((ControlModel) getModel()).getItems()[i][0]);
            binding.description.setText(((ControlModel) getModel()).getItems()[i][1]);
            binding.icon.setImageResource(((ControlModel) getModel()).getIconIds()[i]);
            // A spacer follows every second entry, including the last one: with four items, it
            // comes after indexes 1 and 3.
            if ((i + 1) % 2 == 0) {
                //需要加分割线
                ((ControlBinding) getBinding()).container.addView(createDivider());
            }
            // The tag holds the item index so the one click handler can tell the entries apart.
            binding.getRoot().setTag(i);
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int cur = (int) view.getTag();
                    // Index 0 selects action_connect_device; any other index, such as 1 or 3,
                    // selects action_p_2_p_control.
                    String action = cur == 0 ? "action_connect_device" : "action_p_2_p_control";
                    H5ActionInfo info = new H5ActionInfo();
                    info.userSelConnectionMode = action;
                    // pk, sn and supportMode are read at tap time, not when the listener was
                    // created.
                    info.data = new NetConfParams(pk, sn, supportMode);
                    ServiceHub.getDeviceService().openH5Action(getActivity(), info);
                }
            });
        }
    }

    public void setDeviceInfo(String pk, String sn, SupportMode supportMode) {
        this.pk = pk;
        this.sn = sn;
        this.supportMode = supportMode;
    }

    public ControlModel createControlModel() {
        return new ControlModel();
    }

    @Override
    public BaseModel createModel() {
        return createControlModel();
    }
}
