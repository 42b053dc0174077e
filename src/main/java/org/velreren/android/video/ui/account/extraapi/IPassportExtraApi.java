/*
 * Every method returns a PassportRequest whose type parameter is the parsed reply: String for
 * updateInfo, QrLoginParser.Result for qrTokenLogin, and JSONObject for the other methods. Most
 * methods take the user's token first. queryPendantList takes no arguments, and the two lottery
 * calls identify the caller with an app key and secret instead of a token.
 */
package org.velreren.android.video.ui.account.extraapi;

import com.iqiyi.passportsdk.login.QrLoginParser;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;

/**
 * The passport server's profile and account calls: each method is one request of the server
 * (PassportManager.createApi turns a call into its request).
 */
public interface IPassportExtraApi {

    /**
     * updateInfo and updateInfoPaopao take the same profile fields and differ only in the reply
     * type.
     */
    PassportRequest<String> updateInfo(String token, String nickname, String gender, String birthday, String province,
                                       String city, String selfIntro);

    PassportRequest<JSONObject> updateInfoPaopao(String token, String nickname, String gender, String birthday,
                                                 String province, String city, String selfIntro);

    PassportRequest<JSONObject> nickRec(String token, String nickname);

    PassportRequest<QrLoginParser.Result> qrTokenLogin(String code, String token, String deviceId, String fingerprint);

    PassportRequest<JSONObject> ott_token_bind(String tokenBind, String token, String deviceId, String fingerprint);

    PassportRequest<JSONObject> modify_icon(String token, String icon, String unlock, int challenge, String pendantType);

    PassportRequest<JSONObject> importContacts(String token, String contactsInfo);

    PassportRequest<JSONObject> authForLotteryH5Page(String appKey, String appSecret, String qyid, String uid);

    /**
     * Takes the same app key and secret as authForLotteryH5Page, plus a grant type and a refresh
     * token.
     */
    PassportRequest<JSONObject> refreshTokenForLotteryH5Page(String appKey, String appSecret, String grantType, String refreshToken);

    PassportRequest<JSONObject> getSnsBindInfo(String token);

    /**
     * thirdExtInfo takes the same third-party account fields as snsBind, but adds isBind and has
     * no snsAppId.
     */
    PassportRequest<JSONObject> snsBind(String token, String platformType, String snsAccessToken, String snsUid,
                                        String snsNickname, String snsAppId, String platformId);

    PassportRequest<JSONObject> snsUnBind(String token, String platformType);

    PassportRequest<JSONObject> thirdExtInfo(String token, String platformType, String isBind, String snsAccessToken,
                                             String snsUid, String snsNickname, String platformId);

    /**
     * isBind and verifyType are passed as strings, not as a boolean or an int.
     */
    PassportRequest<JSONObject> verifyAndBind(String token, String platformType, String verifyCode, String requestCode,
                                              String isBind, String pageTag, String registerToken, String verifyType);

    PassportRequest<JSONObject> getCityList(String token);

    PassportRequest<JSONObject> queryPendantList();

    PassportRequest<JSONObject> queryPendantParams(String token);
}
