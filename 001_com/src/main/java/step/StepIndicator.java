package step;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Shows the numbered steps of a pairing run inside a container of the page.
 */
public interface StepIndicator {

    void bind(Context context, ViewGroup container);

    /** Shows step as the index-th step, replacing what that step showed before. */
    void putStep(int index, StepItem step);

    void onDestroy();
}
