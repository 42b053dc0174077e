/*
 * Shows a form for editing a ShareBean. newInstance stores the bean in the fragment arguments,
 * onCreate reads it back, and onCreateView fills the form and checks the radio button for the
 * bean's share type. Confirm copies the text fields and share type into the bean, plus a mini-app
 * type when the bean has a mini-app bundle; revert refills the form from the bean. Every
 * dismissal, whether by confirm, cancel or otherwise, hands the bean to the listener through
 * onDismiss.
 */
package com.velreren.share.debug;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.velreren.share.R;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ShareDebugDialog extends DialogFragment
                    implements View.OnClickListener,
                                RadioGroup.OnCheckedChangeListener {
    private ShareBean shareBean;
    private EditText titleInput;
    private EditText desInput;
    private EditText urlInput;
    private EditText imageUrlInput;
    private RadioGroup shareTypeGroup;
    private RadioGroup miniAppTypeGroup;
    private Button cancelButton;
    private Button confirmButton;
    private Button repealButton;
    private ShareDebugCallback listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Use this factory, because onCreate requires the "bean" argument it stores as a Parcelable.
     */
    public static ShareDebugDialog newInstance(ShareBean shareBean){
        Bundle args = new Bundle();
        args.putParcelable("bean", shareBean);
        ShareDebugDialog fragment = new ShareDebugDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareBean = getArguments().getParcelable("bean");

        setStyle(STYLE_NO_TITLE, R.style.ShareDebugDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.debug_for_all_share,container,false);
        bindViews(contentView);
        // Must run after bindViews, since fillFields and the radio check write to the bound views.
        selectShareType();
        return contentView;
    }

    /**
     * Must be set before the dialog closes for the bean to be delivered.
     */
    public void setListener(ShareDebugCallback listener) {
        this.listener = listener;
    }

    /**
     * Maps share type codes 0 to 5 onto radio buttons; any other code leaves the group as the
     * layout inflated it.
     */
    private void selectShareType() {
        fillFields();
        switch (shareBean.getShareType()){
            case 0:
                shareTypeGroup.check(R.id.share_type_video);
                break;
            case 1:
                shareTypeGroup.check(R.id.share_type_webpage);
                break;
            case 2:
                shareTypeGroup.check(R.id.share_type_text);
                break;
            case 3:
                shareTypeGroup.check(R.id.share_type_img);
                break;
            case 4:
                shareTypeGroup.check(R.id.share_type_gif);
                break;
            case 5:
                shareTypeGroup.check(R.id.share_type_mini_app);
                break;
                default:
                    break;
        }
    }

    private void fillFields() {
        titleInput.setText(shareBean.getTitle());
        desInput.setText(shareBean.getDes());
        urlInput.setText(shareBean.getUrl());
        imageUrlInput.setText(shareBean.getBitmapUrl());
    }

    private void bindViews(View contentView) {
        titleInput = contentView.findViewById(R.id.share_debug_title);
        desInput = contentView.findViewById(R.id.share_debug_des);
        urlInput = contentView.findViewById(R.id.share_debug_url);
        imageUrlInput = contentView.findViewById(R.id.share_debug_img_url);
        shareTypeGroup = contentView.findViewById(R.id.share_debug_share_type);
        cancelButton = contentView.findViewById(R.id.share_debug_cancel);
        confirmButton = contentView.findViewById(R.id.share_debug_confirm);
        repealButton = contentView.findViewById(R.id.share_debug_repeal);
        miniAppTypeGroup = contentView.findViewById(R.id.share_debug_mini_app_type);
        shareTypeGroup.setOnCheckedChangeListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        repealButton.setOnClickListener(this);
        miniAppTypeGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Revert restores the form from the bean. Confirm dismisses right after writing, so while
        // the dialog is open the bean still holds the values it opened with.
        if(id == R.id.share_debug_repeal){
            fillFields();
        }else if(id == R.id.share_debug_confirm){
            shareBean.setTitle(titleInput.getText().toString());
            shareBean.setDes(desInput.getText().toString());
            shareBean.setUrl(urlInput.getText().toString());
            shareBean.setBitmapUrl(imageUrlInput.getText().toString());
            // This is the inverse of selectShareType; with no button checked, the type falls back
            // to 0, the same as video.
            int shareType = 0;
            int checkId = shareTypeGroup.getCheckedRadioButtonId();
            if(checkId == R.id.share_type_video){
                shareType = 0;
            }else if(checkId == R.id.share_type_webpage){
                shareType = 1;
            }else if(checkId == R.id.share_type_text){
                shareType = 2;
            }else if(checkId == R.id.share_type_img){
                shareType = 3;
            }else if(checkId == R.id.share_type_gif){
                shareType = 4;
            }else if(checkId == R.id.share_type_mini_app){
                shareType = 5;
            }
            shareBean.setShareType(shareType);
            Bundle miniBundle = shareBean.getMiniAppBundle();
            // The mini-app type is written only into an existing bundle; with a null bundle the
            // mini-app group is ignored. An unchecked group gives 0, the same as normal.
            if(miniBundle != null){
                int checkedMiniAppType = miniAppTypeGroup.getCheckedRadioButtonId();
                int type = 0;
                if(checkedMiniAppType == R.id.share_debug_mini_app_normal){
                    type = 0;
                }else if(checkedMiniAppType == R.id.share_debug_mini_app_test){
                    type = 1;
                }else if(checkedMiniAppType == R.id.share_debug_mini_app_preview){
                    type = 2;
                }
                miniBundle.putInt("miniType",type);
                shareBean.setMiniAppBundle(miniBundle);
            }
            // Dismissing triggers onDismiss, which passes the updated bean on.
            dismiss();

        }else if(id == R.id.share_debug_cancel){
            // Cancel still reaches onDismiss, so the listener gets the bean unchanged.
            dismiss();
        }
    }

    /**
     * Both radio groups report here, but selections are read only when confirm is pressed, so a
     * change alone does nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId ) {

    }

    /**
     * Runs on every dismissal, so the listener is called once per close with the bean as it
     * stands; with no listener set, the bean is not delivered.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyListener(shareBean);
    }

    private void notifyListener(ShareBean shareBean) {
        if(this.listener != null){
            this.listener.onShareBean(shareBean);
        }

    }
}
