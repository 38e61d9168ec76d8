/*
 * Shows a dialog with no title and a transparent window background, an OK button that dismisses
 * it, and a content area filled with no-go area tips. onCreate reads model, mop and mopBanArea
 * from the arguments. onCreateView inflates the frame and binds the button and content layout.
 * onViewCreated then inflates the tips view, chooses its texts and adds it to that layout, so it
 * depends on bindViews having run first.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.common.util.CommonUtils2;
import com.qihoo.smarthome.sweeper.R;

public class PromptDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    private TextView okButton;
    private FrameLayout contentLayout;
    private String model;
    /**
     * Both are 0 when the arguments or keys are absent. A mopType of 0 hides the mop tips row, and
     * a mopBanArea of 0 selects the sweep-only texts.
     */
    private int mopType, mopBanArea;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            model = bundle.getString("model");
            mopType = bundle.getInt("mop", 0);
            mopBanArea = bundle.getInt("mopBanArea", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_common_prompt, container);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and added to contentLayout below; each call to onViewCreated
        // adds a fresh copy.
        View tipsView = inflater.inflate(R.layout.item_forbid_area_tips, null);
        TextView sweeper_tips = tipsView.findViewById(R.id.text_sweep_forbid_area_tips);
        TextView mop_tips = tipsView.findViewById(R.id.text_mop_forbid_area_tips);
        View mopTipsItem = tipsView.findViewById(R.id.layout_item_2);
        //不支持拖布时，清扫禁区提示文本
        if(mopType == 0){
            mopTipsItem.setVisibility(View.GONE);
        }else{
            mopTipsItem.setVisibility(View.VISIBLE);
        }
        String sweepTipsHtml;
        // A nonzero mopBanArea gives the combined sweep and mop text for any model. Otherwise
        // model "S6" gets its own text, and any other model, null included, gets the sweep-only
        // text. For example, S6 with mopBanArea 0 shows sweep_mop_forbid_area_tips_s6.
        if(mopBanArea == 0){
            if(TextUtils.equals(model, "S6")) {
                sweepTipsHtml = getString(R.string.sweep_mop_forbid_area_tips_s6);
            }else{
                sweepTipsHtml = getString(R.string.sweep_forbid_area_tips);
            }
        }else{
            sweepTipsHtml = getString(R.string.sweep_mop_forbid_area_tips);
        }

        String mopTipsHtml = getString(R.string.mop_forbid_area_tips);


        // Both strings go through CommonUtils2.htmlToSpanned before display, so their markup is
        // shown as styled text.
        sweeper_tips.setText(CommonUtils2.htmlToSpanned(sweepTipsHtml));
        mop_tips.setText(CommonUtils2.htmlToSpanned(mopTipsHtml));
        contentLayout.addView(tipsView);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View view) {
        okButton = (TextView) view.findViewById(R.id.text_ok);

        contentLayout = (FrameLayout) view.findViewById(R.id.layout_content);

        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_ok:
                dismissAllowingStateLoss();
                break;
        }
    }

}
