/*
 * Opens the game screen with share, report and download rows in its second menu, taps each row
 * through the popup menu, and checks the panel it shows against the mock server and platform
 * stubs. Share sends a bubble request and hands a ShareBean to a recording share module that
 * replaces the registered one for the test. Report loads problem chips, caps the selection at
 * three and throttles commits. Download starts a system download and reports a status to the
 * server. The helpers at the end walk view trees to find rows by their text and to collect
 * clickable chips.
 */
package com.iqiyi.cloudgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.cloudgame.CloudGameServer;
import com.iqiyi.cloudgame.R;
import com.iqiyi.cloudgame.consts.MenuButtonType;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.MenuButtonEntity;
import com.iqiyi.cloudgame.view.CGReportView;
import com.iqiyi.cloudgame.view.CloudGameShareView;
import com.iqiyi.cloudgame.view.DownloadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The pages the in-game menu opens: share and problem report.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuPagesTest {
    private final CloudGameServer server = new CloudGameServer();
    /**
     * Every bean the recording share module receives, in order.
     */
    private final List<ModuleBean> shared = new ArrayList<>();
    private GamePlayActivity activity;
    private ICommunication shareModule;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Keeps the registered share module so tearDown can put it back.
        shareModule = ModuleManager.getInstance().getShareModule();
        ModuleManager.getInstance().registerModule(ModuleManager.SHARE, new ICommunication<ModuleBean>() {
            @Override
            public void sendDataToModule(ModuleBean bean) {
                shared.add(bean);
            }
        });
        // Starts from the shared play entity, which already has the share row, and adds report and
        // download rows plus the apk URL and package name.
        GamePlayEntity entity = GamePlayActivityTest.entity();
        MenuButtonEntity report = new MenuButtonEntity();
        report.setType(MenuButtonType.REPORT);
        report.setMenuName("反馈");
        entity.getSecondMenuButtonEntities().add(report);
        MenuButtonEntity download = new MenuButtonEntity();
        download.setType(MenuButtonType.DOWNLOAD);
        download.setMenuName("下载游戏");
        entity.getSecondMenuButtonEntities().add(download);
        entity.setDownloadUrl("http://127.0.0.1:1/tank.apk");
        entity.setPackageName("com.example.tank");
        activity = Robolectric.buildActivity(GamePlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class)
                        .putExtra("game_play_entity", entity)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ModuleManager.getInstance().registerModule(ModuleManager.SHARE, shareModule);
        server.stop();
    }

    /**
     * Clicks the cg_breath_menu button, idles so the popup window is attached, searches every
     * window root for the row text and clicks the match. If the row is missing, found stays null
     * and the click throws a NullPointerException. Returns the panel container that the row fills.
     */
    private ViewGroup openFromMenu(String row) throws Exception {
        activity.findViewById(R.id.cg_breath_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        View found = null;
        for (View root : windowManager.getViews()) {
            // Keeps the first match across roots; later roots are still walked but do not replace
            // it.
            found = found != null ? found : find(root, row);
        }
        found.performClick();
        return activity.findViewById(R.id.cg_panel_container);
    }

    @Test
    public void shareToWechat_fetchesTheBubbleAndHandsItToTheShareModule() throws Exception {
        server.answer("/v1/api/games/bubble", "{\"code\":\"A00000\",\"data\":{\"title\":\"一起玩\","
                + "\"desc\":\"坦克\",\"icon\":\"http://127.0.0.1/i.png\",\"url\":\"http://127.0.0.1/s?g=g1\"}}");
        ViewGroup panel = openFromMenu("分享");
        CloudGameShareView shareView = (CloudGameShareView) panel.getChildAt(0);

        find(shareView, "微信").performClick();
        // The bubble request is answered on a worker thread, so the test waits until the share
        // module has been called.
        CloudGameServer.waitFor(() -> !shared.isEmpty());

        RecordedRequest bubble = server.find("/v1/api/games/bubble");
        assertTrue(bubble.getBody().readUtf8().contains("type=share"));
        ShareBean bean = (ShareBean) shared.get(0);
        assertEquals("wechat", bean.getPlatform());
        assertEquals("一起玩", bean.getTitle());
        // The share URL is the bubble's url with "&icon=" and the icon value appended, unencoded.
        assertEquals("http://127.0.0.1/s?g=g1&icon=http://127.0.0.1/i.png", bean.getUrl());
    }

    @Test
    public void report_allowsThreeProblemsAndOneCommitEveryThirtySeconds() throws Exception {
        server.answer("/v1/api/games/report_config", "{\"code\":\"A00000\",\"data\":{\"categories\":[{\"title\":"
                + "\"画面\",\"problems\":[{\"id\":1,\"text\":\"卡顿\"},{\"id\":2,\"text\":\"黑屏\"},"
                + "{\"id\":3,\"text\":\"花屏\"},{\"id\":4,\"text\":\"延迟\"}]}]}}");
        ViewGroup panel = openFromMenu("反馈");
        CGReportView reportView = (CGReportView) panel.getChildAt(0);
        LinearLayout container = reportView.findViewById(R.id.report_container);
        // The chips exist only after the config answer has arrived.
        CloudGameServer.waitFor(() -> container.getChildCount() > 0);

        List<View> chips = new ArrayList<>();
        collectChips(container, chips);
        assertEquals(4, chips.size());
        // Clicking all four tries a fourth pick, which is refused with the three-item toast.
        for (View chip : chips) {
            chip.performClick();
        }
        assertEquals("最多选三个词条哦~", ShadowToast.getTextOfLatestToast());
        ((EditText) reportView.findViewById(R.id.custom_edit)).setText("进不去");
        reportView.findViewById(R.id.report_commit).performClick();
        CloudGameServer.waitFor(() -> server.find("/v1/api/games/feedback") != null);

        String body = server.find("/v1/api/games/feedback").getBody().readUtf8();
        // problem_ids is the form-encoded [1,2,3], which holds the first three chips only; the
        // refused fourth is absent.
        assertTrue(body, body.contains("problem_ids=%5B1%2C2%2C3%5D"));
        assertTrue(body, body.contains("content="));
        // A successful commit hides the whole panel.
        assertEquals(View.GONE, panel.getVisibility());

        ((EditText) reportView.findViewById(R.id.custom_edit)).setText("还是进不去");
        // A second commit straight after the first is refused with the throttle toast, which
        // appears at once without any request.
        reportView.findViewById(R.id.report_commit).performClick();
        assertEquals("提交的过于频繁啦~稍后再试试吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadButton_startsTheApkDownload() throws Exception {
        ViewGroup panel = openFromMenu("下载游戏");
        // The download button is the first child of the page's first child; its state before any
        // click is -2.
        DownloadView button = (DownloadView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        assertEquals(-2, button.getState());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager system = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reached the system DownloadManager, and it carries the entity's apk
        // URL.
        assertEquals(1, shadowOf(system).getRequestCount());
        try (Cursor cursor = system.query(new DownloadManager.Query())) {
            assertTrue(cursor.moveToFirst());
            assertEquals("http://127.0.0.1:1/tank.apk",
                    cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
        }
        // The button's state has moved from -2 to 3 once the download is queued.
        assertEquals(3, button.getState());
        // Bodies are cloned before reading because readUtf8 drains the Okio buffer, and this
        // lambda runs on every polling round.
        CloudGameServer.waitFor(() -> server.find("/v1/api/games/effect") != null
                && server.requests.stream().anyMatch(r -> r.getBody().clone().readUtf8().contains("status=4001")));
        assertTrue(server.requests.stream().anyMatch(r -> r.getBody().clone().readUtf8().contains("status=4001")));
    }

    /**
     * Collects leaf views that have click listeners, depth first; view groups are never collected
     * themselves, even when clickable.
     */
    private static void collectChips(View view, List<View> chips) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectChips(((ViewGroup) view).getChildAt(i), chips);
            }
        } else if (view.hasOnClickListeners()) {
            chips.add(view);
        }
    }

    /**
     * Depth-first search for a TextView with exactly this text. If that text view has no click
     * listener and has a parent view, the parent is returned instead, so the click lands on the
     * row. Returns null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.hasOnClickListeners() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
