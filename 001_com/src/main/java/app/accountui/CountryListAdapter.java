/*
 * Adapts a list of Country entries, mixing group headers and country rows, for a list view with a
 * section index. getItemViewType splits entries into type 0 headers and type 1 countries, and
 * getView passes each to the matching inflater and view holder. getSections rebuilds two
 * SparseIntArray maps, section to first position and position to section. getPositionForSection
 * and getSectionForPosition only read these maps, so getSections has to run before either of them.
 */
package app.accountui;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import app.style.StyleResolver;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends BaseAdapter implements SectionIndexer{
    private Context context;
    private List<Country> countries;
    /**
     * Section index to the adapter position where that section starts; filled by getSections.
     */
    private SparseIntArray sectionPositions;
    /**
     * Adapter position to the section index it belongs to; filled by getSections.
     */
    private SparseIntArray positionSections;

    public CountryListAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
    }

    /**
     * Only takes a list while none is held; once countries is non-null, later calls leave it
     * unchanged.
     */
    public void setCountries(List<Country> countries){
        if (this.countries == null){
            this.countries = countries;
        }
    }

    @Override
    public int getCount() {
        if(null == countries){
            return 0;
        }
        return countries.size();
    }

    /**
     * Two row kinds, group header and country, matching the 0 and 1 returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount(){
        return 2;
    }

    /**
     * Group headers are type 0 and countries type 1; with no list, 0 is returned.
     */
    @Override
    public int getItemViewType(int position) {
        if(null == countries){
            return 0;
        }
        final Country item = countries.get(position);
        if(!item.isGroup()){
            return 1;
        } else {
            return 0;
        }
    }
    @Override
    public Object[] getSections() {
        sectionPositions = new SparseIntArray();
        positionSections = new SparseIntArray();
        int count = getCount();
        List<String> list = new ArrayList<String>();
        // Position 0 is always labelled with the common-countries string and mapped to section 0,
        // whatever its group name is.
        list.add(StyleResolver.getText(context, R.string.qihoo_accounts_select_country_common));
        sectionPositions.put(0, 0);
        positionSections.put(0, 0);
        // A new section opens each time an item's group name differs from the last label, so each
        // group's entries must be contiguous. Example: with group names at 1..3 of A, A, B,
        // position 1 opens section 1, position 2 stays in section 1 and position 3 opens section
        // 2, giving section starts {0:0, 1:1, 2:3}.
        for (int i = 1; i < count; i++) {
            String letter = getItem(i).getGroupName();
            int section = list.size() - 1;
            if (list.get(section) != null && !list.get(section).equals(letter)) {
                list.add(letter);
                section++;
                sectionPositions.put(section, i);
            }
            positionSections.put(i, section);
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public Country getItem(int position) {
        if (countries == null){
            return null;
        }
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when no list is set; otherwise it builds a header or country row according to
     * the view type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(countries == null){
            return null;
        }
        final int viewType = getItemViewType(position);
        if(0 == viewType){
            return getGroupView(position, convertView, parent);
        }else{
            return getCountryView(position, convertView, parent);
        }
    }

    /**
     * Sections not in the map yield 0, SparseIntArray's default for a missing key.
     */
    @Override
    public int getPositionForSection(int section) {
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionSections.get(position);
    }

    /**
     * 获取国家组View
     */
    private View getGroupView(int pos, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A non-null convertView was handed back for this same view type, so its tag holds a
        // GroupViewHolder and the lookups are skipped.
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.qihoo_accounts_country_group_item_view, parent,false);
            holder = new GroupViewHolder();
            holder.groupNameView = convertView.findViewById(R.id.qihoo_accounts_country_group_name);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }

        final Country item = countries.get(pos);
        holder.groupNameView.setText(item.getGroupName());

        return convertView;
    }

    /**
     * 获取国家区域View
     */
    private View getCountryView(int pos, View convertView, ViewGroup parent) {
        CountryViewHolder holder;
        // Recycled rows reuse the CountryViewHolder stored in the tag instead of calling
        // findViewById again.
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.qihoo_accounts_country_item_view, parent,false);
            holder = new CountryViewHolder();
            holder.nameView = convertView.findViewById(R.id.qihoo_accounts_country_name);
            holder.codeView = convertView.findViewById(R.id.qihoo_accounts_country_code);
            convertView.setTag(holder);
        }else{
            holder = (CountryViewHolder) convertView.getTag();
        }

        final Country item = countries.get(pos);
        // Name and code are trimmed before display, so surrounding whitespace in the data is not
        // shown.
        holder.nameView.setText(item.getName().trim());
        holder.codeView.setText(item.getCode().trim());
        return convertView;
    }
}
