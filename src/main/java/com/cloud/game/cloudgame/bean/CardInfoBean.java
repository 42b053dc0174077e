/*
 * Describes one point card tied to a game: its name, content, how to use it, remaining and total
 * counts, whether it was fetched, claim and warranty times, and several integer type and status
 * codes. The setters fill it, or it is rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor share one fixed field order, and CREATOR connects that constructor to the framework.
 * getUniqueId exposes cardId as the card's identity in string form.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardInfoBean implements Parcelable, Serializable {

	/**
	 * A fixed value keeps Java serialization compatible across builds as long as the serialized
	 * fields stay compatible. Without it, the JVM would compute an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * 点卡id, 唯一性标识
	 */
	private long cardId;


	/**
	 * 游戏id
	 */
	private long gameId;

	/**
	 * 点卡名称
	 */
	private String name;

	/**
	 * 点卡内容
	 */
	private String content;

	/**
	 * 点卡使用方法
	 */
	private String useMethod;

	/**
	 * 剩余张数
	 */
	private int remain;

	/**
	 * 总共张数
	 */
	private int total;

	/** 是否已领取 */
	private boolean cardFetched;
	/** 申领有效期开始时间 */
	private String cardStartTime;
	/** 申领有效期结束时间 */
	private String cardEndTime;

	/**
	 * 点卡号
	 */
	private String cardNum;


	/** 是否可讨号 */
	private int taohao;

	/** 质保起始时间 */
	private String protectBeginTime;
	/** 质保结束时间 */
	private String protectEndTime;
	/** 质保持续时间 */
	private long protectDuration;

	/**
	 * 讨号状态
     */
	private int taohaoStatus;

	/**
	 * 点卡种类
	 */
	private int cardClass;

	/**
	 * 点卡数量类型
	 */
	private int cardNumType;




	public long getGameId() {
		return gameId;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUseMethod() {
		return useMethod;
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isCardFetched() {
		return cardFetched;
	}

	public void setCardFetched(boolean cardFetched) {
		this.cardFetched = cardFetched;
	}

	public String getCardStartTime() {
		return cardStartTime;
	}

	public void setCardStartTime(String cardStartTime) {
		this.cardStartTime = cardStartTime;
	}

	public String getCardEndTime() {
		return cardEndTime;
	}

	public void setCardEndTime(String cardEndTime) {
		this.cardEndTime = cardEndTime;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public int getTaohao() {
		return taohao;
	}

	public void setTaohao(int taohao) {
		this.taohao = taohao;
	}

	public String getProtectBeginTime() {
		return protectBeginTime;
	}

	public void setProtectBeginTime(String protectBeginTime) {
		this.protectBeginTime = protectBeginTime;
	}

	public String getProtectEndTime() {
		return protectEndTime;
	}

	public void setProtectEndTime(String protectEndTime) {
		this.protectEndTime = protectEndTime;
	}

	public long getProtectDuration() {
		return protectDuration;
	}

	public void setProtectDuration(long protectDuration) {
		this.protectDuration = protectDuration;
	}

	public int getTaohaoStatus() {
		return taohaoStatus;
	}

	public void setTaohaoStatus(int taohaoStatus) {
		this.taohaoStatus = taohaoStatus;
	}

	public int getCardClass() {
		return cardClass;
	}

	public void setCardClass(int cardClass) {
		this.cardClass = cardClass;
	}

	public int getCardNumType() {
		return cardNumType;
	}

	public void setCardNumType(int cardNumType) {
		this.cardNumType = cardNumType;
	}

	// 以点卡id作为唯一标识
	public String getUniqueId(){
		// Converts the numeric cardId to its decimal string, so cardId 1024 gives "1024" and an
		// unset cardId gives "0". Two cards with the same cardId therefore share an identity even
		// if their other fields differ.
		return String.valueOf(getCardId());
	}

	/**
	 * Static accessor for the serialization constant; it does not depend on any instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// gameId is written before cardId, the reverse of their declaration order, and the Parcel
		// constructor mirrors this order exactly. A new field must be appended at the same
		// position in both methods.
		dest.writeLong(this.gameId);
		dest.writeLong(this.cardId);
		dest.writeString(this.name);
		dest.writeString(this.content);
		dest.writeString(this.useMethod);
		dest.writeInt(this.remain);
		dest.writeInt(this.total);
		// Parcel here stores the boolean as a single byte, 1 for true and 0 for false.
		dest.writeByte(this.cardFetched ? (byte) 1 : (byte) 0);
		dest.writeString(this.cardStartTime);
		dest.writeString(this.cardEndTime);
		dest.writeString(this.cardNum);
		dest.writeInt(this.taohao);
		dest.writeString(this.protectBeginTime);
		dest.writeString(this.protectEndTime);
		dest.writeLong(this.protectDuration);
		dest.writeInt(this.taohaoStatus);
		dest.writeInt(this.cardClass);
		dest.writeInt(this.cardNumType);
	}

	public CardInfoBean() {
	}

	/**
	 * Reads the fields back positionally in the order writeToParcel wrote them. If one read is out
	 * of step, every later value is taken from the wrong slot, or a long is split across int
	 * reads.
	 */
	protected CardInfoBean(Parcel in) {
		this.gameId = in.readLong();
		this.cardId = in.readLong();
		this.name = in.readString();
		this.content = in.readString();
		this.useMethod = in.readString();
		this.remain = in.readInt();
		this.total = in.readInt();
		// Any non-zero byte reads as true, so only a 0 yields false.
		this.cardFetched = in.readByte() != 0;
		this.cardStartTime = in.readString();
		this.cardEndTime = in.readString();
		this.cardNum = in.readString();
		this.taohao = in.readInt();
		this.protectBeginTime = in.readString();
		this.protectEndTime = in.readString();
		this.protectDuration = in.readLong();
		this.taohaoStatus = in.readInt();
		this.cardClass = in.readInt();
		this.cardNumType = in.readInt();
	}

	/**
	 * The framework locates this factory by the field name CREATOR, and createFromParcel delegates
	 * to the protected constructor.
	 */
	public static final Parcelable.Creator<CardInfoBean> CREATOR = new Parcelable.Creator<CardInfoBean>() {
		@Override
		public CardInfoBean[] newArray(int size) {
			return new CardInfoBean[size];
		}

		@Override
		public CardInfoBean createFromParcel(Parcel source) {
			return new CardInfoBean(source);
		}
	};
}
