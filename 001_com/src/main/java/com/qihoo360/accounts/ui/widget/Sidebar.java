package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar beside the country list: draws the section names top to bottom; touching one shows it
 * in the header view and scrolls the list to that section (the list adapter is a SectionIndexer).
 */
public class Sidebar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> sections = new ArrayList<>();
    private ListView listView;
    private TextView header;

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setHeader(TextView header) {
        this.header = header;
        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    /** A null list clears the bar. */
    public void setSections(List<String> list) {
        sections.clear();
        if (list != null) {
            sections.addAll(list);
        }
        notifySectionsChanged();
    }

    public void notifySectionsChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections.isEmpty()) {
            return;
        }
        float step = (float) getHeight() / sections.size();
        for (int i = 0; i < sections.size(); i++) {
            canvas.drawText(sections.get(i), getWidth() / 2f, step * i + step / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (header != null) {
                header.setVisibility(View.GONE);
            }
            return true;
        }
        int index = (int) (event.getY() / getHeight() * sections.size());
        index = Math.max(0, Math.min(sections.size() - 1, index));
        if (header != null) {
            header.setText(sections.get(index));
            header.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter instanceof SectionIndexer) {
                int position = ((SectionIndexer) adapter).getPositionForSection(index);
                if (position >= 0) {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        }
        return true;
    }
}
