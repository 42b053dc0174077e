package org.velreren.video.module.api.mymain;

import android.content.Context;

import java.util.List;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.mymain.exbean.MinAppInfo;
import org.velreren.video.module.mymain.exbean.WatchControlBean;

@ModuleApi(id = 88080384, name = "mymain")
public interface IMyMainApi {


    @Method(id = 102, type = MethodType.SEND)
    void initDefaultDynamicShortcuts();

    boolean isNewMyMainUiStyle();

    void setPaoPaoUnreadMsgCount(int num);

    boolean isMyMainReddotClicked();

    /**
     * 显示积分红包图标
     */
    @Method(id = 106, type = MethodType.SEND)
    void initMyMainPaoPaoGroupOperator(Context context);

    /**
     * 获取广告ab测试开关
     *
     * @return int值 0-测试组一, 1-测试组二, 2-测试组三, -1-对照组
     */
    int getAdxAdSwitch();

    /**
     * 获取首页拉新搜索开关
     *
     * @return boolean值 true-开启推荐搜索 false-关闭推荐搜索
     */
    boolean getRecommendSwitch();

    /**
     * 获取搜索粘贴版数据上报限制开关
     *
     * @return boolean值 true-允许上报 false-不允许上报
     */
    boolean getSearchClibSwitch();


    /**
     * 设置我的页是否为皮肤模式
     * @param isIsskin 是否为皮肤模式
     */
    @Method(id = 109, type = MethodType.SEND)
    void setUpdateMyMainFlag(boolean isIsskin);

    /**
     * 获取我的页是否为皮肤模式
     * @return true-皮肤模式
     */
    @Method(id = 111, type = MethodType.GET)
    String getIsskin();

    /**
     * 获取我的页swistat 上报字符串
     * @return String
     */
    @Method(id = 108, type = MethodType.GET)
    String getSwistatStr();

    /**
     * 设置非vip用户是否一直显示our-space按钮
     * @param isIsForceMyMainItemDisplay 是否一直显示
     */
    @Method(id = 110, type = MethodType.SEND)
    void setIsForceMyMainItemDisplay(boolean isIsForceMyMainItemDisplay);

    /**
     * The result arrives through callback rather than a return value, matching the SEND type.
     */
    @Method(id = 118, type = MethodType.SEND)
    void requestNewVipTask(IRequestCallback callback);

    /**
     * 记录点击过的小程序数据到数据库
     *
     * @param minAppInfo 小程序数据
     */
    @Method(id = 119, type = MethodType.SEND)
    void recordMinApp(MinAppInfo minAppInfo);

    /**
     * 获取最近使用过的小程序,包括内部和外部
     *
     * @param limit 限制查询数量多少个
     * @param order 排序 1: 倒序 0: 升序
     */
    @Method(id = 120, type = MethodType.GET)
    List<MinAppInfo> getUsedMinApp(int limit, int order);


    /**
     * 把小程序添加到小程序块儿云端收藏夹
     *
     * @param minAppInfo 小程序数据
     */
    @Method(id = 121, type = MethodType.SEND)
    void addMinAppToMine(MinAppInfo minAppInfo);

    /**
     * 把小程序删除到小程序块儿云端收藏夹
     *
     * @param minAppInfo 小程序数据
     */
    @Method(id = 122, type = MethodType.SEND)
    void removeMinAppFromMine(MinAppInfo minAppInfo);

    /**
     * 清除没在使用过的小程序appid
     */
    @Method(id = 123, type = MethodType.SEND)
    void removeUnusedAppIds();


    /**
     * 获取最近使用过的内部小程序
     *
     * @param limit 限制查询数量多少个
     * @param order 排序 1: 倒序 0: 升序
     */
    @Method(id = 124, type = MethodType.GET)
    List<MinAppInfo> getUsedInternalMinApp(int limit, int order);

    List<MinAppInfo> getUsedInternalMinAppFilterEmptyAppKey(int limit, int order);

    /**
     * 删除小程序数据到数据库
     *
     */
    void deleteMinApp(List<MinAppInfo> minAppList);

    /**
     * true-模拟启用皮肤
     * false-不模拟
     */
    void setMyMainUiStyleSwitcher(boolean switcher);

    /**
     * 获取追剧、收藏Placeholder数据。
     */
    WatchControlBean getWatchControlDataById(String key);

    <T> void saveWatchControlData(WatchControlBean watchControlBean, Callback<T> callback);

    <T> void delWatchControlData(WatchControlBean watchControlBean, Callback<T> callback);
}
