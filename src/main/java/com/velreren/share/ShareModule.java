/*
 * Serves as the singleton entry point of the "share" module, routing generic ModuleBean requests.
 * A ShareBean that passes isValidShareBean is dispatched by its action code: getDataFromModule
 * answers queries with capability booleans, platform lists or fragments, and sendDataToModule runs
 * commands such as share or dismiss. Any other ModuleBean goes to the superclass. startShare
 * converts ShareParams into a ShareBean and registers the caller's listeners on the
 * ShareResultTransfer singleton. It then either drives the static sharePanel dispatcher inherited
 * from ShareModuleImpl, when given an Activity, or starts SharePanelActivity.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.baselib.utils.JsonUtils;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.model.ShareParamsConverter;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareDispatcher;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.debug.DebugLogger;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

@org.velreren.annotation.module.Module(v2 = true, value = "share", api = IShareApi.class)
public class  ShareModule extends ShareModuleImpl {
    /**
     * Holder-class idiom: INSTANCE is created the first time getInstance touches SingletonHolder,
     * and JVM class initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        //初始化静态实例/创建单利处理
        private static ShareModule INSTANCE = new ShareModule();
    }

    @SingletonMethod(false)
    public static ShareModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain the module.
     */
    private ShareModule() {

    }


    /**
     *
     * @param args 自定义参数
     * @param <V> 泛型声明返回值类型
     */
    @Override
    public <V> V getDataFromModule(ModuleBean args) {
        // A ShareBean that fails isValidShareBean falls through to the null return below; only
        // non-ShareBean requests reach the superclass.
        if (args instanceof ShareBean) {
            ShareBean arg = (ShareBean) args;
            if (isValidShareBean(arg)) {
                // The cast to V is unchecked, so the caller must ask for the type its action
                // yields: Boolean for 101 to 107, List<String> for 108, 111 and 112, and a
                // Fragment for 109, 113 to 115, 119 and 122.
                return (V) getDataByAction(arg);
            }
        } else {
            return super.getDataFromModule(args);
        }
        return null;
    }

    /**
     * Query codes only; the command codes handled in sendDataToModule (100, 110, 116, 117, 118)
     * and any unknown code return null here.
     */
    private Object getDataByAction(ShareBean bean) {
        switch (bean.getAction()) {
            case 101:
                return isFacebookSupportShare();
            case 102:
                return isQQSupportShare();
            case 103:
                return isWeiboSupportShare();
            case 104:
                return isZfbSupportShare();
            case 105:
                return isLineSupportShare();
            case 106:
                return isWechatSupportShare();
            case 107:
                return isWechatPYQSupportShare();
            case 108:
                return getAllDefaultSharePlatforms(bean);
            case 109:
                return getShareFragment(bean);
            case 111:
                return getAllImageSharePlatforms(bean);
            case 112:
                return getAllGifSharePlatforms(bean);
            case 113:
                return getShareFragmentWithoutSina(bean);
            case 114:
                return getShareFragmentForLand(bean);
            case 115:
                return getShareFragmentForLandWithoutSina(bean);
            case 119:
                // Builds the same fragment type as getShareFragmentForLand (code 114), but with
                // the second flag false instead of true.
                return VipShareFragment.newInstance(bean, true, false);
            case 122:
                return getSingleHorizontalFragment(bean);
            default:
                return null;
        }
    }

    @Override
    public void sendDataToModule(ModuleBean data) {
        if (data instanceof ShareBean) {
            // Routes every ShareBean through the two-argument overload with a null callback, so
            // commands are handled in one place.
            sendDataToModule(data, null);
        } else {
            super.sendDataToModule(data);
        }
    }

    /**
     * @param callback 回调接口
     */
    @Override
    public <V> void sendDataToModule(ModuleBean args, Callback<V> callback) {
        // An invalid ShareBean is dropped without logging, unlike an unknown action, which is
        // logged below.
        if (args instanceof ShareBean) {
            ShareBean bean = (ShareBean) args;
            if (isValidShareBean(bean)) {
                int action = bean.getAction();
                switch (action) {
                    case 100:
                    case 110:
                        // Codes 100 and 110 both share. The callback cast is unchecked, so the
                        // callback passed in must accept String results.
                        share(bean, (Callback<String>)callback);
                        break;
                    case 118:
                        // Dismisses the panel and clears the static dispatcher, so the next share
                        // builds a new one.
                        dismissShareDialog();
                        break;
                    case 116:
                        ShareDebugHelper.handleDebugCommand(bean.getExJson());
                        break;
                    case 117:
                        // The extra JSON is parsed here and the parsed result is passed to the
                        // statistics report.
                        ShareStatistics.report(JsonUtils.parse(bean.getExJson()));
                        break;
                    default:
                        DebugLogger.log("ShareModule--ShareResultTransfer:",
                                "action is not useful, Action now is: ", String.valueOf(bean.getAction()));
                        break;
                }
            }
        } else {
            super.sendDataToModule(args, callback);
        }
    }

    /**
     * A bean counts as valid only when it is non-null and its module id equals 25165824; beans
     * carrying any other id are ignored by both entry points.
     */
    private boolean isValidShareBean(ShareBean bean) {
        return (bean != null && bean.getModule() == 25165824);
    }

    /**
     * Shares from an Activity through the share panel, otherwise through SharePanelActivity.
     */
    public static void startShare(Context context, ShareParams param){
        ShareBean bean = ShareParamsConverter.buildShareBean(context, param);
        bean.context = context;

        // Listeners are registered on the transfer singleton before the panel or activity starts,
        // using the setParams setters rather than the ones doShare uses.
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        transfer.setParamsResultListener(param.getShareResultListener());
        transfer.setParamsItemClickListener(param.getShareItemClickListener());
        transfer.setParamsDismissListener(param.getDismissListener());
        DebugLogger.log("ShareModule--ShareResultTransfer:", "shareResultListener : " + param.getShareResultListener());

        // With an Activity, the static sharePanel is created lazily and reused, and it is the same
        // instance that dismissShareDialog later dismisses.
        if (context instanceof Activity) {
            if (null == sharePanel) {
                sharePanel = new ShareDispatcher();
            }
            sharePanel.share(bean);
        } else{
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context.
            // The bean travels in a Bundle under "bean", inside the extra "bundle", the same keys
            // doShare uses.
            Intent intent = new Intent(context, SharePanelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putParcelable("bean", bean);
            intent.putExtra("bundle", b);
            // With a null context, only the launch is skipped; the bean has already been built and
            // the listeners already registered.
            if(null != context) {
                context.startActivity(intent);
            }
        }
    }


    @Override
    public String getModuleName() {
        return "share";
    }
}
