/*
 * Drives the account pages of PhoneAccountActivity under Robolectric against a local
 * PassportServer. Each test usually signs in first, then opens the host activity with an action id
 * and a bundle, and inspects the page's view tree, fragments and dialogs. Passport answers arrive
 * on background threads and are posted to the main looper, so the helpers poll and idle that
 * looper instead of expecting synchronous results. Tests share the server, the PassportPrefs
 * store, the signed-in user in CurrentUserHolder, and the events list that callbacks append to and
 * waits read.
 */
package com.iqiyi.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.avatar.EditNicknameOrIntroPage;
import com.iqiyi.avatar.ImageFileHelper;
import com.iqiyi.avatar.PersonalInfoEditFragment;
import com.iqiyi.bindphone.BindPhoneFragment;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.verify.device.VerifyDeviceFragment;
import com.iqiyi.verify.youth.YouthAppealFragment;
import com.iqiyi.verify.youth.YouthIdentityFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.Titlebar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The account, device, profile and youth pages, opened in the full-screen account host by their
 * action ids, against the sign-in server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * Used both to create the account and to check the masked display: 13800000031 is expected to
     * show as 138****0031, keeping the first three and last four digits.
     */
    private static final String PHONE = "13800000031";
    private PassportServer server;
    /**
     * Filled by the sign-in and call() callbacks and read by the waits; JUnit makes a new test
     * instance per test, so it starts empty in each one.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        // Clearing drops flags left by an earlier test, and the base URL points passport requests
        // at this server; commit() writes synchronously, so the URL is in place before any request
        // is made.
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        // Starts every test signed out, whatever an earlier test left behind.
        CurrentUserHolder.logout();
    }

    @After
    public void tearDown() {
        server.stop();
        // Signs out after stopping the server so the next test's setUp sees no user.
        CurrentUserHolder.logout();
    }

    /**
     * Checks the condition before each pause, up to 150 rounds of 20 ms (about 3 seconds); it
     * never fails on timeout, so every caller asserts the condition again afterwards.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(20);
            // Runs tasks that background callbacks posted to the paused main looper; without this
            // no answer would ever reach the UI.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean codeDialogShown(PhoneAccountActivity activity) {
        // Looks only at fragments added directly to the activity's support fragment manager, not
        // at child fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VerifyCodeDialog) {
                return true;
            }
        }
        return false;
    }

    private void signIn() throws Exception {
        // Creates the account with the nickname "tester" and logs in with the token the server
        // returns; only success appends an event.
        CurrentUserHolder.loginByToken(server.createAccount(PHONE, "tester"), new LoginCallback() {
            @Override
            public void onSuccess() {
                events.add("signed in");
            }

            @Override
            public void onFailed(String code, String failReason) {
            }

            @Override
            public void onNetworkError() {
            }
        });
        // The failure callbacks add nothing, so a failed login leaves events empty, this wait runs
        // out after about 3 seconds and the next assertion fails.
        await(() -> !events.isEmpty());
        assertTrue(PassportManager.isLogin());
    }

    private static PhoneAccountActivity open(int actionId) {
        return open(actionId, new Bundle());
    }

    private static PhoneAccountActivity open(int actionId, Bundle bundle) {
        // The action id selects which page the host shows and the bundle is passed under
        // "key_bundle"; setup() takes the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class)
                .putExtra("actionid", actionId).putExtra("key_bundle", bundle);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        // Flushes posted work so the first page is attached before callers read
        // getCurrentUIPage().
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean refusalShown(String text) {
        // isShowing is checked because a dismissed dialog is still returned as the latest one.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for a visible TextView whose text contains the given text; isShown()
        // also needs every ancestor visible, and a substring is enough, so "tester" matches a row
        // reading "tester" plus other text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountPageShowsTheAccountAndLogsOut() throws Exception {
        signIn();
        PhoneAccountActivity activity = open(-2);
        View page = activity.getCurrentUIPage().getView();
        assertTrue(activity.getCurrentUIPage() instanceof PhoneUnderLoginFragment);
        assertTrue(shows(page, "tester"));
        assertTrue(shows(page, "138****0031"));
        assertTrue(shows(page, activity.getString(R.string.psdk_phone_my_account_user_device)));
        assertTrue(shows(page, activity.getString(R.string.psdk_security_center)));
        assertTrue(shows(page, activity.getString(R.string.psdk_personal_edit_info)));
        assertTrue(shows(page, activity.getString(R.string.psdk_logout)));
        Titlebar titleBar = activity.findViewById(R.id.skin_title_bar);
        // Checks that the title starts at or right of the logo's right edge, so the two do not
        // overlap.
        assertTrue(titleBar.getTitleView().getLeft() >= titleBar.getLogoView().getRight());

        // Tapping the logout row should sign out and finish the host; the idle runs the work that
        // the click posts.
        page.findViewById(R.id.phone_my_setting_exit_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PassportManager.isLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void makingThisThePrimaryDeviceAsksForAnSmsCode() throws Exception {
        signIn();
        final PhoneAccountActivity activity = open(14);
        assertTrue(activity.getCurrentUIPage() instanceof PrimaryDeviceFragment);
        View page = activity.getCurrentUIPage().getView();
        // A fixed wait of about 400 ms is used instead of await because the expected state, switch
        // not selected, is also the initial state, so a condition-based wait would end at once.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.findViewById(R.id.iv_primary_device_switch).isSelected());

        // While this phone is not the primary device, tapping the switch should request an SMS
        // code, which the server records.
        page.findViewById(R.id.ll_primary_device_switch).performClick();
        await(() -> codeDialogShown(activity));

        assertTrue(codeDialogShown(activity));
        assertTrue(server.lastSmsCode(PHONE) != null);
    }

    @Test
    public void onlineDevicesListTheAccountsDevices() throws Exception {
        signIn();
        final PhoneAccountActivity activity = open(14);

        activity.getCurrentUIPage().getView().findViewById(R.id.tv_online_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentUIPage() instanceof PhoneOnlineDeviceUI);
        // The device list is loaded from the server, so the test waits for the "Tablet" entry to
        // be drawn.
        await(() -> shows(activity.getCurrentUIPage().getView(), "Tablet"));

        assertTrue(shows(activity.getCurrentUIPage().getView(), "Tablet"));
        RecyclerView devices = activity.getCurrentUIPage().getView().findViewById(R.id.rcv_online_device);
        // The tablet is expected at child position 1 of the laid-out rows; tapping that row should
        // open the device detail page.
        View tabletRow = devices.getChildAt(1).findViewById(R.id.root_layout);
        assertTrue(shows(tabletRow, "Tablet"));
        tabletRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentUIPage() instanceof PhoneOnlineDetailUI);
    }

    @Test
    public void tappingADeviceInTheDeviceLockDialogUnticksIt() throws Exception {
        signIn();
        final PhoneAccountActivity activity = open(14);
        // The device-lock row must show its label before it is tapped.
        assertTrue(shows(activity.getCurrentUIPage().getView().findViewById(R.id.ll_device_lock), "设备锁"));
        activity.getCurrentUIPage().getView().findViewById(R.id.ll_device_lock).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("AddTrustDeviceDialog") != null);
        // A further idle lets the dialog's list lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TrustDeviceDialog dialog = (TrustDeviceDialog) activity.getSupportFragmentManager().findFragmentByTag("AddTrustDeviceDialog");
        RecyclerView devices = dialog.getDialog().findViewById(R.id.rcv_add_trust);
        View tabletRow = devices.getChildAt(1).findViewById(R.id.rl_item_root);
        assertTrue(shows(tabletRow, "Tablet"));
        // The tablet starts ticked in this dialog; the tap below unticks it at once, with no
        // looper idle in between.
        assertTrue(tabletRow.findViewById(R.id.iv_select).isSelected());

        tabletRow.performClick();
        assertFalse(tabletRow.findViewById(R.id.iv_select).isSelected());
    }

    @Test
    public void accountPagesOpenByActionUnderTheirTitles() throws Exception {
        signIn();
        // Each open() builds a separate activity; earlier ones stay alive for the rest of the
        // test.
        PhoneAccountActivity profile = open(2);
        assertTrue(profile.getCurrentUIPage() instanceof PersonalInfoEditFragment);

        PhoneAccountActivity security = open(43);
        assertTrue(security.getCurrentUIPage() instanceof PhoneSecurityCenterUI);
        assertTrue(shows(security.findViewById(R.id.skin_title_bar), security.getString(R.string.psdk_security_center)));

        PhoneAccountActivity appeal = open(50);
        assertTrue(appeal.getCurrentUIPage() instanceof YouthAppealFragment);
        assertTrue(shows(appeal.findViewById(R.id.skin_title_bar), appeal.getString(R.string.psdk_youth_appeal_title)));
    }

    @Test
    public void parentIdentityPageWantsANameAndAnIdNumber() throws Exception {
        signIn();
        Bundle youth = new Bundle();
        youth.putString("youth_json_data", "{\"process_id\":\"p1\"}");
        PhoneAccountActivity activity = open(51, youth);
        assertTrue(activity.getCurrentUIPage() instanceof YouthIdentityFragment);
        View page = activity.getCurrentUIPage().getView();
        View next = page.findViewById(R.id.psdk_tv_next);
        // The next button starts disabled and, as the assertions show, is enabled only once both
        // the name field and the psdk_et_phone_num field have text.
        assertFalse(next.isEnabled());

        ((TextView) page.findViewById(R.id.psdk_et_realname)).setText("Parent Name");
        assertFalse(next.isEnabled());
        ((TextView) page.findViewById(R.id.psdk_et_phone_num)).setText("1234");

        assertTrue(next.isEnabled());
    }

    @Test
    public void newDeviceCheckAsksForThePhoneWhenLoggedOut() {
        PhoneAccountActivity activity = open(9);

        assertTrue(activity.getCurrentUIPage() instanceof VerifyDeviceFragment);
        assertTrue(shows(activity.findViewById(R.id.skin_title_bar),
                activity.getString(R.string.psdk_title_my_account_device_grant)));
    }

    @Test
    public void aYouthAppealChecksTheIdTailAgainstTheAccount() throws Exception {
        signIn();
        // The account's id number ends in 1234 and id_no_suffix_len is 4, so the appeal compares
        // the last four digits: "9934" is refused and "1234" is accepted.
        server.accountOf(PHONE).put("id_no", "110101199001011234");
        Bundle youth = new Bundle();
        youth.putInt("youth_page_type", 2);
        youth.putString("youth_json_data", "{\"process_id\":\"p1\",\"real_name\":\"Parent\",\"id_no_suffix_len\":4}");
        // With youth_page_type 2, the appeal page shows the ID-tail field and its submit button.
        PhoneAccountActivity activity = open(50, youth);
        View page = activity.getCurrentUIPage().getView();
        TextView tail = page.findViewById(R.id.psdk_et_tail_identity_card);

        tail.setText("9934");
        page.findViewById(R.id.psdk_tv_tail_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "not matched"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "not matched"));
        // Dismissing the dialog means a later lookup will find a new dialog rather than this stale
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        tail.setText("1234");
        page.findViewById(R.id.psdk_tv_tail_submit).performClick();
        // A matching tail is expected to end the appeal by finishing the host activity.
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** A device-management call made before the page opens; waits for its answer code. */
    private void call(java.util.function.Consumer<PassportCallback<JSONObject>> request) throws Exception {
        // Remembering the size lets the answer for this call be found even when earlier entries,
        // such as "signed in", are already in the list.
        final int before = events.size();
        request.accept(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // On success the answer's "code" field is recorded; on failure "network" is
                // recorded, so the assertion message shows which case happened.
                events.add(json.optString("code"));
            }

            @Override
            public void onFailed(Object error) {
                events.add("network");
            }
        });
        await(() -> events.size() > before);
        // Fails, showing the actual code, when the request did not answer with the expected code.
        assertEquals("A00000", events.get(before));
    }

    @Test
    public void devicesAddedToTheLockShowInItsTrustedList() throws Exception {
        signIn();
        // This phone is the primary device and its lock is on with itself trusted.
        call(cb -> MdeviceApiNew.getSmsCode(24, PHONE, "86", "", cb));
        // Must follow the SMS request, because it reads the code the server recorded for PHONE.
        call(cb -> MdeviceApiNew.setMdevice(24, "86", server.lastSmsCode(PHONE), PHONE, cb));
        call(cb -> MdeviceApiNew.initTrustDevice("this-device", cb));
        final PhoneAccountActivity activity = open(14);
        final View page = activity.getCurrentUIPage().getView();
        final RecyclerView trusted = page.findViewById(R.id.rcv_protect_device);
        // The trusted list is filled asynchronously and starts with one device, the one registered
        // by initTrustDevice.
        await(() -> trusted.getAdapter() != null && trusted.getAdapter().getItemCount() == 1);
        assertEquals(1, trusted.getAdapter().getItemCount());

        page.findViewById(R.id.ll_add_protect_device).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("AddTrustDeviceDialog") != null);
        TrustDeviceDialog dialog =
                (TrustDeviceDialog) activity.getSupportFragmentManager().findFragmentByTag("AddTrustDeviceDialog");
        // The dialog's rows start ticked, as the dialog test shows for the tablet, so adding puts
        // the tablet into the trusted list and it grows to two.
        dialog.getDialog().findViewById(R.id.tv_add).performClick();
        await(() -> trusted.getAdapter().getItemCount() == 2);

        assertEquals(2, trusted.getAdapter().getItemCount());
    }

    @Test
    public void changePhoneOpensTheBindPhonePage() throws Exception {
        signIn();
        PhoneAccountActivity activity = open(19);

        assertTrue(activity.getCurrentUIPage() instanceof BindPhoneFragment);
        assertTrue(shows(activity.findViewById(R.id.skin_title_bar), activity.getString(R.string.psdk_title_change_phone)));
    }

    @Test
    public void profileEditorShowsTheSavedProfileInItsRows() throws Exception {
        // The account must exist before its stored fields can be edited; signIn then logs in to
        // the same phone number.
        server.createAccount(PHONE, "tester");
        server.accountOf(PHONE).put("gender", "0").put("self_intro", "likes puzzles")
                .put("birthday", String.valueOf(ImageFileHelper.birthdayToMillis("1990-01-02")));
        signIn();
        // The nickname shows once the user has set one (the lite nickname editor clears this flag).
        PassportPrefs.setNeedNickname(false);
        PhoneAccountActivity activity = open(2);
        final View page = activity.getCurrentUIPage().getView();
        // The profile loads asynchronously, so the test waits on the birthday row before checking
        // the others.
        await(() -> shows(page.findViewById(R.id.birth_layout), "1990-01-02"));

        assertTrue(shows(page.findViewById(R.id.nickname_layout), "tester"));
        // The stored gender "0" is expected to show as the female label.
        assertTrue(shows(page.findViewById(R.id.sex_layout), activity.getString(R.string.psdk_edit_info_female)));
        assertTrue(shows(page.findViewById(R.id.birth_layout), "1990-01-02"));
        assertTrue(shows(page.findViewById(R.id.sign_layout), "likes puzzles"));
        assertTrue(page.findViewById(R.id.city_layout).isShown());
    }

    @Test
    public void theNicknameEditorSavesTheNewNameAndShowsTheServersRefusal() throws Exception {
        signIn();
        PhoneAccountActivity activity = open(2);
        View profile = activity.getCurrentUIPage().getView();
        // Tapping the nickname row opens the editor with the current name already filled in.
        profile.findViewById(R.id.nickname_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentUIPage() instanceof EditNicknameOrIntroPage);
        View page = activity.getCurrentUIPage().getView();
        TextView name = page.findViewById(R.id.psdk_edit_info_text);
        assertEquals("tester", name.getText().toString());

        // an empty name: the server refuses it and its message shows
        name.setText("");
        page.findViewById(R.id.psdk_edit_info_save).performClick();
        // The empty name is sent to the server, and its refusal message is expected in a dialog.
        await(() -> refusalShown("内容不能为空"));
        assertTrue(refusalShown("内容不能为空"));
        // Dismissing the dialog keeps it from hiding the result of the second save.
        ShadowDialog.getLatestDialog().dismiss();

        name.setText("新昵称");
        page.findViewById(R.id.psdk_edit_info_save).performClick();
        // A successful save returns to the profile page, which then shows the new name and the
        // completion line.
        await(() -> activity.getCurrentUIPage() instanceof PersonalInfoEditFragment);
        assertTrue(shows(profile.findViewById(R.id.nickname_layout), "新昵称"));
        assertEquals("资料完成度 1/6", ((TextView) profile.findViewById(R.id.tv_progress)).getText().toString());
        // Confirms that the server stored the new nickname in the account's "uname" field.
        assertEquals("新昵称", server.accountOf(PHONE).optString("uname"));
    }

    @Test
    public void anAlbumPictureIsCroppedAndUploadedAsTheAccountsIcon() throws Exception {
        signIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Storage write permission is granted before the avatar flow starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's album and crop pages
        ComponentName album = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        ComponentName cropper = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(album);
        packages.addActivityIfNotPresent(cropper);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT, "image/*");
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        packages.addIntentFilterForActivity(album, pick);
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP", "image/*");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataScheme("file");
        packages.addIntentFilterForActivity(cropper, crop);

        PhoneAccountActivity activity = open(2);
        activity.getCurrentUIPage().getView().findViewById(R.id.psdk_ll_avatar_real).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(org.velreren.widget.R.id.content_rv);
        // The first entry in the bottom menu is the one that starts the album pick.
        menu.getChildAt(0).performClick();
        // Takes the picker intent so its result can be delivered as if the user had chosen a file.
        Intent picking = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40×40 JPEG at quality 90 so the picked file can be decoded and copied.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the picked picture is copied and handed to the crop page, which writes the square it cut
        Intent cropping = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        Uri cut = cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop writes to its own output Uri, separate from its input.
        assertFalse(cut.equals(cropping.getData()));
        // Plays the crop page by writing the picture to the requested output path.
        java.nio.file.Files.copy(picture.toPath(), new File(cut.getPath()).toPath());
        shadowOf(activity).receiveResult(cropping, Activity.RESULT_OK, new Intent());
        // The upload runs in the background; the test waits until the server records an icon.
        await(() -> !server.accountOf(PHONE).optString("icon").isEmpty());

        // The assertion message carries the stored icon value, so a failure shows what was saved.
        assertTrue(server.accountOf(PHONE).optString("icon"), server.accountOf(PHONE).optString("icon").endsWith(".jpg"));
    }
}
