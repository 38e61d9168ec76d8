package com.qihoo.adsdk.report.abtest;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo.adsdk.report.QHConfig2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import monitor.WatcherManager;
import app.task.UploadTask;
import unnamed.ABTestController;
import unnamed.AbTestRegistry;
import unnamed.TestUpdateListener;

@TargetApi(11)
public final class ABTestProviderClient implements ABTestController {
	/**
	 * Set on the executor thread by the init task; null until that task runs.
	 */
	public Uri uri;
	public String appKey;
	public Context context;
	/**
	 * Static and shared by all instances; initialize replaces it with a wrapped executor.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();

	public static Bundle callProvider(final ABTestProviderClient client,
			String methodName, Bundle args) {
		try {
			ABTestLog.debug(String.format("client call method:%s", methodName));
			// The app key is added to every call's args in place, including bundles passed in by
			// callers.
			args.putString("key_appkey", client.appKey);
			Bundle ret = client.context.getContentResolver().call(client.uri,
					methodName, null, args);
			// A null reply is passed back as null, not treated as an error.
			if (null == ret)
				return null;
			// The class loader must be set before getSerializable so the unpacked classes can be
			// resolved.
			ret.setClassLoader(ABTestProviderClient.class.getClassLoader());
			Throwable throwable = (Throwable) ret.getSerializable("ex");
			if (null != throwable)
				throw new ProviderException(throwable);
			return ret;
		} catch (Throwable throwable) {
			// Rethrows the original throwable unchanged, including the ProviderException created
			// above.
			throw sneakyThrow(throwable);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to a type variable is erased, so the compiler treats this as an unchecked
		// throw. The RuntimeException return type lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}

	@Override
	public TestInfo[] getTests() {
		try {
			// A timeout, an interruption or any failure inside the task yields null rather than an
			// exception.
			return executor.submit(new Callable<TestInfo[]>() {

				@Override
				public TestInfo[] call() {
					Bundle args = new Bundle(getClass().getClassLoader());
					try {
						Bundle ret = ABTestProviderClient.callProvider(ABTestProviderClient.this,
								"METHOD_GET_CURRENTTESTS", args);
						if (null == ret)
							return null;
						ret.setClassLoader(getClass().getClassLoader());
						// The provider returns the tests as a Parcelable array under "ret".
						return ABTestHelper.toTestInfos(ret
								.getParcelableArray("ret"));
					} catch (Throwable throwable) {
						ABTestLog.errorWithThrowable("getCurrentTests", throwable);
						return null;
					}
				}
			}).get(3L, TimeUnit.SECONDS);
		} catch (Throwable throwable) {
			ABTestLog.errorWithThrowable("getCurrentTests", throwable);
			return null;
		}
	}

	@Override
	public void addTest(final TestInfo testInfo) {
		UploadTask tracker = new UploadTask(false) {

			@Override
			public void runTask() {
				Bundle args = new Bundle();
				args.putParcelable("joinTest", testInfo);
				// Provider method names differ from the interface names: addTest sends
				// "onJoinTest", removeTest "onActivityNewIntent", saveToBundle
				// "METHOD_SET_CUSTOMLABELS", restoreFromBundle "onActivityResumed" and clearTests
				// "onActivityPaused".
				ABTestProviderClient.callProvider(ABTestProviderClient.this, "onJoinTest", args);
			}
		};
		executor.execute(tracker);
	}

	@Override
	public void removeTest(final String dataString) {
		UploadTask tracker = new UploadTask(false) {

			public void runTask() {
				Bundle args = new Bundle();
				args.putString("dataString", dataString);
				ABTestProviderClient.callProvider(ABTestProviderClient.this, "onActivityNewIntent", args);
			}
		};
		executor.execute(tracker);
	}

	@Override
	public void saveToBundle(final Bundle bundle) {
		UploadTask tracker = new UploadTask(false) {

			public void runTask() {
				Bundle args = new Bundle(getClass().getClassLoader());
				// The caller's bundle is nested under "key_CustomLabels" rather than sent as the
				// args.
				args.putBundle("key_CustomLabels", bundle);
				ABTestProviderClient.callProvider(ABTestProviderClient.this, "METHOD_SET_CUSTOMLABELS", args);
			}
		};
		executor.execute(tracker);
	}

	@Override
	public void restoreFromBundle(final Bundle bundle) {
		UploadTask tracker = new UploadTask(false) {

			public void runTask() {
				// The caller's bundle itself is sent as the args, so it gains a "key_appkey"
				// entry.
				ABTestProviderClient.callProvider(ABTestProviderClient.this, "onActivityResumed", bundle);
			}
		};
		executor.execute(tracker);
	}

	@Override
	public void clearTests() {
		UploadTask tracker = new UploadTask(false) {
			@Override
			public void runTask() {
				Bundle args = new Bundle();
				ABTestProviderClient.callProvider(ABTestProviderClient.this, "onActivityPaused", args);
			}
		};
		executor.execute(tracker);
	}

	public void setListener(TestsUpdateListener listener) {
		TestsUpdateListener real = listener;
		// A null listener is registered as null. Otherwise it is wrapped with context and appKey,
		// so those must be set before this call, as initialize does.
		if (null != listener)
			real = new TestUpdateListener(context, appKey, true, false, listener);
		AbTestRegistry.INSTANCE.registerListener(appKey, real);
	}

	@Override
	public void initialize(final Context ctx,
			final ABTestConfig abTestConfig) {
		try {
			context = ctx;
			appKey = abTestConfig.appKey;
			WatcherManager.getInstance(ctx);
			// Reassigns the shared static executor, so every client submits to the wrapped one
			// from now on.
			executor = WatcherManager.wrapExecutor(executor);
			setListener(abTestConfig.listener);
			UploadTask tracker = new UploadTask(false) {

				public void runTask() {
					uri = Uri.parse("content://" + QHConfig2.getAbTestPackagePrefix() +
							abTestConfig.appKey);
					Bundle args = new Bundle(getClass().getClassLoader());
					// The config is sent through ABTestConfig.writeToParcel, which leaves out the
					// listener.
					args.putParcelable("key_config", abTestConfig);
					ABTestProviderClient.callProvider(ABTestProviderClient.this, "METHOD_INIT", args);
				}
			};
			executor.execute(tracker);
		} catch (Throwable ignored) {
			ABTestLog.errorWithThrowable("init", ignored);
		}
	}
}
