package app.sweeper.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.map.shape.BaseShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

/**
 * Tag chooser drawn under a block-clean area (the "anchor" of {@link RectAreaShape} and
 * {@link CircleAreaShape}), kept in the edge overlay of app.carpet.SweepAreaLayer2.
 *
 * <p>Collapsed it is one chip with the area's tag. Tapping the chip selects handle
 * {@link #HANDLE_TOGGLE} (99): the map screen flips {@link #isExpanded()}. Expanded, four chips
 * follow in a row: carpet, dining, sofa, other, which select handles 100, 200, 300 and 400; the
 * screen then applies that tag to {@link #getData()} (the owning area shape) and resets the handle
 * to 0. A tap reaches the screen through notifyClick.
 *
 * <p>The position is the bottom centre of the area in map coordinates; the chips are laid out on
 * the screen below that point.
 */
public class AreaSelectShape extends BaseShape {
    public static final int HANDLE_NONE = 0;
    public static final int HANDLE_TOGGLE = 99;
    public static final int HANDLE_CARPET = 100;
    public static final int HANDLE_DINNER = 200;
    public static final int HANDLE_SOFA = 300;
    public static final int HANDLE_OTHER = 400;

    private static final String[] TAGS = {"tag_carpet", "tag_dinner", "tag_sofa", "tag_other"};
    private static final int[] HANDLES = {HANDLE_CARPET, HANDLE_DINNER, HANDLE_SOFA, HANDLE_OTHER};
    private static final String[] FALLBACK_NAMES = {"Carpet", "Dining", "Sofa", "Other"};

    private final int id;
    private String tag;
    private final MapShape data;
    /** Bottom centre of the area, map coordinates. */
    private PointF position;

    private Context context;
    private boolean expanded;
    private boolean labelVisible = true;
    private boolean editable = true;
    private int selectedHandle = HANDLE_NONE;

    private final Paint chipPaint = new Paint();
    private final Paint activePaint = new Paint();
    private final Paint textPaint = new Paint();
    private final RectF toggleBounds = new RectF();
    private final RectF[] optionBounds = {new RectF(), new RectF(), new RectF(), new RectF()};
    private final float[] screen = new float[2];
    private int pressed = HANDLE_NONE;
    private float downX;
    private float downY;

    public AreaSelectShape(int id, String tag, MapShape data, PointF position) {
        this.id = id;
        this.tag = tag;
        this.data = data;
        this.position = position != null ? new PointF(position.x, position.y) : new PointF();
        chipPaint.setAntiAlias(true);
        chipPaint.setStyle(Paint.Style.FILL);
        chipPaint.setColor(Color.parseColor("#CC333333"));
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.parseColor("#6236FF"));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30f);
    }

    /** Context for the chip names; without one English names are used. */
    public void attachContext(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The area shape this chooser belongs to. */
    public MapShape getData() {
        return data;
    }

    public PointF getPosition() {
        return position;
    }

    /** New bottom centre of the area, map coordinates. */
    public void setPosition(PointF position) {
        if (position != null) {
            this.position = new PointF(position.x, position.y);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getSelectedHandle() {
        return selectedHandle;
    }

    public void setSelectedHandle(int selectedHandle) {
        this.selectedHandle = selectedHandle;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private boolean isActive() {
        return labelVisible && isShown() && (isSelected() || expanded);
    }

    private String nameOf(int index) {
        if (context != null) {
            int[] res = {R.string.p18_area_tag_carpet, R.string.p18_area_tag_dinner,
                    R.string.p18_area_tag_sofa, R.string.p18_area_tag_other};
            return context.getString(res[index]);
        }
        return FALLBACK_NAMES[index];
    }

    private String currentName() {
        for (int i = 0; i < TAGS.length; i++) {
            if (TextUtils.equals(TAGS[i], tag) || ("tag_carpet_auto".equals(tag) && i == 0)) {
                return nameOf(i);
            }
        }
        return context != null ? context.getString(R.string.p18_area_tag_choose) : "Tag";
    }

    @Override
    public RectF getBounds() {
        RectF r = new RectF(toggleBounds);
        if (expanded) {
            for (RectF b : optionBounds) {
                r.union(b);
            }
        }
        return r;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isActive()) {
            return;
        }
        screen[0] = position.x;
        screen[1] = position.y;
        mapPoints(screen);
        float height = textPaint.getTextSize() * 1.8f;
        float gap = textPaint.getTextSize() * 0.4f;
        float radius = height / 2f;

        String current = currentName() + (expanded ? " \u25B4" : " \u25BE");
        float width = textPaint.measureText(current) + height;
        float top = screen[1] + gap;
        toggleBounds.set(screen[0] - width / 2f, top, screen[0] + width / 2f, top + height);
        canvas.drawRoundRect(toggleBounds, radius, radius, chipPaint);
        drawText(canvas, current, toggleBounds);

        if (expanded) {
            float[] widths = new float[TAGS.length];
            float total = gap * (TAGS.length - 1);
            for (int i = 0; i < TAGS.length; i++) {
                widths[i] = textPaint.measureText(nameOf(i)) + height;
                total += widths[i];
            }
            float left = screen[0] - total / 2f;
            float optionTop = toggleBounds.bottom + gap;
            for (int i = 0; i < TAGS.length; i++) {
                optionBounds[i].set(left, optionTop, left + widths[i], optionTop + height);
                boolean active = TextUtils.equals(TAGS[i], tag) || (i == 0 && "tag_carpet_auto".equals(tag));
                canvas.drawRoundRect(optionBounds[i], radius, radius, active ? activePaint : chipPaint);
                drawText(canvas, nameOf(i), optionBounds[i]);
                left += widths[i] + gap;
            }
        } else {
            for (RectF b : optionBounds) {
                b.setEmpty();
            }
        }
    }

    private void drawText(Canvas canvas, String text, RectF box) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = box.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, box.centerX(), baseline, textPaint);
    }

    private int handleAt(float x, float y) {
        if (toggleBounds.contains(x, y)) {
            return HANDLE_TOGGLE;
        }
        if (expanded) {
            for (int i = 0; i < optionBounds.length; i++) {
                if (optionBounds[i].contains(x, y)) {
                    return HANDLES[i];
                }
            }
        }
        return HANDLE_NONE;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!editable || !isActive()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = handleAt(x, y);
                downX = x;
                downY = y;
                return pressed != HANDLE_NONE;
            case MotionEvent.ACTION_UP: {
                int handle = pressed;
                pressed = HANDLE_NONE;
                if (handle != HANDLE_NONE && handleAt(x, y) == handle
                        && Math.abs(x - downX) < 30 && Math.abs(y - downY) < 30) {
                    selectedHandle = handle;
                    notifyClick(this);
                    return true;
                }
                return handle != HANDLE_NONE;
            }
            case MotionEvent.ACTION_CANCEL:
                pressed = HANDLE_NONE;
                return false;
            default:
                return pressed != HANDLE_NONE;
        }
    }
}
