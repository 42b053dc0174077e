/*
 * Parses the cashier order response into order fields, a filtered and reordered list of pay types,
 * wallet fingerprint info and optional activity copy. The constructor calls parse, which reads
 * code and msg from the root and everything else from data through the read helpers of
 * BaseOrderModel. Pay types pass two filters, the supported list and PayChannelHelper
 * availability, and sortPayTypes then moves an entry marked disabled to the end. Nested objects
 * that are absent leave their fields null.
 */
package com.iqiyi.commoncashier.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.basepay.model.BaseOrderModel;
import com.iqiyi.basepay.util.EmptyUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.commoncashier.util.PayChannelHelper;
import com.iqiyi.payment.paytype.PayTypeMatcher;
import com.iqiyi.payment.paytype.constants.PayTypeLists;
import com.iqiyi.payment.paytype.model.PayType;

public class CashierInfo extends BaseOrderModel implements Serializable {

	public String code = "";
	public String msg = "";
	public Long expire_time = 0L;
	public String no_expire_time = "";
	public String subject = "";
	public boolean isFreeDut;
	public Long fee = 0L;
	public String exit_tip = "";
	public boolean market_display = false;

	public ActivityInfo cashierActivityInfo;
	public int qrCodeExpire;
	
	public List<PayType> payTypes = null;

	public String walletInfo;
	public FingerprintInfo mWalletInfo;


	public CashierInfo(JSONObject jsonObject) {
		parse(jsonObject);
	}
	
	public CashierInfo parse(JSONObject jsonObject) {
		code = readString(jsonObject, "code");
		msg = readString(jsonObject, "msg");
		// When data is missing, parse stops after code and msg, and the other fields keep their
		// defaults, with payTypes left null.
		JSONObject dataObject = readObj(jsonObject, "data");

		if (dataObject != null) {
		    expire_time = readLong(dataObject, "expire_time");
			String marketDisplay_str = readString(dataObject, "market_display");
		    if ("true".equalsIgnoreCase(marketDisplay_str)) {
				market_display = true;
			} else {
				market_display = false;
			}
		    no_expire_time = readString(dataObject, "no_expire_time", "");
		    subject = readString(dataObject, "subject");
			String cashierType = readString(dataObject, "cashier_type");
			// isFreeDut is true only for cashier_type sign, in any letter case.
			if ("sign".equalsIgnoreCase(cashierType)) {
				isFreeDut = true;
			} else {
				isFreeDut = false;
			}

			fee = readLong(dataObject, "fee");
			exit_tip = readString(dataObject, "exit_tip");

			String qrcodeExpire = dataObject.optString("qrCodeExpire");
			// qrCodeExpire is read in seconds and stored in milliseconds: 90 becomes 90000, and an
			// empty value gives 60000; 60 is also the fallback handed to StringUtils.toInt.
			if (!EmptyUtils.isEmpty(qrcodeExpire)) {
				qrCodeExpire = StringUtils.toInt(qrcodeExpire, 60) * 1000;
			} else {
				qrCodeExpire = 60 * 1000;
			}

			JSONArray payTypeArray = readArr(dataObject, "pay_type_list");
			// payTypes is created only when pay_type_list exists, so a missing list leaves it null
			// while an empty one gives an empty list.
			if (payTypeArray != null) {
				payTypes = new ArrayList<>();
				for (int i=0; i<payTypeArray.length(); i++) {
					JSONObject typeObject = payTypeArray.optJSONObject(i);
					if (typeObject != null) {
						String payTypeStr = readString(typeObject, "pay_type");
						// Types outside PayTypeLists.supportedPayTypes are skipped before any
						// field is read.
						if (!PayTypeMatcher.contains(payTypeStr, PayTypeLists.supportedPayTypes)) {
						    continue;
                        }
						PayType payType = new PayType();
						payType.sort = readInt(typeObject, "bySort");
				        payType.is_hide = readString(typeObject, "is_hide");
						payType.exPromotion = readString(typeObject, "exPromotion");
						payType.name = readString(typeObject, "displayed_name");
						payType.promotion = readString(typeObject, "promotion");
						payType.payType = readString(typeObject, "pay_type");
						payType.recommend = readString(typeObject, "is_checked");
						payType.cardId = readString(typeObject, "card_id");
						payType.iconUrl = readString(typeObject, "icon_url");
						payType.hasGift = readBoolean(typeObject, "has_gift", false);
						payType.giftMsg = readString(typeObject, "gift_msg");
						payType.hasOff = readBoolean(typeObject, "has_off", false);
						payType.offPrice = readLong(typeObject, "off_price");

						// -1 marks an entry with no balance field.
						if (typeObject.has("balance")) {
							payType.balance = readLong(typeObject, "balance");
						} else {
							payType.balance = -1L;
						}

						String disable = readString(typeObject, "disable");
						// A disabled entry is flagged as lacking balance and its recommend is
						// forced to 0, so it is not the preselected type.
						if ("true".equalsIgnoreCase(disable)) {
							payType.lackOfBanlance = true;
                            payType.recommend = "0";
						} else {
							payType.lackOfBanlance = false;
						}

						// Availability is checked only after the entry is fully built, and
						// unavailable ones are dropped.
						if (PayChannelHelper.isChannelUnavailable(payType.payType)) {
						    continue;
                        }

						payTypes.add(payType);
					}
				}

				// Sorting runs after filtering, so it sees only the kept entries.
				sortPayTypes();
			}

			JSONObject walletObject = readObj(dataObject, "wallet_info");
			// walletInfo keeps the raw JSON text and mWalletInfo the parsed fingerprint flag; both
			// stay null without wallet_info.
			walletInfo = walletObject != null ? walletObject.toString() : null;
			if (walletObject != null) {
				mWalletInfo = new FingerprintInfo();
				mWalletInfo.isFingerprintOpen = readString(walletObject, "is_fp_open");
			}

			JSONObject cashierActivityObject = dataObject.optJSONObject("cashierActivityInfo");
			// cashierActivityInfo stays null unless data holds a cashierActivityInfo object.
			if (cashierActivityObject != null) {
				ActivityInfo activityInfo = new ActivityInfo();
                activityInfo.activityCopy = readString(cashierActivityObject, "activityCopy");
                activityInfo.activityTitle = readString(cashierActivityObject, "activityTitle");
                activityInfo.cashierCopy = readString(cashierActivityObject, "cashierCopy");
                activityInfo.activityGiveUpCopy = readString(cashierActivityObject, "activityGiveUpCopy");
                activityInfo.activityContinueCopy = readString(cashierActivityObject, "activityContinueCopy");
                activityInfo.activityImg = readString(cashierActivityObject, "activityImg");
				activityInfo.buttonColor = readString(cashierActivityObject, "buttonColor");

				cashierActivityInfo = activityInfo;
			}
		}

		return this;
	}

	// 余额不足的支付方式移到列表末尾
	private void sortPayTypes() {
		// Needs two or more entries. The loop finds the largest sort, starting from 0, and the
		// last entry flagged as lacking balance; only that one entry is moved.
		if (payTypes != null && payTypes.size() >= 2) {
			int maxVal = 0;
			int lackIndex = -1;
			for (int i=0; i<payTypes.size(); i++) {
				if (payTypes.get(i).sort > maxVal) {
					maxVal = payTypes.get(i).sort;
				}

				if (payTypes.get(i).lackOfBanlance) {
					lackIndex = i;
				}
			}

			if (lackIndex > -1) {
				PayType tmpPayType = payTypes.get(lackIndex);
				// The moved entry gets a sort one above the maximum, so with sorts 1, 3, 2 and the
				// first lacking it gets 4. It is appended before removal, so remove(lackIndex)
				// deletes the original slot while the appended copy stays last, giving the order
				// 3, 2, 4.
				tmpPayType.sort = ++maxVal;
				payTypes.add(tmpPayType);
				payTypes.remove(lackIndex);
			}
		}
	}


    public static class ActivityInfo implements Serializable {
		public String cashierCopy = "";
		public String activityTitle = "";
        public String activityCopy = "";
        public String activityGiveUpCopy = "";
        public String activityContinueCopy = "";
        public String activityImg = "";
		public String buttonColor = "";
	}

	public static class FingerprintInfo implements Serializable {
		public String isFingerprintOpen = "";
		public FingerprintInfo() {

		}
	}

}
