/*
 * An ImageView for the passport pages that takes image URLs. http and https URIs go through the
 * app's ImageLoader, and other schemes go to ImageView's own setImageURI.
 */
package psdk.otherlogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * The passport pages' image view: shows an image by its url.
 */
public class PDV extends ImageView {

    public PDV(Context context) {
        super(context);
    }

    public PDV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty URL is ignored, so the image shown before stays.
     */
    public void setImageURI(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL is stored in the view's tag before the loader gets the view.
        setTag(url);
        ImageLoader.loadImage(this);
    }

    /** Loads the image by its url and tells the listener when it is shown or has failed. */
    public void setImageURI(final String url, final ControllerListener<Object> listener) {
        // The bitmap is set on success and the listener is told with null image info; on failure
        // only the listener hears, and the old image stays.
        ImageLoader.loadImage(getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String bitmapUrl) {
                setImageBitmap(bitmap);
                listener.onFinalImageSet(url, null, null);
            }

            @Override
            public void onErrorResponse(int errorCode) {
                listener.onFailure(url, null);
            }
        });
    }

    @Override
    public void setImageURI(Uri uri) {
        // "http" as a prefix covers https as well. Other schemes, such as file or content URIs,
        // and a null URI go to ImageView's own loading.
        if (uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            setImageURI(uri.toString());
        } else {
            super.setImageURI(uri);
        }
    }
}
