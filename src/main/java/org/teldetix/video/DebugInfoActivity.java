/*
 * Shows a debug screen of plain text about the media player. onCreate calls four append methods in
 * a fixed order. Each one writes one section into the shared debugInfoBuffer: the active kernel
 * type, the native player and SDK versions, the loaded and newest native libraries with their file
 * paths, and device identifiers. The full text is then set on the TextView once. When a big-core
 * kernel is active, the version step also sets a force-upload-log state on the player.
 */
package org.teldetix.video;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.mcto.cupid.Cupid;
import com.mcto.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.device.DeviceUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.context.QyContext;

public class DebugInfoActivity extends Activity {

    /**
     * Shared accumulator for every section. The order of the append calls in onCreate decides the
     * order of the sections on screen.
     */
    private StringBuffer debugInfoBuffer = new StringBuffer();

    private TextView debugTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiyi_sdk_debug_info);
        debugTextView = (TextView)findViewById(R.id.debug_text);
        appendKernelInfo();
        appendPlayerVersionInfo();
        appendLoadedLibsInfo();
        appendDeviceInfo();
        // The view is filled only once, after all four sections are built, so later changes in
        // player state are not shown.
        debugTextView.setText(debugInfoBuffer.toString());
    }

    private void appendKernelInfo(){
        StringBuffer kernelInfoBuffer = new StringBuffer("当前内核 : ");
        // The checks run in this order and the first match wins. If no core type matches, the
        // section holds only its label and blank lines.
        if( DLController.getInstance().checkIsSystemCore()){
            kernelInfoBuffer.append("系统内核   id : "+DLController.getInstance().getPlayCoreStatus().mCurrentKernelType);
        }else if (DLController.getInstance().checkIsBigCore()){
            kernelInfoBuffer.append("大播放内核   id : "+DLController.getInstance().getPlayCoreStatus().mCurrentKernelType);
        }else if (DLController.getInstance().checkIsSimplifiedBigCore()){
            kernelInfoBuffer.append("大播放精简版内核   id : "+DLController.getInstance().getPlayCoreStatus().mCurrentKernelType);
        }
        kernelInfoBuffer.append("\n\n");
        debugInfoBuffer.append(kernelInfoBuffer);
    }

    private void appendPlayerVersionInfo(){
        StringBuffer versionBuffer = new StringBuffer("当前大播放内核与HCDN版本号 : ");
        try {
            // Versions are read only for the full or simplified big core. For a system core the
            // line shows just its label.
            if (DLController.getInstance().checkIsBigCore() || DLController.getInstance().checkIsSimplifiedBigCore()) {
                versionBuffer.append(PumaPlayer.GetMctoPlayerVersion());
                versionBuffer.append(" ");
                versionBuffer.append(Cupid.getSdkVersion());
                //强制上传日志
                reportKernelStallInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionBuffer.append("\n\n");
        debugInfoBuffer.append(versionBuffer);
    }

    /**
     * Builds a JSON object with the single key "force_upload_log" set to "1", logs it, and passes
     * its string form to the player's state setter.
     */
    private void reportKernelStallInfo(){
        JSONObject eventInfo = new JSONObject();
        try {
            eventInfo.put("force_upload_log", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlayerLog.d("qiyippsplay", new Object[]{"debug状态下，大播放内核卡顿信息", eventInfo.toString()});
        PumaPlayer.SetMctoPlayerState(eventInfo.toString());
    }

    private void appendLoadedLibsInfo(){
        StringBuffer soBuffer = new StringBuffer("当前加载的so : ");
        soBuffer.append("\n");
        List soList = DLController.getInstance().getPlayCoreStatus().mCurrentLoadLib;
        // A null library list leaves only the header line for this part.
        if (soList != null) {
            for (String soPath : (List<String>)soList) {
                soBuffer.append(soPath);
                soBuffer.append("\n");
            }
        }
        soBuffer.append("\n\n");
        StringBuffer lastSOBuffer = new StringBuffer("当前本地根据服务器获取到最新的so : ");
        lastSOBuffer.append("\n");
        LibraryVector updableLibs = DLController.getInstance().getLibVerManager().getUpdableLibsVector();
        List<LibraryItem> libraries = DLController.getInstance().getLibVerManager().getLibraryItemFromVector(updableLibs);
        /* fall back to the current libs when no updatable libs are found */
        if (StringUtils.isEmptyList(libraries)) {
            LibraryVector zipvector = DLController.getInstance().getLibVerManager().getCurrentLibsVector();
            libraries = DLController.getInstance().getLibVerManager().getLibraryItemFromVector(zipvector);
        }
        // For each library, the entry's text comes first. Then its zip save path is turned into a
        // directory, and every library file path found for its zipId is listed under it, followed
        // by a blank line.
        if (libraries != null) {
            for (LibraryItem library : libraries) {
                lastSOBuffer.append(library.toString());
                lastSOBuffer.append("\n");
                String zip_dir = LibraryPersistenceOperator.getZipFileSavePath(QyContext.getAppContext(), library);
                zip_dir = Tools.zipPath2ZipDir(zip_dir);
                String[] library_path = LibraryPersistenceOperator.getLibsArrayFullPathByZipId(library.zipId, zip_dir);
                for (int i = 0; i < library_path.length; i++) {
                    lastSOBuffer.append(library_path[i]);
                    lastSOBuffer.append("\n");
                }
                lastSOBuffer.append("\n");
            }
        }

        // The newest-library section is joined after the loaded-library section, so on screen the
        // current libraries come first.
        soBuffer.append(lastSOBuffer);
        debugInfoBuffer.append(soBuffer);
    }
    /**
     * Each identifier comes from the app context and gets its own line. OS with brand, and model
     * with device, share a line separated by two spaces.
     */
    private void appendDeviceInfo(){
        StringBuilder deviceBuilder = new StringBuilder("当前设备基本信息:\n");
        deviceBuilder.append("imei: ").append(QyContext.getIMEI(this)).append("\n");
        deviceBuilder.append("mac addr: ").append(QyContext.getMacAddress(this)).append("\n");
        deviceBuilder.append("android id: ").append(QyContext.getAndroidId(this)).append("\n");
        deviceBuilder.append("qyid: ").append(QyContext.getQiyiId(this)).append("\n");
        deviceBuilder.append("oaid: ").append(QyContext.getOAID(this)).append("\n");
        deviceBuilder.append("mkey: ").append(QyContext.getAppChannelKey()).append("\n");
        deviceBuilder.append("os: ").append(Build.VERSION.RELEASE).append("  ");
        deviceBuilder.append("brand: ").append(Build.BRAND).append("\n");
        deviceBuilder.append("model: ").append(DeviceUtils.getDeviceModel()).append("  ");
        deviceBuilder.append("device: ").append(Build.DEVICE).append("\n");
        debugInfoBuffer.append(deviceBuilder);
    }
}
