/*
 * A non-cancelable dialog built in code with a title, a large wait count that stays hidden until
 * setWaitNum is called, a waiting line, and a column of full-width buttons. Callers fill it
 * through setWaitNum, setWaitText and addButton, before or after it is shown. Each button
 * dismisses the dialog before running its action, so an action can open another dialog. Every
 * QueueDialogListener method defaults to doing nothing, so each listener overrides only the three
 * its dialog uses.
 */
package com.iqiyi.cloudgame.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.cloudgame.utils.ScreenUtils;

/**
 * The queue screen's dialog: a title, the number of players ahead, a waiting line and up to three
 * buttons. The queue dialog and the change-game dialog use it with different buttons.
 */
public class QueueDialog extends Dialog {

    /**
     * The queue dialog calls onCancelQueue, onContinueQueue and onLeaveQueue; the change-game
     * dialog calls onChangeGame, onContinueQueue and onUserAway.
     */
    public interface QueueDialogListener {
        /**
         * An empty default means a listener that doesn't override a method simply ignores that
         * button.
         */
        default void onCancelQueue() {
        }

        default void onContinueQueue() {
        }

        default void onLeaveQueue() {
        }

        default void onChangeGame() {
        }

        default void onUserAway() {
        }
    }

    private final TextView waitNumView;
    private final TextView waitTextView;
    private final LinearLayout buttons;

    public QueueDialog(Activity activity, String title) {
        super(activity);
        // The back key and touches outside don't close the dialog; only its buttons do.
        setCancelable(false);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = ScreenUtils.dp(20);
        content.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(17);
        content.addView(titleView);

        waitNumView = new TextView(activity);
        waitNumView.setTextColor(0xFF00C465);
        waitNumView.setTextSize(30);
        // GONE rather than INVISIBLE: the change-game dialog never sets a count, so this line
        // takes no space there.
        waitNumView.setVisibility(View.GONE);
        content.addView(waitNumView);

        waitTextView = new TextView(activity);
        waitTextView.setTextColor(0xFF666666);
        waitTextView.setTextSize(14);
        content.addView(waitTextView);

        buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons);
        setContentView(content);
        // A transparent window background leaves only the white content panel visible, without the
        // default dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setWaitNum(int waitNum) {
        // The count becomes visible on the first call; later calls only replace the number.
        waitNumView.setVisibility(View.VISIBLE);
        waitNumView.setText(String.valueOf(waitNum));
    }

    public void setWaitText(String waitText) {
        waitTextView.setText(waitText);
    }

    /**
     * Adds a button that closes the dialog and then runs action.
     */
    public void addButton(String text, final Runnable action) {
        // Buttons stack top to bottom in the order they are added.
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already gone when action runs. action must
                // be non-null, and that is only tested when the button is tapped.
                dismiss();
                action.run();
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
