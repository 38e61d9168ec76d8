package com.qihoo.adsdk.report.abtest;

/**
 * A-BTest SDK。<br>
 * 用法：将该接口传递给ABTestConfig.listener
 */
public interface TestsUpdateListener {
	/**
	 * 当命中新的测试变量时可以在此回调。
	 */
	public void onTestsUpdated();
}
