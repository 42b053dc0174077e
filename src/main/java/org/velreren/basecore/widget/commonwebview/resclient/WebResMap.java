/*
 * Maps resource keys to files under a given directory and, for script and style keys, keeps an
 * opened FileInputStream ready. init first replaces the map with one holding only the fixed
 * "h5toutiao" page. It then starts a new thread that reads h5offline/fnmap.json and adds its
 * entries. Callers that read the maps before that thread ends see only the fixed entry, and
 * getResMap returns null before the first init.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class WebResMap {
    private volatile HashMap<String, String> resMap;
    /**
     * init does not reset this map, so streams from an earlier init stay in it until a later load
     * opens a new stream for the same key.
     */
    private volatile HashMap<String, FileInputStream> resInputStreamMap = new HashMap<>();
    private static volatile WebResMap instance;

    private WebResMap() {
    }

    /**
     * Double-checked locking; because instance is volatile, a thread that sees it non-null also
     * sees it fully built.
     */
    public static WebResMap getInstance() {
        if (instance == null) {
            synchronized (WebResMap.class) {
                if (instance == null) {
                    instance = new WebResMap();
                }
            }
        }
        return instance;
    }

    public void init(String dir) {
        resMap = new HashMap<>();
        initH5Toutiao(dir);
        initH5Offline(dir);
    }

    private void initH5Toutiao(final String dir) {
        // For example, dir "/files/web" maps "h5toutiao" to "/files/web/h5toutiao/h5toutiao.html";
        // the file itself is not checked.
        resMap.put("h5toutiao", dir + "/h5toutiao/h5toutiao.html");
    }

    private void initH5Offline(final String dir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir + "/h5offline/fnmap.json");
                // A missing fnmap.json is only logged, and the map keeps its single fixed entry.
                if (file.exists()) {
                    DebugLog.d("CustomWebViewClient", "h5offline/fnmap.json exist！！！");
                    InputStream in = null;
                    try {
                        in = new FileInputStream(file);
                        byte[] buffer = new byte[in.available()];
                        in.read(buffer);
                        JSONObject jsonObject = new JSONObject(new String(buffer, "UTF-8"));
                        initMap(jsonObject, dir);
                    } catch (IOException | JSONException e) {
                    } finally {
                        try {
                            if (in != null) in.close();
                        } catch (IOException e) {
                        }
                    }
                } else {
                    DebugLog.d("CustomWebViewClient", "h5offline/fnmap.json not exist");
                }
            }
        }, "initH5Offline").start();
    }

    private void initMap(JSONObject jsonObject, String dir) throws JSONException {
        JSONObject fileJson = jsonObject.getJSONObject("files");
        // Both copies start from the current maps, so the fixed entry and earlier streams carry
        // over. For example, key "main.js" with name "main.v2.js" under dir "/files/web" maps to
        // "/files/web/h5offline/main.v2.js".
        HashMap<String, String> newResMap = new HashMap<>(resMap);
        HashMap<String, FileInputStream> newInputStreamMap = new HashMap<>(resInputStreamMap);
        Iterator ite = fileJson.keys();
        while (ite.hasNext()) {
            String key = (String) ite.next();
            JSONObject tempJson = fileJson.getJSONObject(key);
            String fileName = tempJson.getString("name");
            StringBuilder resPath = new StringBuilder(dir);
            newResMap.put(key, resPath.append("/h5offline/").append(fileName).toString());
        }

        // 为 js 和 css 资源预先打开输入流
        for (Map.Entry<String, String> stringStringEntry : newResMap.entrySet()) {
            String key = stringStringEntry.getKey();
            String filePath = newResMap.get(key);
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            File file = new File(filePath);
            if (!file.exists() || !(file.length() > 0)) {
                continue;
            }
            FileInputStream fileInputStream = null;
            if (key.endsWith("js")) {
                try {
                    fileInputStream = new FileInputStream(filePath);
                } catch (FileNotFoundException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else if (key.endsWith("css")) {
                try {
                    fileInputStream = new FileInputStream(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                // Streams stay open until a later init replaces them. Each FileInputStream can
                // be read through only once.
                FileInputStream oldInputStream = newInputStreamMap.put(key, fileInputStream);
                if (oldInputStream != null) {
                    try {
                        oldInputStream.close();
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
        }
        // Streams are published before paths, so a caller that reads getResMap and then
        // getResInputStreamMap finds streams at least as new as the paths it got.
        resInputStreamMap = newInputStreamMap;
        resMap = newResMap;
    }

    public HashMap<String, String> getResMap() {
        return resMap;
    }

    /**
     * Never null, because it starts as an empty map.
     */
    public HashMap<String, FileInputStream> getResInputStreamMap() {
        return resInputStreamMap;
    }
}
