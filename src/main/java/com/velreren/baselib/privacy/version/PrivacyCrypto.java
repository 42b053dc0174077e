/*
 * Encrypts text with AES in CBC mode, taking the key and iv as Base64 strings. getKey and getIv
 * supply the per-install values from private preferences; each is made on its first read and
 * reused after that.
 */
package com.velreren.baselib.privacy.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.velreren.context.QyContext;

/**
 * AES/CBC encryption of saved privacy values, with a key and iv made once per install.
 */
public class PrivacyCrypto {
    private static final String SP_NAME = "privacy_crypto";

    /**
     * @return Base64 of the cipher text, "" when encryption fails
     */
    public static String encrypt(String plain, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Both strings are Base64-decoded first. A key or iv of the wrong length makes init
            // throw, and the catch turns that into "".
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"),
                    new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getKey() {
        return secret("key");
    }

    public static String getIv() {
        return secret("iv");
    }

    /**
     * Synchronized, so two first calls cannot each make and store a different value.
     * SharedPreferences shows a put at once after apply, so the next call reads back the same
     * value.
     */
    private static synchronized String secret(String name) {
        SharedPreferences sp = QyContext.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(name, null);
        if (value == null) {
            // 16 random bytes, which is an AES-128 key as a key and one full AES block as an iv.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            value = Base64.encodeToString(bytes, Base64.NO_WRAP);
            sp.edit().putString(name, value).apply();
        }
        return value;
    }
}
