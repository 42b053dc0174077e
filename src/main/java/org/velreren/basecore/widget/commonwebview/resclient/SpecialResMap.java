/*
 * Builds the same key-to-path map as ResMap, but for a package kept under singleWeb/<id> in
 * internal storage. init resolves that directory through StorageCheckor and posts a background
 * job. The job loads each fnmap.json found directly in that directory, not in subdirectories, and
 * merges its entries into one shared map. Calling init with different ids adds each package's
 * entries to that same map.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;

/**
 * 专门为特殊ID的singleWeb定制的offline预加载
 */
public class SpecialResMap {
    private static String TAG = "ResMap";
    private static String SPECIAL_RES_ROOT_DIR = "singleWeb";
    private volatile HashMap<String, String> resMap;
    private static SpecialResMap instance;
    /**
     * Directory of the latest init; each call overwrites it.
     */
    private String default_dir = "";

    private SpecialResMap() {
    }

    public void init(final Context context, final String id) {
        // The map is created here rather than in the constructor, so getResMap returns a new empty
        // map until the first init. Creating it before the job is posted also gives initMap a map
        // to copy.
        if (resMap == null) {
            resMap = new HashMap<>();
        }
        // For example, id "42" resolves the relative path singleWeb/42, and its absolute path
        // becomes both the search root and the prefix of every mapped path.
        default_dir = StorageCheckor.getInternalDataCacheDir(context, SPECIAL_RES_ROOT_DIR + File.separator + id).getAbsolutePath();
        initH5Offline(default_dir);
    }

    /**
     * 遍历 root 下所有文件，
     * 寻找其中的fnmap.json文件，加载数据。
     */
    private void initH5Offline(final String root) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                File rootDir = new File(root);
                if (rootDir.isDirectory()) {
                    File[] dirs = rootDir.listFiles();
                    if (dirs == null) return;
                    for (File file : dirs) {
                        // Only plain files directly in the root are checked, and a match is mapped
                        // with paths under that same root.
                        if (file != null && file.isFile() && file.getName().equals("fnmap.json")) {
                            parceSingleResMap(file, root);
                        }
                    }
                }
            }
        }, "initH5Offline");
    }

    /**
     * 加载map文件，并解析。
     */

    private void parceSingleResMap(File file, String resDir) {
        if (!file.exists()) {
            return;
        }

        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            JSONObject jsonObject = new JSONObject(new String(buffer, "UTF-8"));
            initMap(jsonObject, resDir);
        } catch (IOException | JSONException e) {
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 初始化map
     */

    private synchronized void initMap(JSONObject jsonObject, String resDir) throws JSONException {
        // Copies, fills and then publishes in finally, as in ResMap: a malformed entry stops the
        // loop, but earlier entries are still kept.
        HashMap<String, String> map = new HashMap<>(resMap);
        try {
            JSONObject fileJson = jsonObject.getJSONObject("files");
            Iterator ite = fileJson.keys();
            while (ite.hasNext()) {
                String key = (String) ite.next();
                JSONObject tempJson = fileJson.getJSONObject(key);
                String fileName = tempJson.getString("name");
                StringBuffer resPath = new StringBuffer(resDir);
                map.put(key, resPath.append("/").append(fileName).toString());
            }
        } finally {
            resMap = map;
        }
        DebugLog.log(TAG, "SpecialResMap size() ---- > " + resMap.size());
    }

    public static synchronized SpecialResMap getInstance() {
        if (instance == null) {
            instance = new SpecialResMap();
        }
        return instance;
    }

    public HashMap<String, String> getResMap() {
        if (resMap == null) {
            return new HashMap<String, String>();
        }
        return resMap;
    }
}
