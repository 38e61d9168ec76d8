/*
 * A RelativeLayout toolbar that reads its title, colours, icons and underline from XML attributes
 * and inflates a layout with back, custom and right containers. It then places ToolbarAction views
 * into those containers. setActionView asks getContainer for the container matching each action's
 * position, then calls addActionView to add the view and wire its click. A click goes to the
 * shared OnActionClickListener when one is set, otherwise to the action itself. onMeasure fixes
 * the height to the status bar plus the action bar, and onDraw adds an optional bottom underline.
 */
package com.q360.middle.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q360.lannonex.R;

import util.DisplayUtils;

public class CustomToolbar
        extends RelativeLayout {
    private Context context;
    private Paint underlinePaint = new Paint(1);
    private String title;
    private float titleSize;
    private int titleColor;
    private boolean titleBold;
    private int backgroundColor;
    private int backgroundResId;
    private int backIconId;
    private int rightImageId;
    private String rightText;
    private float rightTextSize;
    private int rightTextColor;
    private int underlineColor;
    private float underlineHeight;
    private TextView titleView;
    private View rootView;
    private View popShow;
    private ViewGroup backContainer;
    private ViewGroup rightContainer;
    private ViewGroup customContainer;
    /**
     * Read at click time, so setting it after actions were added still redirects their clicks.
     */
    private OnActionClickListener rightClickListener;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Needed for onDraw to run and draw the underline, since a ViewGroup skips drawing by
        // default.
        setWillNotDraw(false);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
        // The underline, title and background colours default to -1. Being nonzero, -1 passes
        // init's != 0 checks, so a title colour and a background colour are applied even when
        // those attributes are absent (the background colour only if no background resource is
        // given).
        this.underlineColor = array.getColor(R.styleable.CustomToolbar_underline_color, -1);
        // The height defaults to 0, which turns the underline off in onDraw.
        this.underlineHeight = array.getDimension(R.styleable.CustomToolbar_underline_height, 0.0F);
        this.title = ((String) array.getText(R.styleable.CustomToolbar_title_id));
        // The 18 sp default is converted to pixels, so titleSize is in pixels whether or not the
        // attribute is set.
        this.titleSize = array.getDimension(R.styleable.CustomToolbar_title_size, DisplayUtils.spToPx(context, 18.0F));
        this.titleColor = array.getColor(R.styleable.CustomToolbar_title_color, -1);
        this.titleBold = array.getBoolean(R.styleable.CustomToolbar_title_bold, false);
        this.backgroundColor = array.getColor(R.styleable.CustomToolbar_bg_color, -1);
        this.backgroundResId = array.getResourceId(R.styleable.CustomToolbar_background, 0);
        this.backIconId = array.getResourceId(R.styleable.CustomToolbar_back_icon_id, 0);
        this.rightImageId = array.getResourceId(R.styleable.CustomToolbar_right_img_id, 0);
        this.rightText = ((String) array.getText(R.styleable.CustomToolbar_right_txt_id));
        this.rightTextSize = array.getDimension(R.styleable.CustomToolbar_right_txt_size, DisplayUtils.spToPx(context, 16.0F));
        this.rightTextColor = array.getColor(R.styleable.CustomToolbar_right_txt_color, -16777216);
        // Must run after all attributes are read, because it styles the title and builds the
        // initial actions from them.
        init(context);
    }

    /**
     * index is the number of children already in this container, so it is the action's position
     * within it: the first right action gets 0 and the next gets 1. Disabled actions are still
     * added but get no click listener.
     */
    private void addActionView(final ViewGroup parent, final ToolbarAction action) {
        if (action != null) {
            final int index = parent.getChildCount();
            final View actionView = action.getView();
            if (action.isEnabled()) {
                actionView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // When set, the shared listener replaces the action's own onActionClick,
                        // and the return keeps both from running.
                        if (rightClickListener != null) {
                            rightClickListener.onActionClick(action, index);
                            return;
                        }
                        action.onActionClick(actionView);
                    }
                });
            }
            parent.addView(actionView);
        }
    }

    /**
     * Depends on the declaration order of ActionPosition, so reordering the enum would send
     * actions to the wrong container. Each call makes the chosen container visible.
     */
    private ViewGroup getContainer(ToolbarAction.ActionPosition position) {
        ViewGroup parent = null;
        int type = position.ordinal();
        // 0 is BACK, 2 is CUSTOM; everything else goes to the right side
        switch (type) {
            case 0:
                parent = backContainer;
                break;
            case 2:
                parent = customContainer;
                break;
            default:
                parent = rightContainer;
                break;
        }
        parent.setVisibility(View.VISIBLE);
        return parent;
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout to the toolbar, so rootView is the
        // toolbar itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_toolbar, this);
        titleView = (TextView) rootView.findViewById(R.id.center_title);
        popShow = rootView.findViewById(R.id.pop_show);
        customContainer = (ViewGroup) rootView.findViewById(R.id.custom_container);
        backContainer = (ViewGroup) rootView.findViewById(R.id.back_action_container);
        rightContainer = (ViewGroup) rootView.findViewById(R.id.right_action_container);
        // A background resource takes precedence over the background colour.
        if (backgroundResId != 0) {
            setBackgroundResource(backgroundResId);
        } else if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (titleSize > 0.0F) {
            // titleSize is already in pixels.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (titleBold) {
            titleView.setTypeface(null, Typeface.BOLD);
        }
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        // The right text action is added before the back icon and the right image, so in the right
        // container the text comes before the image. rightTextColor becomes the TextAction's
        // textColor.
        if (rightText != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.toolbar_right_text_layout, null);
            setActionView(new TextAction(rightTextColor, rightText, true, view, ToolbarAction.ActionPosition.RIGHT_ACTION));
        }
        if (backIconId != 0) {
            setActionView(new BackAction(context, backIconId));
        }
        if (rightImageId != 0) {
            setActionView(new ImageAction(context, rightImageId, ToolbarAction.ActionPosition.RIGHT_ACTION));
        }


    }

    /**
     * colorResId is a colour resource id resolved here, not a colour value. Bold is only ever
     * applied, never cleared, so a later call with bold false keeps an earlier bold.
     */
    public void setTitle(int colorResId, String text, boolean bold) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(getResources().getColor(colorResId));
        titleView.setText(text);
        if (bold) {
            titleView.setTypeface(null, Typeface.BOLD);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int observeWidth = getWidth();
        int height = getHeight();
        int paddingBottom = getPaddingLeft();
        // Draws a band of underlineHeight pixels at the bottom in underlineColor; a height of 0
        // draws nothing.
        if (underlineHeight > 0.0F) {
            underlinePaint.setColor(underlineColor);
            canvas.drawRect(paddingBottom, height - underlineHeight, observeWidth + paddingBottom, height, underlinePaint);
        }
    }

    /**
     * The width spec passes through unchanged; the parent's height constraint is ignored.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always the status bar plus the action bar
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DisplayUtils.getStatusBarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.actionbar_size), View.MeasureSpec.EXACTLY));
    }

    /**
     * A null array is ignored, but each element must be non-null, since attachTo is called on it
     * before addActionView's null check. Actions are appended, so repeated calls add views rather
     * than replacing them.
     */
    public void setActionView(ToolbarAction... actions) {
        if (actions != null) {
            int i = 0;
            while (i < actions.length) {
                ToolbarAction action = actions[i];
                action.attachTo(this);
                addActionView(getContainer(action.getPosition()), action);
                i += 1;
            }
        }
    }

    /**
     * Only makes the back container visible; it adds no back action.
     */
    public void showBackContainer() {
        backContainer.setVisibility(View.VISIBLE);
    }

    public View getPopShow() {
        return popShow;
    }

    public TextView getTitleView() {
        return titleView;
    }
    public void setRightClickListener(OnActionClickListener listener){
        this.rightClickListener = listener;
    }

    /**
     * Once set, receives each click on an enabled action of this toolbar, with the action's index
     * inside its own container.
     */
    public interface OnActionClickListener{
        public void onActionClick(ToolbarAction action, int index);
    }



}
