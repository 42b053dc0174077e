/*
 * Each setter does nothing when the view is null, so callers can pass views that findViewById did
 * not find. The size helpers make plain ViewGroup.LayoutParams when the view has none.
 * setEllipsizedText uses the view's current layout to cut the last allowed line so the ellipsis
 * and a reserved gap fit.
 */
package com.cloud.game.cloudgame.utils;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Null-safe view setters used by the screens and cards.
 */
public class ViewUtils {

    public static void setVisibility(View view, int visibility) {
        // Skips the call when the visibility is already the requested one.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    /** Sets the width and a height of width × ratio. */
    public static void setWidthAndRatio(View view, int width, float ratio) {
        // The height is truncated, e.g. width 300 and ratio 0.5625 give 168.75, cast to 168.
        setSize(view, width, (int) (width * ratio));
    }

    public static void setSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view that has no params yet gets plain ViewGroup.LayoutParams with the requested
            // size.
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Cuts the text to maxLines lines, ending in the ellipsis, with reservedWidth pixels left free
     * at the end of the last line (for a label beside it). Needs the view to have been laid out.
     */
    public static void setEllipsizedText(TextView view, CharSequence text, int maxLines, String ellipsis, int reservedWidth) {
        // Falls back to plain setText when there is no view, when the view is not laid out yet, or
        // when its layout already fits within maxLines.
        if (view == null || view.getLayout() == null || view.getLayout().getLineCount() <= maxLines) {
            setText(view, text);
            return;
        }
        Layout layout = view.getLayout();
        // The line offsets come from the view's current layout, so text must be the text the view
        // is already showing, or the offsets point into the wrong string.
        int lineStart = layout.getLineStart(maxLines - 1);
        int end = layout.getLineEnd(maxLines - 1);
        // room is the line width minus the reserved gap and the ellipsis width, e.g. 600 - 80 - 30
        // leaves 490 px for the last line.
        float room = layout.getWidth() - reservedWidth - view.getPaint().measureText(ellipsis);
        // Drops characters from the end of the last line until it fits in room and no longer ends
        // in whitespace, so the ellipsis follows a visible character; at most it stops at the line
        // start.
        while (end > lineStart && (view.getPaint().measureText(text, lineStart, end) > room
                || Character.isWhitespace(text.charAt(end - 1)))) {
            end--;
        }
        // Copies text up to end together with any spans in that range, then adds the ellipsis
        // after it.
        SpannableStringBuilder cut = new SpannableStringBuilder(text, 0, end);
        cut.append(ellipsis);
        view.setText(cut);
        view.setMaxLines(maxLines);
    }

    public static void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // With no params, the width defaults to MATCH_PARENT.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
