/*
 * Describes one voucher: the game it belongs to, the activity and rule ids that identify it,
 * display strings for name, detail, price and limits, and whether it has been fetched or has
 * expired. getUniqueId joins the activity and rule ids into a single string key. The object is
 * parceled as fixed-width values first (an int, two flag bytes, three longs) and then seven
 * strings, and the Parcel constructor reads back in exactly that order.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameVoucherItemBean implements Parcelable, Serializable {
	/**
	 * Number of days for the limit, kept apart from the string forms of the limit below.
	 */
	private int voucherLimitDays;
	
	private boolean fetched;
	private boolean voucherExpired;
	
	private long gameId;
	private long voucherActId;
	private long voucherRuleId;
	
	private String voucherName;
	private String voucherDetail;
	/**
	 * Price is a string and is stored exactly as given, with no parsing or formatting here.
	 */
	private String voucherPrice;
	private String voucherLimit;
	private String voucherLimitTime;
	
	/**
	 * Display form of the limit time, kept next to voucherLimitTime rather than derived from it.
	 */
	private String voucherLimitTimeDispaly;
	
	private String fetchedTime;
	
	public int getVoucherLimitDays() {
		return voucherLimitDays;
	}
	
	public void setVoucherLimitDays(int voucherLimitDays) {
		this.voucherLimitDays = voucherLimitDays;
	}
	
	public boolean isVoucherExpired() {
		return voucherExpired;
	}
	
	public void setVoucherExpired(boolean voucherExpired) {
		this.voucherExpired = voucherExpired;
	}
	
	public boolean isFetched() {
		return fetched;
	}
	
	public void setFetched(boolean fetched) {
		this.fetched = fetched;
	}
	
	public long getGameId() {
		return gameId;
	}
	
	public void setGameId(long gameId) {
		this.gameId = gameId;
	}
	
	public long getVoucherActId() {
		return voucherActId;
	}
	
	public void setVoucherActId(long voucherActId) {
		this.voucherActId = voucherActId;
	}
	
	public long getVoucherRuleId() {
		return voucherRuleId;
	}
	
	public void setVoucherRuleId(long voucherRuleId) {
		this.voucherRuleId = voucherRuleId;
	}
	
	public String getVoucherName() {
		return voucherName;
	}
	
	public void setVoucherName(String voucherName) {
		this.voucherName = voucherName;
	}
	
	public String getVoucherDetail() {
		return voucherDetail;
	}
	
	public void setVoucherDetail(String voucherDetail) {
		this.voucherDetail = voucherDetail;
	}
	
	public String getVoucherPrice() {
		return voucherPrice;
	}
	
	public void setVoucherPrice(String voucherPrice) {
		this.voucherPrice = voucherPrice;
	}
	
	public String getVoucherLimit() {
		return voucherLimit;
	}
	
	public void setVoucherLimit(String voucherLimit) {
		this.voucherLimit = voucherLimit;
	}
	
	public String getVoucherLimitTime() {
		return voucherLimitTime;
	}
	
	public void setVoucherLimitTime(String voucherLimitTime) {
		this.voucherLimitTime = voucherLimitTime;
	}
	
	public String getVoucherLimitTimeDispaly() {
		return voucherLimitTimeDispaly;
	}
	
	public void setVoucherLimitTimeDispaly(String voucherLimitTimeDispaly) {
		this.voucherLimitTimeDispaly = voucherLimitTimeDispaly;
	}
	
	public String getFetchedTime() {
		return fetchedTime;
	}
	
	public void setFetchedTime(String fetchedTime) {
		this.fetchedTime = fetchedTime;
	}
	
	/**
	 * Builds the key from the activity id and the rule id only, for example activity 12 and rule 3
	 * give "12-3"; gameId is not part of it, and an item with neither id set gives "0-0".
	 */
	public String getUniqueId(){
		return voucherActId+"-"+voucherRuleId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is the int, the fetched byte, the expired byte, gameId, voucherActId,
		// voucherRuleId, then the seven strings; the constructor must mirror it, or every later
		// field is read from the wrong bytes.
		dest.writeInt(this.voucherLimitDays);
		dest.writeByte(this.fetched ? (byte) 1 : (byte) 0);
		dest.writeByte(this.voucherExpired ? (byte) 1 : (byte) 0);
		dest.writeLong(this.gameId);
		dest.writeLong(this.voucherActId);
		dest.writeLong(this.voucherRuleId);
		dest.writeString(this.voucherName);
		dest.writeString(this.voucherDetail);
		dest.writeString(this.voucherPrice);
		dest.writeString(this.voucherLimit);
		dest.writeString(this.voucherLimitTime);
		dest.writeString(this.voucherLimitTimeDispaly);
		dest.writeString(this.fetchedTime);
	}
	
	public GameVoucherItemBean() {
	}
	
	protected GameVoucherItemBean(Parcel in) {
		this.voucherLimitDays = in.readInt();
		// Any non-zero byte reads as true, matching the 1 written for true.
		this.fetched = in.readByte() != 0;
		this.voucherExpired = in.readByte() != 0;
		this.gameId = in.readLong();
		this.voucherActId = in.readLong();
		this.voucherRuleId = in.readLong();
		this.voucherName = in.readString();
		this.voucherDetail = in.readString();
		this.voucherPrice = in.readString();
		this.voucherLimit = in.readString();
		this.voucherLimitTime = in.readString();
		this.voucherLimitTimeDispaly = in.readString();
		this.fetchedTime = in.readString();
	}
	
	/**
	 * Android finds this static field by name when it rebuilds items from a Parcel, including when
	 * they are parceled inside lists.
	 */
	public static final Parcelable.Creator<GameVoucherItemBean> CREATOR = new Parcelable.Creator<GameVoucherItemBean>() {
		@Override
		public GameVoucherItemBean createFromParcel(Parcel source) {
			return new GameVoucherItemBean(source);
		}
		
		@Override
		public GameVoucherItemBean[] newArray(int size) {
			return new GameVoucherItemBean[size];
		}
	};
}
