/*
 * Wraps a button view that shows an icon and status text, and can make it draggable. The
 * constructors bind the icon and status text and can wire a click listener. setDragListener
 * installs a touch handler that moves the view with the finger and tells a DragListener when the
 * drag starts and where the view was at release. It then puts the view back where it was at touch
 * down. Most setters first check that the views exist, and the last icon and status text set are
 * kept for the getters.
 */
package app.sweeper.ui2;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sweeper.Logger;

import com.qihoo.smarthome.R;

import androidx.core.content.ContextCompat;

public class DraggableButton extends BaseItemView {

    /**
     * Raw screen position of the previous touch event. Each move shifts the view by the distance
     * from here and then updates it, so no distance is counted twice.
     */
    float downX = 0,downY = 0;
    
    
    View layoutView;
    ImageView iconView;
    TextView statusView;

    private boolean dimmed;

    private int iconRes;

    private String statusText;
    private String tag;
    /**
     * Left, top, right and bottom of the view at touch down, used to put it back when the drag
     * ends.
     */
    int[] savedBounds = new int[4];

    public DraggableButton(View view, int iconRes, String statusText) {
        this.view = view;
        this.layoutView = view.findViewById(R.id.layout);
        this.iconView = (ImageView) view.findViewById(R.id.image_icon);
        this.statusView = (TextView) view.findViewById(R.id.text_status);
        setStatusText(statusText);
        setIcon(iconRes);
    }

    /**
     * Disabling both dims the icon and disables the root view. Enabling brings back full opacity.
     */
    public void setEnabledState(boolean enabled) {
        setDimmed(!enabled);
        this.view.setEnabled(enabled);
    }

    public void setIcon(int iconRes) {
        // -1 means keep the current icon. The id is stored only after both views are known to
        // exist, so getIconRes reports the icon actually shown.
        if (iconRes != -1) {

            View view = this.view;
            if (view == null || this.iconView == null) {
                return;
            }
            this.iconRes = iconRes;
            this.iconView.setImageDrawable(ContextCompat.getDrawable(view.getContext(), iconRes));
        }
    }

    public void setDimmed(boolean dimmed) {
        if (this.view == null || this.iconView == null) {
            return;
        }
        this.dimmed = dimmed;
        // Alpha runs from 0 to 255, so 100 draws the icon at about 39% opacity.
        this.iconView.setImageAlpha(dimmed ? 100 : 255);

    }



    public void setStatusText(String statusText) {
        // Null or empty text is ignored, so the shown text and getStatusText both keep their
        // previous value.
        if (TextUtils.isEmpty(statusText) || this.statusView == null)
            return;
        this.statusText = statusText;
        this.statusView.setText(String.valueOf(statusText));

    }

    public void setStatusTextSize(int textSize) {
        if (this.statusView == null) {
            return;
        }

        this.statusView.setTextSize(textSize);
    }

    public void setStatusVisible(boolean visible) {
        if (this.statusView == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the status text's space in the layout.
        this.statusView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setDragListener(final DragListener listener) {
        if (this.view == null) {
            return;
        }

        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        Logger.error("move   " + motionEvent.getX() + "  ,  " + motionEvent.getY());
                        Logger.error("moveRaw   " + motionEvent.getRawX() + "  ,  " + motionEvent.getRawY());

                        // Raw coordinates are used because getX and getY are measured from the
                        // view, which is itself moving. Example: down at raw (100, 200), then a
                        // move to (112, 195), gives dx 12 and dy -5, so the bounds shift 12 px
                        // right and 5 px up.
                        float dx = motionEvent.getRawX() - downX;
                        float dy = motionEvent.getRawY() - downY;

                        // layout() sets the bounds directly without changing the layout params, so
                        // the parent's next layout pass can place the view again.
                        view.layout(
                                (int) (view.getLeft() + dx),
                                (int) (view.getTop() + dy),
                                (int) (view.getRight() + dx),
                                (int) (view.getBottom() + dy)
                        );

                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        // Stops the parent from taking over the gesture while the finger moves.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        Logger.error("down=" + motionEvent.getX() + "  ,  " + motionEvent.getY());
                        Logger.error("downRaw=" + motionEvent.getRawX() + "  ,  " + motionEvent.getRawY());

                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        // These saved bounds are what ACTION_UP restores.
                        savedBounds[0] = view.getLeft();
                        savedBounds[1] = view.getTop();
                        savedBounds[2] = view.getRight();
                        savedBounds[3] = view.getBottom();

                        if (listener != null) {
                            listener.onDragStart(DraggableButton.this);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // UP and CANCEL end the drag the same way, and the parent may intercept
                        // touches again.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        Logger.error("up       " + motionEvent.getX() + "  ,  " + motionEvent.getY());
                        Logger.error("upRaw       " + motionEvent.getRawX() + "  ,  " + motionEvent.getRawY());

                        if (listener != null) {
                            // The listener gets the bounds where the finger left the view, before
                            // the snap back, as a new array of left, top, right, bottom.
                            listener.onDragEnd(DraggableButton.this, new int[] {
                                    view.getLeft(), view.getTop(),
                                    view.getRight(), view.getBottom()
                            });
                        }

                        // The view always goes back to its touch-down bounds, whatever onDragEnd
                        // did with the reported ones.
                        view.layout(
                                savedBounds[0], savedBounds[1],
                                savedBounds[2], savedBounds[3]
                        );

                        break;
                    }
                }
                // Returning true consumes every event, so the view's own click handling gets none
                // of these touches while this listener is set.
                return true;
            }
        });
    }

    /**
     * Same setup as the three-argument constructor, then a click listener that receives this item.
     */
    public DraggableButton(View view, int iconRes, String statusText, final OnItemClickListener listener) {
        this(view, iconRes, statusText);
        bindClick(listener);
    }

    private void handleClick(OnItemClickListener listener, View view) {
        if (listener != null) {
            listener.onItemClick(this);
        }
    }

    private void bindClick(final OnItemClickListener listener) {
        this.view.setOnClickListener(
                view -> handleClick(listener, view));
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public View getRootView() {
        return this.view;
    }

    public String getStatusText() {
        return this.statusText;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVisibility(int visibility) {
        this.view.setVisibility(visibility);
    }

    /**
     * onDragStart gets the item at touch down; onDragEnd gets the bounds reached just before the
     * snap back.
     */
    public static interface DragListener {

        void onDragStart(DraggableButton item);

        void onDragEnd(DraggableButton item,  int[] targetPosition);
    }

}
