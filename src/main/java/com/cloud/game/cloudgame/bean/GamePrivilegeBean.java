/*
 * Holds one privilege section for display: a description, a list of detail entries, and a title
 * and subtitle that each have a hide flag. The class can cross Android component boundaries as a
 * Parcel or through Java serialization. writeToParcel and the Parcel constructor handle the six
 * fields in the same fixed order, and the detail list is rebuilt through
 * GamePrivilegeDetailBean.CREATOR.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GamePrivilegeBean extends BaseBean implements Parcelable, Serializable {
	
	private String description;
	/**
	 * Entries are parceled as a typed list, so each element goes through GamePrivilegeDetailBean's
	 * own writeToParcel and Parcel constructor.
	 */
	private List<GamePrivilegeDetailBean> items;
	protected String title;
	protected boolean HideTitle;
	protected String subTitle;
	protected boolean HideSubTitle;
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public List<GamePrivilegeDetailBean> getItems() {
		return items;
	}
	
	public void setItems(List<GamePrivilegeDetailBean> items){
		this.items=items;
	}
	
	/**
	 * True only when the list exists and holds at least one entry; a null list and an empty list
	 * both count as no data.
	 */
	public boolean hasData(){
		return items!=null && items.size()>0;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean isHideTitle() {
		return HideTitle;
	}
	
	public void setHideTitle(boolean hideTitle) {
		HideTitle = hideTitle;
	}
	
	public String getSubTitle() {
		return subTitle;
	}
	
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	
	public boolean isHideSubTitle() {
		return HideSubTitle;
	}
	
	public void setHideSubTitle(boolean hideSubTitle) {
		HideSubTitle = hideSubTitle;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.description);
		dest.writeTypedList(this.items);
		dest.writeString(this.title);
		// Each boolean takes one byte, 1 for true and 0 for false.
		dest.writeByte(this.HideTitle ? (byte) 1 : (byte) 0);
		dest.writeString(this.subTitle);
		dest.writeByte(this.HideSubTitle ? (byte) 1 : (byte) 0);
	}
	
	public GamePrivilegeBean() {
	}
	
	/**
	 * Reads must follow the write order exactly; swapping two reads would put the title into the
	 * description, or read a string where a flag byte was written.
	 */
	protected GamePrivilegeBean(Parcel in) {
		this.description = in.readString();
		// A list written as null by writeTypedList comes back as null here, not as an empty list,
		// so hasData still reports false after a round trip.
		this.items = in.createTypedArrayList(GamePrivilegeDetailBean.CREATOR);
		this.title = in.readString();
		this.HideTitle = in.readByte() != 0;
		this.subTitle = in.readString();
		this.HideSubTitle = in.readByte() != 0;
	}
	
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel; newArray
	 * returns an array whose slots are all null.
	 */
	public static final Parcelable.Creator<GamePrivilegeBean> CREATOR = new Parcelable.Creator<GamePrivilegeBean>() {
		@Override
		public GamePrivilegeBean createFromParcel(Parcel source) {
			return new GamePrivilegeBean(source);
		}
		
		@Override
		public GamePrivilegeBean[] newArray(int size) {
			return new GamePrivilegeBean[size];
		}
	};
}
