/*
 * Reads a contract status response into a ContractStatusInfo, storing the full response text in
 * jsonData next to code and msg. Order status, password flag, order code, card id and the contract
 * flag come from data as strings, so callers compare text values, not booleans. Without data,
 * those fields stay unset.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.ContractStatusInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class ContractStatusParser extends JsonParser<ContractStatusInfo> {
	@Nullable
	@Override
	public ContractStatusInfo parse(@NonNull JSONObject json) {
		ContractStatusInfo info = new ContractStatusInfo();
		info.jsonData = json.toString();
		info.code = readString(json, "code");
		info.msg = readString(json, "msg");
		JSONObject data = readObj(json, "data");
		if (data != null) {
			info.orderStatus = readString(data, "order_status");
			info.hasPwd = readString(data, "has_pwd");
			info.orderCode = readString(data, "order_code");
			info.cardId = readString(data, "card_id");
			info.isContract = readString(data, "is_contract");
		}
		return info;
	}
}
