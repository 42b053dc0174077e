/*
 * Builds a single-line, centred keyword chip entirely in code: 13sp white text on the grey
 * background, padded 12dp left and right and 5dp top and bottom, sized to its content, with an 8dp
 * right margin that spaces chips apart in a row.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.utils.DensityUtils;

/**
 * One keyword tag of the search page (history or hot word).
 */
public class HistoryTagView extends TextView {

    public HistoryTagView(Context context) {
        super(context);
        int padH = DensityUtils.dp2px(context, 12);
        int padV = DensityUtils.dp2px(context, 5);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(context.getResources().getColor(R.color.app_white));
        setBackgroundResource(R.drawable.cloud_game_grey_background);
        // MarginLayoutParams are used rather than plain LayoutParams so that the right margin goes
        // with the view into whatever container adds it.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtils.dp2px(context, 8);
        setLayoutParams(params);
    }
}
