/*
 * Shows a guide overlay with a sweep button and a dismiss text. An optional position moves the
 * sweep button by setting its left and top margins. The overlay itself absorbs clicks, and tapping
 * the dismiss text hides the overlay with GONE.
 */
package app.sweeper.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qihoo.smarthome.R;

public class GuideTipView extends BaseItemView {
    private TextView knowText;

    private ImageView sweepButton;

    public GuideTipView(View view, int[] position, OnItemClickListener listener) {
        this.view = view;
        knowText = (TextView) view.findViewById(R.id.tv_know);
        sweepButton = (ImageView) view.findViewById(R.id.img_sweep_btn);
        // Only arrays with at least an x and a y apply. For example, {40, 120} gives leftMargin 40
        // and topMargin 120, in pixels.
        if (position != null && position.length >= 2) {
            // 修正位置
            ViewGroup.LayoutParams lp = sweepButton.getLayoutParams();
            // Margins are changed only when the button's parent is a ConstraintLayout. Any other
            // parent keeps the position from the layout.
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams llp = (ConstraintLayout.LayoutParams) lp;
                llp.leftMargin = position[0];
                llp.topMargin = position[1];
                sweepButton.setLayoutParams(llp);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallow clicks so they do not reach the views underneath
            }
        });

        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A GONE view receives no touches, so hiding it also stops the overlay from
                // catching clicks.
                GuideTipView.this.setVisible(false);
            }
        });
    }

    public void setVisible(boolean visible) {
        this.view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
