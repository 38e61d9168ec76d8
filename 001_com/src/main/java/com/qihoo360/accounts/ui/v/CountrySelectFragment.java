/*
 * Shows a scrollable list of countries with a section sidebar, and reports the tapped country
 * back. The bound presenter pushes data in two steps: it sets the country list or the sidebar
 * sections, then calls the matching notify method so the adapter or sidebar redraws. Clicks become
 * a Country by taking the adapter's item at the clicked position.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.CountrySelectPresenter;
import com.qihoo360.accounts.ui.widget.Sidebar;
import com.qihoo360.accounts.ui.widget.TitleBar;

import java.util.List;

import app.accountui.CountryListAdapter;
import views.CountrySelectView;

/**
 * 显示国家选择列表
 */
@BindPresenter(CountrySelectPresenter.class)
public class CountrySelectFragment extends BaseViewFragment implements CountrySelectView {

    private ListView mSelectCountryListView;


    private CountryListAdapter mAdapter;
    private View mRootView;
    private Sidebar mSidebar;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other pages here, initViews runs on every call, even for a reused root. Each
        // call builds a new title bar, sets the sidebar sections to null and installs a new
        // adapter created with null countries, so data must be set and notified again afterwards.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_country_select, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }

        }

        initViews(savedInstanceState);

        return mRootView;
    }

    private void initViews(Bundle bundle) {
        TitleBar titleBar = new TitleBar(this, mRootView, bundle);
        titleBar.setTitle(R.string.qihoo_accounts_select_countrys_top_title);

        mSelectCountryListView = (ListView) mRootView.findViewById(R.id.qihoo_accounts_select_country_list);
        mSidebar = (Sidebar) mRootView.findViewById(R.id.side_bar);
        // The sidebar is tied to the list and to the touch_char header view; its sections stay
        // null until the presenter supplies them.
        mSidebar.setListView(mSelectCountryListView);
        TextView header = (TextView) mRootView.findViewById(R.id.touch_char);
        mSidebar.setHeader(header);
        mSidebar.setSections(null);

        mAdapter = new CountryListAdapter(mActivity, null);
        mSelectCountryListView.setAdapter(mAdapter);
    }

    @Override
    public void setAdapterCountries(List<Country> countries) {
        // The null checks let these calls come before onCreateView, where they then do nothing.
        if (mAdapter != null) {
            mAdapter.setCountries(countries);
        }
    }

    @Override
    public void setSidebarSections(List<String> sections) {
        if (mSidebar != null) {
            mSidebar.setSections(sections);
        }
    }

    @Override
    public void notifyCountryList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifySidebarSections() {
        if(mSidebar != null) {
            mSidebar.notifySectionsChanged();
        }
    }

    @Override
    public void setOnCountrySelectListener(final OnCountrySelectListener listener) {
        // The listener is captured once and null-checked at click time; the clicked position
        // indexes the current adapter, so it has to match the list that adapter holds.
        mSelectCountryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onCountrySelected(mAdapter.getItem(position));
                }
            }
        });
    }
}
