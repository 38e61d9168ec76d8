/*
 * Page that receives clicks forwarded from the sound-wave UI.
 */
package com.q360.lannonex.api.logic.soundbird;

import android.view.View;

public interface SoundBirdPageHost extends View.OnClickListener{
}
