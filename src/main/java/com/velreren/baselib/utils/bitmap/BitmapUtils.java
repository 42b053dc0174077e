package com.velreren.baselib.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/** Bitmap drawing helpers. */
public class BitmapUtils {

    /** A copy of the bitmap with its corners rounded by radius pixels. */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** Paints the colour over the bitmap's visible pixels (the bitmap must be mutable). */
    public static void coverWithColor(Bitmap bitmap, int color) {
        new Canvas(bitmap).drawColor(color, PorterDuff.Mode.SRC_ATOP);
    }
}
