/*
 * A vertical wheel picker built on a ListView whose adapter reports Integer.MAX_VALUE rows and
 * repeats the item list by position modulo its size, so it can scroll a long way both ways.
 * selectedIndex holds the list position of the top row, and the chosen item is the row two below
 * it. When scrolling stops, snapToPosition picks the nearer row boundary and sets targetOffset and
 * pendingScroll. animateScroll then walks pendingScroll to zero in 1 to 3 px steps through Handler
 * messages before snapping with setSelection. Arrow clicks start the same one-row animation, and
 * updateTextColors fades each row by its distance from the divider.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

/**
 * 比较通用的滑动选择器，用于选择时间（可以选小时，分钟，秒）
 */
public class CommonScrollPicker extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener {
    //三个箭头
    private View arrowTop, arrowBottom, arrow;
    //中间选项高亮显示的分割线
    private View divider;
    //显示的列表
    private ListView listView;
    //显示的list item内容
    private List<String> items;
    //列表适配器
    private PickerAdapter adapter;
    //单项高度
    private int itemHeight;
    //列表是否拖动
    private boolean dragging;
    //显示列表是否惯性滑动
    private boolean flinging;
    //自动滚动对应的箭头
    private View repeatArrow;
    //目标偏移
    private int targetOffset;
    //当前选择的item
    private int selectedIndex = -1;
    //ListView需要滚动的高度（像素级精度)
    private int pendingScroll;
    //选中项监听
    private OnItemSelectedListener listener;
    //滑动的Handler
    private final Handler scrollHandler = new Handler() {
        // Both steps reschedule themselves with the same what code, so removeMessages in onScroll
        // stops either loop.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //ListView滑动的像素级别的补齐(给个选中的提示)
                    animateScroll();
                    break;
                case 1:
                    //按箭头方向自动滚动
                    autoScroll();
                    break;
            }
        }
    };

    public CommonScrollPicker(Context context) {
        super(context);
        init();
    }

    public CommonScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A fixed 40 dp row height in pixels, used for the adapter rows and for all snapping and
        // fading math.
        itemHeight = app.sweeper.DensityUtil.dpToPx(getContext(), 40);
        inflate(getContext(), R.layout.common_scroll_picker, this);
        arrow = findViewById(R.id.common_picker_arrow);
        arrowTop = findViewById(R.id.common_picker_arrow_top);
        arrowBottom = findViewById(R.id.common_picker_arrow_bottom);
        listView = (ListView) findViewById(R.id.common_pick_list);
        divider = findViewById(R.id.common_picker_dv);
        divider = findViewById(R.id.common_picker_dv);
        arrowTop.setOnClickListener(this);
        arrowBottom.setOnClickListener(this);
        adapter = new PickerAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // Only these models get the listener; on others, idle handling relies on the list's own
        // scroll-state callbacks.
        if (isLegacyDevice()) {
            listView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        //松手100ms后检查是否在惯性滑动
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // flinging is set by the FLING scroll state and cleared on the
                                // next ACTION_DOWN, so this sees whether a fling began within 100
                                // ms of release.
                                if (!flinging) {
                                    //若没有惯性滑动，那么立刻显示给个选中结果
                                    onScrollStateChanged(listView, SCROLL_STATE_IDLE);
                                }
                            }
                        }, 100);
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //点击ListView时，标记为未惯性滑动
                        flinging = false;
                    }
                    //继续处理该事件
                    return false;
                }
            });
        }
    }
    //设置选择器根布局的宽度
    public void setWidth(int width) {
        View root = findViewById(R.id.common_picker_root);
        ViewGroup.LayoutParams layoutParams =  root.getLayoutParams();
        layoutParams.width = width;
        root.setLayoutParams(layoutParams);
    }

    //需要手动处理松手事件的机型
    private boolean isLegacyDevice() {
        // Exact match against Build.MODEL.
        return Build.MODEL.equals("MI-ONE Plus")
                || Build.MODEL.equals("MI 2")
                || Build.MODEL.equals("2013022");
    }
    //设置Item显示内容及当前选中的项
    public void setData(List<String> items, int cur) {
        this.items = items;
        // The row count stays Integer.MAX_VALUE, so only the row texts change; setSelectPosition
        // then searches onward from the current selectedIndex.
        adapter.notifyDataSetChanged();
        //选中当前
        setSelectPosition(cur);
    }
    //设置Item显示内容，从列表中间开始显示
    public void setData(List<String> items) {
        this.items = items;
        if (this.items != null) {
            //从列表中间开始，可以上下无限滚动
            selectedIndex = Integer.MAX_VALUE / 2;
            listView.setSelection(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    }
    //选中某一项
    public void setSelectPosition(int position) {
        // Empty lists and out-of-range positions leave the selection unchanged.
        if (items == null || items.size() == 0 || position >= items.size() || position < 0) {
            return;
        }
        // Searches forward from the current top row for the next position with the wanted
        // remainder, taking at most items.size() steps: with 24 items and a start of 1073741823
        // (remainder 15), position 8 is found at 1073741840.
        for (int i = selectedIndex; i < Integer.MAX_VALUE; i++) {
            if (i % items.size() == position) {
                //列表顶部比选中项靠前两项，使选中项显示在中间
                i -= 2;
                selectedIndex = i;
                listView.setSelection(selectedIndex);
                break;
            }
        }
    }
    //获得当前被选择的
    public int getSelectedPosition() {
        if (items == null || items.size() <= 0) {
            return -1;
        }
        // Reduces the list position to an item index, as in 1073741840 % 24 = 8.
        return getVisualPosition() % items.size();
    }
    //选择项监听器
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
    //按箭头方向自动逐项滚动，每100ms一次
    private void autoScroll() {
        if (repeatArrow != null) {
            // The tag must be a Boolean: true steps to the next row and false to the previous.
            if ((Boolean) repeatArrow.getTag()) {
                selectedIndex ++;
            } else {
                selectedIndex --;
            }
            listView.setSelection(selectedIndex);
            updateTextColors();
            //100ms后继续滚动
            scrollHandler.sendEmptyMessageDelayed(1, 100);
        }
    }
    //补齐ListView剩下的offset,算是实现一个滑动补齐的动画的提示
    private void animateScroll() {
        // Each call moves at most 3 px and posts itself again, so a 40 px remainder takes 14
        // calls: 13 steps of 3 px, then 1 px.
        int delta = 0;
        if (pendingScroll > 0) {
            //剩余距离不少于3像素时每次移动3像素，否则移动1像素
            delta = pendingScroll >= 3 ? 3 : 1;
        } else if (pendingScroll < 0) {
            //反方向同样，每次移动-3或-1像素
            delta = pendingScroll > -3 ? -1 : -3;
        }
        if (delta != 0) {
            listView.scrollBy(0, delta);
            // scrollBy shifts the ListView's drawing offset rather than its rows, so the offset is
            // reset to 0 before setSelection lays the rows out at the target.
            if (Math.abs(pendingScroll) <= Math.abs(delta)) {
                //剩余距离不超过本次移动距离，直接对齐到选中项
                listView.scrollTo(0, 0);
                listView.setSelection(selectedIndex);
            } else {
                pendingScroll -= delta;
                //发Message继续去执行动画
                scrollHandler.sendEmptyMessage(0);
            }
        }
        // Colors are refreshed on every step, even when nothing is left to scroll.
        updateTextColors();
    }
    //滚动状态发生改变
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //手指拖动中
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            dragging = true;
        }
        //是惯性滑动
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            // Read by the touch listener for the listed device models.
            flinging = true;
        }
        //滚动停止
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            //没有正在进行的补齐时
            if (targetOffset == 0) {
                //计算需要对齐的偏移和选中项
                snapToPosition();
                //通知选中项
                notifySelected();
                //需要补齐偏移
                if (targetOffset != 0) {
                    //补齐滚动
                    animateScroll();
                }
            }
            //结束拖动
            dragging = false;

        }
    }
    //向listener发布选中事件
    private void notifySelected() {
        // The index passed on is already reduced by the item count, or -1 when there are no items.
        if (listener != null) {
            listener.onItemSelected(this, getSelectedPosition());
        }
    }
    //获得显示在中间的选中项在列表中的位置
    private int getVisualPosition() {
        //选中项在列表顶部可见项之后的第二项
        return -1 + 3 + selectedIndex;
    }
    //滚动停止后，计算需要对齐的偏移和选中项
    private void snapToPosition() {
        // With no rows laid out, nothing changes and targetOffset stays 0, so no snap animation
        // starts.
        if (listView.getChildCount() > 0) {
            //第一个子Item对齐
            int top = listView.getChildAt(0).getTop();
            // top is negative when the first row is partly above the list. With 120 px rows and
            // top -70, more than half is hidden, so targetOffset and pendingScroll are 50 and the
            // next row becomes the top. With top -30, the same row stays on top.
            if (top < 0) {
                //如果向上移动的时候，离原来的界限位置超过了半个item，我们划它为已经移动过了一个item
                if (-top > itemHeight / 2) {
                    //移动过的的offset
                    targetOffset = top + itemHeight;
                    //动画需要移动的距离
                    pendingScroll = top + itemHeight;
                    //最上边第二个确定
                    selectedIndex = listView.getFirstVisiblePosition() + 1;
                } else {
                    //没到半个Item大小
                    targetOffset = top;
                    // A negative remainder scrolls back by 30 px in the example.
                    pendingScroll = top;
                    //最上边第一个确定
                    selectedIndex = listView.getFirstVisiblePosition();
                }
            } else {
                //已经对齐
                selectedIndex = listView.getFirstVisiblePosition();
            }
        }
    }
    //更新文字颜色，高亮显示中间区域
    private void updateTextColors() {
        //拖动时隐藏箭头
        arrow.setVisibility(dragging ? View.GONE : View.VISIBLE);
        // Rows whose distance from the divider exceeds half the total row height get a rate below
        // zero.
        int count = listView.getChildCount();
        if (count > 0) {
            int colorStart = Color.parseColor("#4d4d4d");
            //取得RGB
            int r = Color.red(colorStart);
            int g = Color.green(colorStart);
            int b = Color.blue(colorStart);
            // Rows are cast to TextView, as the adapter creates them. Alpha uses rate = 1 - 2 *
            // distance / (itemHeight * count), squared while dragging and cubed otherwise. For
            // example, 5 rows of 120 px at a distance of 120 give a rate of 0.6, so alpha is 91
            // while dragging and 55 otherwise.
            for (int i = 0; i < count; i++) {
                TextView tv = (TextView) listView.getChildAt(i);
                //与分割线的距离
                double distance = Math.abs(tv.getTop() - targetOffset + pendingScroll - divider.getTop());
                //占ListView可视高度的比例
                double rate = 1 - (distance * 2 / (itemHeight * count));
                //调整字体透明度
                tv.setTextColor(Color.argb((int) (dragging ? (rate * rate * 255) : (rate * rate * rate * 255)), r, g, b));
            }
        }

    }
    //ListView可见的第一个Item改变了，记住当前位置
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps selectedIndex equal to the top visible row between snaps.
        selectedIndex = firstVisibleItem;
        //有未完成的补齐滚动时，取消它
        if (targetOffset != 0) {
            // While a snap or arrow step is pending, any scroll report clears its offsets and
            // cancels both message loops.
            pendingScroll = targetOffset = 0;
            //清空
            repeatArrow = null;
            //清空Message及下一个Message(0: 滑动动画，1:自动滚动）
            scrollHandler.removeMessages(0);
            scrollHandler.removeMessages(1);
        }
        updateTextColors();
    }

    @Override
    public void onClick(View view) {
        // The top arrow moves forward one row: the new top row is one past the current one, and
        // the listener hears of it before the animation runs.
        if (view == arrowTop) {
            //滑动一个item的距离
            pendingScroll = targetOffset = itemHeight;
            //新的选择项
            selectedIndex = 1 + listView.getFirstVisiblePosition();
            notifySelected();
            //开始补齐滚动动画
            animateScroll();
        } else if (view == arrowBottom) {
            // Mirror of the top arrow: it moves back one row, with a negative offset scrolling the
            // other way.
            pendingScroll = targetOffset = -itemHeight;
            selectedIndex = listView.getFirstVisiblePosition() - 1;
            notifySelected();
            animateScroll();
        }
    }

    class PickerAdapter extends BaseAdapter {
        Random random = new Random();
        @Override
        public int getCount() {
            // The count is fixed so the wheel can scroll far both ways from the middle, and every
            // lookup wraps by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // Returns null without items, while getItemId falls back to the raw position.
            return items == null ? null : items.get(position % items.size());
        }

        @Override
        public long getItemId(int position) {
            return items != null ? position % items.size() : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                tv = new TextView(getContext());
                tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
                tv.setGravity(Gravity.CENTER);
            } else {
                tv = (TextView) convertView;
            }
            if (items != null) {
                // With no items, a recycled row keeps whatever text it had.
                tv.setText(items.get(position % items.size()));
            }
            return tv;
        }
    }
    //选项变化
    interface OnItemSelectedListener {
        /**
         * currentIndex is the index in the item list, or -1 when the list is empty.
         */
        public void onItemSelected(CommonScrollPicker picker, int currentIndex);
    }
}
