/*
 * Holds the parameters of an apply request as public mutable fields. These cover the requested
 * bitrate in kbps and resolution ID, an idle-disconnect timeout, a pass-through string, a filter
 * of wanted stream types, and user, device, orientation, screen and client location data. Because
 * it implements IParameter, it can be handed to code that takes that interface, such as
 * IQuantumRequest.buildRequestBody.
 */
package com.privilin.hmcp.beans.quantum;

import com.privilin.hmcp.beans.IParameter;
import com.privilin.hmcp.beans.ScreenInfo;

import java.util.List;

public class ApplyRequestData implements IParameter {

    /************************************业务参数**************************************/
    /**
     * 设置-期望带宽
     */
    public int requestBitRate; // kbps
    /**
     * 设置-画质ID
     */
    public String requestResolutionId;

    public boolean ahead;

    /**
     * 扩展ID
     */
    public String extraId;
    /**
     * 保存推流属性
     */
    public boolean archive;

    /**
     * 保存cid
     */
    public long cid = -1;

    /**
     * Carries a nested config request together with this apply request, so both can be sent in one
     * call.
     */
    public GetConfigRequestData configRequest;// 扩展接口
    public String configInfo;
    /**
     * Left at 0 unless set, because Java initialises long fields to 0.
     */
    public long playingTime;
    /**
     * 没有操作断开持续时间
     */
    public long noInputTimeout;
    /**
     * 透传字段
     */
    public String payStr;
    /**
     * 指定流的类型, 會返回所有此字段的流
     */
    public List<String> streamingTypes;
    /**
     * 直播才需要
     */
    public String protoData;// 直播才需要
    /**
     * 用户信息
     */
    public UserInfoQuantum userInfo;
    /**
     * 云机直播需要
     */
    public AndroidDeviceInfo androidDeviceInfo;
    /**
     * 屏幕方向
     */
    public int orientation;
    /**
     * 屏幕信息
     */
    public ScreenInfo screenInfo;
    /**
     * 客户端城市
     */
    public String clientCity;
    /**
     * 客户端省份
     */
    public String clientProvince;
    /**
     * 客户端运营商
     */
    public String clientISP;
}
