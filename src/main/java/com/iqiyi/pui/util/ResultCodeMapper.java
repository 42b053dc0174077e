/*
 * Converts a raw result code into the code used by the UI, asking the base mapper first.
 */
package com.iqiyi.pui.util;

import com.iqiyi.account.code.BaseResultCodeMapper;
import com.iqiyi.passportsdk.account.AccountApi;

public class ResultCodeMapper extends BaseResultCodeMapper {

	public static int mapResultCode(int resultCode) {
		int baseCode = BaseResultCodeMapper.mapBaseCode(resultCode);
		// Only a positive base result is used; otherwise the switch below decides.
		if (baseCode > 0) {
			return baseCode;
		}
		
		switch (resultCode) {
			case 2:
				resultCode = 3;
				break;
			case 3:
				resultCode = 18;
				break;
			case 6:
				// Only a login flag of exactly "1" selects 25; any other flag, including null,
				// gives 24.
				if ("1".equals(AccountApi.getInstance().getLoginFlag())) {
					resultCode = 25;
				} else {
					resultCode = 24;
				}
				break;
			case 7:
				resultCode = 4;
				break;
			case 8:
				resultCode = 2;
				break;
			case 9:
				// The login status is read again for each test. Statuses 2, 3 and 4 map to 28, 29
				// and 30, statuses 1 and 5 map to 24, and anything else maps to 26.
				if (AccountApi.getInstance().getLoginStatus() == 2) {
					resultCode = 28;
				} else if (AccountApi.getInstance().getLoginStatus() == 3) {
					resultCode = 29;
				} else if (AccountApi.getInstance().getLoginStatus() == 1 || AccountApi.getInstance().getLoginStatus() == 5) {
					resultCode = 24;
				} else if (AccountApi.getInstance().getLoginStatus() == 4) {
					resultCode = 30;
				} else {
					resultCode = 26;
				}
				break;
			case 10:
				resultCode = 22;
				break;
			case 11:
				resultCode = 6;
				break;
			case 12:
				resultCode = 5;
				break;
			case 18:
			case 19:
			    resultCode = 50;
			    break;
			case 14:
				resultCode = 33;
				break;
			case 15:
				resultCode = 34;
				break;
			case 16:
				resultCode = 35;
				break;
			case 17:
				resultCode = 36;
				break;
			case 20:
			case 21:
			    resultCode = 51;
			    break;
			case 22:
				resultCode = 29;
				break;
			case 23:
				resultCode = 52;
				break;
			case 13:
			case 130:
			case 131:
			case 132:
				resultCode = 32;
				break;
			case 141:
				resultCode = 33;
				break;
			default:
				// Any code not listed falls back to 3, the same value that input 2 maps to.
				resultCode = 3;
				break;
		}
		return resultCode;
	}
}
