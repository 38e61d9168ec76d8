/*
 * Forwards every A/B test API call to a content provider through ContentResolver.call, putting
 * appKey in each request bundle. Calls are queued on one static executor; providerUri is set only
 * inside the init task, so the other calls rely on that task having run. getCurrentTests is the
 * only call that waits, at most three seconds, returning null on timeout or error. A Throwable the
 * provider returns under "ex" is rethrown as ProviderException inside the task. Listeners never go
 * to the provider; they are registered locally per appKey in ABTestListenerRegistry.
 */
package com.qihoo.sdk.report.abtest;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.thread.ExecutorFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * ContentResolver.call, used by every method here, exists from API level 11.
 */
@TargetApi(11)
final class ABTestProviderClient implements ABTestApi {
    private Context context;
    private String appKey;
    /**
     * Null until the init task runs; it is built from the configured authority prefix plus appKey.
     */
    private Uri providerUri;
    /**
     * Static, so every instance shares one queue; it starts as a single-thread executor and init
     * replaces it with the ExecutorFactory wrap of itself.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public TestInfo[] getCurrentTests() {

        try {
            // The provider call runs on the executor, behind any tasks already queued, such as the
            // one from init.
            Future<TestInfo[]> future = executor.submit(new Callable<TestInfo[]>() {
                @Override
                public TestInfo[] call() {
                    TestInfo[] testInfos = null;
                    Bundle bundle = new Bundle(getClass().getClassLoader());
                    Bundle result;
                    try {
                        ABTestLogger.logInfo(String.format("client call method:%s", "METHOD_GET_CURRENTTESTS"));

                        bundle.putString("key_appkey", appKey);
                        result = context.getContentResolver().call(providerUri, "METHOD_GET_CURRENTTESTS", null, bundle);
                        if (result != null) {
                            // The class loader is set before reading "ex" so custom types in the
                            // reply can be unmarshalled.
                            result.setClassLoader(ABTestProviderClient.class.getClassLoader());
                            Throwable throwable = (Throwable) result.getSerializable("ex");
                            if (throwable != null) {
                                // The ProviderException is caught just below and logged, so a
                                // provider error also yields null.
                                throw new ProviderException(throwable);
                            }

                            result.setClassLoader(getClass().getClassLoader());
                            Parcelable[] testArray = result.getParcelableArray("ret");
                            testInfos = ABTestUtils.convert(testArray);

                        }
                    } catch (Throwable e) {
                        ABTestLogger.logError("getCurrentTests", e);
                    }
                    return testInfos;
                }
            });


            // On timeout the TimeoutException is caught below and null is returned, while the task
            // still finishes on the executor.
            TestInfo[] result = future.get(3,
                    TimeUnit.SECONDS);
            return result;
        } catch (Throwable e) {
            ABTestLogger.logError("getCurrentTests", e);
        }

        return null;
    }

    @Override
    public void setCustomLabels(final Bundle customLabels) {
        ReportTask reportTask = new ReportTask(false) {
            @Override
            public void runTask() {
                Bundle bundle = new Bundle(getClass().getClassLoader());
                // Labels go nested under "key_CustomLabels"; the caller does not wait for the
                // provider's reply.
                bundle.putBundle("key_CustomLabels", customLabels);
                Bundle result;
                ABTestLogger.logInfo(String.format("client call method:%s", "METHOD_SET_CUSTOMLABELS"));

                bundle.putString("key_appkey", appKey);
                result = context.getContentResolver().call(providerUri, "METHOD_SET_CUSTOMLABELS", null, bundle);
                if (result != null) {
                    result.setClassLoader(ABTestProviderClient.class.getClassLoader());
                    Throwable throwable = (Throwable) result.getSerializable("ex");
                    if (throwable != null) {
                        throw new ProviderException(throwable);
                    }
                }
            }
        };
        executor.execute(reportTask);

    }

    @Override
    public void init(Context context, ABTestConfig abTestConfig) {

        try {
            this.context = context;
            appKey = abTestConfig.appKey;
            // ExecutorFactory gets the context before the shared executor is wrapped.
            ExecutorFactory.init(context);
            executor = ExecutorFactory.wrap(executor);
            // The listener is registered locally before the init request is queued.
            registerListener(abTestConfig.listener);
            final ABTestConfig config = abTestConfig;

            ReportTask reportTask = new ReportTask(false) {

                @Override
                public void runTask() {
                    providerUri = Uri.parse("content://" + QHConfig.getABTestAuthorities() + config.appKey);
                    Bundle bundle = new Bundle(getClass().getClassLoader());
                    Bundle result;
                    // The whole config is sent to the provider as a Parcelable.
                    bundle.putParcelable("key_config", config);
                    ABTestLogger.logInfo(String.format("client call method:%s", "METHOD_INIT"));

                    bundle.putString("key_appkey", appKey);
                    result = ABTestProviderClient.this.context.getContentResolver().call(providerUri, "METHOD_INIT", null, bundle);
                    if (result != null) {
                        result.setClassLoader(ABTestProviderClient.class.getClassLoader());
                        Throwable throwable = (Throwable) result.getSerializable("ex");
                        if (throwable != null) {
                            throw new ProviderException(throwable);
                        }
                    }
                }
            };
            executor.execute(reportTask);
        } catch (Throwable e) {
            ABTestLogger.logError("init", e);
        }
    }

    private void registerListener(final ABTestListener abTestListener) {
        // A null listener is registered as null, clearing any previous one; otherwise the wrapper
        // gets flags true and false.
        ABTestListener listenerWrapper = abTestListener != null ? new ABTestListenerWrapper(context, appKey, true, false, abTestListener) : abTestListener;
        ABTestListenerRegistry.instance.setListener(appKey, listenerWrapper);
    }


    @Override
    public void joinTest(final TestInfo testInfo) {
        ReportTask reportTask = new ReportTask(false) {
            @Override
            public void runTask() {
                Bundle result;
                Bundle bundle = new Bundle();

                // The TestInfo itself is sent as a Parcelable under "joinTest".
                bundle.putParcelable("joinTest", testInfo);
                ABTestLogger.logInfo(String.format("client call method:%s", "onJoinTest"));

                bundle.putString("key_appkey", appKey);
                result = context.getContentResolver().call(providerUri, "onJoinTest", null, bundle);
                if (result != null) {
                    result.setClassLoader(ABTestProviderClient.class.getClassLoader());
                    Throwable throwable = (Throwable) result.getSerializable("ex");
                    if (throwable != null) {
                        throw new ProviderException(throwable);
                    }
                }
            }
        };
        executor.execute(reportTask);
    }

    @Override
    public void onActivityPaused() {
        ReportTask reportTask = new ReportTask(false) {
            @Override
            public void runTask() {
                Bundle result;
                Bundle bundle = new Bundle();
                ABTestLogger.logInfo(String.format("client call method:%s", "onActivityPaused"));

                bundle.putString("key_appkey", appKey);
                result = context.getContentResolver().call(providerUri, "onActivityPaused", null, bundle);
                if (result != null) {
                    result.setClassLoader(ABTestProviderClient.class.getClassLoader());
                    Throwable throwable = (Throwable) result.getSerializable("ex");
                    if (throwable != null) {
                        throw new ProviderException(throwable);
                    }
                }
            }
        };
        executor.execute(reportTask);
    }

    @Override
    public void onActivityResumed(final Bundle bundle) {
        ReportTask reportTask = new ReportTask(false) {
            @Override
            public void runTask() {
                Bundle result;

                ABTestLogger.logInfo(String.format("client call method:%s", "onActivityResumed"));

                // The caller's bundle is used as the request and gets key_appkey added on the
                // executor thread, so it must not be null.
                bundle.putString("key_appkey", appKey);
                result = context.getContentResolver().call(providerUri, "onActivityResumed", null, bundle);
                if (result != null) {
                    result.setClassLoader(ABTestProviderClient.class.getClassLoader());
                    Throwable throwable = (Throwable) result.getSerializable("ex");
                    if (throwable != null) {
                        throw new ProviderException(throwable);
                    }
                }
            }
        };
        executor.execute(reportTask);
    }


    @Override
    public void onActivityNewIntent(final String dataString) {
        ReportTask reportTask = new ReportTask(false) {
            @Override
            public void runTask() {
                Bundle result;
                Bundle bundle = new Bundle();

                // The data string is sent under "dataString", with no other payload.
                bundle.putString("dataString", dataString);
                ABTestLogger.logInfo(String.format("client call method:%s", "onActivityNewIntent"));

                bundle.putString("key_appkey", appKey);
                result = context.getContentResolver().call(providerUri, "onActivityNewIntent", null, bundle);
                if (result != null) {
                    result.setClassLoader(ABTestProviderClient.class.getClassLoader());
                    Throwable throwable = (Throwable) result.getSerializable("ex");
                    if (throwable != null) {
                        throw new ProviderException(throwable);
                    }
                }
            }
        };
        executor.execute(reportTask);
    }


    @Override
    public void setListener(ABTestListener listener) {
        // Only the local registry changes; no provider call is made.
        registerListener(listener);
    }
}
