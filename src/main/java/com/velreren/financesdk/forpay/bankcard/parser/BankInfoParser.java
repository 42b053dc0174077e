/*
 * Reads a bank lookup response. code and msg come from the top level; the bank's name, code and
 * icon come from data, with the icon taken from the key icon_link rather than a name matching
 * bankIconUrl. Without data, only the status fields are read.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.BankInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class BankInfoParser extends JsonParser<BankInfo>{
	@Nullable
	@Override
	public BankInfo parse(@NonNull JSONObject json) {
		BankInfo bankInfo = new BankInfo();
        bankInfo.code = readString(json, "code");
        bankInfo.msg = readString(json, "msg");
		JSONObject data = readObj(json, "data");
		if(data != null){
			bankInfo.bankName = readString(data,"bank_name");
			bankInfo.bankIconUrl = readString(data,"icon_link");
			bankInfo.bankCode = readString(data,"bank_code");
		}
		return bankInfo;
	}
}
