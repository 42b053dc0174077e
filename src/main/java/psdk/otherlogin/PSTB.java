/*
 * SkinTitleBar subclass that adds nothing; its two constructors forward context and XML attributes
 * unchanged, so it behaves exactly as SkinTitleBar does.
 */
package psdk.otherlogin;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.video.qyskin.view.SkinTitleBar;

/**
 * The passport pages' skinned title bar.
 */
public class PSTB extends SkinTitleBar {

    public PSTB(Context context) {
        super(context);
    }

    public PSTB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
