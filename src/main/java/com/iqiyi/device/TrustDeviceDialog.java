/*
 * A dialog at the bottom of the screen where the user picks devices to trust and submits them
 * either as a first-time set or as an addition. onCreateDialog reads the device info and the init
 * flag from the arguments, builds the views with a TrustDeviceAdapter and places the window at the
 * bottom. selectedDevices starts from the adapter's preselection and is kept in step by
 * onSelectionChanged, which also enables or disables the add button. The add button shows a
 * loading bar and sends the joined ids through MdeviceApiNew to the callback given by setCallback.
 * Dragging the sheet down moves it and fades the dim; on release it either springs back or slides
 * out and dismisses.
 */
package com.iqiyi.device;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.config.ConfigBase;
import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.resources.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * 添加信任设备弹窗
 */
public class TrustDeviceDialog extends DialogFragment implements View.OnClickListener, TrustDeviceAdapter.OnDeviceSelectListener {

    private PBActivity activity;
    /**
     * Starts as the adapter's preselection in list order; later taps append at the end, so its
     * order can differ from the list's.
     */
    private List<OnlineDeviceInfoNew.Device> selectedDevices;//已经选择的设备
    private PassportCallback<JSONObject> callback;
    /**
     * Taken from the "init" argument: true sends the choice through initTrustDevice, false through
     * addTrustDevice.
     */
    private boolean isInit;
    private OnlineDeviceInfoNew deviceInfo;
    private Window window;
    /**
     * Drag distance in pixels at or past which releasing dismisses the dialog instead of springing
     * back.
     */
    private final int dismissThreshold = PsdkUtils.dpToPx(230.0F);
    /**
     * Raw screen Y of the previous touch event, so each move applies only the change since the
     * last one.
     */
    private float lastY;
    private float currentY;
    private View rootView;
    private TextView addButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PBActivity, or this cast throws; the dialog, its views and the
        // loading bar all use this activity.
        this.activity = (PBActivity) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity, com.iqiyi.psdk.styles.R.style.psdk_add_trust_dialog);
        View rootView = View.inflate(activity, R.layout.psdk_add_trust_device_dialog, null);
        dialog.setContentView(rootView);
        // The arguments must be read before initViews, which uses deviceInfo.maxNum and hands
        // deviceInfo to the adapter.
        Bundle bundle = getArguments();
        if (bundle != null){
            deviceInfo = bundle.getParcelable("info");
            isInit = bundle.getBoolean("init");
            LogUtils.log("AddTrustDeviceDialog", "init:" + isInit);
        }

        initViews(rootView);
        if (dialog.getWindow() != null) {
            window = dialog.getWindow();
            // These edits change the window's own attributes object, and the setAttributes call
            // inside setDimAmount below applies them together with the dim of 0.5.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;//底部
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
            lp.height = PsdkUtils.dpToPx(520.0F);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setDimAmount(0.5f);
        }

        return dialog;
    }

    private void initViews(View rootView) {
        this.rootView = rootView;
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        addButton = rootView.findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        setupTouchListener();//处理关闭手势操作

        TextView tipsTextView = rootView.findViewById(R.id.tv_hint);
        // The limit is wrapped in a font tag, and Html.fromHtml parses the text so the number
        // shows in color.
        String tip = getString(R.string.psdk_add_verify_device_tips, "<font color='#00cc36'>" + deviceInfo.maxNum + "</font>");
        tipsTextView.setText(Html.fromHtml(tip));
        //设备列表
        RecyclerView recyclerView = rootView.findViewById(R.id.rcv_add_trust);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        TrustDeviceAdapter adapter = new TrustDeviceAdapter(activity, deviceInfo);
        // Copied once here because the adapter reports only later changes; without this copy, the
        // preselected devices would be missing from the request.
        selectedDevices = adapter.getSelectedDevices();//默认添加一次
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupTouchListener(){//添加弹窗滑动关闭
         rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    // A down event resets both positions, so the first move starts from zero
                    // change.
                    case MotionEvent.ACTION_DOWN:
                        currentY = event.getRawY();
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentY = event.getRawY();
                        float currentViewY = getTranslation();
                        // The drag is amplified: a finger move of 100 px shifts the sheet 120 px.
                        float dy = (currentY - lastY) * 1.2f;
                        setTranslation(currentViewY + dy);
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        settleDialog();
                        break;
                    default:
                        break;
                }

                // The handler returns true for every event, so this view keeps receiving the rest
                // of the gesture.
                return true;
            }
        });
    }

    public void settleDialog(){//滑动手势的判断
        // Clamping keeps the translation at 0 or more, so this measures how far down the sheet was
        // dragged. If 230 dp is 690 px, for example, a 700 px drag dismisses and a 500 px drag
        // springs back.
        boolean dismiss = Math.abs(getTranslation()) >= dismissThreshold;
        // When dismissing, the sheet animates the rest of the way to its full height, so it leaves
        // the screen before dismiss() runs.
        float endValue = dismiss ? getDialogHeight() : 0;

        ValueAnimator animator = ValueAnimator
                .ofFloat(getTranslation(), endValue)
                .setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                setTranslation(currentValue);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the dismiss path closes the dialog; a cancelled animation also ends here.
                if (dismiss) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private float getTranslation() {
        return rootView != null ? rootView.getTranslationY() : 0;
    }

    private float getDialogHeight() {
        return rootView.getHeight();
    }

    private void setTranslation(float translation) {
        // Clamped to the range from 0 to the view height, so the sheet never rises above its
        // resting place or moves past its own height.
        translation = clampTranslation(translation);
        if (rootView != null) {
            rootView.setTranslationY(translation);
            // The dim fades linearly with the offset: 0 gives 0.5, half the height gives 0.25 and
            // the full height gives 0.
            setDimAmount((1.0f - translation / getDialogHeight()) * 0.5f);
        }
    }

    /**
     * Needs window, which onCreateDialog sets only when the dialog has a window.
     */
    private void setDimAmount(float dimAmount) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        window.setAttributes(lp);
    }

    private float clampTranslation(float translation) {
        if (translation > getDialogHeight()) {
            translation = getDialogHeight();
        } else if (translation < 0) {
            translation = 0;
        }
        return translation;
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.iv_close || id == R.id.tv_cancel){//关闭/取消
            this.dismiss();
        } else if (id == R.id.tv_add){//添加/生效
            // The loading bar is shown before either request is sent.
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            if (isInit){//=true初始化信任设备
                submitInit();
            } else {//=false添加设备
                submitAdd();
            }
        }
    }

    private void submitInit(){
        // Only the device ids are sent when trust is first set up.
        MdeviceApiNew.initTrustDevice(buildDeviceIds(true), callback);
    }

    private void submitAdd(){
        // Sends two parallel comma lists, the device ids and their agent types, where entry i of
        // each comes from the same device.
        MdeviceApiNew.addTrustDevice(buildDeviceIds(true), buildDeviceIds(false), callback);
    }

    public void setCallback(PassportCallback<JSONObject> callback){
        this.callback = callback;
    }

    private String buildDeviceIds(boolean isChild){
        // A null or empty selection yields an empty string rather than null.
        if (selectedDevices == null || selectedDevices.size() == 0){
            return "";
        }

        StringBuilder ids;
        if (isChild){
            // The first entry starts the builder and the loop adds "," plus a value for each one
            // after it, so there is no trailing comma. For example, ids a and b with agent types 1
            // and 3 give "a,b" and "1,3".
            ids = new StringBuilder(selectedDevices.get(0).deviceId);
        } else {
            ids = new StringBuilder(String.valueOf(selectedDevices.get(0).agentType));
        }
        for (int i = 1; i < selectedDevices.size(); i++){

            if (isChild){
                ids.append(",");
                ids.append(selectedDevices.get(i).deviceId);
            } else {
                ids.append(",");
                ids.append(selectedDevices.get(i).agentType);
            }
        }
        return ids.toString();
    }

    @Override
    public void onSelectionChanged(boolean isSelected, OnlineDeviceInfoNew.Device device) {

        if (selectedDevices == null){
            selectedDevices = new ArrayList<>();
        }
        // The contains check keeps a device from being listed twice; removal uses
        // List.remove(Object), so both steps depend on Device equality.
        if (isSelected && !selectedDevices.contains(device)){
            selectedDevices.add(device);
        }
        if (!isSelected){
            selectedDevices.remove(device);
        }

        // The add button is enabled only while at least one device is chosen.
        updateAddButton(selectedDevices.size() > 0);
    }

    private void updateAddButton(boolean isEnable){//添加按钮的状态处理
        if (addButton != null){
            addButton.setEnabled(isEnable);
        }

        // The text colors come from the shared config, so they follow its enabled and disabled
        // values rather than fixed colors.
        ConfigBase cfg = ConfigHolder.getInstance().getConfig();
        String addButtonEnabledDefaultTextColor = cfg.buttonEnabledTextColor;
        String addButtonDisabledDefaultTextColor = cfg.buttonDisabledTextColor;
        addButton.setTextColor(PsdkUtils.parseColor(isEnable ? addButtonEnabledDefaultTextColor : addButtonDisabledDefaultTextColor));
    }


}
