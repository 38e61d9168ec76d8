/*
 * Decides whether scanned text matches; @Keep preserves it through code shrinking.
 */
package com.q360.lannonex.api.logic.scan;

import androidx.annotation.Keep;

@Keep
public interface IScanMatcher {

    boolean matcher(String content);
}
