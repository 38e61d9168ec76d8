package app.pager.transform;

import android.annotation.TargetApi;
import android.view.View;

public class ZoomOutPageTransformer extends DelegatingPageTransformer {

	private float minScale = 0.8f;

	@Override
	@TargetApi(11)
	public void applyTransformation(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		// Pivot starts at the page centre; every branch below then overrides pivot X.
		view.setPivotY(pageHeight / 2);
		view.setPivotX(pageWidth / 2);

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setScaleX(minScale);
			view.setScaleY(minScale);
			view.setPivotX(pageWidth);
		} else if (position <= 1) { // [-1,1]
			// Modify the default slide transition to shrink the page as well
			if (position < 0) {
				// Grows from minScale at -1 to 1 at 0; at position -0.5 this gives 0.8 + 0.2 * 0.5
				// = 0.9.
				float scaleFactor = minScale + (1 - minScale) * (1 + position);
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				// Pivot moves from the centre at 0 to the right edge at -1, so a page leaving to
				// the left shrinks toward its right side.
				view.setPivotX(pageWidth * (0.5f + +0.5f * (-position)));
			} else {
				float scaleFactor = minScale + (1 - minScale) * (1 - position);
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				// Pivot moves from the centre at 0 to the left edge at 1, the mirror of the
				// left-hand case.
				view.setPivotX(pageWidth * (0 + .5f * (1 - position)));
			}

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setPivotX(0);
			// Off-screen pages stay at minScale, so a page coming back at position -1 or 1 starts
			// at the same size the formulas give there.
			view.setScaleX(minScale);
			view.setScaleY(minScale);
		}
	}

}
