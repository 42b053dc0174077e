/*
 * Translates public ShareParams into the internal ShareBean that the share SDK consumes, and maps
 * platform names between the two naming schemes. buildShareBean copies the text and image fields,
 * picks which platforms to show and sets a numeric share type. When isMiniAppAvailable allows it,
 * buildShareBean also adds a renamed copy of the mini-program bundle. toInternalPlatform and
 * toAppPlatform translate platform keys in each direction, and unknown keys give an empty string.
 */
package com.velreren.share.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.share.util.ShareUtils;

import java.util.Collection;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

public class ShareParamsConverter
{
    public static ShareBean buildShareBean(Context context, ShareParams shareparams)
    {
        ShareBean sharebean = new ShareBean();
        sharebean.setFromShareSdk(true);
        sharebean.setTitle(shareparams.getTitle());
        sharebean.setDes(shareparams.getDescription());
        sharebean.setBitmapUrl(shareparams.getImgUrl());
        sharebean.setUrl(shareparams.getUrl());
        sharebean.setGifImgPath(shareparams.getGifImagPath());
        sharebean.setWbTitle(shareparams.getSinaDes());
        sharebean.setQqTitle(shareparams.getQqTitle());
        sharebean.setQqText(shareparams.getQqDes());
        sharebean.setZoneTitle(shareparams.getQqZoneTitle());
        sharebean.setZoneText(shareparams.getQqZoneDes());
        sharebean.setWxTitle(shareparams.getWeChatTitle());
        sharebean.setWxText(shareparams.getWeChatDes());
        sharebean.setWxFriendTitle(shareparams.getWeChatPYQTitle());
        sharebean.setShowPaopao(shareparams.isShowPaopao());
        sharebean.setCheckWechat(shareparams.isCheckWechat());
        sharebean.setAddWeiboCommonTitle(shareparams.isAddWeiboCommonTitle());
        sharebean.setDialogTitle(shareparams.getDialogTitle());
        sharebean.setDialogSubTitile(shareparams.getDialogSubTitle());
        // The one logo URL serves as both the QQ image and the QQ zone image.
        sharebean.setQqImgUrlOrPath(shareparams.getLogoUrl());
        sharebean.setQqZoneImgUrl(shareparams.getLogoUrl());
        sharebean.setImageDatas(shareparams.getImageDatas());
        // Platform choice has three tiers. A single platform that maps to a non-empty internal
        // name wins; otherwise the ordered list is used, mapped entry by entry; otherwise the
        // default list is used.
        String s = toInternalPlatform(shareparams.getPlatfrom());
        if(!TextUtils.isEmpty(s))
            sharebean.setPlatform(s);
        else
        if(!CollectionUtils.isEmpty((Collection) shareparams.getOrderPlatfroms()))
        {
            String as[] = new String[shareparams.getOrderPlatfroms().size()];
            // Entries that have no internal name become empty strings but keep their slot, so the
            // array length always equals the list size.
            for(int i = 0; i < as.length; i++)
                as[i] = toInternalPlatform(shareparams.getOrderPlatfroms().get(i));

            sharebean.setCustomizedSharedItems(as);
        } else
        {
            sharebean.setCustomizedSharedItems(new String[] {
                "wechat", "wechatpyq", "qq", "", "", "link"
            });
            // paopao is put ahead of the defaults only in this fallback tier; in the other tiers
            // it appears only if the caller lists it.
            if(sharebean.isShowPaopao())
                sharebean.getCustomizedSharedItems().add(0, "paopao");
        }
        String shareType = shareparams.getShareType();
        byte byte0 = -1;
        // shareType must not be null, because a switch on a String calls hashCode on it. An
        // unrecognised type leaves byte0 at -1, so the bean's share type is never set.
        switch(shareType)
        {
        case "gif":
            byte0 = 4;
            break;

        case "text":
            byte0 = 2;
            break;

        case "image":
            byte0 = 3;
            break;

        case "video":
            byte0 = 0;
            break;

        case "webpage":
            byte0 = 1;
            break;

        default:
            break;
        }
        switch(byte0)
        {
        default:
            break;

        case 0:
            sharebean.setShareType(0);
            break;

        case 1:
            sharebean.setShareType(1);
            break;

        case 2:
            sharebean.setShareType(2);
            break;

        case 3:
            sharebean.setShareType(3);
            break;

        // For a gif, the bean's URL is replaced by the image URL, overriding the page URL copied
        // above.
        case 4:
            sharebean.setShareType(4);
            sharebean.setUrl(shareparams.getImgUrl());
            break;
        }
        // The mini-program keys are renamed for the bean, e.g. mini_app_path becomes miniPath. A
        // missing share type reads as 0, which is the Bundle.getInt default.
        boolean flag = isMiniAppAvailable(context, shareparams.getMiniAppBundle());
        if(flag)
        {
            Bundle bundle = shareparams.getMiniAppBundle();
            Bundle bundle1 = new Bundle();
            bundle1.putString("miniPath", bundle.getString("mini_app_path"));
            bundle1.putString("miniUserName", bundle.getString("mini_app_username"));
            bundle1.putString("mini_app_image", bundle.getString("mini_app_img_url"));
            bundle1.putInt("miniType", bundle.getInt("mini_app_share_type"));
            sharebean.setMiniAppBundle(bundle1);
        }
        return sharebean;
    }

    /**
     * Returns true only when the bundle exists, ShareUtils.isWechatVersionOk accepts the installed
     * WeChat, and mini_app_path is non-empty. The XOR with true negates the emptiness test.
     */
    public static boolean isMiniAppAvailable(Context context, Bundle bundle)
    {
        if(bundle == null)
            return false;
        boolean flag = ShareUtils.isWechatVersionOk(context);
        if(!flag)
            return false;
        String s = bundle.getString("mini_app_path");
        return TextUtils.isEmpty(s) ^ true;
    }

    /**
     * Maps a ShareParams platform key to its ShareBean key, e.g. wechat_pyq to wechatpyq and
     * copylink to link. Empty input and unknown keys give an empty string.
     */
    private static String toInternalPlatform(String s)
    {
        if(TextUtils.isEmpty(s))
            return "";
        String s1 = "";
        switch(s)
        {
        case "qq":
            s1 = "qq";
            break;

        case "qqzone":
            s1 = "";
            break;

        case "wechat":
            s1 = "wechat";
            break;

        case "wechat_pyq":
            s1 = "wechatpyq";
            break;

        case "sina":
            s1 = "";
            break;

        case "copylink":
            s1 = "link";
            break;

        case "paopao":
            s1 = "paopao";
            break;

        default:
            break;
        }
        return s1;
    }

    /**
     * Reverse of toInternalPlatform, and it also accepts internal keys such as qqsp and xlwb. Null
     * or unknown input gives an empty string. A round trip works, e.g. wechat_pyq becomes
     * wechatpyq and then wechat_pyq again.
     */
    public static String toAppPlatform(String s)
    {
        if(s == null)
            return "";
        switch(s)
        {
        case "qq":
            return "qq";

        case "qqsp":
            return "qqzone";

        case "wechat":
            return "wechat";

        case "wechatpyq":
            return "wechat_pyq";

        case "xlwb":
            return "sina";

        case "link":
            return "copylink";

        case "paopao":
            return "paopao";

        default:
            return "";
        }
    }
}
