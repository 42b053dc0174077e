package org.velreren.android.corejar.deliver.share;

import android.graphics.Bitmap;

/**
 * An entry of the share sheet's second row that the sharing page adds itself.
 */
public class CustomizedSharedItem {
    private String name;
    private Bitmap bitmap;
    private Bitmap darkBitmap;
    private int textColor;
    private int darkTextColor;

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getDarkBitmap() {
        return darkBitmap;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getDarkTextColor() {
        return darkTextColor;
    }
}
