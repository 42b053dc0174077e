package com.cloud.game.styleable;

import com.cloud.game.app.yungame.R;

/**
 * The app's own view attribute sets (res/values/app_attrs.xml).
 */
public class StyleableAttrs {
    /** [0] lineSpacing (dimension), [1] maxLine (integer). */
    public static final int[] FlowLayout = R.styleable.FlowLayout;
}
