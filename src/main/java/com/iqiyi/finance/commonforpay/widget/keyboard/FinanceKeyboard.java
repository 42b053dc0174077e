/*
 * Builds a numeric keypad on top of an inflated layout and reports taps to a single listener. The
 * constructor first fills digitOrder, which is the identity permutation or a Fisher-Yates shuffle
 * when shuffle is set. It then adds three rows of three digit keys plus a bottom row holding a
 * non-clickable left key, the remaining digit and a delete key. Digit taps push their label onto
 * inputStack and report KEY_DIGIT with the label. Delete pops inputStack when it is non-empty and
 * reports KEY_DELETE. The created views are exposed through public fields and lists.
 */
package com.iqiyi.finance.commonforpay.widget.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.commonforpay.CommonPayResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class FinanceKeyboard extends RelativeLayout {
    private KeyboardActionListener listener;
    private static final int KEY_DIGIT = 0;
    private static final int KEY_DELETE = 1;

    private static final int DIGIT_COUNT = 10;
    /**
     * Holds a permutation of 0–9. Slot 0 labels the bottom-row digit key, and slots 1–9 label the
     * grid from left to right and top to bottom.
     */
    private final int[] digitOrder = new int[DIGIT_COUNT];
    /**
     * Read once, in initDigitOrder during construction. Keys already built keep their labels.
     */
    private boolean shuffle = false;
    private final Random random = new Random();

    public View toSet2pinView;
    public View deleteKey;
    /**
     * Gets one entry per digit tap and loses one per delete tap. A delete on an empty stack skips
     * the pop, so no EmptyStackException is thrown.
     */
    private Stack<CharSequence> inputStack = new Stack();

    /**
     * Filled in creation order: the nine grid keys first, then the bottom key. Index 9 is
     * therefore the key labelled digitOrder[0].
     */
    public List<TextView> digitViews = new ArrayList();
    /**
     * Ends with 11 entries. Each grid row adds two vertical dividers and then one horizontal one,
     * and the bottom row adds two vertical ones.
     */
    public List<View> dividerViews = new ArrayList();

    public FinanceKeyboard(final Context context) {
        this(context, null);
    }

    public FinanceKeyboard(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinanceKeyboard(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first because buildKeyRows looks up w_keyb_layout among the inflated
        // views. initDigitOrder must run before building because every key label is read from
        // digitOrder.
        inflate(context, CommonPayResources.LayoutIds.f_lay_keyboard, this);
        initDigitOrder();
        buildKeyRows(context);
    }

    private void initDigitOrder() {
        for (int i = 0; i < DIGIT_COUNT; ++i) {
            digitOrder[i] = i;
        }

        if (shuffle) {
            shuffleDigits();
        }
    }

    /**
     * Shuffle the digits using the Fisher-Yates algorithm.
     */
    private void shuffleDigits() {
        int nextSwapIndex;
        // Each step draws an index from 0..i inclusive, so every permutation is equally likely.
        // For example, at i=9, nextInt(10) returning 3 swaps slots 3 and 9. The last step, i=0,
        // swaps slot 0 with itself.
        for (int i = DIGIT_COUNT - 1; i >= 0; --i) {
            nextSwapIndex = random.nextInt(i + 1);
            swapDigits(nextSwapIndex, i);
        }
    }

    private void swapDigits(int one, int another) {
        int tmp = digitOrder[one];
        digitOrder[one] = digitOrder[another];
        digitOrder[another] = tmp;
    }

    private void buildKeyRows(final Context context) {
        final LinearLayout layout = (LinearLayout) findViewById(CommonPayResources.ViewIds.w_keyb_layout);
        // Starts at 1 because slot 0 is kept for the bottom row. After the 3×3 loop it reaches 10.
        int nextDigitIndex = 1;
        for (int rowIndex = 0; rowIndex < 3; ++rowIndex) {
            final LinearLayout row = createRow(context);
            for (int i = 0; i < 3; ++i) {
                final TextView digitKey = createDigitKey(context,
                        String.valueOf(digitOrder[nextDigitIndex]),
                        CommonPayResources.DrawableIds.w_keyboard_op_bg);
                row.addView(digitKey);
                // Dividers go only between keys, so each row holds three keys and two vertical
                // dividers.
                if (i < 2) {
                    row.addView(createDivider(context, 0));
                }
                ++nextDigitIndex;
            }
            layout.addView(row);
            // A horizontal divider follows every grid row, including the third, which separates it
            // from the bottom row.
            layout.addView(createDivider(context, 1));
        }

        layout.addView(createBottomRow(context));
    }

    private LinearLayout createRow(final Context context) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // A height of 0 with weight 1 makes each row take an equal share of the height in a
        // vertical LinearLayout parent.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        params.weight = 1;
        layout.setLayoutParams(params);
        return layout;
    }

    private TextView createDigitKey(final Context context, final String keyValue, final int bgRes) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        // A width of 0 overrides MATCH_PARENT so that only the weight splits the row width among
        // the keys.
        params.width = 0;
        final TextView digitKey = new TextView(context);
        digitKey.setTextSize(25);
        digitKey.setText(keyValue);
        digitKey.setTextColor(Color.BLACK);
        digitKey.getPaint().setFakeBoldText(true);//加粗
        digitKey.setGravity(Gravity.CENTER);
        // Resource ids are positive, so a non-positive bgRes leaves the default background.
        if (bgRes > 0) {
            digitKey.setBackgroundResource(bgRes);
        }
        digitKey.setLayoutParams(params);
        digitKey.setTag(keyValue);
        digitKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final TextView tv = (TextView) v;
                // The text is read at click time, so the pushed value and the reported string both
                // match the key's current label.
                CharSequence value = tv.getText();
                FinanceKeyboard.this.inputStack.push(value);
                if (FinanceKeyboard.this.listener != null) {
                    FinanceKeyboard.this.listener.onKeyAction(KEY_DIGIT, tv.getText().toString());
                }
            }
        });
        digitViews.add(digitKey);
        return digitKey;
    }

    private View createDivider(final Context context, final int type) {
        final View divider = new View(context);
        LinearLayout.LayoutParams params = null;
        switch (type) {
            case 0:
                params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 1:
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                break;
        }
        if (params != null) {
            divider.setLayoutParams(params);
        }
        divider.setBackgroundColor(context.getResources().getColor(CommonPayResources.ColorIds.p_color_8b8b8b));
        dividerViews.add(divider);
        return divider;
    }

    private View createBottomRow(final Context context) {
        final LinearLayout bottomRow = createRow(context);
        // Passing -1 as imgRes fails the imgRes > 0 check, so this key shows no icon. Its isDelete
        // is false, which makes it non-clickable, and its tag is "h".
        toSet2pinView = createFunctionKey(context, CommonPayResources.DrawableIds.w_keyboard_d_bg, -1, "h", false);
        bottomRow.addView(toSet2pinView);
        bottomRow.addView(createDivider(context, 0));

        // This key takes slot 0 of digitOrder, the one slot the grid loop skips.
        final TextView digitKey0 = createDigitKey(context,
                String.valueOf(digitOrder[0]), CommonPayResources.DrawableIds.w_keyboard_op_bg);
        bottomRow.addView(digitKey0);
        bottomRow.addView(createDivider(context, 0));
        deleteKey = createFunctionKey(context,
                CommonPayResources.DrawableIds.w_keyboard_d_bg, CommonPayResources.DrawableIds.p_w_kb_dele_icon, "d", true);
        bottomRow.addView(deleteKey);
        return bottomRow;
    }

    private View createFunctionKey(final Context context, final int bgRes, final int imgRes,
                                   final String tag, boolean isDelete) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.width = 0;
        final LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        if (bgRes > 0) {
            layout.setBackgroundResource(bgRes);
        }
        layout.setLayoutParams(params);

        // The inner TextView has no text. It only shows imgRes as its background, centred inside
        // the full-size cell.
        LinearLayout.LayoutParams deleteButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView deleteButton = new TextView(context);
        deleteButton.setGravity(Gravity.CENTER);
        if (imgRes > 0) {
            deleteButton.setBackgroundResource(imgRes);
        }
        deleteButton.setLayoutParams(deleteButtonParams);
        layout.addView(deleteButton);
        layout.setTag(tag);
        if (isDelete) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard keeps an empty stack from throwing. The listener is still notified
                    // either way.
                    if (!FinanceKeyboard.this.inputStack.empty()) {
                        FinanceKeyboard.this.inputStack.pop();
                    }
                    if (FinanceKeyboard.this.listener != null) {
                        // A delete is reported with null text, unlike digit taps, which carry
                        // their label.
                        FinanceKeyboard.this.listener.onKeyAction(KEY_DELETE, null);
                    }
                }
            });
        } else {
            // Keys other than delete get no listener and are marked non-clickable.
            layout.setClickable(false);
        }
        return layout;
    }

    /**
     * Only one listener is kept, and each call replaces the previous one. With null, taps still
     * update inputStack but nothing is reported.
     */
    public void setOnKeyboardActionListener(final KeyboardActionListener listener) {
        this.listener = listener;
    }
}
