/*
 * A Fresco SimpleDraweeView that also honours the ImageView XML attributes android:src and
 * android:scaleType. The attribute-set constructors read them through styleable ids found by
 * reflection in the platform's internal R class, cached once in a static ResourceIds. They then
 * apply the result as the hierarchy's actual-image scale type and placeholder. Before the
 * superclass init, the image loader and Fresco are initialised, and getResizeOption derives a
 * decode size from the layout params, falling back to a cached screen width.
 */
package org.teldetix.video.image.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.reflect.Field;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderLazyInitializer;

/**
 *  add auto load size impl, 按View大小加载图片尺寸
 */
public class FrescoDraweeView extends SimpleDraweeView{

    /**
     * Indexed by the integer value of android:scaleType, whose enum values run 0 to 7 in this
     * order; for example, centerCrop is 6, which gives CENTER_CROP.
     */
    private static final ImageView.ScaleType[] scaleTypeValues = new ImageView.ScaleType[]{
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    public FrescoDraweeView(Context context) {
        super(context);
    }

    public FrescoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FrescoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(context,attrs);
    }

    public FrescoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyledAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FrescoDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyledAttributes(context, attrs);
    }

    /**
     * The loader check and Fresco setup run before super.init, so the hierarchy built there has
     * Fresco ready behind it.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        ImageLoaderLazyInitializer.getLazyInitializer().checkInit();
        ImageLoader.initFresco(context);
        super.init(context, attrs);
    }

    /**
     * Non-positive widths such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) fall back to the screen
     * width, and heights fall back to 1; for example, MATCH_PARENT by 200 on a 1080-pixel screen
     * gives ResizeOptions(1080, 200).
     */
    public ResizeOptions getResizeOption(){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int w = (null != layoutParams && layoutParams.width > 0) ? layoutParams.width : getScreenWidth();
        int h = (null != layoutParams && layoutParams.height > 0) ? layoutParams.height : 1;
        return new ResizeOptions(w,h);
    }

    private void applyStyledAttributes(Context context, AttributeSet attrs) {
        try {
            // ResourceIds is built on first use and shared by every instance, because the
            // reflective lookups give the same ids each time.
            if (resourceIds == null) {
                synchronized (FrescoDraweeView.class) {
                    resourceIds = new ResourceIds(context);
                }
            }
            // Reading against the platform ImageView styleable lets layouts put android:src and
            // android:scaleType on this view.
            TypedArray imageViewAttributes = context.obtainStyledAttributes(attrs, resourceIds.imageViewStyleable);
            Drawable placeHolder = imageViewAttributes.getDrawable(resourceIds.srcAttr); //在xml看到的android:src属性
            // -1 means the attribute is absent; it becomes null here and FIT_CENTER in
            // convertScaleType.
            int scaleTypeNo = imageViewAttributes.getInt(resourceIds.scaleTypeAttr, -1);//在xml看到的android:scaleType属性
            ScaleType scaleType = scaleTypeNo >= 0 ? scaleTypeValues[scaleTypeNo] : null;
            // Recycled once both values are copied out; the TypedArray must not be read
            // afterwards.
            imageViewAttributes.recycle();

            // The converted type is always set on the actual image, so a view without
            // android:scaleType gets FIT_CENTER, and a given android:src placeholder reuses the
            // same type.
            ScalingUtils.ScaleType scalingUtilScaleType = convertScaleType(scaleType);
            //fresco的ScaleType
            ((GenericDraweeHierarchy)getHierarchy()).setActualImageScaleType(scalingUtilScaleType);

            //设置placerHolder
            if (placeHolder != null) {
                ((GenericDraweeHierarchy)getHierarchy()).setPlaceholderImage(placeHolder,scalingUtilScaleType);
            }

            //获取 ViewGroup_Layout 属性
            context.obtainStyledAttributes(attrs, resourceIds.viewGroupLayoutStyleable).recycle();
        } catch (Throwable e) {
            // A failure is printed and rethrown only when Fresco's verbose logging is on;
            // otherwise it is swallowed and the view keeps whatever settings were applied before
            // the failure.
            if (FLog.isLoggable(android.util.Log.VERBOSE)) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 把 ImageView.ScaleType 转换成 ScalingUtils.ScaleType
     */
    private ScalingUtils.ScaleType convertScaleType(ScaleType imageViewScaleType) {
        // FIT_CENTER is returned for null and for MATRIX; each other ImageView type maps to the
        // Fresco type of the same name.
        ScalingUtils.ScaleType actualScaleType = ScalingUtils.ScaleType.FIT_CENTER;
        if (imageViewScaleType == null) {
            return actualScaleType;
        }
        switch (imageViewScaleType) {
            case CENTER:
                actualScaleType = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_CROP:
                actualScaleType = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case CENTER_INSIDE:
                actualScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case FIT_CENTER:
                actualScaleType = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case FIT_END:
                actualScaleType = ScalingUtils.ScaleType.FIT_END;
                break;
            case FIT_START:
                actualScaleType = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_XY:
                actualScaleType = ScalingUtils.ScaleType.FIT_XY;
                break;
            case MATRIX:
                // MATRIX throws only under verbose logging; otherwise it keeps the FIT_CENTER
                // default.
                if (FLog.isLoggable(android.util.Log.VERBOSE)) {
                    throw new RuntimeException("transformScaleType: unsupported ImageView ScaleType");
                }
                break;
        }
        return actualScaleType;
    }

    /**
     * Static, so the first read is shared by all instances; -1 marks it as not yet read.
     */
    private static int cachedScreenWidth = -1;
    private int getScreenWidth(){
        //需求：尺寸按照宽度加载
        if (cachedScreenWidth == -1) {
            try {
                cachedScreenWidth = getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
                // If the display metrics cannot be read, 720 pixels is cached and used like a real
                // width.
                cachedScreenWidth = 720;
            }
        }
        return cachedScreenWidth;
    }

    /**
     * Volatile, so a ResourceIds published by one thread is seen fully built by others.
     */
    private static volatile ResourceIds resourceIds;
    /**
     * Holds the internal ImageView and ViewGroup_Layout styleable arrays and the indices of
     * ImageView_src and ImageView_scaleType within the ImageView array, all read from the nested
     * R$styleable class of resourcePackage.
     */
    private static class ResourceIds {
        //得先知道 android 的 R 在哪
        private String resourcePackage = "com.android.internal";
        private final int[] imageViewStyleable;
        private final int srcAttr;
        private final int scaleTypeAttr;
        private final int[] viewGroupLayoutStyleable;

        private ClassLoader classLoader ;
        public ResourceIds(Context context) {
            // The context's class loader finds the R class; if it is null, lookups fall back to
            // Class.forName with the caller's loader.
            classLoader = context.getClassLoader();
            imageViewStyleable = lookupResourceArray("ImageView", "styleable");
            srcAttr = lookupResourceId("ImageView_src", "styleable");
            scaleTypeAttr = lookupResourceId("ImageView_scaleType", "styleable");
            viewGroupLayoutStyleable = lookupResourceArray("ViewGroup_Layout", "styleable");
        }

        private int lookupResourceId(String name, String type) {
            // Returns 0 for an empty name or type and for any reflection failure, so a missing
            // field yields index 0 instead of an exception.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)){
                return 0;
            }

            int id = 0;
            try {
                Class<?> rClass;
                if (null != this.classLoader){
                    rClass = Class.forName(resourcePackage + ".R$" + type,true,classLoader);
                } else {
                    rClass = Class.forName(resourcePackage + ".R$" + type);
                }
                Field field = rClass.getDeclaredField(name);
                if (field != null){
                    field.setAccessible(true);
                    // The field is static, so the object passed to getInt is ignored; the value is
                    // the attribute's index within its styleable array.
                    id = field.getInt(rClass);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }

        //通过反射读取 android 内部 R 中的 styleable 数组
        private int[] lookupResourceArray(String name, String type) {
            // Returns null for empty inputs, a missing class or field, or a non-array value; the
            // class looked up is resourcePackage + ".R$" + type, such as
            // com.android.internal.R$styleable.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)
                    || TextUtils.isEmpty(resourcePackage)){
                return null;
            }

            try {
                Class<?> rClass;
                if (null != this.classLoader){
                    rClass = Class.forName(resourcePackage + ".R$" + type,true,classLoader);
                } else {
                    rClass = Class.forName(resourcePackage + ".R$" + type);
                }
                Field field = rClass.getDeclaredField(name);
                if (field != null){
                    field.setAccessible(true);
                    Object obj = field.get(rClass);
                    if (obj != null && obj.getClass().isArray()){
                        return (int[])obj;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


}
