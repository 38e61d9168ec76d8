package component;

import android.content.Context;

/**
 * A service that ServiceHub creates from its class and sets up with the host's settings.
 */
public interface BasePresenter {
    void init(Context context, Object host);
}
