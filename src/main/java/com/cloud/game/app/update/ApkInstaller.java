/*
 * Locates the downloaded package file in the app's external downloads folder and hands it to the
 * system installer through an ACTION_VIEW intent. getApkFile always returns the same file path
 * and, by default, deletes any earlier copy first. installApk checks that the file exists and then
 * builds a URI that suits the platform version.
 */
package com.cloud.game.app.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkInstaller {
    public static void installApk(Context context, File file) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A null or missing file only logs and shows a toast; no intent is started.
        if (file == null || !file.exists()) {
            Log.e("update", "安装失败，目标文件不存在");
            Toast.makeText(context, "安装失败", Toast.LENGTH_LONG).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            Uri pathUri = FileProvider.getUriForFile(context, "com.cloud.game.app.fileprovider", file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(pathUri, "application/vnd.android.package-archive");
        } else {
            // Below API 24 a plain file URI is accepted by the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public static File getApkFile(Context context) {
        return getApkFile(context, false);
    }

    public static File getApkFile(Context context, boolean keepLast) {
        String externalDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        File apkFile = new File(externalDir + File.separator + "cloudgame_app.apk");

        // With keepLast true an existing file is returned untouched. With false it is deleted
        // first, and the log records whether the delete succeeded.
        if (apkFile.exists() && !keepLast) {
            //有同名文件，就删掉
            boolean deleted = apkFile.delete();
            Log.d("UpdateUtil", "downloadApk: delete last download file : " + deleted);
        }
        return apkFile;
    }
}
