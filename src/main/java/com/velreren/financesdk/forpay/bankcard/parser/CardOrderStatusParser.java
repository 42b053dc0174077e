/*
 * Builds a CardOrderStatusInfo from a card order status response and keeps the whole response as
 * text in result. code and msg come from the top level. The password flag, order code, order
 * status, card id and fee come from data, with fee read as an int and the rest kept as strings.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.CardOrderStatusInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class CardOrderStatusParser extends JsonParser<CardOrderStatusInfo> {
	@Nullable
	@Override
	public CardOrderStatusInfo parse(@NonNull JSONObject json) {
		CardOrderStatusInfo cardOrderStatusInfo = new CardOrderStatusInfo();
		// The raw text is captured before any field is read, so result is filled even when data is
		// missing.
		cardOrderStatusInfo.result = json.toString();
		cardOrderStatusInfo.code = readString(json, "code");
		cardOrderStatusInfo.msg = readString(json, "msg");
		JSONObject data = readObj(json, "data");
		if (data != null) {
			cardOrderStatusInfo.has_pwd = readString(data, "has_pwd");
			cardOrderStatusInfo.order_code = readString(data, "order_code");
			cardOrderStatusInfo.order_status = readString(data, "order_status");
			cardOrderStatusInfo.fee = readInt(data, "fee");
			cardOrderStatusInfo.card_id = readString(data, "card_id");
		}
		return cardOrderStatusInfo;
	}
}
