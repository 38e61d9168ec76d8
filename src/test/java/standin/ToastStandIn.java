package standin;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's Toast (registered in robolectric.properties; Robolectric is the phone here): as on
 * Android, a toast may be made without a text and given one afterwards, which ToastUtils2 does;
 * Robolectric's own makeText reads the text at once.
 */
@Implements(Toast.class)
public class ToastStandIn extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
