/*
 * Checks a downloaded plugin file before use: existence, exact byte length and MD5 for a full apk,
 * existence and MD5 for a patch, and a comparison of the apk's signatures with those of the
 * installed host app. Signatures come from the PackageManager, for the running package by name and
 * for the file by parsing it as an archive. compareSignatures reduces the two arrays to a status
 * code where only 0 means a match.
 */
package org.velreren.video.module.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.cloud.game.app.update.Md5Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;

/**
 * Utility to verify the legally of plugin
 */
public class VerifyUtils {

    public static boolean verifyApk(String filePath, long size, String md5) {
        File target = new File(filePath);
        // Short-circuit order means the file is hashed only after it exists and its length equals
        // size.
        return target.exists() && target.length() == size && verifyMd5(target, md5);
    }

    public static boolean verifyPatch(String filePath, String md5) {
        File target = new File(filePath);
        return target.exists() && verifyMd5(target, md5);
    }

    private static boolean verifyMd5(File target, String md5) {
        String fileMd5 = Md5Util.md5OfFile(target);
        // An empty expected hash never matches; the comparison ignores case, so upper- and
        // lower-case hex digests compare equal.
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(fileMd5);
    }

    public static boolean verifySign(Context context, String filePath) {
        // Host and archive signatures must both be found and agree; when neither can be read
        // compareSignatures gives 1, so the result is false.
        Signature[] signatures = getSignByPkg(context, context.getPackageName());
        Signature[] downloadSignatures = getSignByApk(context,
                filePath);
        return compareSignatures(signatures, downloadSignatures) == 0;

    }

    /*
     * 获取apk签名信息
     */
    private static Signature[] getSignByApk(Context context, String apk) {
        PackageInfo info = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            // From API 28 GET_SIGNING_CERTIFICATES is requested along with GET_SIGNATURES, but
            // only the signatures field is returned.
            int flag = (Build.VERSION.SDK_INT >= 28)
                    ? (PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES)
                    : PackageManager.GET_SIGNATURES;
            info = pm.getPackageArchiveInfo(apk, flag);
        }
        // Null when the PackageManager is missing or the file cannot be parsed as an archive.
        if (info != null) {
            return info.signatures;
        }
        return null;
    }

    /**
     * 获取当前安装包的签名信息
     *
     * @return 当前安装包的签名信息
     */
    private static Signature[] getSignByPkg(Context context, String packagename) {
        PackageInfo info = null;

        try {
            PackageManager pm = context.getPackageManager();
            int flag = (Build.VERSION.SDK_INT >= 28
                    ? (PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES)
                    : PackageManager.GET_SIGNATURES);
            info = pm.getPackageInfo(packagename, flag);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is logged and turns into a null result.
            e.printStackTrace();
        }
        if (info != null) {
            return info.signatures;
        }
        return null;
    }

    //获取证书公钥
    private static final String getPublicKey(byte[] sign) {
        // Parses the bytes as an X.509 certificate and returns its public key's string form, or
        // null if parsing throws CertificateException.
        String public_key = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(sign));

            public_key = cert.getPublicKey().toString();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return public_key;
    }

    /**
     * Compare two signature info
     */
    private static int compareSignatures(Signature[] signature1,
                                         Signature[] signature2) {
        // Codes: 0 match, 1 both missing, -1 only the first missing, -2 only the second missing,
        // -3 count or content differs.
        if (signature1 == null) {
            return (signature2 == null)
                    ? 1 : -1;
        }
        if (signature2 == null) {
            return -2;
        }
        if (signature1.length != signature2.length) {
            return -3;
        }
        if (signature1.length == 1) {
            return signature1[0].equals(signature2[0]) ? 0 : -3;
        }

        // several signatures: compare them as sets, ignoring order
        final HashSet<Signature> set1 = new HashSet<Signature>();
        for (Signature sig : signature1) {
            set1.add(sig);
        }
        final HashSet<Signature> set2 = new HashSet<Signature>();
        for (Signature sig : signature2) {
            set2.add(sig);
        }
        // Duplicates collapse in a set, so equal-length arrays such as [A, A, B] and [A, B, B]
        // count as a match.
        if (set1.equals(set2)) {
            return 0;
        }
        return -3;
    }


}
