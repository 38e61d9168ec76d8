/*
 * Launches an activity for a result and hands that result back through an RxJava Observable. A
 * ResultBuilder wraps the caller, puts a result callback and an optional PreResultHandler on a
 * Request, registers it with HolderActivity and starts the holder, which launches the real intent.
 * The callback pushes one Result into the builder's PublishSubject and completes it, or forwards
 * an error. The intent must carry the "activity_request_id" extra, the key the holder uses to find
 * the request.
 */
package com.qihoo.permi.result.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 启动 Activity，并以回调的方式获取其返回结果
 */
public final class ActivityResults {

    public static void init(Application app) {
		
    }

	public static class ResultBuilder<T> {

		private T target;
		/**
		 * A PublishSubject only reaches current subscribers, but the result arrives only after the
		 * holder finishes, so subscribing to the returned Observable straight away is enough.
		 */
		final PublishSubject<Result<T>> resultSubject = PublishSubject.create();
		final Class<?> targetClass;
		private final boolean isActivity;

		public ResultBuilder(T target) {
			this.target = target;
			targetClass = target.getClass();
			isActivity = target instanceof Activity;
		}

		/**
		 * Needs a FragmentActivity or a Fragment attached to one; otherwise nothing is started and
		 * the subject never emits.
		 */
		private Observable<Result<T>> launch(Request request, PreResultHandler preResultHandler) {
			FragmentActivity activity = null;
			if (target instanceof FragmentActivity) {
				activity = (FragmentActivity) target;
			} else if (target instanceof Fragment) {
				activity = ((Fragment) target).getActivity();
			}
			if (activity != null) {
				request.setOnResult(
					isActivity
						? createActivityCallback(activity)
						: createFragmentCallback(activity)
				);
				request.setOnPreResult(preResultHandler);
				HolderActivity.registerRequest(request);
				Intent intent = request.intent();
				// Without the extra the holder gets an empty id; registerRequest skipped the
				// request, so the holder finds none and closes.
				String requestId = "";
				if (intent != null && intent.hasExtra("activity_request_id")) {
					requestId = intent.getStringExtra("activity_request_id");
				}
				Intent holderIntent = new Intent(activity, HolderActivity.class);
				holderIntent.putExtra("activity_request_id", requestId);
				activity.startActivity(holderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
			}
			return resultSubject;
		}

		/**
		 * 递归查询 Fragment
		 */
		Fragment findFragment(List<Fragment> fragments) {
			if (fragments == null) {
				return null;
			}
			// Depth first: at each level the first visible fragment whose class is exactly
			// targetClass wins, else added fragments' children are searched in list order; null if
			// none matches.
			Fragment existingFragment = null;

			for (Fragment fragment : fragments) {

				if (fragment != null && fragment.isVisible() && fragment.getClass() == targetClass) {
					existingFragment = fragment;
					break;
				}

				if (fragment != null && fragment.isAdded() && fragment.getChildFragmentManager() != null) {
					Fragment result = findFragment(fragment.getChildFragmentManager().getFragments());
					if (result != null) {
						existingFragment = result;
						break;
					}
				}
			}

			return existingFragment;
		}

		private ResultCallback createActivityCallback(final FragmentActivity activity) {
			return new ResultCallback() {
				@Override
				public void onResult(int requestCode, int resultCode, Intent data) {
					if (activity == null) {
						return;
					}
					resultSubject.onNext(new Result<>(activity, requestCode, resultCode, data));
					resultSubject.onComplete();
				}

				@Override
				public void onError(Throwable e) {
					resultSubject.onError(e);
				}
			};
		}

		/**
		 * Finds the fragment again when the result arrives; if no visible fragment of that class
		 * exists, nothing is emitted, not even completion.
		 */
		private ResultCallback createFragmentCallback(final FragmentActivity activity) {
			return new ResultCallback() {
				@Override
				public void onResult(int requestCode, int resultCode, Intent data) {
					if (activity == null) {
						return;
					}
					FragmentManager fragmentManager = activity.getSupportFragmentManager();
					Fragment existingFragment = findFragment(fragmentManager.getFragments());

					if (existingFragment != null) {
						resultSubject.onNext(new Result<>(existingFragment, requestCode, resultCode, data));
						resultSubject.onComplete();
					}
				}

				@Override
				public void onError(Throwable e) {
					resultSubject.onError(e);
				}
			};
		}

		/**
		 * 打开 Activity 获取返回结果
		 */
		public Observable<Result<T>> requestResult(Intent intent) {
			return requestResultWith(intent, null);
		}

		/**
		 * 打开 Activity 获取返回结果
		 */
		public Observable<Result<T>> requestResultWith(
			Intent intent,
			PreResultHandler preResultHandler
		) {
			return launch(new Request(intent), preResultHandler);
		}
	}

	public static <T extends Activity> ResultBuilder<T> with(T activity) {
		return new ResultBuilder<>(activity);
	}
}
