package psdk.otherlogin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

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

    public void setImageURI(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setTag(url);
        ImageLoader.loadImage(this);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            setImageURI(uri.toString());
        } else {
            super.setImageURI(uri);
        }
    }
}
