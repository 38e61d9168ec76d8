/*
 * List adapter for a country picker with fast-scroll sections. It shows group header rows and
 * country rows from one Country list and indexes them for a SectionIndexer-aware list. getView
 * picks the row layout through getItemViewType and reuses each kind's view with its own holder.
 * getSections creates both lookup maps that getPositionForSection and getSectionForPosition read,
 * so it must run before either of them. A new section opens whenever a row's group name differs
 * from the latest label, so a group whose rows are split apart yields two sections.
 */
package com.qihoo360.accounts.ui;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;

    private List<Country> mCountries;

    /**
     * Section index to first row position; filled only by getSections.
     */
    private SparseIntArray positionOfSection;
    /**
     * Row position to section index; filled only by getSections.
     */
    private SparseIntArray sectionOfPosition;

    public CountrySelectAdapter(Context context, List<Country> countries) {
        mContext = context;
        mCountries = countries;
    }

    @Override
    public int getCount() {
        return mCountries == null ? 0 : mCountries.size();
    }

    @Override
    public Country getItem(int position) {
        return mCountries == null ? null : mCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (null == mCountries) {
            return null;
        }
        View childView;
        // Type 0 is a group header and type 1 a country row, matching the count of 2 from
        // getViewTypeCount, so a recycled view always belongs to the same layout and its tag casts
        // correctly.
        if (getItemViewType(position) == 0) {
            childView = getCountryGroupView(position, contentView, parent);
        } else {
            childView = getCountryView(position, contentView, parent);
        }
        return childView;
    }

    private View getCountryView(int position, View contentView, ViewGroup parent) {
        CountryViewHolder holder;
        if (null == contentView) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.qihoo_accounts_country_item_view, parent, false);
            holder = new CountryViewHolder();
            holder.countryName = (TextView) contentView.findViewById(R.id.qihoo_accounts_country_name);
            holder.countryCode = (TextView) contentView.findViewById(R.id.qihoo_accounts_country_code);
            contentView.setTag(holder);
        } else {
            holder = (CountryViewHolder) contentView.getTag();
        }
        Country country = mCountries.get(position);
        // Name and code are trimmed before display; both getters must return non-null strings.
        holder.countryName.setText(country.getCountryName().trim());
        holder.countryCode.setText(country.getCountryCode().trim());
        return contentView;
    }

    private View getCountryGroupView(int position, View contentView, ViewGroup parent) {
        CountryGroupViewHolder holder;
        if (null == contentView) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.qihoo_accounts_country_group_item_view, parent, false);
            holder = new CountryGroupViewHolder();
            holder.groupName = (TextView) contentView.findViewById(R.id.qihoo_accounts_country_group_name);
            contentView.setTag(holder);
        } else {
            holder = (CountryGroupViewHolder) contentView.getTag();
        }
        Country country = mCountries.get(position);
        holder.groupName.setText(country.getGroupName());
        return contentView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (null == mCountries) {
            return 0;
        }
        Country country = mCountries.get(position);
        if (country.isGroup()) {
            return 0;
        }
        return 1;
    }

    @Override
    public Object[] getSections() {
        positionOfSection = new SparseIntArray();  //存键值对象，性能较高
        sectionOfPosition = new SparseIntArray();

        // An empty list still yields one label, the common-countries string, with section 0 mapped
        // to position 0.
        int count = getCount();
        List<String> list = new ArrayList<>();
        list.add(ResourceReadUtils.getString(mContext, R.string.qihoo_accounts_select_country_common));
        positionOfSection.put(0, 0);    //键位section当前的位置，值为position当前的位置
        sectionOfPosition.put(0, 0);
        // Starts at row 1 because row 0 is fixed to the common section, so its group name is never
        // read.
        for (int i = 1; i < count; i++) {
            String letter = getItem(i).getGroupName();
            int section = list.size() - 1;
            // Example: group names "A", "A", "B" at rows 1 to 3 give labels [common, A, B],
            // positionOfSection {0:0, 1:1, 2:3} and sectionOfPosition {0:0, 1:1, 2:1, 3:2}.
            if (list.get(section) != null && !list.get(section).equals(letter)) {
                list.add(letter);
                section++;
                positionOfSection.put(section, i);
            }
            sectionOfPosition.put(i, section);  //由方法getPositionForSection与getSectionForPosition对应并建立键值对关系，所以各个数值位置顺序不可变
        }
        return list.toArray(new String[list.size()]);
    }

    //对应item在列表中的位置
    @Override
    public int getPositionForSection(int section) {
        // Requires getSections to have run first. SparseIntArray returns 0 for an unknown key, so
        // an unmapped section points at row 0.
        return positionOfSection.get(section);
    }

    //对应section在字母列表中的位置
    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    /**
     * Assigns only when no list is held yet, so a later call with a different list leaves the
     * current one in place.
     */
    public void setCountries(List<Country> countries) {
        if (mCountries == null) {
            mCountries = countries;
        }
    }

}
