/*
 * Builds a white horizontal bar with a hidden TextView and two equal-width ProgressButtons, each
 * 44dp tall. downloadButton and progressButton are the same object. ProgressButton draws its own
 * rounded background in onDraw, covering a share of its width that follows progress 0..100, and
 * then draws the text on top. Colour setters take effect on the next draw, and setProgress also
 * picks the text colour. The state, url and apkName values are only stored, for callers to read
 * back.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom bar of an ad page: the app download button (state and progress of the download) and the
 * "experience" button.
 */
public class BottomLayout extends LinearLayout {
    public final ProgressButton downloadButton;
    public final ProgressButton progressButton;
    public final ProgressButton experienceText;
    public final TextView webTextView;

    public BottomLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        downloadButton = new ProgressButton(context);
        // progressButton is an alias of downloadButton, not a second view, so a change through
        // either field changes the same button.
        progressButton = downloadButton;
        experienceText = new ProgressButton(context);
        webTextView = new TextView(context);
        // The TextView is added first but GONE, so it takes no space in the row until it is made
        // visible.
        webTextView.setVisibility(GONE);
        addView(webTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 44dp in pixels, truncated; at density 3.0 this is 132 px.
        int height = (int) (44 * context.getResources().getDisplayMetrics().density);
        // Width 0 with weight 1 on both buttons splits the width left after padding evenly between
        // them.
        addView(downloadButton, new LayoutParams(0, height, 1));
        addView(experienceText, new LayoutParams(0, height, 1));
        setPaddingLR(10);
    }

    public void setPaddingLR(int dp) {
        // The dp-to-px conversion truncates: 10dp at density 2.75 gives 27 px. Top and bottom
        // padding are kept as they are.
        int px = (int) (dp * getResources().getDisplayMetrics().density);
        setPadding(px, getPaddingTop(), px, getPaddingBottom());
    }

    /**
     * Rounded button whose background fills with the cover colour as the progress grows.
     */
    public static class ProgressButton extends TextView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private int backgroundColor = Color.LTGRAY;
        private int backgroundCoverColor = Color.GREEN;
        private int textColor = Color.BLACK;
        private int textCoverColor = Color.WHITE;
        private int progressTextColor;
        private float radius;
        /**
         * -2 is the "none" state, so a fresh button counts as having no download.
         */
        private int state = -2;
        private int progress;
        private String url;
        private String apkName;

        public ProgressButton(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        /**
         * The colour is kept for onDraw's rounded rectangle instead of being passed to View, so
         * the view gets no square background behind the rounded one.
         */
        @Override
        public void setBackgroundColor(int color) {
            backgroundColor = color;
            invalidate();
        }

        public void setBackgroundCoverColor(int color) {
            backgroundCoverColor = color;
            invalidate();
        }

        @Override
        public void setTextColor(int color) {
            // textColor is remembered because setProgress may show a different colour and needs
            // this one to return to when the progress is below 100.
            textColor = color;
            super.setTextColor(color);
        }

        public void setTextCoverColor(int color) {
            // The displayed colour does not change here; the new value is only used by the next
            // setProgress call.
            textCoverColor = color;
        }

        public void setProgressTextColor(int color) {
            progressTextColor = color;
        }

        public void setButtonRadius(float radius) {
            this.radius = radius;
            invalidate();
        }

        public void setmCurrentText(String text) {
            setText(text);
        }

        public void setCurrentText(String text) {
            setText(text);
        }

        public int getState() {
            return state;
        }

        /**
         * Download states as the download service reports them (2 downloaded, 6 installed, -2 none).
         */
        public void setState(int state, boolean refresh) {
            this.state = state;
            if (refresh) {
                invalidate();
            }
        }

        public void setProgress(int progress) {
            // Clamped to 0..100: -5 becomes 0 and 130 becomes 100.
            this.progress = Math.max(0, Math.min(100, progress));
            // Any progress above 0 uses progressTextColor if one was set (non-zero). Otherwise 100
            // uses textCoverColor and anything lower uses textColor. For example, 40 with no
            // progress colour keeps textColor, and 100 switches to textCoverColor. A
            // progressTextColor of 0 counts as unset.
            super.setTextColor(this.progress > 0 && progressTextColor != 0 ? progressTextColor
                    : (this.progress >= 100 ? textCoverColor : textColor));
            invalidate();
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getApkName() {
            return apkName;
        }

        public void setApkName(String apkName) {
            this.apkName = apkName;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The full-width background is drawn first, then the cover and finally the text
            // through super.onDraw. Drawing the rectangles after the text would hide the text.
            rect.set(0, 0, getWidth(), getHeight());
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            if (progress > 0) {
                // The cover width is a share of the full width: width 300 at progress 40 gives
                // right = 120.
                rect.right = getWidth() * progress / 100f;
                paint.setColor(backgroundCoverColor);
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
            super.onDraw(canvas);
        }
    }
}
