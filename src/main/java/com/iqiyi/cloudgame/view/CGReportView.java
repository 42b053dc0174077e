/*
 * Builds a problem-report panel: setReportData adds one CategorySection per category, and each
 * section wraps ProblemChip views into rows by their measured text width. Every chip from every
 * section goes into the shared problemChips list, so the selection limit, the commit-button state
 * and the reset logic all see every section. Chip toggles and text edits both call
 * updateCommitButton. A commit click, when a ReportCallback is set, sends selected ids and free
 * text through EffectReporter at most once per 30 seconds. After a send, or when the back button
 * is clicked, the chips and the text are reset.
 */
package com.iqiyi.cloudgame.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.cloudgame.R;
import com.iqiyi.cloudgame.api.EffectReporter;
import com.iqiyi.cloudgame.callback.CommonCallback;
import com.iqiyi.cloudgame.callback.ReportCallback;
import com.iqiyi.cloudgame.utils.ScreenUtils;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.ReportCategory;
import com.velreren.baselib.utils.ui.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;

public class CGReportView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private GamePlayEntity gamePlayEntity;
    /**
     * Selection cap checked in ProblemChip.onClick against chips across all categories.
     */
    private static final int MAX_CHOOSEABLE_ITEM_COUNT = 3;

    /**
     * Loaded in initView before the first updateCommitButton call, which reads them.
     */
    private Drawable enabledBackground;
    private Drawable disabledBackground;

    private ReportCallback reportCallback;

    //data below
    private List<ReportCategory> reportCategories;
    /**
     * Shared by every section; each setReportData call appends new sections and chips to the ones
     * already present.
     */
    private List<ProblemChip> problemChips;
    /**
     * Trimmed contents of the edit field; null until the first edit, so text of only spaces counts
     * as empty.
     */
    private String customText;

    //ui below
    private LinearLayout reportContainer;
    private Button backButton;
    private EditText customEdit;
    private Button commitButton;

    /**
     * True only when the context is an Activity whose requested orientation is portrait; otherwise
     * the smaller landscape margins and the fixed 320dp row width are used.
     */
    private boolean portrait;
    /**
     * 0 means nothing has been sent yet, which skips the rate check in onClick.
     */
    private long lastReportTime = 0l;
    private static final long REPORT_INTERVAL = 30 * 1000l;

    public CGReportView(Context context) {
        super(context);
        initView(context);
    }

    public CGReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CGReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            // Orientation is read once here; later rotation does not change margins or row width.
            portrait = ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.cloud_game_report_view
                , this, true);

        problemChips = new ArrayList<>();

        reportContainer = (LinearLayout) rootView.findViewById(R.id.report_container);
        backButton = (Button) rootView.findViewById(R.id.report_page_back);
        customEdit = (EditText) rootView.findViewById(R.id.custom_edit);
        commitButton = (Button) rootView.findViewById(R.id.report_commit);

        commitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).leftMargin = portrait ? ScreenUtils.dp(12) :
                ScreenUtils.dp(3);

        ((LayoutParams) customEdit.getLayoutParams()).leftMargin = portrait ? ScreenUtils.dp(24) : ScreenUtils.dp(12);
        ((LayoutParams) customEdit.getLayoutParams()).rightMargin = portrait ? ScreenUtils.dp(24) : ScreenUtils.dp(12);
        ((RelativeLayout.LayoutParams) commitButton.getLayoutParams()).leftMargin = portrait ? ScreenUtils.dp(24)
                : ScreenUtils.dp(12);
        ((RelativeLayout.LayoutParams) commitButton.getLayoutParams()).rightMargin = portrait ? ScreenUtils.dp(24)
                : ScreenUtils.dp(12);

        //set defult
        enabledBackground = context.getResources().getDrawable(R.drawable.cloud_game_report_commit_bg_enable);
        disabledBackground = context.getResources().getDrawable(R.drawable.cloud_game_report_commit_bg_disable);
        // At this point customText is null and no chips exist, so the button starts disabled and
        // not clickable.
        updateCommitButton();

        customEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change stores the trimmed text and recomputes whether commit is allowed.
                customText = s.toString().trim();
                updateCommitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void setReportData(List<ReportCategory> data, GamePlayEntity gamePlayEntity) {
        // Null or empty data returns early and leaves any existing sections in place.
        if (data == null || data.size() == 0) {
            return;
        }

        DebugLog.d("CGReportView", "reportData.size = " + data.size());

        this.reportCategories = data;
        this.gamePlayEntity = gamePlayEntity;
        for (int i = 0; i < reportCategories.size(); i++) {
            CategorySection categorySection = new CategorySection(getContext(), reportCategories.get(i));
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            if (i > 0) {
                // Only sections after the first get a 21dp gap above them.
                layoutParams.topMargin = ScreenUtils.dp(21);
            }
            reportContainer.addView(categorySection, layoutParams);
        }

        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Without a reportCallback, commit clicks do nothing at all.
        if (v.getId() == commitButton.getId()) {
            if (reportCallback != null) {
                //commit
                if (lastReportTime > 0 && System.currentTimeMillis() - lastReportTime < REPORT_INTERVAL) { //30s内
                    ToastUtils.defaultToast(context, "提交的过于频繁啦~稍后再试试吧");
                    return;
                }
                sendReport(gamePlayEntity);
                // onReportSubmit runs after sendReport whether or not sendReport actually sent
                // anything.
                reportCallback.onReportSubmit();
            }
        } else if (v.getId() == backButton.getId()) {
            if (reportCallback != null) {
                reportCallback.onReportBack();
                //clear data
                if (problemChips != null) {
                    // Back deselects every chip and clears the text field, which also goes through
                    // the TextWatcher.
                    for (int i = 0; i < problemChips.size(); i++) {
                        problemChips.get(i).selected = false;
                    }

                    if (customEdit != null) {
                        customEdit.setText("");
                    }

                }
            }
        }
    }

    private void sendReport(GamePlayEntity entity) {
        DebugLog.d("CGReportView", "sendReportCommit");
        // Returns early only when there are no chips and no text. With chips present but none
        // selected and no text, the report still goes out with null problems.
        if (problemChips == null || problemChips.size() == 0) {
            if (TextUtils.isEmpty(customText)) {
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        boolean anySelected = false;
        // Joins the ids of selected chips with commas and deselects each chip as it goes. For
        // example, chips 5 (selected), 7 and 9 (selected) give "[5,9]".
        for (int i = 0; i < problemChips.size(); i++) {
            boolean chipSelected = problemChips.get(i).selected;
            // The ternary binds more loosely than ||, so this is simply anySelected OR
            // chipSelected.
            anySelected = anySelected || chipSelected ? true : false;
            if (chipSelected) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(problemChips.get(i).problemId);
            }

            problemChips.get(i).selected = false;
        }

        // Null, not "[]", when no chip was selected.
        String selectdProblems = anySelected ? "[" + sb.toString() + "]" : null;
        EffectReporter.report(entity, selectdProblems, customText, new CommonCallback() {
            @Override
            public void onSuccess(String zoneMsg) {
                ToastUtils.defaultToast(context, "问题已提交，我们将及时处理");
            }

            @Override
            public void onFail(String zoneMsg) {

            }
        });

        //clear data
        KeyboardUtils.hideKeyboard(customEdit);
        // Clearing the field fires the TextWatcher, which resets customText and the button state.
        customEdit.setText("");
        // The rate-limit clock starts when the request is issued, not when it succeeds.
        lastReportTime = System.currentTimeMillis();
    }

    private void updateCommitButton() {
        // Commit is enabled when the trimmed text is non-empty or any chip in any section is
        // selected.
        boolean enable = !TextUtils.isEmpty(customText) ? true : false;
        if (!enable && problemChips != null) {
            for (int i = 0; i < problemChips.size(); i++) {
                enable = enable || problemChips.get(i).selected ? true : false;
            }
        }

        if (null != context) {
            // A disabled button is made non-clickable as well as greyed, so its click listener
            // never fires.
            commitButton.setClickable(enable);
            commitButton.setBackground(enable ? enabledBackground : disabledBackground);
            commitButton.setTextColor(Color.parseColor(enable ? "#FFFFFFFF" : "#66FFFFFF"));
            commitButton.invalidate();
        }
    }

    public void setCommitListener(ReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    /**
     * One category's title plus rows of chips; rows are maxWidth wide (the screen width in
     * portrait, 320dp otherwise) and 30dp tall.
     */
    private class CategorySection extends LinearLayout {

        private int maxWidth = portrait ? ScreenUtils.getScreenWidth(context) :
                ScreenUtils.dp(320);
        private int rowHeight = ScreenUtils.dp(30);

        public CategorySection(Context context, ReportCategory category) {
            super(context);
            setOrientation(VERTICAL);

            TextView textView = new TextView(context);
            textView.setText(category.getCategoryTitle());
            textView.setTextColor(Color.parseColor("#E6FFFFFF"));
            textView.setTextSize(16);

            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            layoutParams.leftMargin = ScreenUtils.dp(portrait ? 24 : 12);
            addView(textView, layoutParams);

            List<Pair<Integer, String>> problems = category.getProblems();
            int usedLength = 0;//未拐弯前使用长度
            LinearLayout linearLayout = null;
            for (int i = 0; i < problems.size(); i++) {
                ProblemChip chip = new ProblemChip(context);
                chip.setText(problems.get(i).second);
                chip.problemId = problems.get(i).first;
                chip.selected = false;

                int textLength = chip.getTextWidth();//textview实际内容长度

                boolean turnLine;
                // A new row starts for the first chip, or when the used width plus this chip plus
                // 24dp would exceed maxWidth. For example, at 3x density maxWidth is 960px: used
                // 800 + chip 150 + 72 = 1022 > 960, so the chip wraps.
                if ((i == 0) || (usedLength + textLength + ScreenUtils.dp(12) * 2 > maxWidth)) {
                    //第一个或者超出范围换行
                    turnLine = true;
                } else { //没有超出范围，不换行
                    turnLine = false;
                }

                DebugLog.d("CGReportView", "newLine = " + turnLine + ", textLength =" + textLength + ", " +
                        "lineLength = " + usedLength + ",width = " + maxWidth);

                if (turnLine) {
                    LayoutParams params = new LayoutParams(maxWidth, rowHeight);
                    params.topMargin = ScreenUtils.dp(12);
                    linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(HORIZONTAL);
                    addView(linearLayout, params);
                    usedLength = 0;
                }

                // Each chip gets exactly its text width plus padding. The first chip in a row gets
                // the wider portrait left margin (24dp); later chips get 12dp.
                LayoutParams params2 = new LayoutParams(chip.getTextWidth(), ScreenUtils.dp(30));
                if (turnLine) {
                    params2.leftMargin = ScreenUtils.dp(portrait ? 24 : 12);
                } else {
                    params2.leftMargin = ScreenUtils.dp(12);
                }

                linearLayout.addView(chip, params2);
                // Registered in the outer list so commit, the selection cap and the resets reach
                // chips from every category.
                problemChips.add(chip);
                // Counts the margin as well as the chip width, matching what the row actually
                // uses.
                usedLength += params2.leftMargin + textLength;
            }

        }
    }

    /**
     * Draws a rounded, tappable label; its public selected flag is read and reset by the outer
     * view.
     */
    private class ProblemChip extends View implements OnClickListener {

        /**
         * Taken from the problem pair's first value and written into the report's id list.
         */
        public int problemId;

        private Paint bgPaint;
        private TextPaint textPaint;
        private String text;
        private Paint.FontMetrics fontMetrics;

        private int cornerRadius = ScreenUtils.dp(3);
        private int textSize = ScreenUtils.sp(14);
        private int hPadding = ScreenUtils.dp(12);

        private int selectedTextColor = Color.parseColor("#FF00B32D");
        private int textColor = Color.parseColor("#E6FFFFFF");
        private int selectedBgColor = Color.parseColor("#26FFFFFF");
        private int bgColor = Color.parseColor("#10FFFFFF");

        private RectF mBackRect;
        public boolean selected;

        public ProblemChip(Context context) {
            super(context);

            initPaints(context);
        }


        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // Ignores the measure specs and sizes the chip to its text plus horizontal padding on
            // both sides, the same formula as getTextWidth; text is set right after construction
            // in CategorySection.
            int width = (int) (textPaint.measureText(text) + 2 * hPadding);
            int height = ScreenUtils.dp(30);
            setMeasuredDimension(width, height);
        }

        private void initPaints(Context context) {
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(bgColor);
            //创建文字画笔
            textPaint = new TextPaint();
            //开启抗锯齿，就是消除锯齿让文字更平滑
            textPaint.setAntiAlias(true);
            //设置文字颜色
            textPaint.setColor(textColor);
            //设置文字大小
            textPaint.setTextSize(textSize);
            //设置居中对齐，等下画文字的时候以这个纵轴中心为基准
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Cached once, which holds because the text size never changes after this point.
            fontMetrics = textPaint.getFontMetrics();

            setOnClickListener(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            DebugLog.d("CGReportView", "onDraw mBackRect width =" + mBackRect.width());


            // Colours are chosen on each draw, so toggling selected and calling invalidate is
            // enough to repaint.
            if (selected) { //更新背景色
                bgPaint.setColor(selectedBgColor);
                textPaint.setColor(selectedTextColor);
            } else {
                bgPaint.setColor(bgColor);
                textPaint.setColor(textColor);
            }

            //文字纵坐标
            int baseline = (int) (getHeight() / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
            //水平居中
            int xPos = getWidth() / 2;

            //绘制矩形和文字
            canvas.drawRoundRect(mBackRect, cornerRadius, cornerRadius, bgPaint);
            canvas.drawText(text, xPos, baseline, textPaint);

        }

        public void setText(String content) {
            this.text = content;
            int height = ScreenUtils.dp(30);
            int w = (int) (textPaint.measureText(text) + 2 * hPadding);

            // The background rect is sized here to match onMeasure; onDraw reads it, so setText
            // must run before the first draw.
            mBackRect = new RectF(0, 0, w, height);

            invalidate();
        }

        public int getTextWidth() {
            if (!TextUtils.isEmpty(text) && textPaint != null) {
                return (int) (textPaint.measureText(text) + 2 * hPadding);
            } else {
                // Empty text measures as 0 and does not add padding.
                return 0;
            }
        }


        @Override
        public void onClick(View v) {
            //before click, judge already choose three, can't choose others
            if (problemChips != null) {
                // Counts selected chips across all categories, not just this section.
                int count = 0;
                for (int i = 0; i < problemChips.size(); i++) {
                    if (problemChips.get(i).selected) {
                        count++;
                    }
                }

                // At the cap, only selecting a new chip is refused; deselecting is always allowed.
                if (count >= MAX_CHOOSEABLE_ITEM_COUNT && !selected) {
                    ToastUtils.defaultToast(context, "最多选三个词条哦~");
                    return;
                }
            }

            selected = !selected;
            invalidate();

            // Keeps the commit button's enabled state in step with the new selection.
            updateCommitButton();
        }
    }

}
