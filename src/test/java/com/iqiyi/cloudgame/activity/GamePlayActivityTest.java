/*
 * Starts the game screen with a play entity in its intent and checks the orientation, the player
 * view's readiness and log, touch scaling, the menu button and float ball, the back-key flow, and
 * the exit when no entity is given. entity() builds the shared portrait entity with one share row,
 * which GameMenuPagesTest also extends. Popups are attached as their own windows, so the helpers
 * search every root that the shadow window manager holds.
 */
package com.iqiyi.cloudgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.cloudgame.CloudGameServer;
import com.iqiyi.cloudgame.R;
import com.iqiyi.cloudgame.consts.MenuButtonType;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.MenuButtonEntity;
import com.iqiyi.cloudgame.view.CGPlayerView;
import com.iqiyi.cloudgame.view.CloudGameShareView;
import com.iqiyi.cloudgame.view.floatball.widget.FloatBallView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game screen as the queue screen opens it: an explicit intent with the play entity.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {
    private final CloudGameServer server = new CloudGameServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Portrait game g1 on phone p9 with manufacturer 1, a time-info JSON and one share row in the
     * second menu; callers can add rows or change fields before launch.
     */
    static GamePlayEntity entity() {
        GamePlayEntity entity = new GamePlayEntity();
        entity.setGameId("g1");
        entity.setGameName("坦克大战");
        entity.setManufacturer(1);
        entity.setVertical(true);
        entity.setPhoneId("p9");
        entity.setTimeInfoJson("{\"installerCreate\":1000,\"queueCreate\":2000}");
        List<MenuButtonEntity> second = new ArrayList<>();
        MenuButtonEntity share = new MenuButtonEntity();
        share.setType(MenuButtonType.SHARE);
        share.setMenuName("分享");
        second.add(share);
        entity.setSecondMenuButtonEntities(second);
        return entity;
    }

    /**
     * Full setup so the views are laid out and measured before the test reads them.
     */
    private GamePlayActivity launch(GamePlayEntity entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class)
                .putExtra("game_play_entity", entity);
        return Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
    }

    /**
     * NATIVE graphics mode, so drawing the decor renders real pixels into the bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playEntity_showsTheStreamAndTheMenuButton() throws Exception {
        GamePlayActivity activity = launch(entity());
        // Two simulated seconds let delayed startup steps run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // setVertical(true) gives the portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        CGPlayerView player = activity.findViewById(R.id.cg_player_view);
        assertTrue(player.isReady());
        assertTrue(player.getPlayerLog(), player.getPlayerLog().contains("attach game=g1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cg_breath_menu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cg_loading_view).getVisibility());
        // The extra_info request runs on a worker thread.
        CloudGameServer.waitFor(() -> server.find("/v1/api/games/extra_info") != null);
        assertNotNull(server.find("/v1/api/games/extra_info"));

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The rendered screen is written to the temp directory as a PNG for viewing; no assertion
        // reads it.
        File out = new File(System.getProperty("java.io.tmpdir"), "cloudgame_play.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void touchOnTheStream_isSentInTheStreamsCoordinates() {
        GamePlayActivity activity = launch(entity());
        CGPlayerView player = activity.findViewById(R.id.cg_player_view);
        int w = player.getMeasuredWidth();
        int h = player.getMeasuredHeight();
        // The layout is portrait, so the player is taller than it is wide.
        assertTrue(h > w);

        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 4f, h / 2f, 0));

        // Each coordinate is scaled so that the full side maps to 32768, using integer math. For a
        // width of 1080, x is 270 * 32768 / 1080 = 8192, and half of an even height always gives
        // 16384.
        int x = (w / 4) * 32768 / w;
        int y = (h / 2) * 32768 / h;
        assertTrue(player.getPlayerLog(), player.getPlayerLog().contains("touch=0,0," + x + "," + y + ",finger=0"));
    }

    @Test
    public void cloudPhone_getsTheFloatBallWhoseTapOpensTheMenu() throws Exception {
        GamePlayEntity entity = entity();
        // With manufacturer 4 and isPhone set, the cg_breath_menu button stays gone and a
        // FloatBallView is added as its own window.
        entity.setManufacturer(4);
        entity.setIsPhone(true);
        GamePlayActivity activity = launch(entity);
        // Three simulated seconds, so the ball window has been added before the test searches for
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.GONE, activity.findViewById(R.id.cg_breath_menu).getVisibility());
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        View ball = null;
        for (View view : windowManager.getViews()) {
            if (view instanceof FloatBallView) {
                ball = view;
            }
        }
        assertNotNull(ball);
        // A down, then an up 10 ms later at the same point, is a tap; it opens the menu popup and
        // hides the ball.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(findPopupText(activity, "分享"));
        assertEquals(View.INVISIBLE, ball.getVisibility());
    }

    @Test
    public void noPlayEntity_finishesAtOnce() {
        // Only create() runs, because the activity is already finishing when the intent has no
        // entity.
        GamePlayActivity activity = Robolectric.buildActivity(GamePlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class)).create().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuShare_opensTheSharePanel() throws Exception {
        GamePlayActivity activity = launch(entity());

        activity.findViewById(R.id.cg_breath_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View shareRow = findPopupText(activity, "分享");
        assertNotNull(shareRow);
        shareRow.performClick();

        ViewGroup panel = activity.findViewById(R.id.cg_panel_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getChildAt(0) instanceof CloudGameShareView);
        // The open panel consumes the back key: onKeyDown returns true and the panel is hidden.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void backKey_asksBeforeLeavingAndLeavesOnConfirm() {
        GamePlayActivity activity = launch(entity());

        // The first back press is consumed and shows a confirm dialog instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Clicking the dialog's confirm_btn is what finishes the screen.
        dialog.findViewById(org.velreren.widget.R.id.confirm_btn).performClick();

        assertTrue(activity.isFinishing());
    }

    /**
     * Searches every window root, because the menu popup is a separate window, and returns the
     * first TextView with the exact text.
     */
    private static View findPopupText(GamePlayActivity activity, String text) {
        org.robolectric.shadows.ShadowWindowManagerImpl windowManager =
                org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager());
        for (View root : windowManager.getViews()) {
            View found = findText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Unlike GameMenuPagesTest.find, this returns the matching TextView itself and never its
     * parent; it returns null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
