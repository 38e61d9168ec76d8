/*
 * Base ViewPager page transformer that first runs an optional delegate, by default the shared
 * identity one, and then the subclass's applyTransformation on the same view and position, so the
 * subclass has the last word on any property both set.
 */
package app.pager.transform;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class DelegatingPageTransformer implements ViewPager.PageTransformer {
	protected ViewPager.PageTransformer delegate = IdentityPageTransformer.IDENTITY;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void transformPage(View view, float position) {
		if (delegate != null) {
			delegate.transformPage(view, position);
		}

		applyTransformation(view, position);
	}

	protected abstract void applyTransformation(View view, float position);
}
