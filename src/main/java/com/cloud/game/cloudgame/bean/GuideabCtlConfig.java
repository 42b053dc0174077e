/*
 * Holds two on/off flags, one for installing games and one for downloading them. It can be sent as
 * a Parcel or through Java serialization. Both flags are false on an instance built with the
 * no-argument constructor, and they are parceled as one byte each, the install flag first.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * @desc 新手引导开关
 */
public class GuideabCtlConfig implements Parcelable, Serializable {
	//安装游戏开关
	private boolean installSwitchType;
	//下载游戏开关
	private boolean downLoadSwitchType;
	
	public boolean isInstallSwitchType() {
		return installSwitchType;
	}
	
	public void setInstallSwitchType(boolean installSwitchType) {
		this.installSwitchType = installSwitchType;
	}
	
	public boolean isDownLoadSwitchType() {
		return downLoadSwitchType;
	}
	
	public void setDownLoadSwitchType(boolean downLoadSwitchType) {
		this.downLoadSwitchType = downLoadSwitchType;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The install flag is written before the download flag, and the constructor reads them
		// back in the same order, so swapping either side swaps the two switches.
		dest.writeByte(this.installSwitchType ? (byte) 1 : (byte) 0);
		dest.writeByte(this.downLoadSwitchType ? (byte) 1 : (byte) 0);
	}
	
	public GuideabCtlConfig() {
	}
	
	protected GuideabCtlConfig(Parcel in) {
		// Any non-zero byte reads as true; only 0 reads as false.
		this.installSwitchType = in.readByte() != 0;
		this.downLoadSwitchType = in.readByte() != 0;
	}
	
	/**
	 * Android looks up this field by name to rebuild instances, and newArray yields an array whose
	 * slots are all null.
	 */
	public static final Parcelable.Creator<GuideabCtlConfig> CREATOR = new Parcelable.Creator<GuideabCtlConfig>() {
		@Override
		public GuideabCtlConfig createFromParcel(Parcel source) {
			return new GuideabCtlConfig(source);
		}
		
		@Override
		public GuideabCtlConfig[] newArray(int size) {
			return new GuideabCtlConfig[size];
		}
	};
}
