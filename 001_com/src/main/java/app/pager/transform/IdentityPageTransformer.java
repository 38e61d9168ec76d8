/*
 * Shared, stateless page transformer that only sets each page's horizontal scale;
 * DelegatingPageTransformer uses it as its default delegate before its subclass's own transform.
 */
package app.pager.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class IdentityPageTransformer implements ViewPager.PageTransformer {
    public static final ViewPager.PageTransformer IDENTITY = new IdentityPageTransformer();

    @Override
    public void transformPage(View view, float position) {
        view.setScaleX(0.999f); // Near-identity horizontal scale
    }
}
