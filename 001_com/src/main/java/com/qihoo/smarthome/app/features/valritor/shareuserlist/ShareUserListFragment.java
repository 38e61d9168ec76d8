/*
 * Shows the users one device is shared with and lets the owner add another share. doMyInit reads
 * the device name, type, serial and model from the arguments, sets up the recycler view and
 * adapter, and creates the presenter. onResume then asks that presenter for the list each time the
 * fragment resumes, and showShareUserList switches between the list and the empty view. Back, from
 * either the button or the system, goes to ValriTorMainPageActivity, and onDestroyView clears
 * pending loads.
 */
package com.qihoo.smarthome.app.features.valritor.shareuserlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.valritor.mainpage.ValriTorMainPageActivity;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2;

import java.util.List;

/**
 * Lists the users a device is shared with and keeps the last loaded list in tmpData to build
 * the share text.
 */
public class ShareUserListFragment extends BaseFragmentV2<ShareUserListContractPresenterImpl> implements ShareUserListContract.ShareUserListContractView {
    private int mDevType;
    private String mSn;
    private String mDevName;
    private String model;
    private boolean isFirst = true;
    @BindView(R.id.listview)
    RecyclerView mListView;
    @BindView(R.id.common_title_text)
    TextView mTitle;
    @BindView(R.id.empty_view)
    View emptyView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ShareUserListAdapter mAdapter;
    private Context mContext;
    private List<ShareUserModel.ShareUser> tmpData;
    @Override
    public int getRootViewLayoutId() {
        return R.layout.fragment_share_user_list_layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            mContext = activity;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        doMyInit();
    }

    @OnClick(R.id.btn_back)
    public void onClickBack() {
        // back to the share management main page
        Intent intent = new Intent(mContext, ValriTorMainPageActivity.class);
        // CLEAR_TOP reuses an existing main page in the task and removes the screens above it
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        getActivity().finish();
    }


    @OnClick(R.id.btn_add_share)
    public void onClickBtnShare() {
        // The share text is built from the last loaded list, so it matches what the list showed at
        // click time.
        ShareSelectTypeActivity
                .start(getActivity(), getSharetext(), mSn, mDevType, true,mDevName,model);
    }


    @Override
    public void doMyInit() {
        if (mContext == null) {
            mContext = getActivity();
        }
        Bundle bundle = getArguments();
        // Without arguments, no adapter or presenter is created and the title stays unset.
        if (bundle == null) {
            return;
        }
        mDevName = bundle.getString("devName");
        mTitle.setText(mContext.getString(R.string.smart_home_device_share_mange_text, mDevName));
        // The type is read under devType here; a missing key gives 0.
        mDevType = bundle.getInt("devType");
        mSn = bundle.getString("sn");
        model = bundle.getString("model");
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mAdapter = new ShareUserListAdapter(mContext, mDevType, mSn);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mAdapter);
        // the presenter registers itself through setPresenter
        new ShareUserListContractPresenterImpl(mContext, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list after the user comes back from the share
        // screens.
        if (mPresenter != null) {
            mPresenter.getShareUserList(mDevType, mSn);
        }
    }

    @Override
    public void showShareUserList(ShareUserModel model) {
        // A model without data changes nothing, leaving the previous rows and tmpData in place.
        if (model.data != null) {
            // A null list is handled like an empty one.
            if (model.data.list == null) {
                mListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                mAdapter.clearData();
                tmpData = null;
                return;
            }
            // An empty list shows the empty view and clears the adapter and tmpData.
            mListView.setVisibility(model.data.list.size() == 0 ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(model.data.list.size() == 0 ? View.VISIBLE : View.GONE);
            if (null != model.data.list && model.data.list.size() > 0) {
                mAdapter.setData(model.data.list);
                // tmpData refers to the same list object the adapter now holds.
                tmpData = model.data.list;
            } else {
                mAdapter.clearData();
                tmpData = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pending loads so their results no longer reach this fragment once its view is
        // gone.
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    /**
     * tmpData is either null or non-empty, because showShareUserList sets it to null for an empty
     * list. One user gives the single-user text with the nickname, or with the phone number if the
     * nickname is empty. Two or more users give the count text; for example, 3 users fill
     * smart_home_myshare_num with 3.
     */
    public String getSharetext() {
        if (tmpData == null) {
            return mContext.getString(R.string.smart_home_no_share_text);
        } else if (tmpData.size() == 1) {
            return mContext.getString(R.string.smart_home_myshare_desc,
                    TextUtils.isEmpty(tmpData.get(0).nickName) ? tmpData.get(0).phoneNum :
                            tmpData.get(0).nickName);
        } else {
            return mContext.getString(R.string.smart_home_myshare_num, tmpData.size());
        }

    }

    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent(mContext, ValriTorMainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        getActivity().finish();
        return true;
    }
}
