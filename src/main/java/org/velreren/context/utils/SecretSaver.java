/*
 * Stores short string values as encrypted files under a hidden directory in the public Downloads
 * folder, and reads them back. Each key is hashed into a ".cfg" file name and each value is
 * encrypted with AesUtils before writing and decrypted after reading. Both paths quietly give up,
 * returning nothing or "", when storage permission, a usable directory or the data is missing.
 */
package org.velreren.context.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.crypto.HashUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.NoPermissionException;
import org.velreren.basecore.storage.StorageCheckor;

public class SecretSaver {
    private static final String TAG = "SecretSaver";
    private static final String SEC_DIR = ".secIds";

    /**
     * 需要注意，只有在有一定存储权限等条件下才能写入到SD上，否则什么也不做
     *
     * @param key
     * @param value
     */
    public static void saveData(Context context, String key, String value) {
        // Empty keys or values are dropped, so an empty value can never be stored to clear an
        // entry.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // Without runtime write permission the call is a no-op rather than an error.
        boolean can = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!can) {
            return;
        }
        File baseDir = null;
        try {
            // In sandbox mode baseDir stays null and the next check returns before anything is
            // written.
            if (!StorageCheckor.isSandboxModel()) {
                baseDir = StorageCheckor.getStoragePublicDir(context, Environment.DIRECTORY_DOWNLOADS, false);
            }
            if (baseDir == null) {
                // 没找到可用sdcard路径，直接返回
                return;
            }
        } catch (NoPermissionException e) {
            return;
        }
        File suggestSdcardDir = new File(baseDir, SEC_DIR);
        if (!suggestSdcardDir.exists()) {
            suggestSdcardDir.mkdirs();
        }

        DebugLog.v(TAG, "save data key: " + key + " to sdcard with AES encrypt");
        // 如果需要加密：
        value = com.velreren.baselib.crypto.AesUtils.encrypt(value);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Hashing keeps the key text out of the file name, and getData must hash the same key the
        // same way to find the file.
        String fileName = HashUtils.hash(key) + ".cfg";
        FileUtils.writeToFile(context, new File(suggestSdcardDir, fileName), value);
    }

    public static String getData(Context context, String key) {
        // Every failure path returns "" rather than null.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        boolean can = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!can) {
            return "";
        }
        File suggestDir;
        try {
            suggestDir = StorageCheckor.getStoragePublicDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (suggestDir == null) {
                return "";
            }
        } catch (NoPermissionException e) {
            return "";
        }
        DebugLog.v(TAG, "get data key: " + key + " from sdcard with AES decrypt");
        File cfgDir = new File(suggestDir, SEC_DIR);
        // A missing directory means nothing was ever saved, so "" is returned.
        if (cfgDir.exists()) {
            String fileName = HashUtils.hash(key) + ".cfg";
            File cfgFile = new File(cfgDir, fileName);
            String secVal = FileUtils.getFileContent(context, cfgFile);
            // 如果保存的时候存了密文，这里需要解密出明文
            if (!TextUtils.isEmpty(secVal)) {
                // Decryption runs only on non-empty file content; an empty decryption result also
                // ends in "".
                secVal = com.velreren.baselib.crypto.AesUtils.decrypt(secVal);
            }
            if (!TextUtils.isEmpty(secVal)) {
                DebugLog.v(TAG, "get data key: " + key + " from sdcard with AES decrypt");
                return secVal;
            }
        }
        return "";
    }
}
