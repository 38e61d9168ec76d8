/*
 * Shows the users a device is shared with and lets the owner add one or go back. initTitleBar
 * binds the views, reads device name, type, sn and model from the arguments, and builds the
 * adapter. It then creates a ShareUserPresenter, which registers itself as this fragment's
 * presenter. Each onResume asks the presenter to reload. Results arrive in onShareUsersLoaded,
 * which toggles the list and empty views and keeps shareUsers for the summary passed to the
 * share-type screen. onDestroyView detaches the presenter.
 */
package app.valritor.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.mainpage.ValriTorMainPageActivity;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;

import java.util.List;

import fragment.base.BaseMvpFragment;

/**
 * 设备的共享用户列表页面
 * <p>
 * 界面传值：
 * "devName" 设备名称
 * "devType" 设备类型
 * "sn" 设备sn码
 * "model" 设备型号
 */
public class ShareUserListFragment extends BaseMvpFragment<ShareUserPresenter> implements ShareUserView, View.OnClickListener {

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    recyclerView = (RecyclerView) getView().findViewById(R.id.listview);
    titleText = (TextView) getView().findViewById(R.id.common_title_text);
    emptyView = getView().findViewById(R.id.empty_view);
    getView().findViewById(R.id.btn_back).setOnClickListener(this);
    getView().findViewById(R.id.btn_add_share).setOnClickListener(this);
    // Must run after the lookups above, since it writes titleText and attaches the adapter to
    // recyclerView.
    initFromArguments();
  }


  private TextView titleText;

  private View emptyView;
  private RecyclerView recyclerView;
  private RecyclerView.LayoutManager layoutManager;
  private ShareUserAdapter adapter;

  /**
   * Context for strings and intents, taken from onAttach or, failing that, from getActivity().
   */
  private Context activity2;

  private int devType;
  private String sn;
  private String model;

  private String devName;
  private List<ShareUserModel.ShareUser> shareUsers;


  public void initFromArguments() {

    // Keeps the context from onAttach when present and falls back to the host activity.
    activity2 = (activity2 == null) ? getActivity() :activity2;

    Bundle arg = getArguments();
    // 可能为空
    if (arg == null) {
      // Returns before the adapter and presenter are created, so no load is started from here when
      // arguments are missing.
      return;
    }

    devName = arg.getString("devName");

    titleText.setText(activity2.getString(R.string.smart_home_device_share_mange_text, devName));

    // getInt yields 0 and getString yields null for absent keys.
    devType = arg.getInt("devType");
    sn = arg.getString("sn");
    model = arg.getString("model");

    layoutManager = new LinearLayoutManager(activity2, LinearLayoutManager.VERTICAL, false);
    adapter = new ShareUserAdapter(activity2,devType,sn);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    // presenter 在构造时通过 setPresenter 注册自己
    new ShareUserPresenter(activity2, this);

  }

  /**
   * With null shareUsers the summary is the no-share text. One user gives their nickname, or their
   * phone number if the nickname is empty. Otherwise the text shows the count, e.g. 3 users fill
   * the count string with 3. shareUsers is never an empty list here, because onShareUsersLoaded
   * stores null instead.
   */
  public String getShareSummary() {
    if (shareUsers == null) {
      return activity2.getString(R.string.smart_home_no_share_text);
    }
    if (shareUsers.size() == 1) {
      return activity2.getString(R.string.smart_home_myshare_desc, !TextUtils.isEmpty(shareUsers.get(0).nickName) ? shareUsers.get(0).nickName : shareUsers.get(0).phoneNum);
    } else {
      return  activity2.getString(R.string.smart_home_myshare_num, shareUsers.size());
    }

  }


  @Override
  public void onShareUsersLoaded(ShareUserModel model) {
    // Null data leaves the current list and views unchanged.
    if (model.data == null) {
      return;
    }

    if (model.data.list != null) {

      recyclerView.setVisibility(model.data.list.size() == 0 ? View.GONE : View.VISIBLE);
      emptyView.setVisibility(model.data.list.size() == 0 ? View.VISIBLE : View.GONE);

      // An empty list shows the empty view and clears the adapter and shareUsers, so the
      // summary reports no shares.
      if (model.data.list.size() > 0) {
        adapter.setItems(model.data.list);
        shareUsers = model.data.list;
      } else {
        adapter.clearItems();
        shareUsers = null;
      }
    } else {
      // A null list is handled the same as an empty one.
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      adapter.clearItems();
      shareUsers = null;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity != null) {
      activity2 = activity;
    }
  }

  @Override
  public void onClick(View v) {
    int viewId  = v.getId();
    if (viewId == R.id.btn_back) {
      Intent it = new Intent(activity2, ValriTorMainPageActivity.class);
      // CLEAR_TOP brings an existing main page forward and removes activities above it; the host
      // activity then finishes.
      it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity2.startActivity(it);
      getActivity().finish();

    } else if (viewId == R.id.btn_add_share) {
      // Hands the current share summary to the next screen along with the device details read from
      // the arguments.
      ShareSelectTypeActivity.start(getActivity(), getShareSummary(), sn, devType, true,  devName, model);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (presenter != null) {
        // Disposes pending loads so results no longer reach this fragment's views.
        presenter.detach();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (presenter != null) {
      // Reloads on every resume, so coming back from the add-share screen refreshes the list.
      presenter.loadShareUsers(devType, sn);
    }

  }

  @Override
  public boolean onBackPressed() {
    Intent it = new Intent(activity2, ValriTorMainPageActivity.class);
    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity2.startActivity(it);
    getActivity().finish();
    // Performs the same navigation as the back button.
    return true;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_share_user_list_layout;
  }
}
