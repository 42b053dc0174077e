/*
 * Holds one menu button's display data and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same eight fields in the same order, and
 * CREATOR lets the platform rebuild instances from that stream. The enum type travels as its
 * ordinal, with -1 standing for null.
 */
package com.iqiyi.cloudgame.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.cloudgame.consts.MenuButtonType;

import java.util.List;

public class MenuButtonEntity implements Parcelable {
    private int location;
    private MenuButtonType type;
    private List<String> spareText;
    private String MenuIcon;
    private String MenuName;
    private String gameId;
    private String h5Url;
    private long bubbleId;

    public MenuButtonType getType() {
        return type;
    }

    public void setType(MenuButtonType type) {
        this.type = type;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getMenuIcon() {
        return MenuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        MenuIcon = menuIcon;
    }

    public String getMenuName() {
        return MenuName;
    }

    public void setMenuName(String menuName) {
        MenuName = menuName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public List<String> getSpareText() {
        return spareText;
    }

    public void setSpareText(List<String> spareText) {
        this.spareText = spareText;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public long getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(long bubbleId) {
        this.bubbleId = bubbleId;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.location);
        // Encodes the type as its ordinal, or -1 when it is null. The reading side maps -1 back to
        // null and otherwise indexes MenuButtonType.values(), so writer and reader rely on the
        // same enum declaration order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // A null list comes back as null; a non-null one is rebuilt as a new ArrayList by
        // createStringArrayList.
        dest.writeStringList(this.spareText);
        dest.writeString(this.MenuIcon);
        dest.writeString(this.MenuName);
        dest.writeString(this.gameId);
        dest.writeString(this.h5Url);
        dest.writeLong(this.bubbleId);
    }

    /**
     * Creates an empty entity for filling through setters; type starts as null and the numbers
     * start at 0.
     */
    public MenuButtonEntity() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field in one method needs the same change in the other, or every later field is
     * read from the wrong position.
     */
    protected MenuButtonEntity(Parcel in) {
        this.location = in.readInt();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : MenuButtonType.values()[tmpType];
        this.spareText = in.createStringArrayList();
        this.MenuIcon = in.readString();
        this.MenuName = in.readString();
        this.gameId = in.readString();
        this.h5Url = in.readString();
        this.bubbleId = in.readLong();
    }

    public static final Parcelable.Creator<MenuButtonEntity> CREATOR = new Parcelable.Creator<MenuButtonEntity>() {
        @Override
        public MenuButtonEntity createFromParcel(Parcel source) {
            return new MenuButtonEntity(source);
        }

        @Override
        public MenuButtonEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
            // expects.
            return new MenuButtonEntity[size];
        }
    };
}
