/*
 * Models a server-sent tip dialog: its kind, its text, its auto-close time and its list of
 * buttons, parcelled so it can be passed between Android components. Parceling writes the type as
 * an ordinal, then the content and time, then the buttons through DialogButtonEntity's own
 * CREATOR. The protected Parcel constructor reads them back in exactly that order, so both sides
 * must change together.
 */
package com.iqiyi.cloudgame.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DialogTipsEntity implements Parcelable {
    /*
        {
          "type":"auth_failed",      //弹框类型
          "content":"",              //弹框内容
          "time":3     // 自动关闭弹框事件，单位为秒
          "btnList":[
           {
             "code":200,
             "text":"跳转",
             "url":"http://**"
           }
       ]
    }
    */

    private DialogTipsType type;
    private String content;
    private int time;
    private List<DialogButtonEntity> buttonEntities;

    public DialogTipsEntity() {

    }

    protected DialogTipsEntity(Parcel in) {
        // -1 encodes a null type, and any other value indexes DialogTipsType.values(), so
        // reordering that enum changes how parcelled data decodes.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DialogTipsType.values()[tmpType];
        this.content = in.readString();
        this.time = in.readInt();
        this.buttonEntities = in.createTypedArrayList(DialogButtonEntity.CREATOR);
    }

    public DialogTipsType getType() {
        return type;
    }

    public void setType(DialogTipsType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<DialogButtonEntity> getButtonEntities() {
        return buttonEntities;
    }

    public void setButtonEntities(List<DialogButtonEntity> buttonEntities) {
        this.buttonEntities = buttonEntities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.content);
        dest.writeInt(this.time);
        dest.writeTypedList(this.buttonEntities);
    }


    @Override
    public String toString() {
        return "DialogEntity{" +
                "type='" + type + '\'' +
                "content='" + content + '\'' +
                ", time=" + time +
                '}';
    }


    public static final Creator<DialogTipsEntity> CREATOR = new Creator<DialogTipsEntity>() {
        @Override
        public DialogTipsEntity createFromParcel(Parcel in) {
            return new DialogTipsEntity(in);
        }

        @Override
        public DialogTipsEntity[] newArray(int size) {
            return new DialogTipsEntity[size];
        }
    };


    /**
     * Returns null when no list is set or when index >= size, for example index 2 with two
     * buttons; a negative index is not caught here and goes straight to List.get.
     */
    public DialogButtonEntity getButtonEntity(int index) {
        if (buttonEntities != null && index < buttonEntities.size()) {
            return buttonEntities.get(index);
        }
        return null;
    }

    /**
     * Treats a missing list as zero buttons, so callers can loop up to this count and use
     * getButtonEntity without a null check.
     */
    public int getButtonsCount() {
        return buttonEntities != null ? buttonEntities.size() : 0;
    }
}
