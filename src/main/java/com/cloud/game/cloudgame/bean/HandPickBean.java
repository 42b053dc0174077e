/*
 * Wraps a network response by extending ResponseBase with a single DataBean payload. When
 * parceled, the superclass part is written and read first and the payload follows, so both sides
 * must keep calling super before touching data.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class HandPickBean extends ResponseBase implements Parcelable, Serializable {
	private DataBean data;
	
	public DataBean getData() {
		return data;
	}
	
	public void setData(DataBean data) {
		this.data = data;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Goes after the superclass fields because the Parcel constructor calls super(in) before
		// reading data.
		dest.writeParcelable(this.data, flags);
	}
	
	public HandPickBean() {
	}
	
	protected HandPickBean(Parcel in) {
		super(in);
		// DataBean's class loader is passed so the payload's class can be resolved; a payload
		// written as null comes back as null.
		this.data = in.readParcelable(DataBean.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<HandPickBean> CREATOR = new Parcelable.Creator<HandPickBean>() {
		@Override
		public HandPickBean createFromParcel(Parcel source) {
			return new HandPickBean(source);
		}
		
		@Override
		public HandPickBean[] newArray(int size) {
			return new HandPickBean[size];
		}
	};
}
