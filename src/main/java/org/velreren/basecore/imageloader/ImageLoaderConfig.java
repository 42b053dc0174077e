/*
 * Holds the settings for an image loader built on Fresco, OkHttp and SSL types: network timeouts,
 * DNS and socket factories, memory and disk cache settings, bitmap decoding options, listeners,
 * retry count and several feature flags. Callers create an ImageLoaderConfigBuilder from a
 * Context, chain its setters (each returns the same builder) and call build(), whose private
 * constructor copies the builder's fields into a new config in one pass. After that the config is
 * read through getters. The white-list string, through setWhiteListData, and the public prefetch
 * flag are the only values that can still change on a built instance. The defaults that take
 * effect are the builder's, because the constructor overwrites every field that is initialized
 * here.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.pingback.FrescoPingbackHandler;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.EventListener;

import org.velreren.basecore.imageloader.statistics.ExceptionDeliver;

/**
 * Can only be created through ImageLoaderConfigBuilder.build(), since the constructor is private;
 * there is no other factory.
 */
public class ImageLoaderConfig {

    private Context globalContext;
    private boolean frescoEnable;
    private boolean glideEnable;
    /**
     * The 10000 here matches the builder default but is always overwritten in the constructor, so
     * editing this initializer alone changes nothing; change the builder field instead.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int writeTimeout = 10000;
    /**
     * Overwritten from the builder's mIsNeedMD5Key, which defaults to true; this flag is separate
     * from the one set by ImageLoaderTracker.setNeedMD5Key.
     */
    private boolean isNeedMD5Key = true;
    private boolean autoResize = false;
    private boolean caplistOpen = false;
    private boolean postMemoryHit = false;
    /**
     * 5 * 60 = 300, the same as the builder default; like the other initialized fields it is
     * replaced in the constructor.
     */
    private long memoryStaticInterval = 5 * 60;
    private int maxRetry = 0;
    /**
     * Both socket factories stay null unless the matching builder setter was called, so readers of
     * the getters must handle null.
     */
    @Nullable
    private SSLSocketFactory defaultSSLSocketFactory;
    @Nullable
    private SSLSocketFactory fallbackSSLSocketFactory;
    private IInvokeClient invokeClient;
    private boolean debug;
    private Dns dns;
    private EventListener eventListener;
    private int ipv6ConnectTimeout;
    private boolean memoryConfigSwitch;
    /**
     * memoryCacheRatio and memCacheRatio are two separate values with separate setters and
     * getters; both are 0.0f when never set, and neither is range-checked.
     */
    private float memoryCacheRatio;
    private float memCacheRatio;
    private boolean mLowDeviceMode;
    private boolean mDownSampleEnabled;
    private Bitmap.Config mBitmapConfig;
    private ProgressiveJpegConfig mProgressiveJpegConfig;
    private ExceptionDeliver mExceptionDeliver;
    /**
     * The only final field: assigned once in the constructor and null if setMainDiskCacheConfig
     * was never called.
     */
    private final DiskCacheConfig mMainDiskCacheConfig;
    private LoggingDelegate mFLogDelegate;
    private RequestListener requestListener;
    private FrescoPingbackHandler pingbackHandler;
    private PoolFactory poolFactory;
    private String whiteListData;
    /**
     * Both regex arrays are stored by reference from the builder, so later edits to the caller's
     * array are visible through the getters.
     */
    private String[] jpgCaplistIgnoreRegexList;
    private String[] pngCaplistIgnoreRegexList;
    private boolean forceStatic;
    private int maxBitmapSize;
    private ExecutorSupplier executorSupplier;
    private Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;
    private boolean mUseBitmapPrepareToDraw = false;
    private int mBitmapPrepareToDrawMinSizeBytes = 0;
    private int mBitmapPrepareToDrawMaxSizeBytes = 0;
    /**
     * Unlike the other fields this one is public, so it can be changed on a built config without
     * going through the builder.
     */
    public boolean mBitmapPrepareToDrawForPrefetch = false;
    private boolean lowDeviceConfigSwitch;

    /**
     * Reads the builder's package-private fields directly. Primitive values are snapshotted at
     * build time, so later builder calls do not affect this instance. Object and array fields
     * still refer to the same instances the builder holds.
     */
    private ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
        globalContext = builder.globalContext;
        frescoEnable = builder.frescoEnable;
        glideEnable = builder.glideEnable;
        defaultSSLSocketFactory = builder.defaultSSLSocketFactory;
        fallbackSSLSocketFactory = builder.fallbackSSLSocketFactory;
        invokeClient = builder.invokeClient;
        debug = builder.debug;
        dns = builder.dns;
        autoResize = builder.autoResize;
        eventListener = builder.eventListener;
        ipv6ConnectTimeout = builder.ipv6ConnectTimeout;
        memoryConfigSwitch = builder.memoryConfigSwitch;
        memoryCacheRatio = builder.memoryCacheRatio;
        memCacheRatio = builder.memCacheRatio;
        mLowDeviceMode = builder.mLowDeviceMode;
        mBitmapConfig = builder.mBitmapConfig;
        mDownSampleEnabled = builder.mDownSampleEnabled;
        mProgressiveJpegConfig = builder.mProgressiveJpegConfig;
        mExceptionDeliver = builder.exceptionDeliver;
        mMainDiskCacheConfig = builder.mMainDiskCacheConfig;
        mFLogDelegate = builder.mFLogDelegate;
        requestListener = builder.mRequestListener;
        pingbackHandler = builder.mPingbackHandler;
        poolFactory = builder.mPoolFactory;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        isNeedMD5Key = builder.mIsNeedMD5Key;
        caplistOpen = builder.mCaplistOpen;
        jpgCaplistIgnoreRegexList = builder.jpgCaplistIgnoreRegexList;
        pngCaplistIgnoreRegexList = builder.pngCaplistIgnoreRegexList;
        forceStatic = builder.forceStatic;
        whiteListData = builder.whiteListData;
        maxBitmapSize = builder.maxBitmapSize;
        executorSupplier = builder.executorSupplier;
        encodedMemoryCacheParamsSupplier = builder.encodedMemoryCacheParamsSupplier;
        mUseBitmapPrepareToDraw = builder.mUseBitmapPrepareToDraw;
        mBitmapPrepareToDrawMaxSizeBytes = builder.mBitmapPrepareToDrawMaxSizeBytes;
        mBitmapPrepareToDrawMinSizeBytes = builder.mBitmapPrepareToDrawMinSizeBytes;
        mBitmapPrepareToDrawForPrefetch = builder.mBitmapPrepareToDrawForPrefetch;
        postMemoryHit = builder.postMemoryHit;
        memoryStaticInterval = builder.memoryStaticInterval;
        maxRetry = builder.maxRetry;
    }

    /**
     * This is the application context obtained in the builder constructor, not the Context that
     * was passed in.
     */
    public Context getGlobalContext() {
        return globalContext;
    }

    public boolean frescoEnable() {
        return frescoEnable;
    }

    public boolean glideEnable() {
        return glideEnable;
    }

    public boolean getAutoResize() {
        return autoResize;
    }

    public SSLSocketFactory getDefaultSSLSocketFactory() {
        return defaultSSLSocketFactory;
    }

    public SSLSocketFactory getFallbackSSLSocketFactory() {
        return fallbackSSLSocketFactory;
    }

    public IInvokeClient getInvokeClient() {
        return invokeClient;
    }

    public boolean debug() {
        return debug;
    }

    public Dns getDns() {
        return dns;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    public boolean getMemoryConfigSwitch() {
        return memoryConfigSwitch;
    }

    public boolean getDownSampleEnabled() {
        return mDownSampleEnabled;
    }

    /**
     * ARGB_8888 unless setBitmapsConfig was called; passing null to that setter stores null here.
     */
    public Bitmap.Config getBitmapConfig() {
        return mBitmapConfig;
    }

    public ProgressiveJpegConfig getProgressiveJpegConfig() {
        return mProgressiveJpegConfig;
    }

    public boolean getLowDeviceMode() {
        return mLowDeviceMode;
    }

    public ExceptionDeliver getExceptionDeliver() {
        return mExceptionDeliver;
    }

    public float getMemoryCacheRatio() {
        return memoryCacheRatio;
    }

    public float getMemCacheRatio() {
        return memCacheRatio;
    }

    /**
     * Returns the final field set at build time; null when no disk cache config was given.
     */
    public DiskCacheConfig getDiskCacheConfig() {
        return mMainDiskCacheConfig;
    }

    public LoggingDelegate getFLogDelegate() {
        return mFLogDelegate;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public FrescoPingbackHandler getPingbackHandler() {
        return pingbackHandler;
    }

    public boolean getPostMemoryHit() {
        return postMemoryHit;
    }

    public long getMemoryStaticInterval() {
        return memoryStaticInterval;
    }

    public PoolFactory getPoolFactory() {
        return poolFactory;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isNeedMD5Key() {
        return isNeedMD5Key;
    }

    public boolean isForceStatic() {
        return forceStatic;
    }

    public String getWhiteListData() {
        return whiteListData;
    }

    /**
     * Autoboxes the primitive flag, so the result is never null.
     */
    public Boolean isCaplistOpen() {
        return caplistOpen;
    }

    public int maxRetry() {
        return maxRetry;
    }

    public String[] getJpgCaplistIgnoreRegexList() {
        return jpgCaplistIgnoreRegexList;
    }

    public String[] getPngCaplistIgnoreRegexList() {
        return pngCaplistIgnoreRegexList;
    }

    public int getMaxBitmapSize() {
        return maxBitmapSize;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    public Supplier<MemoryCacheParams> getEncodedMemoryCacheParamsSupplier() {
        return this.encodedMemoryCacheParamsSupplier;
    }

    public boolean ismUseBitmapPrepareToDraw() {
        return mUseBitmapPrepareToDraw;
    }

    public int getmBitmapPrepareToDrawMinSizeBytes() {
        return mBitmapPrepareToDrawMinSizeBytes;
    }

    public int getmBitmapPrepareToDrawMaxSizeBytes() {
        return mBitmapPrepareToDrawMaxSizeBytes;
    }

    public boolean ismBitmapPrepareToDrawForPrefetch() {
        return mBitmapPrepareToDrawForPrefetch;
    }

    /**
     * The only setter on the built config. It replaces the value for every holder of this instance
     * and leaves the builder's copy untouched.
     */
    public void setWhiteListData(String whiteListData) {
        this.whiteListData = whiteListData;
    }

    /**
     * Collects settings in package-private fields that the config constructor reads directly.
     * Setters store their argument as given, with no validation or copying, and return this for
     * chaining.
     */
    public static class ImageLoaderConfigBuilder {
        /**
         * Each field is also kept after build(), so one builder can produce several configs that
         * share its object and array values.
         */
        Context globalContext;
        boolean frescoEnable;
        boolean glideEnable;
        int connectTimeout = 10000;
        int readTimeout = 10000;
        int writeTimeout = 10000;
        boolean mIsNeedMD5Key = true;
        boolean forceStatic = false;
        boolean mCaplistOpen = false;
        boolean autoResize = false;
        boolean mUseBitmapPrepareToDraw = false;
        int mBitmapPrepareToDrawMinSizeBytes = 0;
        int mBitmapPrepareToDrawMaxSizeBytes = 0;
        boolean mBitmapPrepareToDrawForPrefetch = false;
        boolean postMemoryHit = false;
        long memoryStaticInterval = 5 * 60;
        int maxRetry = 0;
        @Nullable
        SSLSocketFactory defaultSSLSocketFactory;
        @Nullable
        SSLSocketFactory fallbackSSLSocketFactory;
        IInvokeClient invokeClient;
        Dns dns;
        EventListener eventListener;
        int ipv6ConnectTimeout;
        boolean memoryConfigSwitch;
        float memoryCacheRatio;
        float memCacheRatio;
        boolean mDownSampleEnabled;
        /**
         * The only builder field with a non-primitive default; other object fields start as null.
         */
        Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
        boolean debug;
        boolean mLowDeviceMode;
        ProgressiveJpegConfig mProgressiveJpegConfig;
        ExceptionDeliver exceptionDeliver;
        DiskCacheConfig mMainDiskCacheConfig;
        LoggingDelegate mFLogDelegate;
        RequestListener mRequestListener;
        FrescoPingbackHandler mPingbackHandler;
        PoolFactory mPoolFactory;
        String whiteListData;
        String[] jpgCaplistIgnoreRegexList;
        String[] pngCaplistIgnoreRegexList;
        int maxBitmapSize;
        ExecutorSupplier executorSupplier;
        Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;

        /**
         * Calls getApplicationContext on the argument, so a null context throws
         * NullPointerException here. Fresco starts enabled and Glide and debug start disabled; the
         * setters below can change all three.
         */
        public ImageLoaderConfigBuilder(Context context) {
            globalContext = context.getApplicationContext();
            frescoEnable = true;
            glideEnable = false;
            debug = false;
        }

        public ImageLoaderConfigBuilder frescoEnable(boolean enable) {
            frescoEnable = enable;
            return this;
        }

        public ImageLoaderConfigBuilder glideEnable(boolean enable) {
            glideEnable = enable;
            return this;
        }

        /**
         * A null factory is accepted and simply stored; the field is marked nullable.
         */
        public ImageLoaderConfigBuilder defaultSSLSocketFactory(SSLSocketFactory factory) {
            defaultSSLSocketFactory = factory;
            return this;
        }

        public ImageLoaderConfigBuilder fallbackSSLSocketFactory(SSLSocketFactory factory) {
            fallbackSSLSocketFactory = factory;
            return this;
        }

        public ImageLoaderConfigBuilder invokeClient(IInvokeClient client) {
            invokeClient = client;
            return this;
        }

        public ImageLoaderConfigBuilder debug(boolean debugFor) {
            debug = debugFor;
            return this;
        }

        public ImageLoaderConfigBuilder setAutoResize(boolean enable) {
            autoResize = enable;
            return this;
        }

        public ImageLoaderConfigBuilder dns(Dns config) {
            dns = config;
            return this;
        }

        public ImageLoaderConfigBuilder eventListener(EventListener listener) {
            eventListener = listener;
            return this;
        }

        /**
         * Left at 0 when never called, independent of the connect timeout set through setTimeOut.
         */
        public ImageLoaderConfigBuilder ipv6ConnectTimeout(int timeout) {
            ipv6ConnectTimeout = timeout;
            return this;
        }

        public ImageLoaderConfigBuilder memoryConfigSwitch(boolean open) {
            memoryConfigSwitch = open;
            return this;
        }

        /**
         * Stored as given with no range check; see also memCacheRatio, which is a different field.
         */
        public ImageLoaderConfigBuilder memoryCacheRatio(float ratio) {
            memoryCacheRatio = ratio;
            return this;
        }

        public ImageLoaderConfigBuilder memCacheRatio(float ratio) {
            memCacheRatio = ratio;
            return this;
        }

        /**
         * Default false; stored into mDownSampleEnabled and read back through
         * getDownSampleEnabled.
         */
        public ImageLoaderConfigBuilder setDownsampleEnabled(boolean downsampleEnabled) {
            this.mDownSampleEnabled = downsampleEnabled;
            return this;
        }

        public ImageLoaderConfigBuilder setForceStatic(boolean forceStatic) {
            this.forceStatic = forceStatic;
            return this;
        }

        /**
         * Replaces the ARGB_8888 default; null is accepted.
         */
        public ImageLoaderConfigBuilder setBitmapsConfig(Bitmap.Config bitmapsConfig) {
            this.mBitmapConfig = bitmapsConfig;
            return this;
        }

        public ImageLoaderConfigBuilder setProgressiveJpegConfig(ProgressiveJpegConfig progressiveJpegConfig) {
            this.mProgressiveJpegConfig = progressiveJpegConfig;
            return this;
        }

        public ImageLoaderConfigBuilder setLowDeviceMode(boolean lowDeviceMode) {
            this.mLowDeviceMode = lowDeviceMode;
            return this;
        }


        /**
         * Default true, so keys are marked for MD5 unless this is called with false.
         */
        public ImageLoaderConfigBuilder setIsNeedMD5Key(boolean needMD5Key) {
            this.mIsNeedMD5Key = needMD5Key;
            return this;
        }


        /**
         * Read back through isCaplistOpen, which returns a boxed Boolean.
         */
        public ImageLoaderConfigBuilder setCaplistOpen(boolean caplistOpen) {
            this.mCaplistOpen = caplistOpen;
            return this;
        }

        public ImageLoaderConfigBuilder setExceptionDeliver(ExceptionDeliver exceptionDeliver) {
            this.exceptionDeliver = exceptionDeliver;
            return this;
        }

        public ImageLoaderConfigBuilder setMainDiskCacheConfig(DiskCacheConfig mainDiskCacheConfig) {
            this.mMainDiskCacheConfig = mainDiskCacheConfig;
            return this;
        }

        public ImageLoaderConfigBuilder setFLogDelegate(LoggingDelegate logDelegate) {
            this.mFLogDelegate = logDelegate;
            return this;
        }

        public ImageLoaderConfigBuilder setRequestListener(RequestListener requestlistener) {
            this.mRequestListener = requestlistener;
            return this;
        }

        /**
         * Despite the setter name, the value goes into mPingbackHandler and is returned by
         * getPingbackHandler.
         */
        public ImageLoaderConfigBuilder setPingbackManager(FrescoPingbackHandler pingbackManager) {
            this.mPingbackHandler = pingbackManager;
            return this;
        }

        public ImageLoaderConfigBuilder setWhiteListData(String data) {
            this.whiteListData = data;
            return this;
        }

        /**
         * The array is kept by reference, not copied, and shared with every config built
         * afterwards.
         */
        public ImageLoaderConfigBuilder setJpgCaplistIgnoreRegexList(String[] list) {
            jpgCaplistIgnoreRegexList = list;
            return this;
        }

        public ImageLoaderConfigBuilder setPngCaplistIgnoreRegexList(String[] list) {
            pngCaplistIgnoreRegexList = list;
            return this;
        }

        /**
         * Stays 0 if never called; no check is made on negative or zero values.
         */
        public ImageLoaderConfigBuilder setMaxBitmapSize(int maxBitmapSize) {
            this.maxBitmapSize = maxBitmapSize;
            return this;
        }

        public ImageLoaderConfigBuilder setExecutorSupplier(ExecutorSupplier executorSupplier) {
            this.executorSupplier = executorSupplier;
            return this;
        }

        public ImageLoaderConfigBuilder setEncodedMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier) {
            this.encodedMemoryCacheParamsSupplier = encodedMemoryCacheParamsSupplier;
            return this;
        }

        public ImageLoaderConfigBuilder setPoolFactory(PoolFactory poolFactory) {
            this.mPoolFactory = poolFactory;
            return this;
        }

        public ImageLoaderConfigBuilder setmUseBitmapPrepareToDraw(boolean mUseBitmapPrepareToDraw) {
            this.mUseBitmapPrepareToDraw = mUseBitmapPrepareToDraw;
            return this;
        }

        /**
         * Minimum and maximum sizes are set independently and never compared, so min can exceed
         * max.
         */
        public ImageLoaderConfigBuilder setmBitmapPrepareToDrawMinSizeBytes(int mBitmapPrepareToDrawMinSizeBytes) {
            this.mBitmapPrepareToDrawMinSizeBytes = mBitmapPrepareToDrawMinSizeBytes;
            return this;
        }

        public ImageLoaderConfigBuilder setmBitmapPrepareToDrawMaxSizeBytes(int mBitmapPrepareToDrawMaxSizeBytes) {
            this.mBitmapPrepareToDrawMaxSizeBytes = mBitmapPrepareToDrawMaxSizeBytes;
            return this;
        }

        public ImageLoaderConfigBuilder setmBitmapPrepareToDrawForPrefetch(boolean mBitmapPrepareToDrawForPrefetch) {
            this.mBitmapPrepareToDrawForPrefetch = mBitmapPrepareToDrawForPrefetch;
            return this;
        }

        /**
         * The only way to change the three timeouts; all three must be passed together, and each
         * defaults to 10000.
         */
        public ImageLoaderConfigBuilder setTimeOut(int connectTimeout, int readTimeout, int writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            return this;
        }

        public ImageLoaderConfigBuilder setPostMemoryHit(boolean state) {
            postMemoryHit = state;
            return this;
        }

        /**
         * Default 300; the value is stored without a check.
         */
        public ImageLoaderConfigBuilder setMemoryStaticInterval(long seconds) {
            memoryStaticInterval = seconds;
            return this;
        }

        /**
         * Default 0; negative values are stored as given.
         */
        public ImageLoaderConfigBuilder setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current state, so repeated calls give
         * separate instances that share object fields.
         */
        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }

    /**
     * Single-method callback whose map is returned unchanged by whatever implementation is passed
     * to invokeClient(); the config only stores the reference.
     */
    public interface IInvokeClient {
        Map<String, Object> getClientInfo();
    }
}
