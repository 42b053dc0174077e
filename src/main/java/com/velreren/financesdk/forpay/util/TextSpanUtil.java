/*
 * Strips the '{' and '}' marks from a text and records each marked range as offsets into the
 * stripped text. The result becomes a SpannableString in which each range is coloured or
 * clickable. parseSpans feeds highlightText directly. buildClickableText takes an already parsed
 * MarkedText, so callers parse first and can keep the targets.
 */
package com.velreren.financesdk.forpay.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts with marked parts: a part between '{' and '}' is drawn in the given colour (and, for
 * clickable texts, reports a click). Without marks the whole text is the part.
 */
public class TextSpanUtil {

    /**
     * start and end are offsets into the unmarked text, with end exclusive; text is the substring
     * between them.
     */
    public static class SpanClickTarget {
        public String text;
        public int start;
        public int end;
    }

    public interface SpanClickListener {
        void onSpanClick(SpanClickTarget clickTarget);

        void onSpanClickWithLinks(SpanClickTarget clickTarget, List<String> allLinks);
    }

    /** The text without its marks and the marked parts. */
    public static class MarkedText {
        public String text;
        public List<SpanClickTarget> targets = new ArrayList<>();
    }

    public static MarkedText parseSpans(String source) {
        MarkedText marked = new MarkedText();
        StringBuilder plain = new StringBuilder();
        SpanClickTarget open = null;
        for (char c : (source == null ? "" : source).toCharArray()) {
            // A '{' starts a range only when none is open. A second '{' inside a range, or a '}'
            // with no range open, is kept as an ordinary character. Example: "a{bc}d" gives text
            // "abcd" and one target from 1 to 3, "bc".
            if (c == '{' && open == null) {
                open = new SpanClickTarget();
                open.start = plain.length();
            } else if (c == '}' && open != null) {
                open.end = plain.length();
                open.text = plain.substring(open.start, open.end);
                marked.targets.add(open);
                open = null;
            } else {
                plain.append(c);
            }
        }
        marked.text = plain.toString();
        // With no closed range, one target covers the whole text, so an unmarked source is
        // coloured or clickable in full; a null source gives an empty range.
        if (marked.targets.isEmpty()) {
            SpanClickTarget whole = new SpanClickTarget();
            whole.text = marked.text;
            whole.end = marked.text.length();
            marked.targets.add(whole);
        }
        return marked;
    }

    public static SpannableString highlightText(String source, int color) {
        MarkedText marked = parseSpans(source);
        SpannableString span = new SpannableString(marked.text);
        for (SpanClickTarget target : marked.targets) {
            span.setSpan(new ForegroundColorSpan(color), target.start, target.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString buildClickableText(MarkedText marked, final int color, final SpanClickListener listener) {
        SpannableString span = new SpannableString(marked.text);
        for (final SpanClickTarget target : marked.targets) {
            // Each range gets its own span, and its click reports that range's target. A null
            // listener makes clicks do nothing, and turning off the underline leaves the colour as
            // the only mark.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onSpanClick(target);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, target.start, target.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
