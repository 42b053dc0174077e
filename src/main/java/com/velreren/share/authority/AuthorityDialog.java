/*
 * Shows a title-less dialog asking the user to open an authority setting. The constructor inflates
 * the layout and wires both buttons, so the dialog is ready as soon as it is built. Cancel sends
 * the "desktop_authority_no" click pingback. Open sends "desktop_authority_yes", runs
 * AuthorityOpener, stores the has_show_authority_dialog flag and dismisses. Every dismissal resets
 * share statistics through the dismiss listener.
 */
package com.velreren.share.authority;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.velreren.share.ShareResource;
import com.velreren.share.ShareStatistics;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.util.AuthorityOpener;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;

public class AuthorityDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Held activity serves for inflation, the opener, the preference write and the statistics
     * reset on dismiss.
     */
    private Activity activity;
    private RelativeLayout openButton;
    private RelativeLayout cancelButton;

    public AuthorityDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        initView();
    }

    public void initView() {
        View inflate = activity.getLayoutInflater().inflate(ShareResource.layout.share_custom_authority_tip_dialog, null);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(inflate);
        // Taps outside the dialog do not close it, so the buttons are the intended exits.
        setCanceledOnTouchOutside(false);
        cancelButton = inflate.findViewById(ShareResource.id.cancel);
        cancelButton.setOnClickListener(this);
        openButton = inflate.findViewById(ShareResource.id.open_authority);
        openButton.setOnClickListener(this);
        // Clear resource when is dismissed
        setOnDismissListener(new OnDismissListener() {
            // Runs on every dismissal path, so both buttons trigger the statistics reset exactly
            // once per close.
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reset share statistics info
                ShareStatistics.resetShare(activity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ShareResource.id.cancel){
            dismiss();
            ShareDeliver.sendClickPingbackFields("", "desktop_authority_no", "", "20", "");
        } else if (v.getId() == ShareResource.id.open_authority){
            ShareDeliver.sendClickPingbackFields("", "desktop_authority_yes", "", "20", "");
            AuthorityOpener authorityOpener = new AuthorityOpener(activity);
            authorityOpener.openAuthority();
            // The flag is written only on the open path, after the opener has run; cancel leaves
            // it unset.
            SharedPreferencesFactory.set(activity, "has_show_authority_dialog", true);
            dismiss();
        }
    }

}
