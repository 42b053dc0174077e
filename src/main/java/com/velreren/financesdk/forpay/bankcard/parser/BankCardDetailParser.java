/*
 * Maps a card-detail response onto a new BankCardDetail. code and msg come from the top level, and
 * every other field is read from the nested data object. If data is absent, the result still
 * carries the status, but the card fields keep their defaults. Booleans fall back to false when
 * the reader cannot supply them, and off_price and fee are read as ints.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.BankCardDetail;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class BankCardDetailParser extends JsonParser<BankCardDetail>{
	@Nullable
	@Override
	public BankCardDetail parse(@NonNull JSONObject json) {
		BankCardDetail cardDetail = new BankCardDetail();
		cardDetail.code = readString(json, "code");
		cardDetail.msg = readString(json, "msg");
		JSONObject data = readObj(json, "data");
		// The model is returned even without data, so this method never gives null despite its
		// annotation; callers tell success from failure by code, not by a null check.
		if(data != null){
			cardDetail.bank_code = readString(data, "bank_code");
			cardDetail.bank_name = readString(data, "bank_name");
			cardDetail.card_type = readString(data, "card_type");
			cardDetail.card_type_string = readString(data, "card_type_string");
			cardDetail.card_num_last = readString(data, "card_num_last");
			cardDetail.id_card = readString(data, "id_card");
			cardDetail.is_wallet_pwd_set = readString(data, "is_wallet_pwd_set");
			cardDetail.order_code = readString(data, "order_code");
			cardDetail.uid = readString(data, "uid");
			cardDetail.user_name = readString(data, "user_name");
			cardDetail.bank_protocol_url = readString(data, "bank_protocol_url");
			cardDetail.bank_protocol_name = readString(data, "bank_protocol_name");
			cardDetail.addition_protocol_url = readString(data, "addition_protocol_url");
			cardDetail.addition_protocol_name = readString(data, "addition_protocol_name");
			cardDetail.subject = readString(data, "subject");
			cardDetail.off_price = readInt(data, "off_price");
			cardDetail.has_off = readBoolean(data, "has_off", false);
			cardDetail.has_gift = readBoolean(data, "has_gift", false);
			cardDetail.gift_msg = readString(data, "gift_msg");
			// The JSON key is mobile_phone while the field is telphoneNum, so a search for one
			// name will not find the other; both sides must change together.
			cardDetail.telphoneNum = readString(data, "mobile_phone");
			cardDetail.fee = readInt(data, "fee");
			cardDetail.needCvv = readBoolean(data, "needCvv", false);
			cardDetail.needExpireTime = readBoolean(data, "needExpireTime", false);
			cardDetail.isShowIdCardNum = readBoolean(data,"id_card_display",false);//是否显示身份证号
		}
		return cardDetail;
	}
}
