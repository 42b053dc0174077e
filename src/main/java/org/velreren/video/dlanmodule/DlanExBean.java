/*
 * Carries one module message: an int action code plus an optional context, bundle, callback, data
 * object and weakly held anchor views. Instances are recycled through a static synchronized pool
 * of five. obtain() reuses a pooled bean or builds a new one, then sets its action. release()
 * resets the bean and puts it back in the pool. A released bean may be handed out by the next
 * obtain(), so callers should stop using it once they have released it.
 */
package org.velreren.video.dlanmodule;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pools;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Pooled bean: get instances with obtain() and hand them back with release().
 */
public class DlanExBean extends ModuleBean {
    public static final int POOL_SIZE = 5;
    private static final Pools.SynchronizedPool<DlanExBean> QIMO_EXBEAN_POOL =
            new Pools.SynchronizedPool<DlanExBean>(POOL_SIZE);

    private WeakReference<Context> mContext;
    private Bundle mBundle;
    private IDlanCallBack mPlayDlabCallback;
    private boolean isFromThirdParty = false;
    private String mMessageFromWhere = "";
    private Object mDataObject;
    private Map<String, WeakReference<View>> mAnchorViewMap;

    private int mHashCode;

    /**
     * obtain has already tagged the action, so here the check passes and the value is stored as
     * is.
     */
    private DlanExBean(int action) {
        if(!checkHasModule(action)) {
            this.mAction = action | 0x4800000;
        } else {
            this.mAction = action;
        }
    }

    public static DlanExBean obtain(int action) {
        // An action with no qualifying high bits gets 0x4800000 OR'd in; for example, 0x5001
        // becomes 0x4805001, which then passes checkHasModule.
        if(!checkHasModule(action)) {
            action = action | 0x4800000;
        }
        DlanExBean exBean = QIMO_EXBEAN_POOL.acquire();
        // A pooled bean was reset when it was released, so only the action needs setting here;
        // mHashCode keeps its last value.
        if(exBean != null){
            exBean.mAction = action;
        }else{
            exBean = new DlanExBean(action);
        }
        return exBean;
    }

    public static void release(DlanExBean exBean) {
        if(exBean != null){
            // Reset runs before pooling so a recycled bean carries no references from its last
            // use. The pool throws IllegalStateException when the same bean is released twice,
            // which is caught and printed here.
            try {
                exBean.reset();
                QIMO_EXBEAN_POOL.release(exBean);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void reset() {
        mContext = null;
        mAnchorViewMap = null;
        mBundle = null;
        mPlayDlabCallback = null;
        mDataObject = null;
        isFromThirdParty = false;
        mMessageFromWhere = "";
    }

    public void setContext(Context context){
        // A null context is ignored, leaving any earlier reference in place.
        if(context != null) {
            this.mContext = new WeakReference<Context>(context);
        }
    }

    public Context getContext(){
        return mContext != null ? mContext.get() : null;
    }

    public void addAnchorView(String anchorViweFlag, View view) {
        // The map is created even if the input is then rejected; a repeated key replaces the
        // earlier view.
        if(mAnchorViewMap == null) {
            mAnchorViewMap = new HashMap<>();
        }
        if(TextUtils.isEmpty(anchorViweFlag) ||
                view == null)
            return;
        WeakReference<View> viewWeakReference= new WeakReference<>(view);
        mAnchorViewMap.put(anchorViweFlag, viewWeakReference);
    }

    public View getAnChorView(String anchorViewFlag) {
        View view = null;
        if(!TextUtils.isEmpty(anchorViewFlag)
                && mAnchorViewMap != null) {
            WeakReference<View> viewWeakReference= mAnchorViewMap.get(anchorViewFlag);
            if(viewWeakReference != null) {
                view = viewWeakReference.get();
            }
        }
        return view;
    }

    public void setBundle(Bundle bundle){
        mBundle = bundle;
    }

    public Bundle getBundle(){
        return mBundle;
    }

    public void setmPlayDlabCallback(IDlanCallBack mPlayDlabCallback) {
        this.mPlayDlabCallback = mPlayDlabCallback;
    }

    public IDlanCallBack getmPlayDlabCallback() {
        return this.mPlayDlabCallback;
    }

    public void setmHashCode(int hashCode) {
        this.mHashCode = hashCode;
    }

    public int getmHashCode() {
        return this.mHashCode;
    }

    public void setDataObject(Object object) {
        mDataObject = object;
    }

    public Object getmDataObject() {
        return mDataObject;
    }

    public boolean isFromThirdParty() {
        return this.isFromThirdParty;
    }

    public void setFromThirdParty(boolean fromThirdParty) {
        this.isFromThirdParty = fromThirdParty;
    }

    public void setMessageFromWhere (String messageFromWhere) {
        this.mMessageFromWhere = messageFromWhere;
    }

    public String getMessageFromWhere () {
        return this.mMessageFromWhere;
    }

    private static boolean checkHasModule(int action) {
        // True only when the masked value is positive: at least one of bits 22 to 30 is set and
        // bit 31 is clear. With bit 31 set the result is negative and counts as false.
        int temp = action & 0xFFC00000;
        return temp > 0;
    }
}
