/*
 * Serves per-appkey A/B test sessions to other processes through ContentProvider.call, choosing
 * the action by the method string and reading arguments from the extras Bundle. METHOD_INIT must
 * come first for an appkey: it registers a receiver, builds a TestSession from the parcelled
 * config and stores it in the shared sessions map. Every other method looks that session up by
 * appkey and forwards to it, or reads the appkey's cached strings through AbTestSpUtil. The
 * context is taken from contextHolder, which this class reads but never fills, and any failure is
 * returned to the caller under the "ex" key.
 */
package com.qihoo.adsdk.report.abtest;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import app.config.BlockingHolder;

import unnamed.AbTestSpUtil;
import unnamed.AbTestRegistry;
import unnamed.AbTestUpdateNotifier;
import unnamed.ABTestController;
import unnamed.TestSession;

public class ABTestProvider extends ContentProvider {
    /**
     * Keyed by appkey. Because ABTestHolderMap creates a holder on lookup, reading an appkey that
     * was never initialized still goes through a new, empty holder.
     */
    public static final ABTestHolderMap<String, ABTestController> sessions = new ABTestHolderMap<>();
    public static final BlockingHolder<Context> contextHolder = new BlockingHolder<>();

    @SuppressLint("DefaultLocale")
    @Override
    public Bundle call(String method, String arg, Bundle ext) {
        ABTestLog.debug(String.format("call: pid:%d,tid:%d", Process.myPid(), Thread.currentThread().getId()));
        // The reply Bundle is always returned; it stays empty when extras are missing or the
        // method is not one handled below.
        Bundle ret = new Bundle(getClass().getClassLoader());
        if (ext == null) return ret;
        try {
            Context context = contextHolder.get();
            // Setting this class loader before reading the parcelable config or TestInfo lets the
            // Bundle unparcel these app-defined types.
            ext.setClassLoader(ABTestConfig.class.getClassLoader());
            String key_appKey = ext.getString("key_appkey");
            if(method.equals("METHOD_INIT")) {
                // 首次启动
                synchronized (ABTestProvider.class) {
                    // only a holder that already carries a session counts as initialized
                    BlockingHolder<ABTestController> holder = sessions.holders.get(key_appKey);
                    if(holder != null && holder.value != null) {
                        ABTestLog.warn(String.format("appkey:%s already init.", key_appKey));
                        return ret;
                    }
                    // Order matters here: the receiver is registered, then the update listener for
                    // this appkey is attached to the config before the session is initialized with
                    // it.
                    AbTestRegistry.INSTANCE.registerCompletedReceiver(context);
                    ABTestConfig config = ext.getParcelable("key_config");
                    assert config != null;
                    config.listener = new AbTestUpdateNotifier(context, key_appKey);
                    TestSession session = new TestSession();
                    session.initialize(context, config);
                    // Storing through the holder map sets the holder's value, which later calls
                    // for this appkey read and which the check above uses to refuse a second init.
                    sessions.put(key_appKey, session);
                    return ret;
                }
            }
            // All the methods below share this lookup and act on whatever METHOD_INIT stored for
            // the appkey.
            ABTestController session = sessions.get(key_appKey);
            if(method.equals("METHOD_SET_CUSTOMLABELS")) {
                session.saveToBundle(ext.getBundle("key_CustomLabels"));
            } else if(method.equals("METHOD_GET_CURRENTTESTS")) {
                ret.putParcelableArray("ret", session.getTests());
            } else if(method.equals("onActivityResumed")) {
                session.restoreFromBundle(ext);
            } else if(method.equals("onActivityPaused")) {
                session.clearTests();
            } else if (method.equals("onActivityNewIntent")) {
                String dataString = ext.getString("dataString");
                session.removeTest(dataString);
            } else if(method.equals("onJoinTest")) {
                TestInfo testInfo = ext.getParcelable("joinTest");
                session.addTest(testInfo);
            } else if(method.equals("getTestByEVentName")) {
                // These two methods skip the session and read the appkey's cached strings, getting
                // empty strings when nothing is stored; the keys are the same ones
                // RemoteTestSource reads when it does not use the provider.
                String testList =  AbTestSpUtil.getString(getContext(), key_appKey, "join_abtest_testList","");
                String tests = AbTestSpUtil.getString(getContext(), key_appKey, "abtest_cachedTests","");
                ret.putString("testList", testList);
                ret.putString("tests", tests);
            } else if(method.equals("getTestList")) {
                String testList =  AbTestSpUtil.getString(getContext(), key_appKey, "join_abtest_testList","");
                ret.putString("testList", testList);
            }
            ABTestLog.debug("call method:" + method + ",extras= " + ext);
        } catch (Throwable e) {
            // The throwable is sent back serialized in the reply Bundle rather than rethrown
            // across the process boundary.
            ret.putSerializable("ex", e);
            ABTestLog.errorWithThrowable(String.format("execute call:%s error.", method), e);
        }
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
