package com.iqiyi.pui.inspect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.pui.password2.BaseAccountFragment;
import com.iqiyi.pui.util.ResultCodeMapper;

import org.velreren.android.video.ui.account.R;

/**
 * The security inspection before a bind/change of phone or a password change: a code goes to the
 * account's phone and the code page then runs the page action it was opened with.
 */
public class InspectSafePage extends BaseAccountFragment {

    private int pageAction;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_inspect_safe;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // Binding a phone passes none: the code then goes to the account's own phone.
            phoneNumber = bundle.getString("phoneNumber", PassportApi.getPhoneNumber());
            areaCode = bundle.getString("areaCode", PassportApi.getAreaCode());
            pageAction = bundle.getInt("page_action_vcode");
        }
        TextView phoneText = contentView.findViewById(R.id.tv_inspect_phone);
        phoneText.setText(PhoneFormatter.getFormatNumber(areaCode, phoneNumber));
        submitButton = contentView.findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        initData();
        onPageEnter();
    }

    @Override
    protected boolean isInspect() {
        return true;
    }

    @Override
    protected int getPageType() {
        return pageAction;
    }

    @Override
    protected int getPageCode() {
        return ResultCodeMapper.mapResultCode(pageAction);
    }

    @Override
    protected String getRpage() {
        return "inspect_safe";
    }

    @Override
    protected String getPageName() {
        return "InspectSafePage";
    }
}
