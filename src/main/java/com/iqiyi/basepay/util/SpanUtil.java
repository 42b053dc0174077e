package com.iqiyi.basepay.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Joins text parts into one SpannableStringBuilder in order and colours each part's range with the
 * colour at the same index, then sets the result on the TextView.
 */
public class SpanUtil {

    /** Shows the parts one after another, each in its own colour. */
    public static void setColorSpans(TextView view, String[] parts, Integer[] colors) {
        if (view == null || parts == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // A null part appends nothing, so any colour given for it covers an empty range.
            String part = parts[i] == null ? "" : parts[i];
            int start = builder.length();
            builder.append(part);
            // Colours are optional per index: a shorter array or a null entry leaves that part in
            // the view's own text colour, e.g. parts {"¥", "30"} with colors {red} colours only
            // "¥".
            if (colors != null && i < colors.length && colors[i] != null) {
                builder.setSpan(new ForegroundColorSpan(colors[i]), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(builder);
    }
}
