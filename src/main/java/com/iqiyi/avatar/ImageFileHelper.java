package com.iqiyi.avatar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.psdk.baseui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Files and texts of the profile editor: temporary avatar files in the cache directory (camera
 * output, album copy, crop result), and gender / birthday / nickname forms.
 */
public class ImageFileHelper {
    private static final int MAX_NICKNAME_BYTES = 30;
    /** Letters, digits, CJK characters, '_' and '-'. */
    private static final Pattern NICKNAME = Pattern.compile("^[\\w\\u4e00-\\u9fa5-]+$");

    private static int tempCount;

    /** A new name on every call, also within one millisecond: a crop must not write over its own input. */
    public static synchronized String createTempFileName(Context context, String prefix) {
        return new File(context.getCacheDir(), prefix + System.currentTimeMillis() + "_" + (++tempCount) + ".jpg")
                .getAbsolutePath();
    }

    public static Uri getTempUri(Context context, String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    public static boolean isFileUri(Uri uri) {
        return uri != null && "file".equals(uri.getScheme());
    }

    /** Lets every app that handles the intent (camera, crop) write to the uri. */
    public static void grantUriPermissions(Context context, Intent intent, Uri uri) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void saveStreamToFile(String path, InputStream in) {
        try (OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            new File(path).delete();
        }
    }

    public static Bitmap loadTempBitmap(Context context, String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static void deleteTempFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void deleteFile(Context context, String name) {
        new File(context.getCacheDir(), name).delete();
    }

    public static void clearTempFiles(Context context, String prefix) {
        File[] files = context.getCacheDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(prefix)) {
                files[i].delete();
            }
        }
    }

    /** "1" male, "0" female, anything else "". */
    public static String genderText(Context context, String gender) {
        if ("1".equals(gender)) {
            return context.getString(R.string.psdk_edit_info_male);
        }
        if ("0".equals(gender)) {
            return context.getString(R.string.psdk_edit_info_female);
        }
        return "";
    }

    /** The birthday (milliseconds, as the server keeps it) as yyyy-MM-dd; "" when unset. */
    public static String birthdayText(String millis) {
        if (CommonUtils.isEmpty(millis)) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** "yyyy-M-d" (leading zeros optional) to milliseconds; 0 when it is no date. */
    public static long birthdayToMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    public static boolean isValidNickname(String name) {
        return !CommonUtils.isEmpty(name) && CommonUtils.getByteLength(name) <= MAX_NICKNAME_BYTES
                && NICKNAME.matcher(name).matches();
    }
}
