/*
 * Lays out a main login button plus a row of other login methods from a "|"-separated string of
 * platform names. updateView makes the first name the factory recognizes the main button, then
 * adds the following recognized names to the other-methods layout. The main button counts toward
 * the MAX_SHOW_AUTH_ITEMS total. Created items are kept in mShowItems by name. Every click
 * forwards to the listener that is current at click time.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;

import java.util.HashMap;
import java.util.Map;

public class PassiveInputView {
    private View mRootView;
    private ViewFragment mViewFragment;

    private ViewGroup mOtherLoginMethodLayout;
    private View mFistBtnView;
    private ImageView mFirstBtnImg;
    private TextView mFirstShowName;

    private IAuthLoginView.IAuthClickListener mAuthClickListener;

    /**
     * Caches items by platform name. Unknown names are stored as null, and since a null lookup
     * counts as a miss, they are sent to the factory again on the next lookup.
     */
    private Map<String, PassiveShowItem> mShowItems = new HashMap<String, PassiveShowItem>();

    /**
     * The cap includes the main button, so at most three names go into the other-methods layout.
     */
    public static final int MAX_SHOW_AUTH_ITEMS = 4;

    public PassiveInputView(ViewFragment viewFragment, View view) {
        mViewFragment = viewFragment;
        mRootView = view;
        mFistBtnView = mRootView.findViewById(R.id.qihoo_accounts_main_login_btn);
        mFirstBtnImg = (ImageView) mRootView.findViewById(R.id.qihoo_accounts_main_login_btn_img);
        mFirstShowName = (TextView) mRootView.findViewById(R.id.qihoo_accounts_main_login_btn_show_name);

        mOtherLoginMethodLayout = (ViewGroup) mRootView.findViewById(R.id.qihoo_accounts_other_login_methods_layout);
    }

    /**
     * 更新view
     */
    public void updateView(String qihoo_main_auth_login_items) {
        // A null or empty string leaves the main button and the row untouched.
        if (TextUtils.isEmpty(qihoo_main_auth_login_items)) {
            return;
        }

        // The pipe is escaped because split takes a regular expression. For example, "a|b|c" gives
        // three names.
        String[] itemArray = qihoo_main_auth_login_items.split("\\|");

        if (null == itemArray || itemArray.length < 0) {
            return;
        }

        // Gets the index of the first name the factory recognizes, or itemArray.length if there is
        // none. The loop then starts just after it. For ["x","a","b"] with "x" unknown, it returns
        // 1 and the loop starts at 2.
        int currIndex = createFistItem(itemArray, 0);
        ++currIndex;
        // Starts at 1 to count the main button. When no name was recognized, currIndex is already
        // past the end, so the loop does not run.
        int authItemsNum = 1;
        // For "a|b|c|d|e" with all names known, a becomes the main button, b, c and d join the
        // row, and e is dropped when the count reaches 4.
        while (currIndex < itemArray.length && authItemsNum < MAX_SHOW_AUTH_ITEMS) {
            PassiveShowItem item = createPassiveShowItem(itemArray[currIndex]);
            // Unrecognized names are not counted. addOtherLoginMethod ignores null, so they add
            // nothing and the loop moves on to the next name.
            if (item != null) {
                ++authItemsNum;
            }
            addOtherLoginMethod(item);
            ++currIndex;
        }
    }

    /**
     * 创建第一个按钮
     */
    private int createFistItem(String[] itemArray, int index) {
        // Recurses past each unrecognized name. The depth is at most the number of names.
        if (index >= itemArray.length) {
            return index;
        }
        final PassiveShowItem firstItem = createPassiveShowItem(itemArray[index]);
        if (firstItem == null) {
            return createFistItem(itemArray, index + 1);
        }
        // The listener captures firstItem and reads mAuthClickListener on each click, so a
        // listener set later still receives main-button clicks.
        mFistBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthClickListener != null) {
                    mAuthClickListener.call(firstItem.getPlatformName(), firstItem.getProcessor());
                }
            }
        });

        mFirstBtnImg.setImageDrawable(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), firstItem.getPassiveMainIconRes()));

        // The main icon is tinted with the item's own color resource.
        mFirstBtnImg.setColorFilter(ResourceReadUtils.getColor(mViewFragment.getAppViewActivity(), firstItem.getShowColorResId()));

        mFirstShowName.setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), firstItem.getMainShowNameRes()));
        return index;
    }

    private PassiveShowItem createPassiveShowItem(String platformName) {
        PassiveShowItem item = mShowItems.get(platformName);
        if (item == null) {
            item = PassiveShowItemFactory.getInstance().create(platformName);
        }
        mShowItems.put(platformName, item);
        return item;
    }

    /**
     * 添加第三方登录入口
     */
    private void addOtherLoginMethod(final PassiveShowItem showItem) {
        if (showItem == null) {
            return;
        }
        // Inflated unattached, so the parent's layout params are applied only when the addView
        // call below adds the view.
        View view = LayoutInflater.from(mViewFragment.getAppViewActivity()).inflate(R.layout.qihoo_accounts_other_login_item, mOtherLoginMethodLayout, false);
        ImageView otherLoginIcon = view.findViewById(R.id.qihoo_accounts_other_login_icon);
        otherLoginIcon.setImageDrawable(ResourceReadUtils.getDrawable(mViewFragment.getAppViewActivity(), showItem.getIconRes()));
        TextView showName = view.findViewById(R.id.qihoo_accounts_other_show_name);
        showName.setText(ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), showItem.getShowNameRes()));


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every row item gets weight 1 in the params passed to addView, which replace the item
        // root's own layout params.
        layoutParams.weight = 1;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuthClickListener != null) {
                    // Sends the platform name and processor of the item this view was built for.
                    mAuthClickListener.call(showItem.getPlatformName(), showItem.getProcessor());
                }
            }
        });

        mOtherLoginMethodLayout.addView(view, layoutParams);
    }

    public void setAuthClickListener(IAuthLoginView.IAuthClickListener mAuthClickListener) {
        this.mAuthClickListener = mAuthClickListener;
    }
}
