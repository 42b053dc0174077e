/*
 * Shows up to three text labels side by side as small styled tags, rebuilding all child views each
 * time setLabels is called.
 */
package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.utils.DensityUtil;

import java.util.List;

public class CategoryLabelView extends LinearLayout {

    private List<String> labels;

    public CategoryLabelView(Context context) {
        super(context);
        init();
    }

    public CategoryLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        this.setOrientation(HORIZONTAL);
    }

    public void setLabels(List<String> labels, int spacing){
        this.labels = labels;

        // A null or empty list returns before removeAllViews, so labels shown earlier stay on
        // screen.
        if(this.labels == null || this.labels.size() == 0){
            return;
        }

        this.removeAllViews();

        // 最多显示3个标签
        if (this.labels.size() > 3) {
            // subList gives a view of the first three entries of the caller's list, not a copy.
            this.labels = this.labels.subList(0, 3);
        }

        for(int i = 0; i < this.labels.size(); i++){
           TextView textView = new TextView(getContext());
           textView.setText(this.labels.get(i));
           textView.setTextSize(11);
           textView.setTextColor(Color.parseColor("#FF666666"));
           textView.setPadding(DensityUtil.dpToPx(6), DensityUtil.dpToPx(2.5f), DensityUtil.dpToPx(6), DensityUtil.dpToPx(2.5f));
           textView.setGravity(Gravity.CENTER);
           textView.setBackground(getResources().getDrawable(R.drawable.game_center_label_background));
           // Each tag is 20dp tall and as wide as its text. spacing is in dp and goes only before
           // the second and later tags, so with spacing 4 the left margins are 0, 4dp and 4dp.
           LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(20));
           layoutParams.leftMargin = (i == 0) ? 0 : DensityUtil.dpToPx(spacing);
           this.addView(textView, layoutParams);
        }

        this.invalidate();
    }

}
