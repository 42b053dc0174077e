/*
 * Builds a process-wide map from resource keys to local file paths for one offline H5 package.
 * init hands the work to a background job that finds the subdirectory of root named md5Id, reads
 * its fnmap.json and adds one entry per key under "files", each pointing at resDir/name. Results
 * merge into the existing map, so repeated init calls add or overwrite keys but never remove them.
 * getResMap can be called before the job finishes, so early callers may see fewer entries.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import com.velreren.baselib.utils.StringUtils;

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

public class ResMap {
    private static String TAG = "ResMap";
    /**
     * Replaced whole after each parse and never changed in place, so readers on other threads
     * see a complete map.
     */
    private volatile HashMap<String, String> resMap;
    private static ResMap instance;

    private ResMap() {
        if (resMap == null) {
            resMap = new HashMap<>();
        }
    }

    public void init(final String root, final String md5Id) {
        initH5Offline(root, md5Id);
    }


    /**
     * 遍历 root 下所有目录，
     * 找到名为 md5Id 的包目录，
     * 然后寻找包下的fnmap.json文件，加载数据。
     */
    private void initH5Offline(final String root, final String md5Id) {
        // An empty root or md5Id returns without posting a job and leaves the map as it is.
        if (StringUtils.isEmpty(root) || StringUtils.isEmpty(md5Id)) {
            return;
        }

        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                File rootDir = new File(root);
                if (rootDir.isDirectory()) {
                    File[] dirs = rootDir.listFiles();//所有目录
                    if (dirs == null) return;
                    for (File dir : dirs) {
                        // Only the first directory named md5Id is examined; the job ends after it
                        // whether or not it holds fnmap.json.
                        if (dir.isDirectory() && dir.getName().equals(md5Id)) {
                            File[] files = dir.listFiles();
                            if (files != null) {
                                for (File target : files) {
                                    if (target != null && target.getName().equals("fnmap.json")) {
                                        // For example, root "/data/h5" and md5Id "abc" give resDir
                                        // "/data/h5/abc", and a key whose name is "app.js" maps to
                                        // "/data/h5/abc/app.js".
                                        parceSingleResMap(target, root + File.separator + dir.getName());
                                        return;
                                    }
                                }
                            }
                            return;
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
            // Reads the whole file in one call into a buffer sized by available() and decodes it
            // as UTF-8; an I/O or JSON error thrown here ends the load with the map unchanged.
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
        // Works on a copy and publishes it in finally, so entries added before a malformed entry
        // are still kept. Being synchronized stops two loads from copying the same old map and
        // dropping each other's entries.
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
        DebugLog.log(TAG, "resMap.size() ---- > " + resMap.size());
    }


    public static synchronized ResMap getInstance() {
        if (instance == null) {
            instance = new ResMap();
        }
        return instance;
    }

    /**
     * Returns the current map itself, not a copy. The null branch is only a fallback, because the
     * constructor always sets a map.
     */
    public HashMap<String, String> getResMap() {
        if (resMap == null) {
            return new HashMap<String, String>();
        }
        return resMap;
    }
}
