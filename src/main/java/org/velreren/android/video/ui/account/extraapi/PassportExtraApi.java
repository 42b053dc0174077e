/*
 * Sends account requests for the signed-in user and hands each reply back through a callback:
 * profile edits, nickname suggestions, QR and OTT token login, avatar and pendant changes, contact
 * import, lottery-page tokens, third-party account binding and the city list. Each method builds a
 * PassportRequest from the IPassportExtraApi proxy, usually passing the current user token from
 * PassportApi.getUserToken(). It then attaches a parser or a wrapper callback and sends the
 * request, in most methods through PassportManager's HTTP client and in the avatar and pendant
 * methods through request.execute. The wrapper callbacks read the reply's "code" field and turn it
 * into the caller's callback shape. Some replies also write shared state: local user info, the
 * lottery tokens in SharedPreferences, and the static token fields on SnsBindInfo.
 */
package org.velreren.android.video.ui.account.extraapi;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.bean.CityBean;
import com.iqiyi.passportsdk.bean.ProvinceBean;
import com.iqiyi.passportsdk.bean.SnsBindInfo;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.iface.IconCallbackAdapter;
import com.iqiyi.passportsdk.iface.parser.NicknameParser;
import com.iqiyi.passportsdk.iface.parser.PersonalInfoNewParser;
import com.iqiyi.passportsdk.iface.parser.PersonalInfoParser;
import com.iqiyi.passportsdk.internal.EncryptUtils;
import com.iqiyi.passportsdk.login.QrLoginParser;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PsdkBase;
import com.iqiyi.psdk.base.storage.PsdkSpUtils;
import com.iqiyi.psdk.base.utils.DeviceParams;
import com.iqiyi.psdk.base.utils.PsdkLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static entry points; the class keeps no instance state of its own.
 */
public class PassportExtraApi {

    /**
     * Log tag, used by the OTT token bind handler when it logs the raw reply.
     */
    private static final String TAG = "PassportExtraApi";

    /**
     * The private constructor stops callers from creating instances, since every member is static.
     */
    private PassportExtraApi() {
    }

    /**
     * 修改用户昵称
     *
     * @param nickname
     *            待修改的昵称
     */
    public static void updateUserName(String nickname, PassportCallback<String> callback) {
        // Sends only the nickname and passes empty strings for the other five profile fields. The
        // URL that updatePersonalInfo returns is dropped here, so the caller learns the outcome
        // only through the callback.
        PassportExtraApi.updatePersonalInfo(nickname, "", "", "", "", "", callback);
    }

    /**
     * 修改个人资料
     *
     * @param nickname 昵称
     * @param gender 性别
     * @param birthday 生日
     * @param province 生活地-省
     * @param city 生活地-市
     * @param selfIntro 个人简介
     * @param iCallback 回调对象
     */
    public static String updatePersonalInfo(String nickname, String gender, String birthday, String province, String city, String selfIntro,
            final PassportCallback<String> iCallback) {

        // Uses the same updateInfo endpoint as updateNicknameOrIntro and updatePersonalInfoNew;
        // the three methods differ only in which parser reads the reply.
        PassportRequest<String> request = PassportManager.createApi(IPassportExtraApi.class)
                .updateInfo(PassportApi.getUserToken(), nickname, gender, birthday, province, city, selfIntro);

        PersonalInfoParser parser = new PersonalInfoParser();
        request.parser(parser).callback(iCallback);

        PassportManager.getHttpClient().request(request);

        // Returns the request URL, not the result; the outcome reaches iCallback only after
        // PersonalInfoParser has read the reply.
        return request.getUrl();
    }

    /**
     * 修改昵称和简介
     */
    public static String updateNicknameOrIntro(String nickname, String selfIntro, PassportCallback<String> callback) {
        // Only nickname and selfIntro are filled in; gender, birthday, province and city go out as
        // empty strings, and NicknameParser reads the reply.
        PassportRequest<String> request = PassportManager.createApi(IPassportExtraApi.class)
                .updateInfo(PassportApi.getUserToken(), nickname, "", "", "", "", selfIntro);

        NicknameParser parser = new NicknameParser();
        request.parser(parser).callback(callback);

        PassportManager.getHttpClient().request(request);

        return request.getUrl();
    }

    /**
     * 获得推荐昵称
     */
    public static void getNickRecommend(String nickname, PassportCallback<JSONObject> callback) {
        // No parser is attached here, unlike the update methods, so the callback receives the
        // reply as the request delivers it.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .nickRec(PassportApi.getUserToken(), nickname);
        request.callback(callback);

        PassportManager.getHttpClient().request(request);
    }

    /**
     * 修改个人资料
     */
    public static String updatePersonalInfoNew(String nickname, String gender, String birthday, String province, String city, String selfIntro,
            final PassportCallback<String> iCallback) {

        // Same request as updatePersonalInfo; PersonalInfoNewParser takes the place of
        // PersonalInfoParser.
        PassportRequest<String> request = PassportManager.createApi(IPassportExtraApi.class)
                .updateInfo(PassportApi.getUserToken(), nickname, gender, birthday, province, city, selfIntro);

        PersonalInfoNewParser parser = new PersonalInfoNewParser();
        request.parser(parser).callback(iCallback);

        PassportManager.getHttpClient().request(request);

        return request.getUrl();
    }

    /**
     * 修改个人资料（泡泡）
     */
    public static void updatePersonalInfoPaopao(final String nickname, final String gender, final String birthday, final String province,
            final String city, final String selfIntro, final PassportCallback<String> iCallback) {

        // Calls a separate endpoint, updateInfoPaopao. No parser is attached, so the wrapper
        // callback below reads the reply's code itself.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .updateInfoPaopao(PassportApi.getUserToken(), nickname, gender, birthday, province, city, selfIntro);
        request.callback(new PassportCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject data) {
                // The branch depends on the reply's "code" string. "A00000" leads to the success
                // path and "A00006" to a fixed message. Any other code reports the server's "msg"
                // if the reply has one, and null if it does not.
                switch (JsonUtils.getString(data, "code")) {
                    case "A00000":
                        // The local user info is updated before iCallback runs, so code inside its
                        // onSuccess that reads local info sees the new values.
                        CommonUtils.updateLocalUserInfo(nickname, gender, birthday, province, city, selfIntro);
                        iCallback.onSuccess("success");
                        break;
                    // For this code the server's own message is ignored and the caller always gets
                    // the same fixed Chinese text.
                    case "A00006":
                        iCallback.onFailed("输入的昵称或个性签名不合法");
                        break;
                    default:
                        // data.has is checked first so that a reply without "msg" gives
                        // onFailed(null) and not whatever JsonUtils.getString returns for a
                        // missing key.
                        if (data.has("msg")) {
                            iCallback.onFailed(JsonUtils.getString(data, "msg"));
                        } else {
                            iCallback.onFailed(null);
                        }
                }
            }

            // A transport failure passes the raw failure object straight through, so
            // iCallback.onFailed may receive a string, null or another object.
            @Override public void onFailed(Object data) {
                iCallback.onFailed(data);
            }
        });

        PassportManager.getHttpClient().request(request);
    }

    /**
     * 扫码登录
     *
     * @param code 动态码
     * @param callback 回调对象
     */
    public static void qrTokenLogin(String code, PassportCallback<QrLoginParser.Result> callback) {

        // Sends the scanned code together with the user token, the device id and the device
        // fingerprint, and QrLoginParser turns the reply into a QrLoginParser.Result.
        PassportRequest<QrLoginParser.Result> request = PassportManager.createApi(IPassportExtraApi.class)
                .qrTokenLogin(code, PassportApi.getUserToken(), CommonUtils.getDeviceId(PassportManager.getContext()), DeviceParams.getDeviceFingerprint());
        // The timeout of 2000 is set on this request only; the other requests in this class keep
        // their defaults.
        request.timeout(2000);

        QrLoginParser parser = new QrLoginParser();
        request.parser(parser).callback(callback);

        PassportManager.getHttpClient().request(request);
    }

    /**
     * OTT 令牌绑定
     *
     * @param tokenBindString 待绑定的字符串
     * @param requestCallback 请求回调接口
     */
    public static void ott_token_bind(String tokenBindString, final LoginCallback requestCallback) {
        // Sends the same device id and fingerprint as qrTokenLogin, with the bind string in place
        // of the scanned code.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .ott_token_bind(tokenBindString, PassportApi.getUserToken(), CommonUtils.getDeviceId(PassportManager.getContext()), DeviceParams.getDeviceFingerprint());

        request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                PsdkLog.log(TAG, "ott_token_bind result is : " + object);
                String code = JsonUtils.getString(object, "code");
                String msg = JsonUtils.getString(object, "msg");
                // Maps the reply onto LoginCallback: "A00000" calls onSuccess() with no arguments
                // and any other code calls onFailed(code, msg). A null requestCallback is allowed
                // and only skips the reply.
                if ("A00000".equals(code)) {
                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }
                } else {
                    if (requestCallback != null) {
                        requestCallback.onFailed(code, msg);
                    }
                }
            }

            // A transport failure becomes onNetworkError(), so the caller can tell it apart from a
            // server-side rejection, which arrives as onFailed(code, msg).
            @Override
            public void onFailed(Object object) {
                if (requestCallback != null) {
                    requestCallback.onNetworkError();
                }
            }

        });

        PassportManager.getHttpClient().request(request);
    }

    /**
     * 更换头像
     *
     * @param icon 头像路径
     * @param iCallback 回调对象
     */
    public static String modify_icon(final String icon, final PassportCallback<Void> iCallback) {
        // Changes only the picture: it passes empty unlock and pendantType values and a challenge
        // of 0 to modifyUserIcon.
        return modifyUserIcon(icon, "", "", 0, iCallback);
    }

    public static String modifyUserIcon(final String icon, final String unlock, final String pendantType, final int challenge,
            final PassportCallback<Void> iCallback) {

        // The API call takes challenge before pendantType, which is not the order of this method's
        // parameters. Any change to either signature must keep the mapping right.
        PassportRequest<JSONObject> request = PsdkBase.createApi(IPassportExtraApi.class)
                .modify_icon(PassportApi.getUserToken(), icon, unlock, challenge, pendantType);

        // IconCallbackAdapter turns the JSON reply into the Void callback. The request is sent
        // with execute and not through PassportManager's HTTP client, and it is built with
        // PsdkBase.createApi.
        IconCallbackAdapter adapter = new IconCallbackAdapter(iCallback);
        request.execute(adapter);

        return request.getUrl();
    }

    /**
     * 导入联系人
     *
     * @param contactsInfo 联系人JSON对象
     * @param iCallback 回调对象
     */
    public static String importContacts(String contactsInfo, final PassportCallback<String> iCallback) {

        // contactsInfo is sent as given, a JSON string, with no checking or parsing here.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .importContacts(PassportApi.getUserToken(), contactsInfo);

        request.callback(new PassportCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject data) {
                if (data != null) {
                    iCallback.onSuccess(data.toString());

                } else {
                    // A null reply goes to this wrapper's own onFailed, which forwards null to
                    // iCallback.onFailed. A null body is therefore reported as a failure with null
                    // data.
                    onFailed(null);
                }
            }

            @Override public void onFailed(Object data) {
                iCallback.onFailed(data);
            }
        });

        PassportManager.getHttpClient().request(request);

        return request.getUrl();
    }

    /**
     * APP_KEY and APP_SECRET are public constants passed as the first two arguments of both
     * lottery-page token requests.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public static void authForLotteryH5Page(final ResultCallback<String> callback) {
        // Despite its name, uid holds the user token, and it is sent as the last argument of the
        // auth request.
        final String uid = PassportApi.getUserToken();
        // 取qyid号
        final String qyid = PassportApi.getQyid();

        // The request carries the app key, the app secret, the qyid and the user token. The reply
        // is read by hand below rather than by a parser.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .authForLotteryH5Page(APP_KEY, APP_SECRET, qyid, uid);
        request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                // optString returns "" when a key is missing, so a reply without code or msg falls
                // through to onFailed with empty strings.
                String code = data.optString("code");
                String msg = data.optString("msg");
                if ("A00000".equals(code)) {
                    JSONObject jsonObject = data.optJSONObject("data");
                    // A code of "A00000" is not enough on its own: if the "data" object is
                    // missing, control drops to onFailed(code, msg) with code "A00000".
                    if (jsonObject != null) {
                        String access_token = jsonObject.optString("access_token");
                        long expiresIn = jsonObject.optLong("expires_in");
                        String refresh_token = jsonObject.optString("refresh_token");
                        // The four values are written under fixed keys in the passport
                        // SharedPreferences file. For example, data {access_token:"a",
                        // expires_in:7200, refresh_token:"r"} stores 7200, "r" and "a" plus the
                        // current time, then calls onSuccess("a").
                        PsdkSpUtils.saveLong("passport_expires_in", expiresIn, "com.iqiyi.passportsdk.SharedPreferences");
                        PsdkSpUtils.saveString("passport_refresh_token", refresh_token, "com.iqiyi.passportsdk.SharedPreferences");
                        PsdkSpUtils.saveString("passport_access_token", access_token, "com.iqiyi.passportsdk.SharedPreferences");
                        // The save time is taken when the reply is handled, so it is stored next
                        // to expires_in and both come from the same reply.
                        PsdkSpUtils.saveLong("passport_save_time", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        if (callback != null) {
                            callback.onSuccess(access_token);
                        }
                        return;
                    }
                }
                // Reached for any code other than "A00000" and for an "A00000" reply without a
                // data object.
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object data) {
                // A transport failure becomes onNetworkError() and leaves the stored tokens
                // unchanged.
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getHttpClient().request(request);
    }

    public static void refreshAuthForLotteryH5Page(String refreshToken, final ResultCallback<String> callback) {

        // Sends the literal grant type "refresh_token" with the caller's refresh token, such as
        // one stored by authForLotteryH5Page. It does not read the stored value itself.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .refreshTokenForLotteryH5Page(APP_KEY, APP_SECRET, "refresh_token", refreshToken);

        request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                String msg = data.optString("msg");
                if ("A00000".equals(code)) {
                    JSONObject jsonObject = data.optJSONObject("data");
                    if (jsonObject != null) {
                        String access_token = jsonObject.optString("access_token");
                        // This reads the key "expires_in", the same key authForLotteryH5Page
                        // reads.
                        long expiresIn = jsonObject.optLong("expires_in");
                        String refresh_token = jsonObject.optString("refresh_token");

                        // Overwrites the same four SharedPreferences keys that
                        // authForLotteryH5Page writes, so after a refresh the stored token set
                        // comes from this reply alone.
                        PsdkSpUtils.saveLong("passport_expires_in", expiresIn, "com.iqiyi.passportsdk.SharedPreferences");
                        PsdkSpUtils.saveString("passport_refresh_token", refresh_token, "com.iqiyi.passportsdk.SharedPreferences");
                        PsdkSpUtils.saveString("passport_access_token", access_token, "com.iqiyi.passportsdk.SharedPreferences");
                        PsdkSpUtils.saveLong("passport_save_time", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        if (callback != null) {
                            callback.onSuccess(access_token);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });

        PassportManager.getHttpClient().request(request);
    }

    public static void getSnsBindInfo(final PassportCallback<List<SnsBindInfo>> callback) {

        // Asks for the user's third-party binding states; the reply's "data" array is expected to
        // hold one object per platform.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class).getSnsBindInfo(PassportApi.getUserToken());
        request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                String code = data.optString("code");
                String msg = data.optString("msg");
                if ("A00000".equals(code)) {
                    // optJSONArray returns null when "data" is missing or is not an array. In that
                    // case an "A00000" reply still ends in onFailed(msg).
                    JSONArray bindArray = data.optJSONArray("data");
                    if (bindArray != null) {

                        List<SnsBindInfo> infoList = new ArrayList<>();
                        // An empty array gives an empty list, which is still reported through
                        // onSuccess.
                        for (int i = 0; i < bindArray.length(); ++i) {
                            // Each element gives one SnsBindInfo. Missing fields fall back to the
                            // org.json defaults: 0 for type, false for isBind and "" for nickname.
                            JSONObject bindObject = JsonUtils.getJSONObjectAt(bindArray, i);
                            SnsBindInfo tempInfo = new SnsBindInfo();
                            tempInfo.type = bindObject.optInt("type");
                            tempInfo.isBind = bindObject.optBoolean("isBind");
                            tempInfo.nickname = bindObject.optString("nickname");
                            infoList.add(tempInfo);
                        }
                        if (callback != null) {
                            callback.onSuccess(infoList);
                        }
                        return;
                    }
                }
                // A server failure passes msg, which is "" when the reply has no "msg", while a
                // transport failure passes null. The two cases can be told apart only by that
                // value.
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object data) {
                // Transport failures are reported as onFailed(null), unlike the lottery methods,
                // which call onNetworkError.
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });

        PassportManager.getHttpClient().request(request);
    }

    public static void snsBind(int platformType, String snsAccessToken, String snsUid, String snsNickname, String snsAppId,
            final PassportCallback<Boolean> callback) {

        // platformType is turned into a decimal string, so 2 becomes "2", and it is sent with the
        // SNS credentials and the configured platform id.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .snsBind(PassportApi.getUserToken(), platformType + "", snsAccessToken, snsUid, snsNickname, snsAppId,
                        PsdkBase.getConfig().getPlatformId());
        request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                String msg = data.optString("msg");
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess(true);

                    }
                } else if ("P00704".equals(code)) {
                    // Code "P00704" stores the returned "token" in the static
                    // SnsBindInfo.bindToken for later steps and reports onSuccess(false), so false
                    // means the binding is not yet complete rather than that it failed.
                    JSONObject jsonObject = data.optJSONObject("data");
                    if (jsonObject != null) {
                        // 保存绑定未完成时返回的 token
                        SnsBindInfo.bindToken = jsonObject.optString("token");
                    }
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });

        PassportManager.getHttpClient().request(request);
    }

    public static void snsUnBind(int platformType, final PassportCallback<Boolean> callback) {

        // The unbind request carries only the user token and the platform type as a string.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .snsUnBind(PassportApi.getUserToken(), platformType + "");
        request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                String code = data.optString("code");
                String msg = data.optString("msg");
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else if ("P00703".equals(code)) {
                    // Code "P00703" mirrors the bind case: the returned "token" goes to the static
                    // SnsBindInfo.unbindToken, and the caller gets onSuccess(false) to show that
                    // unbinding is not yet complete.
                    JSONObject jsonObject = data.optJSONObject("data");
                    if (jsonObject != null) {
                        // 保存解绑未完成时返回的 token
                        SnsBindInfo.unbindToken = jsonObject.optString("token");
                    }
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });

        PassportManager.getHttpClient().request(request);
    }

    public static void thirdExtInfo(int platformType, String snsAccessToken, String snsUid, String snsNickname,
            final PassportCallback<JSONObject> callback) {

        // Like snsBind, except that a fixed "1" is sent after the platform type and the SNS app id
        // is not sent.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .thirdExtInfo(PassportApi.getUserToken(), platformType + "", "1", snsAccessToken, snsUid, snsNickname,
                        PsdkBase.getConfig().getPlatformId());
        request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                String code = JsonUtils.getString(data, "code");
                String msg = JsonUtils.getString(data, "msg");
                if ("A00000".equals(code)) {

                    if (callback != null) {
                        // On "A00000" the caller receives only the reply's "data" object, not the
                        // whole reply.
                        callback.onSuccess(JsonUtils.getJSONObject(data, "data"));
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportManager.getHttpClient().request(request);
    }

    public static void verifyAndBind(final int platformType, final int requestCode, String verifyType, String registerToken, String pageTag,
            String verifyCode, final PassportCallback<Void> callback) {

        // The verification code is passed through EncryptUtils.encrypt before it is sent.
        // platformType and requestCode go out as decimal strings, alongside a fixed "1", the page
        // tag, the register token and the verify type.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class)
                .verifyAndBind(PassportApi.getUserToken(), platformType + "", EncryptUtils.encrypt(verifyCode), requestCode + "", "1", pageTag,
                        registerToken, verifyType);
        request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                String msg = data.optString("msg");
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        // The local bind state for platformType is updated before the caller is
                        // told. The second argument is true only when requestCode equals 50.
                        SnsBindInfo.updateBindState(platformType, requestCode == 50);
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportManager.getHttpClient().request(request);
    }

    /**
     * Once both ProvinceBean.list and CityBean.list hold entries, no request is made and the
     * callback gets onSuccess(null). Callers must therefore treat null as "use the cached lists".
     * This method does not fill either list itself.
     */
    public static void getCityList(final PassportCallback<JSONObject> callback) {
        // 省市数据已缓存时直接回调
        if (!ProvinceBean.list.isEmpty() && !CityBean.list.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // This request runs only when at least one of the two cached lists is empty.
        PassportRequest<JSONObject> request = PassportManager.createApi(IPassportExtraApi.class).getCityList(PassportApi.getUserToken());
        request.callback(new PassportCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                String msg = data.optString("msg");
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess(data.optJSONObject("data"));
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }

            @Override public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportManager.getHttpClient().request(request);
    }

    /**
     * 获取头像挂件列表
     */
    public static void queryPendantList(final ResultCallback<JSONArray> callback) {
        // Sent with execute on a request built by PsdkBase.createApi, without the user token.
        PsdkBase.createApi(IPassportExtraApi.class).queryPendantList().execute(new PassportCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                String msg = data.optString("msg");
                if ("A00000".equals(code)) {
                    // optJSONArray gives null when "data" is missing, so an "A00000" reply can
                    // still reach onSuccess with null.
                    JSONArray jsonArray = data.optJSONArray("data");
                    if (callback != null) {
                        callback.onSuccess(jsonArray);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * 获取头像挂件配置信息
     */
    public static void queryIconPendantConf(final ResultCallback<JSONObject> callback) {
        // Sends the user token and is dispatched with execute, in the same way as
        // queryPendantList.
        PsdkBase.createApi(IPassportExtraApi.class).queryPendantParams(PassportApi.getUserToken()).execute(new PassportCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                String msg = data.optString("msg");
                JSONObject dataObj = data.optJSONObject("data");
                // Success needs both code "A00000" and a "data" object. The whole reply, not just
                // dataObj, is then passed to onSuccess.
                if ("A00000".equals(code) && dataObj != null) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            // A transport failure is reported as onFailed("", "") rather than onNetworkError(), so
            // callers see it in the same form as a server rejection with an empty code and
            // message.
            @Override public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed("", "");
                }
            }
        });
    }
}
