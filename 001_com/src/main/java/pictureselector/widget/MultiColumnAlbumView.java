/*
 * Lays out its children as one horizontal row of square cells, each mItemWidth wide, derived from
 * the screen width and the column count. mItemWidth starts at 0, so one of the setters must run
 * before measuring or every child is measured at zero size. Measured width depends on the child
 * count, and onLayout places every child side by side without wrapping. The column count therefore
 * only sets cell size, not the number of rows.
 */
package pictureselector.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pictureselector.utils.DensityUtil;

public class MultiColumnAlbumView extends ViewGroup {
    private int mColumnCount = 2;
    private int mItemWidth;
    private Context mContext;
    private int itemPaddingH;
    private int itemPaddingV;
    private int paddingH;
    private int screenWidth;

    public MultiColumnAlbumView(Context context) {
        super(context);
        mContext = context;
        screenWidth = DensityUtil.getScreenWidth(context);
        itemPaddingH = 0;
        itemPaddingV = 0;
        paddingH = DensityUtil.dip2px(mContext,10.0F);
        // The left padding starts at 0 and the top padding is 10dp. onMeasure counts the top
        // padding in the row height.
        setPadding(itemPaddingH,paddingH,0,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        final int count = getChildCount();
        if ((count == 0)) {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            return;
        }
        for (int i = 0; i < count; i++) {
            // Each child is forced to an exact mItemWidth by mItemWidth square, ignoring its own
            // layout params.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mItemWidth,MeasureSpec.EXACTLY));
        }
        if (count == 1) {
            // One child is as wide as a single cell plus one gap. Two children take two cells plus
            // one gap. Three or more fill the whole screen width.
            setMeasuredDimension(1 * itemPaddingH + mItemWidth, mItemWidth + getPaddingBottom() + getPaddingTop());
        } else if (count == 2) {
            setMeasuredDimension(2 * mItemWidth + 1 * itemPaddingH, mItemWidth + getPaddingBottom() + getPaddingTop());
        } else {
            setMeasuredDimension(screenWidth,mItemWidth + getPaddingBottom() + getPaddingTop());
        }
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        int childLeft = getPaddingLeft();
        for (int i = 0 ; i < count; ++i) {
            final View child = getChildAt(i);
            // Every child shares the same top, offset by the vertical item padding, so all
            // children sit in a single row.
            int top =  getPaddingTop() + itemPaddingV;
            int left =  childLeft;
            int right = childLeft + mItemWidth;
            int bottom =  mItemWidth + itemPaddingV + getPaddingTop();
            child.layout(left, top, right, bottom);
            // Advances by one cell plus the horizontal gap. With 1080px width, 3 columns and a gap
            // of 15, cells start at 0, 370 and 740.
            childLeft += mItemWidth + itemPaddingH;
        }
    }

    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
        // One gap is subtracted for the whole row, e.g. (1080 - 0) / 3 = 360.
        mItemWidth = (screenWidth  - 1 * itemPaddingH - (mColumnCount - 1) * 0 ) / mColumnCount;
    }

    public void setItemPaddingHV(int paddingH,int paddingV) {
        itemPaddingH = paddingH;
        itemPaddingV = paddingV;
        mItemWidth = (screenWidth  - 1 * itemPaddingH - (mColumnCount - 1) * 0 ) / mColumnCount;
    }

    public void setItemNoBlankSidePaddingHV(int paddingH,int paddingV){
        itemPaddingH = paddingH;
        itemPaddingV = paddingV;
        // Subtracts a gap between each pair of columns only, e.g. (1080 - 2 * 15) / 3 = 350.
        mItemWidth = (screenWidth  - ( mColumnCount -1) * itemPaddingH ) / mColumnCount;
    }

    public void setPaddingHV(int paddingH,int paddingV){
        // Replaces all padding: top and bottom become paddingV, left and right become 0. The
        // paddingH argument is not used, and cells become the screen width divided by the column
        // count.
        setPadding(0, paddingV, 0, paddingV);
        mItemWidth = (screenWidth  - 1 * 0 - (mColumnCount - 1) * 0 ) / mColumnCount;
    }

    public int getItemWidth() {
        return mItemWidth;
    }
}
