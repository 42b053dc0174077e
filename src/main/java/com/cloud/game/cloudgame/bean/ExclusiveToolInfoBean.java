/*
 * Carries a tool's name and image on top of the ResponseBase fields, and can be passed as a Parcel
 * or through Java serialization.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class ExclusiveToolInfoBean extends ResponseBase implements Parcelable, Serializable {

    //工具名称
    private String toolName;
    //工具图片
    private String toolImage;

    public String getToolImage() {
        return toolImage;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolImage(String toolImage) {
        this.toolImage = toolImage;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields come first, and the constructor consumes them with super(in) before
        // its own reads. After them toolImage comes before toolName, the reverse of the
        // declaration order, and both sides must keep this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.toolImage);
        dest.writeString(this.toolName);
    }

    public ExclusiveToolInfoBean() {
    }

    protected ExclusiveToolInfoBean(Parcel in) {
        super(in);
        this.toolImage = in.readString();
        this.toolName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel hands the whole Parcel to the protected constructor, which reads the
     * ResponseBase part first.
     */
    public static final Creator<ExclusiveToolInfoBean> CREATOR = new Creator<ExclusiveToolInfoBean>() {
        @Override
        public ExclusiveToolInfoBean createFromParcel(Parcel paramParcel) {
            return new ExclusiveToolInfoBean(paramParcel);
        }

        @Override
        public ExclusiveToolInfoBean[] newArray(int size) {
            return new ExclusiveToolInfoBean[size];
        }
    };
}
