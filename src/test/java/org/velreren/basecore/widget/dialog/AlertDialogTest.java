/*
 * Builds AlertDialog3 and EmotionalDialog1 through their builders over a plain activity. It checks
 * the text, colours and visibility of their views, and which button constant reaches the click
 * listeners. record returns a listener that appends the which value to a list, so the first entry
 * names the button pressed. The tests cover a three-button dialog with a green positive style, a
 * forced-dark dialog in a day theme, and an emotional dialog that hides its negative button.
 */
package org.velreren.basecore.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The styled alerts other screens build (three-button account dialog, one-button emotional alert).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    private DialogInterface.OnClickListener record(final List<Integer> clicks) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
    }

    @Test
    public void threeButtonDialogShowsStyledButtonsAndReportsTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // Typed as the abstract builder, so each setter below goes through the shared builder API.
        AbstractAlertDialog.Builder<AlertDialog3> builder = new AlertDialog3.Builder(activity);
        builder.setTitle("账号异常");
        builder.setMessage("请选择操作");
        // Names the style for the positive button, whose text colour is checked below as
        // #FF00B32D.
        builder.setPositiveBtnCss("base_view_alert_n3_confirm_green");
        builder.setPositiveButton("验证", record(clicks));
        builder.setNeutralButton("换号", record(clicks));
        builder.setNegativeButton("取消", record(clicks));
        AlertDialog3 dialog = builder.show();

        assertEquals("账号异常", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("请选择操作", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button confirm = dialog.findViewById(R.id.confirm_btn);
        assertEquals(Color.parseColor("#FF00B32D"), confirm.getCurrentTextColor());
        // Setting a neutral button makes its view visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.neutral_btn).getVisibility());

        // The neutral button must report BUTTON_NEUTRAL and close the dialog.
        dialog.findViewById(R.id.neutral_btn).performClick();
        assertEquals(DialogInterface.BUTTON_NEUTRAL, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForceDarkDialogInADayThemeTakesTheDarkColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setForceDark(true) must switch the title and message to dark-theme colours even though
        // the activity keeps its day theme.
        AlertDialog3 dialog = new AlertDialog3.Builder(activity).setForceDark(true)
                .setTitle("账号异常").setMessage("请选择操作").setPositiveButton("验证", null).show();

        // Title and message take different greys, #FFE6E6E6 and #FFB3B3B3.
        assertEquals(Color.parseColor("#FFE6E6E6"), ((TextView) dialog.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(Color.parseColor("#FFB3B3B3"), ((TextView) dialog.findViewById(R.id.message)).getCurrentTextColor());
    }

    @Test
    public void emotionalDialogKeepsOnlyTheConfirmButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        EmotionalDialog1 dialog = (EmotionalDialog1) new EmotionalDialog1.Builder(activity)
                .setMessage("已开启推送").setPositiveButton("知道了", record(clicks))
                .setNegativeButton("取消", record(clicks)).show();

        // The negative button given to the builder is not displayed: its view stays GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        Button confirm = dialog.findViewById(R.id.confirm_btn);
        // default q1 confirm style is black
        assertEquals(Color.parseColor("#FF333333"), confirm.getCurrentTextColor());
        confirm.performClick();
        // The confirm button reports BUTTON_POSITIVE to its listener.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
    }
}
