/*
 * Parses a wallet password response: code and message come from the top level, using the key
 * message rather than msg, and the user id and wallet password token come from data. When data is
 * missing, only the status fields are filled.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.WalletPwdInfo;
import com.iqiyi.finance.base.JsonParser;

import org.json.JSONObject;

public class WalletPwdParser extends JsonParser<WalletPwdInfo>{
	@Nullable
	@Override
	public WalletPwdInfo parse(@NonNull JSONObject json) {
		WalletPwdInfo walletPwdInfo = new WalletPwdInfo();
		walletPwdInfo.code = readString(json, "code");
		walletPwdInfo.message = readString(json, "message");
		JSONObject data = readObj(json, "data");
		if(data != null){
			walletPwdInfo.uid = readString(data, "uid");
			walletPwdInfo.wallet_pwd_token = readString(data, "wallet_pwd_token");
		}
		return walletPwdInfo;
	}
}
