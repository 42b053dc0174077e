/*
 * Represents one marketing entry. parse fills its titles, descriptions, link, type, button name
 * and images through the read helpers of BaseOrderModel, and returns the same object for chaining.
 */
package com.iqiyi.commoncashier.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import com.iqiyi.basepay.model.BaseOrderModel;

public class MarketItem extends BaseOrderModel {

    public String topTitle = "";
    public String H5Link = "";
    public String type = "";
    public String bizData;
    public String title = "";
    public String des1;
    public String des2;
    public String btnNane;
    public String logo_pic = "";
    public String tip_pic = "";

    public MarketItem parse(@NonNull JSONObject jsonObject) {

        title = readString(jsonObject, "title");
        des1 = readString(jsonObject, "descp_1");
        des2 = readString(jsonObject, "descp_2");
        H5Link = readString(jsonObject, "h5_link");
        type = readString(jsonObject, "type");
        btnNane = readString(jsonObject, "btn_name");
        logo_pic = readString(jsonObject, "logo_pic");
        tip_pic = readString(jsonObject, "tip_pic");

        // biz_data is kept only as its raw JSON text, and bizData stays null when the object is
        // absent.
        JSONObject biz = readObj(jsonObject, "biz_data");
        if(biz != null){
            bizData = biz.toString();
        }

        return this;
    }

}
