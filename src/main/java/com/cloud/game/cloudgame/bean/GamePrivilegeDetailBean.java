/*
 * Holds one privilege entry as three strings: icon, name and info text. It travels as a Parcel by
 * itself or as an element of GamePrivilegeBean's item list, which rebuilds each entry through
 * CREATOR.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GamePrivilegeDetailBean extends BaseBean implements Parcelable, Serializable {
	protected String privilegeIcon;
	protected String privilegeName;
	protected String privilegeInfo;
	
	public String getPrivilegeIcon() {
		return privilegeIcon;
	}
	
	public void setPrivilegeIcon(String privilegeIcon) {
		this.privilegeIcon = privilegeIcon;
	}
	
	public String getPrivilegeName() {
		return privilegeName;
	}
	
	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}
	
	public String getPrivilegeInfo() {
		return privilegeInfo;
	}
	
	public void setPrivilegeInfo(String privilegeInfo) {
		this.privilegeInfo = privilegeInfo;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is icon, name, info, and the Parcel constructor reads them back in that
		// order; reordering either side without the other swaps the values.
		dest.writeString(this.privilegeIcon);
		dest.writeString(this.privilegeName);
		dest.writeString(this.privilegeInfo);
	}
	
	public GamePrivilegeDetailBean() {
	}
	
	protected GamePrivilegeDetailBean(Parcel in) {
		this.privilegeIcon = in.readString();
		this.privilegeName = in.readString();
		this.privilegeInfo = in.readString();
	}
	
	/**
	 * GamePrivilegeBean passes this creator to createTypedArrayList to rebuild its item list, so
	 * it must stay public and static.
	 */
	public static final Parcelable.Creator<GamePrivilegeDetailBean> CREATOR = new Parcelable.Creator<GamePrivilegeDetailBean>() {
		@Override
		public GamePrivilegeDetailBean createFromParcel(Parcel source) {
			return new GamePrivilegeDetailBean(source);
		}
		
		@Override
		public GamePrivilegeDetailBean[] newArray(int size) {
			return new GamePrivilegeDetailBean[size];
		}
	};
}
