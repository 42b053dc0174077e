/*
 * Creates a home-screen shortcut that opens a URI taken from the bean's shortcut bundle. canShare
 * always returns true but stores name, image URL and intent data in instance fields, so doShare on
 * the same instance relies on it running first. The icon is either the loaded image scaled to 48dp
 * with a logo layered over it, or the bean's default drawable. It is built on a worker thread,
 * JPEG-compressed, then pinned through ShortcutManager on O and later or a launcher broadcast
 * before that. About 800 ms later the shortcut is looked up, showing a success toast or an
 * authority dialog.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.share.ShareStatistics;
import com.velreren.share.authority.AuthorityDialog;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.res.ShareDrawableResources;
import com.velreren.share.res.ShareStringResources;
import com.velreren.share.res.ShareStyleResources;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 快捷分享处理
 */
public class ShortcutShareHandler extends AbsSharePlatform {

    /**
     * Set in canShare; also read when the delayed existence check runs.
     */
    private String shortcutName;

    private String shortcutImgUrl;

    /**
     * URI string the shortcut opens with ACTION_VIEW.
     */
    private String shortcutIntentData;

    /**
     * Set only when intent data is non-empty; doShare builds the shortcut only when it is true.
     */
    private boolean hasIntentData = false;

    /**
     * Static handler on the main looper, shared by all instances and used only to delay the
     * existence check.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        Bundle shortcutBundle = shareBean.getShortcutBundle();
        if (null != shortcutBundle) {
            shortcutName = shortcutBundle.getString("shortcut_name");
            shortcutImgUrl = shortcutBundle.getString("shortcut_img_url");
            shortcutIntentData = shortcutBundle.getString("shortcut_intent_data");
            // Name precedence is the bundle name, then the bean title, then the default shortcut
            // name resource.
            shortcutName = TextUtils.isEmpty(shortcutName) ? shareBean.getTitle() : shortcutName;
            if (TextUtils.isEmpty(shortcutName)) {
                shortcutName = context.getString(ShareStringResources.share_shortcut_default_name);
            }
            if (!TextUtils.isEmpty(shortcutIntentData)) {
                hasIntentData = true;
            } else {
                DebugLogger.log("ShareShortcut----->", "intentData is null");
            }
        } else {
            DebugLogger.log("ShareShortcut----->", "shortcut bundle is null");
        }
        // Always true; a share without intent data is stopped in doShare, which only dismisses
        // loading.
        return true;
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        DebugLogger.log("ShareShortcut----->", "enter share");
        if (hasIntentData) {
            shareWithImage(context, shareBean);
        } else {
            dismissProgress(context);
            // The toast is shown only in debug builds.
            if (DebugLogger.isDebug()) {
                ShareToastHolder.showToast(QyContext.getAppContext(),
                        "");
            }
            DebugLogger.log("ShareShortcut----->", "some args is not suitable");
        }
    }

    private void shareWithImage(Context context, ShareBean shareBean) {
        if (!TextUtils.isEmpty(shortcutImgUrl)) {
            // On load success the composition moves to a worker thread; a load error falls back to
            // the bean's default picture.
            ImageLoader.getBitmapRawData(context, shortcutImgUrl, true, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String bitmapUrl) {
                    ShareStatistics.runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bgSrc = BitmapFactory.decodeResource(context.getResources(),
                                    ShareDrawableResources.share_iqiyi_shortcut_logo);
                            // Both the image and the logo are scaled to 48dp square, so on a
                            // density of 3 each becomes 144 by 144 pixels.
                            Bitmap scaledBitmap = ShareUtils.scaleBitmap(bitmap, ScreenUtils.dip2px(context, 48.0F),
                                    ScreenUtils.dip2px(context, 48.0F));
                            bgSrc = ShareUtils.scaleBitmap(bgSrc, ScreenUtils.dip2px(context, 48.0F),
                                    ScreenUtils.dip2px(context, 48.0F));
                            // The loaded image is the bottom layer and the logo is drawn over it.
                            Bitmap compoundBitmap = overlayBitmaps(context, scaledBitmap, bgSrc);
                            createShortcut(context, shortcutIntentData, shortcutName, compoundBitmap);
                        }
                    });
                }

                @Override
                public void onErrorResponse(int code) {
                    shareWithDefaultImage(context, shareBean);
                }
            });
        } else {
            shareWithDefaultImage(context, shareBean);
        }
    }

    private void shareWithDefaultImage(Context context, ShareBean shareBean) {
        ShareStatistics.runOnWorker(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                // From Lollipop the theme-aware getDrawable overload is used with a null theme;
                // older versions use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bitmap = ShareUtils.drawableToBitmap(context.getResources()
                            .getDrawable(shareBean.getDfPicId(), null));
                } else {
                    bitmap = ShareUtils.drawableToBitmap(context.getResources().getDrawable(shareBean.getDfPicId()));
                }

                createShortcut(context, shortcutIntentData, shortcutName, bitmap);
            }
        });
    }

    private Bitmap overlayBitmaps(Context context, Bitmap bitmap, Bitmap shortcutLogo) {
        Drawable[] array = new Drawable[2];
        array[0] = new BitmapDrawable(context.getResources(), bitmap);
        array[1] = new BitmapDrawable(context.getResources(), shortcutLogo);
        LayerDrawable layerDrawable = new LayerDrawable(array);
        return drawableToBitmap(layerDrawable);
    }

    /**
     * The bitmap takes the drawable's intrinsic size and uses ARGB_8888 unless the drawable
     * reports itself opaque, in which case RGB_565 is used.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void dismissProgress(Context context) {
        ShareStatistics.dismissLoading(context);
    }

    private void createShortcut(Context context, String intentData, String shortcutName, Bitmap compoundBitmap) {
        // Compresses the icon as JPEG toward the given target of 300 and decodes it back. JPEG has
        // no alpha, so transparent icon areas do not survive.
        byte[] bytes = ShareUtils.compressJpegToSize(compoundBitmap, 300.0);
        compoundBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        pinShortcut(context, intentData, shortcutName, compoundBitmap);

        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException is thrown on the worker thread.
        finishShare((Activity) context);
    }

    private void pinShortcut(Context context, String intentData, String shortcutName, Bitmap compoundBitmap) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setData(Uri.parse(intentData));
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        // On O and later the shortcut name serves as both shortcut id and label. The pin request
        // has no result callback, and an IllegalStateException is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager scm = context.getSystemService(ShortcutManager.class);
            if (scm != null && scm.isRequestPinShortcutSupported()) {
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context,
                        shortcutName).setIcon(Icon.createWithBitmap(compoundBitmap))
                        .setShortLabel(shortcutName).setIntent(shortcutIntent).build();
                try {
                    scm.requestPinShortcut(shortcutInfo, null);
                } catch (IllegalStateException e) {
                    DebugLogger.log("ShareShortcut----->", "not create shortcut , exception is " + e);
                }
            } else {
                DebugLogger.log("ShareShortcut----->", "scm is null or isRequestPinShortcutSupported return false");
            }
        } else {
            // Before O, a launcher install broadcast is sent with duplicate set to false.
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, compoundBitmap);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            context.sendBroadcast(intent);
        }
    }

    /**
     * The check runs 800 ms later on the main thread and is skipped if the activity has been
     * collected; shortcutName is read from the field at that time.
     */
    private void finishShare(Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityRef.get() != null) {
                    checkShortcutExists(activityRef.get(), shortcutName);
                }
            }
        }, 800);
    }

    /**
     * The pinned-shortcut lookup runs on a worker thread. On success it shows the toast on the UI
     * thread, dismisses loading and sends the desktop_success pingback; otherwise it opens the
     * authority dialog on the UI thread.
     */
    private void checkShortcutExists(final Activity activity, final String shortcutName) {
        ShareStatistics.runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (ShareUtils.isShortcutPinned(activity, shortcutName)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareToastHolder.showToastById(QyContext.getAppContext(),
                                    ShareStringResources.share_creat_shortcut_success);
                        }
                    });
                    dismissProgress(activity);
                    ShareDeliver.sendClickPingbackFields("", "desktop_success", "", "21", "");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAuthorityDialog(activity);
                        }
                    });
                }
            }
        });
    }

    /**
     * The dialog appears only when the has_show_authority_dialog preference is false and the
     * activity is still alive, and it sends the desktop_authority pingback. This method does not
     * write the preference, and loading is dismissed only in the other branches.
     */
    private void showAuthorityDialog(final Activity activity) {
        if (!SharedPreferencesFactory.get(activity,
                "has_show_authority_dialog", false)) {
            if (!ShareUtils.isActivityAlive(activity)) {
                dismissProgress(activity);
                DebugLogger.log("ShareShortcut----->", "current activity is not exist, so return");
                return;
            }
            AuthorityDialog authDialog = new AuthorityDialog(activity,
                    ShareStyleResources.ShareDebugDialogStyle);
            authDialog.show();
            ShareDeliver.sendClickPingbackFields("", "desktop_authority", "", "21", "");
        } else {
            dismissProgress(activity);
        }
    }
}
