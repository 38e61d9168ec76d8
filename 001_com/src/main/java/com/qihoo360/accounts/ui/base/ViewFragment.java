/*
 * Keeps the host activity and a PageJump navigator: page-open requests go to the navigator, back
 * requests go to the activity, and subclasses build their view in onCreateView. A page is
 * identified by its key plus an index, joined by generateCurrentKey. setActivity must run before
 * backView, because backView calls the activity directly.
 */
package com.qihoo360.accounts.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for a screen hosted by BaseActivity; navigation goes through the PageJump set by setJump,
 * and every showView or toWebView call is silently dropped while it is null.
 */
public abstract class ViewFragment {
	
	protected BaseActivity mActivity;
	
	protected PageJump mJump;
	
	public void setJump(PageJump mJump) {
		this.mJump = mJump;
	}
	
	public void showView(String key, Bundle data, boolean popBackStack){
		if(null != mJump){
			mJump.openPageOption(key, data, popBackStack);
		}
	}
	
	public void showView(String key, Bundle data){
		showView(key, data, false);
	}
	
	public void showView(String key, Bundle data, int requestCode){
		if(null != mJump){
			mJump.openPageForResult(key, data, requestCode);
		}
	}
	
	public void toWebView(Bundle data, int requestCode){
		if(null != mJump){
			// The web page is opened by a fixed page key and always for a result, so the caller
			// gets the outcome through requestCode.
			mJump.openPageForResult("qihoo_account_web_view", data, requestCode);
		}
	}
	
	public void backView(){
		mActivity.goBack();
	}
	
	public void setActivity(BaseActivity activity){
		this.mActivity = activity;
	}
	
	public BaseActivity getAppViewActivity(){
		return mActivity;
	}
	
	/**
	 * 第一个页面 隐藏返回按钮
	 */
	private boolean isFirstPage = false;
	
	/**
	 * Returns the same flag as isFirstPage, so the first page of a flow hides its back button.
	 */
	public boolean isNotShowBack(){
		return isFirstPage;
	}
	
	public boolean isFirstPage(){
		return isFirstPage;
	}
	
	public void setFirstPage(boolean firstPage){
		this.isFirstPage = firstPage;
	}
	
	int mIndex;
	
	String mKey;
	
	/**
	 * For example, mKey "login" and mIndex 2 give "login:2"; while mKey is unset the result starts
	 * with "null".
	 */
	String generateCurrentKey(){
		return mKey + ":" + mIndex;
	}
	
	public String getKey(){
		return mKey;
	}
	
	protected abstract View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

}
