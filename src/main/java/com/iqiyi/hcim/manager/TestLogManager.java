/*
 * Manages debug log files in a per-user folder under the app's external "TEST_LOG" directory,
 * named by the uppercase MD5 of the user id. Files are named test_log_ plus a numeric index. The
 * highest index is the current file while it stays below 3 MiB; otherwise the base class is given
 * the next index. Each new file starts with a header of unique id, client version and uid.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 本地调试文件类
 * 目录名：【基于唯一id】
 * 文件存个上限，定是3M左右，读取目录下文件，找最新的日志文件，达到上限创建新的文件，日志文件名共用前缀+index自增来实现
 */
public class TestLogManager extends LogFileManager {
    private static final String FILENAME_PREFIX = "test_log_";
    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes.
     */
    private static final long MAX_FILE_LENGTH = 3L * 1024 * 1024;
    private static final boolean TOGGLE = false;

    private static TestLogManager instance = new TestLogManager();

    private File mDirectory;
    private SimpleDateFormat formatter = new SimpleDateFormat("MM-DD HH:mm:ss", Locale.getDefault());

    public static TestLogManager getInstance() {
        return instance;
    }

    /**
     * Must run before any file lookup, since getDirectory returns the field set here. If the SDK
     * context or external storage call fails, the exception is printed and the directory keeps its
     * previous value.
     */
    public void init(long userId) {
        try {
            File rootDir = HCSDK.getInstance().getSDKContext().getExternalFilesDir("TEST_LOG");
            String dirName = EncoderUtils.encodeMD5(String.valueOf(userId)).toUpperCase();
            mDirectory = new File(rootDir, dirName);
            L.d("TestLogManager Init: " + mDirectory.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected File getDirectory() {
        return mDirectory;
    }

    /**
     * Parses the suffix after "test_log_" in every entry of the directory and keeps the largest.
     * With no entries, maxIndex stays -1 and the name is "test_log_-1". The returned File need not
     * exist.
     */
    private File getLastFile() {
        String[] nameList = getDirectory().list();
        long maxIndex = -1;
        if (nameList != null) {
            for (String name : nameList) {
                int startIndex = FILENAME_PREFIX.length();
                long nowIndex = NumUtils.parseLong(name.substring(startIndex, name.length()));
                if (nowIndex > maxIndex) {
                    maxIndex = nowIndex;
                }
            }
        }

        return new File(getDirectory(), FILENAME_PREFIX + maxIndex);
    }

    /**
     * Example: files test_log_0 to test_log_2 give lastIndex 2, so the new name is "test_log_3";
     * an empty folder gives "test_log_0".
     */
    @Override
    protected String getNewFileName() {
        long index = 0;
        File lastFile = getLastFile();
        if (lastFile != null) {
            String name = lastFile.getName();
            int startIndex = FILENAME_PREFIX.length();
            long lastIndex = NumUtils.parseLong(name.substring(startIndex, name.length()));
            index = lastIndex + 1;
        }
        return FILENAME_PREFIX + index;
    }

    /**
     * A File that does not exist reports length 0, so the name from getLastFile passes the size
     * check even when no such file is on disk.
     */
    @Override
    protected File getValidFile() {
        File lastFile = getLastFile();
        if (lastFile!=null && lastFile.length() < MAX_FILE_LENGTH) {
            L.d("[TEST-LOG] Get valid log file size: " + lastFile.length() + " path: " + lastFile.getAbsolutePath());
            return lastFile;
        }
        else {
            return null;
        }
    }

    /**
     * FileWriter opens the file without append, so this header replaces whatever the file held. A
     * missing SDK context surfaces as the caught NullPointerException.
     */
    @Override
    protected void onNewFileCreated(File logFile) {
        FileWriter writer = null;

        StringBuilder dumpRet = new StringBuilder();

        //获取基本环境变量
        dumpRet.append("getUniqueId:").append(HCSDK.getInstance().getConfig().getUniqueId()).append("\n");
        dumpRet.append("getClientVersion:").append(HCSDK.getInstance().getConfig().getClientVersion()).append("\n");
        dumpRet.append("getUid:").append(HCPrefUtils.getUid(HCSDK.getInstance().getSDKContext())).append("\n\n");

        try {
            writer = new FileWriter(logFile);
            writer.append(dumpRet.toString());
            writer.flush();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(writer);
        }
    }

    /**
     * The text only goes to L.d; this method writes nothing to the log files.
     */
    public void addTestLog(String text) {
        L.d(text);
    }
}
