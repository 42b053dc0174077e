/*
 * A caller in another process calls getValue with a path. getValue builds a content URI under the
 * authority "<package>.privacy.provider" and queries it through the ContentResolver. The provider
 * in the serving process answers with a one-row MatrixCursor filled by readValue, which dispatches
 * on the first path segment. "spstr" and "spint" read SharedPreferencesFactory with the "def"
 * parameter as the default. "string" maps the last segment to a PrivacyApi2 call. Failures turn
 * into "" on both sides. The write methods do nothing.
 */
package com.velreren.baselib.privacy.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.velreren.baselib.privacy.PrivacyApi2;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Serves the main process's privacy values (content://&lt;package&gt;.privacy.provider/string/&lt;name&gt;)
 * and preferences (spstr|spint/&lt;key&gt;?def=) to the app's other processes: one row, column "value".
 */
public class QiyiApiProvider extends ContentProvider {
    private static final String AUTHORITY_SUFFIX = ".privacy.provider";
    private static final String COLUMN_VALUE = "value";

    public static Uri buildUri(Context context, String path) {
        // The authority must match the one the provider is declared with in the manifest, or the
        // query finds no provider.
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/" + path);
    }

    /**
     * Path of a main-process preference: type "spstr" or "spint", the key and the default value.
     */
    public static String spPath(String type, String key, String defaultValue) {
        // Key and default are Uri-encoded so that characters such as '/' or '?' cannot split the
        // path: key "a/b" becomes "a%2Fb". A null default is sent as "".
        return type + "/" + Uri.encode(key) + "?def=" + Uri.encode(defaultValue == null ? "" : defaultValue);
    }

    /**
     * @return the value the main process gives for the path, "" when it gives none
     */
    public static Object getValue(Context context, String path) {
        // try-with-resources closes the cursor. A null cursor (no provider) and runtime errors
        // such as a SecurityException both end in "".
        try (Cursor cursor = context.getContentResolver().query(buildUri(context, path), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The value comes back as a String even though the return type is Object.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return "";
    }

    @Override
    public boolean onCreate() {
        // Nothing needs setting up, because each value is read when it is queried.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_VALUE});
        cursor.addRow(new Object[]{readValue(getContext(), uri)});
        return cursor;
    }

    private static String readValue(Context context, Uri uri) {
        // getLastPathSegment decodes: "spstr/a%2Fb" gives "a/b", and "string/getPhDevId" gives
        // "getPhDevId".
        String name = uri.getLastPathSegment();
        String type = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if ("spstr".equals(type)) {
            return SharedPreferencesFactory.get(context, name, uri.getQueryParameter("def"));
        } else if ("spint".equals(type)) {
            // The default is parsed as an int, and the stored int is turned back into a string for
            // the single text column.
            return String.valueOf(SharedPreferencesFactory.get(context, name, Integer.parseInt(uri.getQueryParameter("def"))));
        }
        // Past the preference branches, only the "string" type with a name goes on to a privacy
        // lookup.
        if (name == null || !"string".equals(type)) {
            return "";
        }
        try {
            switch (name) {
                case "getPhDevId":
                    return PrivacyApi2.getDeviceId(context);
                case "getPhMac":
                    // The interface name comes from the query parameter, not from the path.
                    return PrivacyApi2.getMacAddressByInterface(uri.getQueryParameter("interfaceName"));
                case "getPhIme":
                    return PrivacyApi2.getImei(context);
                case "getPhLineNum":
                    return PrivacyApi2.getLine1Number(context);
                case "getPhNetType":
                    return String.valueOf(PrivacyApi2.getNetworkType(context));
                case "getPhSubId":
                    return PrivacyApi2.getSubscriberId(context);
                case "getPhWifiMac":
                    return PrivacyApi2.getWifiMacAddress(context);
                case "getPhAndId":
                    return PrivacyApi2.getAndroidId(context);
                default:
                    return "";
            }
        } catch (Exception e) {
            // Any failure of a privacy call is logged and returns "", so the caller cannot tell it
            // from an unknown name.
            ExceptionUtils.printStackTrace(e);
            return "";
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given, and the write methods below change nothing: the provider only
        // answers queries.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
