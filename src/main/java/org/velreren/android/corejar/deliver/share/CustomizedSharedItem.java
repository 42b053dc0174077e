/*
 * Holds a share-sheet entry's label, a light and a dark icon, and a light and a dark text colour,
 * and sends them across a Parcel. There are no setters here, so a default-constructed item has a
 * null name and null bitmaps, and both colours are 0.
 */
package org.velreren.android.corejar.deliver.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the share sheet's second row that the sharing page adds itself.
 */
public class CustomizedSharedItem implements Parcelable {
    private String name;
    private Bitmap bitmap;
    private Bitmap darkBitmap;
    private int textColor;
    private int darkTextColor;

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getDarkBitmap() {
        return darkBitmap;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getDarkTextColor() {
        return darkTextColor;
    }

    public CustomizedSharedItem() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: name, bitmap, dark
     * bitmap, text colour, dark text colour. A mismatch would shift every later value.
     */
    protected CustomizedSharedItem(Parcel in) {
        name = in.readString();
        // readParcelable needs a class loader that can see Bitmap. A null bitmap written with
        // writeParcelable comes back as null.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        darkBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        textColor = in.readInt();
        darkTextColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(darkBitmap, flags);
        dest.writeInt(textColor);
        dest.writeInt(darkTextColor);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<CustomizedSharedItem> CREATOR = new Creator<CustomizedSharedItem>() {
        @Override
        public CustomizedSharedItem createFromParcel(Parcel in) {
            return new CustomizedSharedItem(in);
        }

        @Override
        public CustomizedSharedItem[] newArray(int size) {
            return new CustomizedSharedItem[size];
        }
    };
}
