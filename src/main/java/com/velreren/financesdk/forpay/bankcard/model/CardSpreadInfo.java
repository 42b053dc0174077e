/*
 * Promotion details attached to a card list, held in six private string fields that each start
 * empty and change only through their setters. Unlike the neighboring models, it does not extend
 * BaseModel.
 */
package com.velreren.financesdk.forpay.bankcard.model;

/**
* 银行卡宣传信息
* */
public class CardSpreadInfo {
	/** 宣传物种类*/
	private String spreadType = "";
	/** 宣传跳转链接*/
	private String spreadUrl = "";
	/** 宣传文案**/
	private String spreadText = "";
	/** 宣传icon地址**/
	private String spreadImage = "";
	/** 宣传小标签文案**/
	private String spreadTip= "";
	/** 宣传id**/
	private String spreadId = "";

	/**
	 * Each setter assigns exactly what it is given, so passing null replaces the empty default
	 * with null.
	 */
	public void setSpreadId(String spreadId) {
		this.spreadId = spreadId;
	}

	public void setSpreadType(String spreadType) {
		this.spreadType = spreadType;
	}

	public void setSpreadUrl(String spreadUrl) {
		this.spreadUrl = spreadUrl;
	}

	public void setSpreadText(String spreadText) {
		this.spreadText = spreadText;
	}

	public void setSpreadImage(String spreadImage) {
		this.spreadImage = spreadImage;
	}

	public void setSpreadTip(String spreadTip) {
		this.spreadTip = spreadTip;
	}
}
