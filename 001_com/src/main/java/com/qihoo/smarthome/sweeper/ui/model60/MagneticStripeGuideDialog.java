/*
 * Shows the magnetic-stripe guide as a translucent, full-screen dialog with a close icon. onCreate
 * sets the style, then onCreateView removes the title, inflates the layout and wires the close
 * button.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

public class MagneticStripeGuideDialog extends BaseDialogFragment {

    private ImageView imageClose;
    private TextView titleView;

    private void initViews(View view) {
        if (null == view) {
            return;
        }
        imageClose = view.findViewById(R.id.image_close);
        titleView = view.findViewById(R.id.tv_title);

        // Consume clicks on the background
        view.setOnClickListener((v) -> {

        });

        imageClose.setOnClickListener((v) -> {
           // Allowing state loss lets the close tap dismiss the dialog even after the host has
           // saved its state.
           dismissAllowingStateLoss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent, title-less theme lets the layout fill the screen while the content behind
        // stays visible.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_magnetic_stripe_guide, null);
        initViews(view);
        return view;
    }
}
