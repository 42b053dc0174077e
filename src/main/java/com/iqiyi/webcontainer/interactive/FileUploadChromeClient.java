/*
 * Serves a hosted WebView: page file-chooser requests, camera and video capture, JS-driven image
 * picks returned as base64, title and progress updates, geolocation prompts and fullscreen video.
 * onShowFileChooser stores the callback and params, may ask for camera permission (code 101), and
 * reaches startChooserActivity through prepareFileChooser. That method launches a chooser whose
 * result returns to onActivityResult under code 6425, 6426 or 6427. The intent builders set
 * tempPicturePath and tempVideoPath, and onActivityResult reads them back to tell a fresh capture
 * from a picked file. Captured and copied files go into cacheDir, which the constructor sets up
 * and onDestroyView empties.
 */
package com.iqiyi.webcontainer.interactive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.webview.R;

import com.iqiyi.webcontainer.bridge.ContainerChromeClient;
import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.velreren.baselib.utils.StringUtils;

/**
 * 此客户端为文件上传、JS上传、GEO、以及全屏播放等功能服务。
 */
public class FileUploadChromeClient extends ContainerChromeClient {
    private static final String TAG = "";
    //录制视频最大20MB
    private final static Long MAX_FILE_SIZE = 20971520L;

    /**
     * Single-Uri callback answered only in the 6425 branch of onActivityResult, which nulls it
     * after every result.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Multi-Uri callback taken from pendingCallback in prepareFileChooser; answered in the 6426
     * branch and nulled there.
     */
    private ValueCallback<Uri[]> uploadCallbackMulti;
    /**
     * Holds the page's callback from onShowFileChooser while a camera permission request may still
     * be pending; notifyStoragePermissionDenied answers it with null and clears it.
     */
    private ValueCallback<Uri[]> pendingCallback = null;
    /**
     * Registered under the name "CheckSupportUploadContainer" when enableUploadJs(true) is called;
     * onShowFileChooser sets its support state and asks it whether to go on.
     */
    private UploadJsInterface jsInterface;
    /**
     * Kept from onShowCustomView so onHideCustomView can tell the WebView the fullscreen view was
     * dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private TitleListener titleListener;
    /**
     * MIME filter for the GET_CONTENT intent, replaced by the first accept type of the chooser
     * params or by openImageChooser. Whether it contains "video", "camera" or "image" also picks
     * the branches in startChooserActivity and in the 6427 result.
     */
    private String acceptType = "*/*";
    /**
     * Set by the photo intent builders to the temp JPEG in cacheDir; onActivityResult treats a
     * file over 512 bytes at this path as a new photo.
     */
    private String tempPicturePath;
    /**
     * Set by createVideoCaptureIntent to the temp MP4 in cacheDir; the 6426 branch treats a file
     * over 512 bytes here as a new recording.
     */
    private String tempVideoPath;
    //是否支持javascript:WebJs方式回调
    private boolean uploadJsEnabled = false;
    //是否将选中的文件复制到缓存目录
    private boolean compressImages = true;
    //FileChooser中是否申请相机权限并提供拍照入口
    private boolean permissionPrompt = true;
    /**
     * Set false when onShowFileChooser asks for the camera permission, and set back to true only
     * by a grant in request 101; startChooserActivity uses it to decide whether to offer a camera
     * entry.
     */
    private boolean cameraPermitted = true;
    /**
     * Set true by a READ_EXTERNAL_STORAGE grant in request 101; together with cameraPermitted it
     * picks the fallback chooser layout.
     */
    private boolean storagePermitted = true;
    /**
     * "1" makes createVideoCaptureIntent pass facing extra 1; any other value passes 0.
     */
    private String cameraFacing = "1";

    /**
     * Supplies the WebView, the host activity, the progress bar, the configuration flags and the
     * fullscreen layout that every callback here works on.
     */
    private WebCorePanel host;

    /**
     * Directory for captured photos, videos and cache copies; set once by initCacheDir and emptied
     * on a background thread by onDestroyView.
     */
    private File cacheDir;

    /**
     *  for android 5.0
     *  webview 文件上传 参数
     */
    private WebChromeClient.FileChooserParams fileChooserParams = null;

    /**
     * Origin and callback of the last geolocation prompt, kept so request 102 can replay the
     * prompt once the permissions are granted.
     */
    private String geoOrigin;
    private GeolocationPermissions.Callback geoCallback;
    /**
     * Cleared after a successful request 102 so the replayed prompt grants the origin without
     * checking permissions again.
     */
    private boolean geoPromptEnabled = true;

    /**
     * 页面标题变化的回调
     */
    public static class TitleListener {
        /**
         * No-op by default; updateTitle calls it with a null WebView and either the page title or
         * an empty string.
         */
        public void onTitleChanged(WebView view, String title) {}
    }

    /**
     * initCacheDir reads host.hostActivity, so the host must already have its activity when this
     * client is built.
     */
    public FileUploadChromeClient(@NonNull WebCorePanel host) {
        super(host.getWebview());
        this.host = host;
        jsInterface = new UploadJsInterface(this);
        initCacheDir();
    }

    /**
     * Only enabling registers the interface; passing false just clears the flag and does not
     * remove an interface that was added earlier.
     */
    public void enableUploadJs(boolean enableUploadJs) {
        this.uploadJsEnabled = enableUploadJs;
        if (uploadJsEnabled && host != null && host.getWebview() != null) {
            host.getWebview().addJavascriptInterface(jsInterface, "CheckSupportUploadContainer");
        }
    }

    /**
     * Shows or hides the page's progress bar.
     */
    public void setShowProgress(boolean show) {
        // The host may have no progress bar, in which case the call does nothing.
        if (host.getProgressBar() != null) {
            host.getProgressBar().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // When loading finishes while the host shows its empty layout, the page body is blanked
        // through a javascript: URL so page content does not show behind that layout.
        if (newProgress == 100 && host.isEmptyLayoutShown()) {
            DebugLog.d("CustomWebViewClient", "newProgress == 100 && commonWebView is empty");
            host.loadUrl("javascript:try{document.body.innerHTML=\"\";}catch(e){}");
        }

        // Every progress tick also offers the current title through the progress path of
        // updateTitle.
        updateTitle(false, newProgress, view.getTitle());
    }

    /**
     * 统一处理 onReceivedTitle() 与 onProgressChanged() 中的标题更新。
     */
    private void updateTitle(boolean isReceivedTitle, int newProgress, String title) {
        // The received-title path always publishes. The progress path publishes only at 60% or
        // more, with a non-null title, a QYWebContainer host and a title that differs from the one
        // shown; for example progress 80, title "Home", container showing "Loading" publishes
        // "Home". Titles that isErrorUrl flags are published as an empty string on both paths.
        if (isReceivedTitle) {
            if (isErrorUrl(title)) {
                host.onUrlChanged("");
                if (titleListener != null) {
                    titleListener.onTitleChanged(null, "");
                }
            } else {
                host.onUrlChanged(title);
                if (titleListener != null) {
                    titleListener.onTitleChanged(null, title);
                }
            }
            DebugLog.v(TAG, "onReceivedTitle = ", title);
        } else if (newProgress >= 60 && title != null &&
                host.hostActivity != null &&
                host.hostActivity instanceof QYWebContainer &&
                !title.equals(((QYWebContainer) host.hostActivity).getTitleText())) {
            if (isErrorUrl(title)) {
                host.onUrlChanged("");
                if (titleListener != null) {
                    titleListener.onTitleChanged(null, "");
                }
            } else {
                host.onUrlChanged(title);
                if (titleListener != null) {
                    titleListener.onTitleChanged(null, title);
                }
            }
            DebugLog.v(TAG, "onProgressTitle = ", title);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Returns a blank FrameLayout sized MATCH_PARENT (-1) in both directions, shown by the
        // WebView while video loads.
        FrameLayout frameLayout = new FrameLayout(host.hostActivity.getApplicationContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return frameLayout;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        DebugLog.v(TAG, "onShowFileChooser");
        // The support state is set before the check, so isSupport reflects this call; when it
        // reports false the method returns true without starting any chooser.
        jsInterface.setSupportState(1);

        if (!jsInterface.isSupport()) {
            return true;
        }

        // Returning false below API 21 leaves the request to the WebView's default handling.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        // The params and callback are stored because the chooser may start only later, from
        // onRequestPermissionsResult.
        this.fileChooserParams = fileChooserParams;
        pendingCallback = filePathCallback;
        String[] permissions = null;
        // Without the camera permission and with permissionPrompt on, the code asks for CAMERA
        // under code 101 and marks the camera as not permitted; case 101 then goes on. In every
        // other case the chooser starts at once.
        if (ActivityCompat.checkSelfPermission(host.hostActivity.getApplicationContext(),
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (permissionPrompt) {
                permissions = new String[]{android.Manifest.permission.CAMERA};
                cameraPermitted = false;
            }
        }
        if (permissions != null) {
            ActivityCompat.requestPermissions(host.hostActivity,
                    permissions, 101);
        } else {
            prepareFileChooser();
        }
        return true;
    }

    /**
     * JS-driven entry point: the chosen file comes back under request code 6427 and goes to the
     * page as base64 through sendUploadResult, not through a ValueCallback.
     */
    public void openImageChooser(String accept, String capture) {
        acceptType = accept;
        Context context = host.hostActivity.getApplicationContext();
        if (context == null) {
            return;
        }
        startChooserActivity(6427);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        updateTitle(true, -1, title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 6425: a captured photo is shrunk, delivered as a file Uri and its temp file
        // deleted. Otherwise the returned data Uri is resolved and, when compressImages is set,
        // copied into cacheDir before delivery.
        if (requestCode == 6425) {
            if (uploadCallback == null || resultCode != Activity.RESULT_OK) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
            } else {
                // 直接拍照的情况，先进行压缩
                Uri localUri;
                // The size check tells a real capture from a missing or empty temp file, because
                // tempPicturePath stays set after the camera intent is built whether or not a
                // photo was taken.
                if (!StringUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                    File pictureFile = compressTempPicture();
                    localUri = Uri.fromFile(pictureFile);
                    uploadCallback.onReceiveValue(localUri);
                    boolean success = new File(tempPicturePath).delete();
                    DebugLog.v(TAG, "delete tempPicture: ", success);
                } else if (data != null) {
                    localUri = data.getData();
                    localUri = resolveUri(host.hostActivity.getApplicationContext(), localUri);
                    if (compressImages) {
                        localUri = copyUriToCache(host.hostActivity.getApplicationContext(), localUri, true);
                    }
                    if (localUri != null) {
                        DebugLog.v(TAG, "path = ", localUri.toString());
                    }
                    uploadCallback.onReceiveValue(localUri);
                }
            }
            // Nulled so a later result cannot answer the same callback twice.
            uploadCallback = null;
        }

        // Code 6426 checks in order: a captured photo, then a recorded video (which also needs a
        // configuration), then a picked Uri. Each path answers the callback with a one-element
        // array or null.
        if (requestCode == 6426) {
            if (uploadCallbackMulti == null || resultCode != Activity.RESULT_OK) {
                if (uploadCallbackMulti != null) {
                    uploadCallbackMulti.onReceiveValue(null);
                }
            } else {
                //直接拍照的情况，压缩照片
                if (!StringUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {

                    File pictureFile = compressTempPicture();

                    Uri localUri = Uri.fromFile(pictureFile);
                    if (localUri != null) {
                        uploadCallbackMulti.onReceiveValue(new Uri[]{localUri});
                    } else {
                        uploadCallbackMulti.onReceiveValue(null);
                    }
                    boolean isSuccess = new File(tempPicturePath).delete();
                    DebugLog.v(TAG, "delete tempPicture: ", isSuccess);
                } else if (!StringUtils.isEmpty(tempVideoPath) &&
                        new File(tempVideoPath).length() > 512 &&
                        host.getWebViewConfiguration() != null) {
                    Uri videoUri;
                    // The recording is renamed with a timestamp; if the rename fails, the original
                    // temp file is delivered instead.
                    videoUri = Uri.fromFile(createTimestampedFile(tempVideoPath,false));
                    if (videoUri != null) {
                        uploadCallbackMulti.onReceiveValue(new Uri[]{videoUri});
                    } else {
                        uploadCallbackMulti.onReceiveValue(null);
                    }
                    boolean isSuccess = new File(tempVideoPath).delete();
                    DebugLog.v(TAG, "delete tempPicture: ", isSuccess);
                } else if (data != null) {
                    Uri localUri = data.getData();
                    localUri = resolveUri(host.hostActivity.getApplicationContext(), localUri);
                    // The picked Uri is only used with READ_EXTERNAL_STORAGE granted; without it
                    // notifyStoragePermissionDenied answers pendingCallback, which
                    // prepareFileChooser made the same object as uploadCallbackMulti.
                    if (ContextCompat.checkSelfPermission(host.hostActivity,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        notifyStoragePermissionDenied();
                    } else {
                        // Video-only mode copies through queryFilePath; otherwise compressImages
                        // copies through queryImagePath. A copy that cannot resolve a source path
                        // yields null, and the page then receives null.
                        if (host.getWebViewConfiguration() != null &&
                                host.getWebViewConfiguration().mIsOnlyInvokeVideo) {
                            localUri = copyUriToCache(host.hostActivity.getApplicationContext(), localUri, false);
                        } else if (compressImages) {
                            localUri = copyUriToCache(host.hostActivity.getApplicationContext(), localUri, true);
                        }
                        if (localUri != null) {
                            uploadCallbackMulti.onReceiveValue(new Uri[]{localUri});
                            DebugLog.v(TAG, "path = ", localUri.toString());
                        } else {
                            uploadCallbackMulti.onReceiveValue(null);
                        }
                    }
                }
            }
            uploadCallbackMulti = null;
        }
        if (requestCode == 6427) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            if (!StringUtils.isEmpty(tempPicturePath) && new File(tempPicturePath).length() > 512) {
                File pictureFile = compressTempPicture();
                compressBitmapBase64(pictureFile.getAbsolutePath());
                boolean isSuccess = new File(tempPicturePath).delete();
                DebugLog.v(TAG, "delete tempPicture: ", isSuccess);
            } else if (data != null && data.getData() != null) {
                Uri localUri = data.getData();
                localUri = resolveUri(host.hostActivity.getApplicationContext(), localUri);
                String path = queryImagePath(host.hostActivity.getApplicationContext(), localUri);
                if (!StringUtils.isEmpty(path) && (!acceptType.contains("image") || handleConsoleMessage(path))) {
                    // Everything after the last dot is taken as the format; with no dot,
                    // lastIndexOf gives -1 and the whole path is used.
                    int index = path.lastIndexOf('.');
                    String format = path.substring(index + 1);
                    if (!format.equalsIgnoreCase("gif") && handleConsoleMessage(path)) {
                        compressBitmapBase64(path);
                    } else {
                        encodeFileBase64(path, format);
                    }
                } else {
                    QYWebViewUtils.defaultLongTimeToast(host.hostActivity.getApplicationContext(), host.hostActivity.getApplicationContext().getString(R.string.not_support_type));
                    DebugLog.v(TAG, "not_support_type path = ", path);
                }
            }
        }
    }

    /**
     * For photos it only computes a new File next to the temp file and compressTempPicture writes
     * it. For videos it renames the temp file and returns the new File, or the old one if renameTo
     * fails.
     */
    private File createTimestampedFile(String tempVideoPath,boolean isPhoto) {
        DateFormat sdf = new SimpleDateFormat("", Locale.CHINA);
        String dateString = sdf.format(new Date());
        if (isPhoto) {
            File newFile = new File(tempVideoPath.replace(".jpg", dateString + ".jpg"));
            return newFile;
        } else {
            File oldFile = new File(tempVideoPath);
            File newFile = new File(tempVideoPath.replace("", dateString + ""));
            if (oldFile.renameTo(newFile)) {
                DebugLog.v(TAG, "rename video file success");
                return newFile;
            } else {
                return oldFile;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // Only granted entries change the flags, so a denied camera keeps cameraPermitted
                // false from onShowFileChooser.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (android.Manifest.permission.CAMERA.equals(permissions[i])) {
                            cameraPermitted = true;
                        } else if (android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                            storagePermitted = true;
                        }
                    }
                }
                // The chooser goes on if either flag is true. For example, with camera denied and
                // storage true, startChooserActivity ends in its storage-only branch and shows a
                // plain file picker.
                if (!storagePermitted && !cameraPermitted) {
                    notifyStoragePermissionDenied();
                } else {
                    prepareFileChooser();
                }
            }
            break;
            case 102: {
                // The dependent delegate's callback runs before the grants are checked, whatever
                // the outcome.
                if (DelegateManager.getInstance().dependentDelegate != null) {
                    if (DelegateManager.getInstance().dependentDelegate.getCallback() != null) {
                        DelegateManager.getInstance().dependentDelegate.getCallback().execute();
                    }
                }
                boolean granted = true;
                // Every entry must be granted; an empty result array leaves granted true because
                // the loop does not run.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    if (geoCallback != null && !TextUtils.isEmpty(geoOrigin)) {
                        // The prompt is disabled first so the replayed call grants the stored
                        // origin without asking again.
                        geoPromptEnabled = false;
                        onGeolocationPermissionsShowPrompt(geoOrigin, geoCallback);
                    }

                }
            }
            break;
            // Answers the RECORD_AUDIO request made by startChooserActivity. A grant restarts the
            // chooser under 6426 whatever code it was first started with; a denial shows a toast,
            // and an empty result does nothing.
            case 5: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (host != null) {
                            startChooserActivity(6426);
                        }
                    } else {
                        QYWebViewUtils.defaultLongTimeToast(host.hostActivity.getApplicationContext(),
                                "因录屏权限未开启，该功能尚无法使用，去设置中开启。");
                    }
                }
            }
            break;
        }
    }

    @SuppressLint("NewApi")
    private void prepareFileChooser() {
        // The pending callback becomes the one the 6426 branch answers, so this must run before
        // the chooser starts.
        uploadCallbackMulti = pendingCallback;
        // parse params
        try {
            // Errors while reading the params are caught as Throwable and logged, and acceptType
            // keeps its previous value.
            String[] accepts = null;
            if (fileChooserParams != null) {
                accepts = fileChooserParams.getAcceptTypes();
            }
            if (accepts != null && accepts.length > 0) {
                this.acceptType = accepts[0];
            }
        } catch (Throwable t) {
            DebugLog.e("CustomWebChromeClient", "cant find getAcceptTypes method " + t.getMessage());
            ExceptionUtils.printStackTrace(t);
        }
        startChooserActivity(6426);
    }

    /**
     * Expects pendingCallback to be set by onShowFileChooser; it answers it with null and clears
     * the stored params and callback so the next request starts clean.
     */
    private void notifyStoragePermissionDenied() {
        QYWebViewUtils.defaultLongTimeToast(host.hostActivity.getApplicationContext(), host.hostActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
        pendingCallback.onReceiveValue(null);
        fileChooserParams = null;
        pendingCallback = null;
    }

    /**
     * Branches in order: with mPreCamera set, either video capture only or the picker plus a
     * front-camera option. Video-only mode and "video" accept types need RECORD_AUDIO (the latter
     * only when mNeedAudio is set), else they ask under code 5 and return. A "camera" accept type
     * with camera permitted opens video capture. The rest offers camera, picker or both from the
     * permission flags, or returns without launching.
     */
    private void startChooserActivity(int requestCode) {
        if (StringUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        // GET_CONTENT with CATEGORY_OPENABLE limits results to content that can be opened as a
        // stream.
        Intent mIntent = new Intent("android.intent.action.GET_CONTENT");
        mIntent.addCategory("android.intent.category.OPENABLE");
        mIntent.setType(acceptType);

        Intent selectorIntent = new Intent(Intent.ACTION_CHOOSER);
        if (host.getWebViewConfiguration() != null && host.getWebViewConfiguration().mPreCamera) {
            if (host.getWebViewConfiguration().mIsOnlyInvokeVideo) {
                Intent cameraIntent = createVideoCaptureIntent();
                selectorIntent.putExtra(selectorIntent.EXTRA_INTENT, cameraIntent);
            } else {
                selectorIntent.putExtra(selectorIntent.EXTRA_INTENT, mIntent);
                Intent cameraIntent = createFrontCameraIntent();
                selectorIntent.putExtra(selectorIntent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            }
        } else if (host.getWebViewConfiguration() != null && host.getWebViewConfiguration().mIsOnlyInvokeVideo) {
            if (ActivityCompat.checkSelfPermission(host.hostActivity.getApplicationContext(),
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(host.hostActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 5);
                return;
            }
            Intent mIntent1 = createVideoCaptureIntent();
            selectorIntent.putExtra(selectorIntent.EXTRA_INTENT, mIntent1);
        } else if (host.getWebViewConfiguration() != null && acceptType.contains("video")) {
            if (host.getWebViewConfiguration().mNeedAudio &&
                    ActivityCompat.checkSelfPermission(host.hostActivity.getApplicationContext(),
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(host.hostActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 5);
                return;
            }
            Intent mIntent1 = createVideoCaptureIntent();
            selectorIntent.putExtra(selectorIntent.EXTRA_INTENT, mIntent1);
        } else if (host.getWebViewConfiguration() != null && acceptType.contains("camera") && cameraPermitted) {
            Intent mIntent1 = createVideoCaptureIntent();
            selectorIntent.putExtra(selectorIntent.EXTRA_INTENT, mIntent1);
        } else {
            if (!storagePermitted && cameraPermitted && permissionPrompt) {
                Intent cameraIntent = createCameraIntent();
                selectorIntent.putExtra(selectorIntent.EXTRA_INTENT, cameraIntent);
            } else if (storagePermitted && cameraPermitted && permissionPrompt) {
                selectorIntent.putExtra(selectorIntent.EXTRA_INTENT, mIntent);
                Intent cameraIntent = createCameraIntent();
                selectorIntent.putExtra(selectorIntent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            } else if (storagePermitted) {
                selectorIntent.putExtra(selectorIntent.EXTRA_INTENT, mIntent);
            } else {
                return;
            }
            // The chooser title is set only in the fallback branch; the capture branches launch
            // without one.
            selectorIntent.putExtra(selectorIntent.EXTRA_TITLE, host.hostActivity.getApplicationContext().getString(R.string.pick_file));
        }
        host.hostActivity.startActivityForResult(selectorIntent, requestCode);

    }

    /**
     * Output goes to a fixed name in cacheDir through a FileProvider Uri, so each capture
     * overwrites the last temp photo; the path is kept for onActivityResult.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = cacheDir;
        File cameraDataFile = new File(externalDataDir, "TEMP_.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtils.getFileProviderUriFormPathName(host.hostActivity.getApplicationContext(), cameraDataFile.getPath()));
        tempPicturePath = cameraDataFile.getPath();
        return cameraIntent;
    }

    /**
     * Same as createCameraIntent, plus the camera-facing extra set to 1.
     */
    private Intent createFrontCameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = cacheDir;
        File cameraDataFile = new File(externalDataDir, "TEMP_.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtils.getFileProviderUriFormPathName(host.hostActivity.getApplicationContext(), cameraDataFile.getPath()));
        tempPicturePath = cameraDataFile.getPath();
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        return cameraIntent;
    }

    /**
     * Builds the recording intent: facing from cameraFacing, size limit MAX_FILE_SIZE as a Long
     * extra, quality extra 1, and output to a fixed MP4 name in cacheDir. tempVideoPath is
     * recorded for the 6426 branch.
     */
    protected Intent createVideoCaptureIntent() {
        Intent videoCaptureIntent = new Intent();
        videoCaptureIntent.setAction("android.media.action.VIDEO_CAPTURE");
        if ("1".equals(cameraFacing)) {
            videoCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        } else {
            videoCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        }
        videoCaptureIntent.putExtra("android.intent.extra.sizeLimit", MAX_FILE_SIZE);
        videoCaptureIntent.putExtra("android.intent.extra.videoQuality", 1);
        File externalDataDir = cacheDir;
        File cameraDataFile = new File(externalDataDir, "TEMP_.mp4");
        videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtils.getFileProviderUriFormPathName(host.hostActivity.getApplicationContext(), cameraDataFile.getPath()));
        tempVideoPath = cameraDataFile.getPath();
        return videoCaptureIntent;
    }

    @SuppressLint("NewApi")
    private Uri resolveUri(Context context, Uri uri) {

        if (uri == null) {
            return null;
        }

        final boolean isKitKatOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (isKitKatOrAbove && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String documentId;
            if ("com.android.externalstorage.documents".equals(authority)) {
                // ExternalStorageProvider
                documentId = DocumentsContract.getDocumentId(uri);
                // Expects the document id to have the form "type:rest"; only the "primary" volume
                // is rewritten to a file Uri under the directory StorageCheckor returns.
                String[] docId = documentId.split(":");
                String type = docId[0];

                if ("primary".equals(type)) {
                    File sdCardFileDir = StorageCheckor.getInternalStorageFilesDir(
                            context, "");

                    if (sdCardFileDir != null) {
                        String filePath = sdCardFileDir.getAbsolutePath() + "/" + docId[1];
                        uri = Uri.parse("file://" + filePath);
                    }
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {

                // DownloadsProvider
                documentId = DocumentsContract.getDocumentId(uri);
                // The download id is parsed with a default of 0L when it is not numeric.
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), StringUtils.toLong((Object) documentId, 0L));

                return contentUri;
            } else if ("com.android.providers.media.documents".equals(authority)) {

                // MediaProvider
                documentId = DocumentsContract.getDocumentId(uri);
                String[] docIds = documentId.split(":");
                String type = docIds[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // Long.parseLong throws NumberFormatException if the part after the colon is not
                // numeric.
                contentUri = ContentUris.withAppendedId(contentUri, Long.parseLong(docIds[1]));

                return contentUri;
            }
        }


        String filePath = Uri.decode(uri.getPath());
        if (!StringUtils.isEmpty(uri.getScheme()) && uri.getScheme().equals("file")) {
            // Only image file paths are looked up, by matching the _data column to the decoded
            // path.
            if (handleConsoleMessage(filePath)) {
                long filePathTemp = 0;
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append("_data").append("=").append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{""}, buff.toString(),
                        new String[]{filePath}, null);
                int columnId = 0;
                if (cur != null) {
                    // Every matching row overwrites filePathTemp, so the last row wins; zero means
                    // no match and the file Uri is returned.
                    for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                        columnId = cur.getColumnIndex("");
                        filePathTemp = cur.getInt(columnId);
                    }
                    cur.close();
                }

                if (filePathTemp > 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/"
                            + filePathTemp);
                    DebugLog.v(TAG, "uri_temp is ", uri_temp);
                    if (uri_temp != null) {
                        return uri_temp;
                    }
                }
            }
        }
        return uri;
    }

    // 查询Uri对应文件的绝对路径
    private String queryImagePath(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String[] proj = {""};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow raises IllegalArgumentException when the provider has no
                // _data column, which the catch below turns into the fallback.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(column_index);
            }
        } catch (IllegalArgumentException e) {
            DebugLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        return null;
    }

    /**
     * Checks the extension against jpg, jpeg, png, gif and bmp, ignoring case; "IMG.JPG" passes.
     * With no dot the whole path is compared, so "/a/jpg" also passes.
     */
    private boolean handleConsoleMessage(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            return false;
        }
        int index = path.lastIndexOf('.');
        String format = path.substring(index + 1);
        return format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg") ||
                format.equalsIgnoreCase("png") || format.equalsIgnoreCase("gif") || format.equalsIgnoreCase("bmp");
    }

    // 通过FileChannel复制文件
    private void copyFile(File sourceFile, File targetFile) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel inputFileChannel = null;
        FileChannel outputFileChannel = null;
        try {
            //新建文件输入流
            fileInputStream = new FileInputStream(sourceFile);

            //新建文件输出流
            fileOutputStream = new FileOutputStream(targetFile);

            // 获取文件输入输出通道
            inputFileChannel = fileInputStream.getChannel();
            outputFileChannel = fileOutputStream.getChannel();

            // The whole file is moved with one transferTo call from offset 0 to its current size.
            inputFileChannel.transferTo(0, inputFileChannel.size(), outputFileChannel);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close the streams
            closeQuietly(fileInputStream);
            closeQuietly(inputFileChannel);
            closeQuietly(fileOutputStream);
            closeQuietly(outputFileChannel);
        }
    }

    /**
     * A null argument is skipped and IOException on close is printed, so cleanup in finally blocks
     * never throws.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将Uri文件复制到缓存目录
     *
     * @return 缓存文件的Uri
     */
    private Uri copyUriToCache(Context context, Uri uri, boolean isImage) {
        if (uri == null) {
            return null;
        }

        String scrFilePath;
        if (isImage) {
            scrFilePath = queryImagePath(context, uri);
        } else {
            scrFilePath = queryFilePath(context, uri);
        }

        if (TextUtils.isEmpty(scrFilePath)) {
            return null;
        }
        int index = scrFilePath.lastIndexOf('.');
        String format = "";
        if (index != -1) {
            format = scrFilePath.substring(index);
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINA);
        String name = sdf.format(date) + format;

        File scrFile = new File(scrFilePath);
        File targetFile = new File(cacheDir, name);

        copyFile(scrFile, targetFile);

        String fileName = targetFile.getAbsolutePath();
        DebugLog.v(TAG, "path = ", fileName);
        fileName = Uri.decode(fileName);
        return Uri.parse("file://" + fileName);
    }

    /**
     * Same lookup as queryImagePath; copyUriToCache uses it for video-only copies.
     */
    private String queryFilePath(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String[] proj = {""};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                String result = cursor.getString(column_index);
                return result;
            }
        } catch (IllegalArgumentException e) {
            DebugLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        return null;
    }

    /**
     * Picks the larger rounded ratio against 480x800. For 3000x4000: round(6.25)=6 and
     * round(5.0)=5, so 6. For 400x600 neither limit is exceeded, so 1.
     */
    private int calculateSampleSize(int width, int height) {
        final int REQ_WIDTH = 480;
        final int REQ_HEIGHT = 800;
        int inSampleSize = 1;
        if (width > REQ_WIDTH || height > REQ_HEIGHT) {
            final int ratioX = Math.round((float) width / (float) REQ_WIDTH);
            final int ratioY = Math.round((float) height / (float) REQ_HEIGHT);
            inSampleSize = ratioX > ratioY ? ratioX : ratioY;
        }
        return inSampleSize;
    }

    private void encodeFileBase64(String path, String format) {
        File file = new File(path);
        long fileSize = file.length();
        DebugLog.v(TAG, "file size = ", String.valueOf(fileSize / 1024f / 1024f));
        // Files over 2 MB (2,097,152 bytes) are refused with a toast before any read, which bounds
        // the memory used by the base64 string.
        if (fileSize > 1024 * 1024 * 2) {
            QYWebViewUtils.defaultLongTimeToast(host.hostActivity.getApplicationContext(), host.hostActivity.getApplicationContext().getString(R.string.file_too_large));
            return;
        }
        FileInputStream fileInput = null;
        ByteArrayOutputStream bao = null;
        try {
            byte[] b = new byte[1024];
            int n;
            bao = new ByteArrayOutputStream();
            fileInput = new FileInputStream(file);
            while ((n = fileInput.read(b)) > 0) {
                bao.write(b, 0, n);
            }
            bao.flush();
            bao.close();
            // NO_WRAP keeps the output on one line, which the single-line javascript URL in
            // sendUploadResult needs.
            String imageString = Base64.encodeToString(bao.toByteArray(), Base64.NO_WRAP);
            sendUploadResult(imageString, format);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileInput);
            closeQuietly(bao);
        }
    }

    private void compressBitmapBase64(String path) {
        Bitmap bitmap = null;
        try {
            //首先测量图片尺寸，然后再按照合适的采样率(SampleSize)读取图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the sample size is known
            // before any pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = calculateSampleSize(options.outWidth, options.outHeight);
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(path, options);

            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            int quality = 100;
            if (bitmap != null) {
                // Tries JPEG quality 100, 90 and so on down to 10, stopping once the output is at
                // most 200 KB. After the quality-10 pass the value reaches 0 and the loop ends, so
                // there are at most ten passes. A null bitmap sends nothing.
                while (true) {
                    byteOutputStream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteOutputStream);
                    quality -= 10;
                    if ((byteOutputStream.toByteArray().length / 1024) <= 200 || quality <= 0) {
                        break;
                    }
                }
                byteOutputStream.flush();
                byteOutputStream.close();
                String imageString = Base64.encodeToString(byteOutputStream.toByteArray(), Base64.NO_WRAP);
                sendUploadResult(imageString, "jpg");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the decoded pixels are released even when encoding throws.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private void sendUploadResult(String content, String type) {
        // The base64 alphabet has no quote characters, so the content can sit inside single quotes
        // in this javascript URL; the host loads it through reloadUrl.
        String postData = "javascript:IqiyiUploader.onupload({\"_content\":'" + content + "'," + "\"_type\":\"" + type + "\"" + "})";
        DebugLog.v(TAG, postData);
        if (host != null) {
            host.reloadUrl(postData);
        }
    }

    /**
     * Decodes the temp photo at half size, rotates it by the EXIF angle, writes it as quality-80
     * JPEG to a timestamped file next to the temp, and returns that file even if the write failed.
     */
    private File compressTempPicture() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(tempPicturePath, options);
        int rotate = readExifRotation(tempPicturePath);
        if (rotate != 0) {
            Matrix m = new Matrix();
            m.reset();
            m.setRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        File newFile = createTimestampedFile(tempPicturePath,true);
        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(newFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newFile;
    }

    /**
     * Trims the title and flags it when it starts with 502, 404 or an http/https scheme, contains
     * ".html", or matches the other prefix and suffix checks listed; updateTitle then publishes an
     * empty title instead.
     */
    private boolean isErrorUrl(String title) {
        if (title != null) {
            title = title.trim();

            if (title.startsWith("502") || title.startsWith("404") ||
                    title.startsWith("".trim()) ||
                    title.startsWith("http://") || title.startsWith("https://") || title.endsWith("")
                    || title.contains(".html")) {
                return true;
            }
        }
        return false;
    }

    private void initCacheDir() {
        // Prefers the "app/download" cache dir from StorageCheckor, falls back to the app cache
        // dir, and creates the subdirectory if it is missing; if both are null, cacheDir stays
        // null.
        File rootDir = StorageCheckor.getInternalStorageCacheDir(host.hostActivity.getApplicationContext(), "app/download");
        if (rootDir == null) {
            rootDir = host.hostActivity.getApplicationContext().getCacheDir();
        }
        if (rootDir != null) {
            File tmpLogDir = new File(rootDir, "");
            if (!tmpLogDir.exists()) {
                tmpLogDir.mkdirs();
                DebugLog.v(TAG, "", tmpLogDir.getAbsolutePath());
            }
            cacheDir = tmpLogDir;
        } else {
            DebugLog.v(TAG, "");
        }
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees; mirrored and normal orientations,
     * missing tags and read errors all give 0.
     */
    private int readExifRotation(String path) {
        int exifRotationAngle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientationNum = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientationNum) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifRotationAngle = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifRotationAngle = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifRotationAngle = 270;
                    break;

                default:
                    exifRotationAngle = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifRotationAngle;
    }


    /**
     * Exposes the directory where captured and copied files are kept.
     */
    public File getCacheDir2() {
        return cacheDir;
    }

    @Override
    public void onDestroyView() {
        // Deletion runs off the calling thread; only the directory's top-level entries are
        // deleted, and cacheDir must be non-null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cacheDir.exists()) {
                    File[] fileList = cacheDir.listFiles();
                    if (fileList != null) {
                        for (int i = 0; i < fileList.length; i++) {
                            File file = fileList[i];
                            DebugLog.v(TAG, "delete file ", file.getName());
                            file.delete();
                        }
                    }
                }
            }
        }, "delteFile").start();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);
        if (consoleMessage != null) {
            DebugLog.v("", consoleMessage.message(), " -- From line ",
                    consoleMessage.lineNumber(), "", consoleMessage.sourceId());
        }

        // Returning true marks the message as handled after it has been logged.
        return true;
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Origin and callback are stored before the check so a later grant under 102 can replay
        // this prompt.
        this.geoOrigin = origin;
        this.geoCallback = callback;
        int coarseLocationPermit = ActivityCompat.checkSelfPermission(host.hostActivity.getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermit = ActivityCompat.checkSelfPermission(host.hostActivity.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Grants the origin without retaining it when both location permissions are held or after
        // a replay has disabled the prompt; otherwise it asks under code 102, whose result calls
        // this method again.
        if ((coarseLocationPermit == PackageManager.PERMISSION_GRANTED &&
                fineLocationPermit == PackageManager.PERMISSION_GRANTED) || !geoPromptEnabled) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            String[] permissions = {"", ""};
            ActivityCompat.requestPermissions(host.hostActivity, permissions,
                    102);
        }

    }

    /**
     * 全屏时，状态栏隐藏，横竖屏切换处理，容器显示.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Needs a host, an activity and a WebView. Orientation flips first, then the WebView is
        // hidden and the video view is placed in the container's hidden layout (with the status
        // bar hidden) or in the host's fullscreen layout. The screen is kept on while it shows.
        if (host == null || host.hostActivity == null) {
            return;
        }
        if(host.getWebview() == null)
        {
            return;
        }
        toggleOrientation();
        if (host.hostActivity instanceof QYWebContainer) {
            host.getWebview().setVisibility(View.GONE);
            if (((QYWebContainer) host.hostActivity).hiddenLayout == null) {
                // With no hidden layout, the method returns after the orientation flip and the
                // WebView hide, without storing the callback.
                return;
            }
            ((QYWebContainer) host.hostActivity).hiddenLayout.setVisibility(View.VISIBLE);
            if (((QYWebContainer) host.hostActivity).statusBarLayout != null) {
                ((QYWebContainer) host.hostActivity).statusBarLayout.setVisibility(View.GONE);
            }
            ((QYWebContainer) host.hostActivity).hiddenLayout.addView(view);
            ((QYWebContainer) host.hostActivity).hiddenLayout.setKeepScreenOn(true);
        } else if (host.getmFullScreenVideoLayout() != null) {
            host.getWebview().setVisibility(View.GONE);
            host.getmFullScreenVideoLayout().setVisibility(View.VISIBLE);
            host.getmFullScreenVideoLayout().addView(view);
            host.getmFullScreenVideoLayout().setKeepScreenOn(true);
        }
        customViewCallback = callback;
        super.onShowCustomView(view, callback);
    }


    /**
     * 退出，状态栏显示，横竖屏切换处理，容器显示修复
     */
    @Override
    public void onHideCustomView() {
        // Flips orientation back and notifies the stored callback before the host checks, so both
        // happen even when the host has lost its activity; the views are then restored in the
        // reverse order of onShowCustomView.
        toggleOrientation();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        if (host == null || host.hostActivity == null) {
            return;
        }
        if (host.hostActivity instanceof QYWebContainer) {
            if (((QYWebContainer) host.hostActivity).hiddenLayout == null) {
                return;
            }
            if (host.getWebview() != null) {
                host.getWebview().setVisibility(View.VISIBLE);
            }
            ((QYWebContainer) host.hostActivity).hiddenLayout.setKeepScreenOn(false);
            ((QYWebContainer) host.hostActivity).hiddenLayout.removeAllViews();
            ((QYWebContainer) host.hostActivity).hiddenLayout.setVisibility(View.GONE);
            if (((QYWebContainer) host.hostActivity).statusBarLayout != null) {
                ((QYWebContainer) host.hostActivity).statusBarLayout.setVisibility(View.VISIBLE);
            }
        } else if (host.getmFullScreenVideoLayout() != null) {
            if (host.getWebview() != null) {
                host.getWebview().setVisibility(View.VISIBLE);
            }
            host.getmFullScreenVideoLayout().setKeepScreenOn(false);
            host.getmFullScreenVideoLayout().removeAllViews();
            host.getmFullScreenVideoLayout().setVisibility(View.GONE);
        }
        super.onHideCustomView();
    }

    /**
     * 横竖屏切换处理.
     */
    private void toggleOrientation() {
        // Requests landscape when the current configuration is portrait and portrait otherwise, so
        // a show followed by a hide returns to the starting orientation.
        if (host.hostActivity == null) {
            return;
        }
        if (host.hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            host.hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            host.hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
