/*
 * The letter bar beside the region list. It draws the letters in equal slots from top to bottom. A
 * touch or drag picks the slot under the finger, shows its letter in the hint view and scrolls the
 * list to the first region with that letter, skipping the custom regions at the head of the list.
 * Lifting or cancelling hides the hint again. The letters, the region list and the layout manager
 * have to come from the owner through the setters; until letters are given, the bar draws nothing
 * and ignores touches.
 */
package psdk.otherlogin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.passportsdk.bean.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter bar beside the region list: touching a letter scrolls the list to the first region
 * of that letter and shows the letter in the hint view.
 */
public class IndexBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<String> sections = new ArrayList<>();

    private List<Region> sourceDatas = new ArrayList<>();

    /**
     * The number of regions at the start of sourceDatas that the letter search skips, taken from
     * the size of the custom list.
     */
    private int customCount;

    private boolean isLite;

    private TextView mPressedShowTextView;

    private LinearLayoutManager mLayoutManager;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 times scaledDensity turns 12sp into pixels, so the letters follow the user's font
        // scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setIsLite(boolean lite) {
        isLite = lite;
        paint.setColor(lite ? 0xFF666666 : 0xFF333333);
        return this;
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public void setmSourceDatas(List<Region> items, List<Region> customRegions, List<String> letters) {
        sourceDatas = items;
        customCount = customRegions == null ? 0 : customRegions.size();
        sections = letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sections.isEmpty()) {
            return;
        }
        // Example: a height of 520 with 26 letters gives slots 20 high, and letter i is drawn with
        // its baseline at 20i + 14, which is 0.7 of the way down its slot.
        float itemHeight = (float) getHeight() / sections.size();
        for (int i = 0; i < sections.size(); i++) {
            canvas.drawText(sections.get(i), getWidth() / 2f, itemHeight * i + itemHeight * 0.7f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: y = 250 on a bar 520 high with 26 letters gives 12.5, truncated to 12.
                // A y above the top or below the bottom is clamped to the first or last letter.
                int index = (int) (event.getY() / getHeight() * sections.size());
                index = Math.max(0, Math.min(sections.size() - 1, index));
                String letter = sections.get(index);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(letter);
                }
                int position = getPositionByLetter(letter);
                // A letter that no region after the custom ones has gives -1, and the list stays
                // where it is; scrollToPositionWithOffset with 0 puts the found region at the top
                // edge.
                if (mLayoutManager != null && position >= 0) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
                // Returning true for DOWN is what makes the view receive the MOVE events that
                // follow.
                return true;
            // Any other action, such as UP or CANCEL, hides the hint.
            default:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
                return true;
        }
    }

    // Local and hot regions come first; the letters index the regions after them.
    private int getPositionByLetter(String letter) {
        // Compares with regionFirstLetters using equals, so the letter strings have to match
        // exactly, including case.
        for (int i = customCount; i < sourceDatas.size(); i++) {
            if (letter.equals(sourceDatas.get(i).regionFirstLetters)) {
                return i;
            }
        }
        return -1;
    }
}
