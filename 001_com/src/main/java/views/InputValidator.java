package views;

import android.content.Context;

/**
 * Validates one input; the context is passed so the implementation can use resources or show
 * messages.
 */
public interface InputValidator
{

    boolean checkInput(Context ctx, CharSequence input);
}
