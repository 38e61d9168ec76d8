/*
 * Styles the first occurrence of a substring in a SpannableStringBuilder, either with a text
 * colour or a click handler, and edits the builder in place.
 */
package com.q360.lannonex.span

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

class SpanUtils {
    companion object {

        fun setColorSpan(spanString:SpannableStringBuilder,dest:String,color:Int):SpannableStringBuilder
        {
            val start = spanString.indexOf(dest)
            // For "Tap here" with dest "here", start is 4 and end is 8.
            val end = start + dest.length
            spanString.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanString
        }

        fun setClickSpan(spanString:SpannableStringBuilder,dest:String,clickableSpan: ClickableSpan)
        {
            val start = spanString.indexOf(dest)
            // With inclusive flags, text inserted at either edge joins the clickable range, unlike
            // the colour span.
            spanString.setSpan(clickableSpan, start, start + dest.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

    }
}
