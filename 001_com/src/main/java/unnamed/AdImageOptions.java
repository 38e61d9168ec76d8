package unnamed;

import com.bumptech.glide.request.RequestOptions;

/**
 * The one set of Glide options for splash images, so that caching an image ahead and showing it
 * later hit the same cache entry.
 */
public final class AdImageOptions {
    private static final RequestOptions OPTIONS = new RequestOptions().dontTransform();

    private AdImageOptions() {
    }

    public static RequestOptions getOptions() {
        return OPTIONS;
    }
}
