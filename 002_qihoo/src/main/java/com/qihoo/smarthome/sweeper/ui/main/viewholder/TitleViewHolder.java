/*
 * Holds the views of a two-tab title row: a sweeper title and a system title, a red dot beside
 * each, and a settings icon. highlightTab restyles both titles together so that exactly one looks
 * selected. The two red-dot setters show or hide each badge on its own, apart from the selection.
 * The view lookups run once, in the constructor, and their results are cached in the fields.
 */
package com.qihoo.smarthome.sweeper.ui.main.viewholder;

import android.graphics.Color;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView sweeperTitle, systemTitle;
    private ImageView sweeperRedDot, systemRedDot;
    public ImageView settingIcon;

    public TitleViewHolder(View itemView) {
        super(itemView);

        sweeperTitle = (TextView) itemView.findViewById(R.id.text_sweeper_title);
        systemTitle = (TextView) itemView.findViewById(R.id.text_system_title);
        sweeperRedDot = (ImageView) itemView.findViewById(R.id.image_sweeper_red_dot);
        systemRedDot = (ImageView) itemView.findViewById(R.id.image_system_red_dot);
        settingIcon = (ImageView) itemView.findViewById(R.id.image_message_setting);

    }

    /**
     * Index 0 selects the sweeper title, and any other value, negatives included, selects the
     * system title. The selected title gets size 23.3, an opaque colour and bold; the other gets
     * size 18, a translucent colour and normal weight. Both titles are set on every call, so no
     * styling from an earlier call survives.
     */
    public void highlightTab(int index) {
        if (index == 0) {
            sweeperTitle.setTextSize(23.3f);
            systemTitle.setTextSize(18);
            sweeperTitle.setTextColor(Color.parseColor("#ff222222"));
            systemTitle.setTextColor(Color.parseColor("#4c222222"));
            sweeperTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            systemTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            sweeperTitle.setTextSize(18);
            systemTitle.setTextSize(23.3f);
            sweeperTitle.setTextColor(Color.parseColor("#4c222222"));
            systemTitle.setTextColor(Color.parseColor("#ff222222"));
            sweeperTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            systemTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setSweeperRedDotVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden dot takes up no space in the layout.
        sweeperRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSystemRedDotVisible(boolean visible) {
        systemRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
