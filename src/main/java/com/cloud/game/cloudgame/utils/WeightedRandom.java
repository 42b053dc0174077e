/*
 * Picks one item at random with a chance proportional to its weight, and by default draws without
 * replacement. Each picked item is removed, and once the list is empty, the list saved before the
 * first draw is restored so a new round starts. Adding, removing or clearing only marks the list
 * as changed. The next getRandomWeightedItem call then recomputes the weight total and, when a
 * backup is due, takes a snapshot of the list. The whole state, including the Random instance, can
 * be written to and read from a Parcel.
 */
package com.cloud.game.cloudgame.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*
 按权重从items中随机返回一个item。
 可选择过滤掉已取出的item，全部取出后恢复原来的items。
 */
public class WeightedRandom implements Parcelable {
    private List<WeightedItem> weightedItems = new ArrayList<>();
    private List<WeightedItem> weightedItemsOrigin;
    private boolean bFilterOutUsedItem = true;
    /**
     * Tells the next recompute whether to copy weightedItems into weightedItemsOrigin. Public
     * edits set it, while removals during a draw clear it, so the round's backup survives.
     */
    private boolean bNeedBackup = true;
    private int weightSum = 0;
    /**
     * Marks weightSum as stale. It stays true after a failed recompute, so the next call tries
     * again.
     */
    private boolean isListChanged;
    private Random random;

    public WeightedRandom() {
        isListChanged = true;
        random = new Random();
    }

    public void addWeightedItem(WeightedItem item) {
        GLog.debug("add item:" + item);
        weightedItems.add(item);
        isListChanged = true;
        bNeedBackup = true;
    }

    // 类外调用
    public void removeWeightedItem(WeightedItem item) {
        GLog.debug("add item:" + item.getItem());
        this.removeWeightedItem(item, true);
    }

    private void removeWeightedItem(WeightedItem item, boolean needBackup) {
        GLog.debug("remove item:" + item.getItem());
        weightedItems.remove(item);
        isListChanged = true;
        bNeedBackup = needBackup;
    }

    public void clearWeightedItems() {
        weightedItems.clear();
        weightSum = 0;
        isListChanged = true;
        bNeedBackup = true;
    }

    public WeightedItem getRandomWeightedItem() {
        if (weightedItems == null || !(weightedItems.size() > 0)) {
            return null;
        }

        // 如果有变动,则重新计算总权重
        if (isListChanged) {
            weightSum = 0;

            if (bFilterOutUsedItem && bNeedBackup) {
                this.backupItems();
            }

            for (WeightedItem w : weightedItems) {
                weightSum += w.getWeight();
            }

            // With only zero or negative weights, Random.nextInt would throw for a non-positive
            // bound, so null is returned here and isListChanged is left set.
            if (weightSum <= 0) {
                GLog.error("Error: weightSum=" + weightSum);
                return null;
            }

            isListChanged = false;
        }

        // index runs from 1 to weightSum. With weights 2 and 3 (sum 5), the first item matches
        // index 1–2 and the second, starting at lastStart 2, matches 3–5, because the first match
        // wins. An item of weight 0 can never match.
        int index = this.random.nextInt(weightSum) + 1;
        GLog.debug("This Random number is:" + index + "/" + weightSum);

        int arraySize = weightedItems.size();
        int lastStart = 0;

        // 计算随机数落在每个item权重中的哪一个
        for (WeightedItem item : weightedItems) {
            if (lastStart <= index) {
                if (index <= (lastStart + item.getWeight())) {
                    GLog.debug("This Random item is:" + item.getItem() + " in " + arraySize + "[0~"+arraySize+")");
                    if (bFilterOutUsedItem) {
                        // Passing false keeps the current backup. The method returns right after
                        // this removal, so the loop never continues over the changed list.
                        this.removeWeightedItem(item, false);

                        // 全部取出后恢复备份
                        if (weightedItems.size() == 0 && weightedItemsOrigin != null) {
                            this.restoreItems();
                        }
                    }
                    return item;
                }
            }

            lastStart += item.getWeight();
        }

        return null;
    }

    private void backupItems() {
        weightedItemsOrigin = new ArrayList<>(weightedItems);
    }

    private void restoreItems() {
        weightedItems = new ArrayList<>(weightedItemsOrigin);
    }

    public boolean isFilterOutUsedItem() {
        return bFilterOutUsedItem;
    }

    public void setFilterOutUsedItem(boolean isFilterOutUsedItem) {
        this.bFilterOutUsedItem = isFilterOutUsedItem;
    }

    /**
     * Must read the fields in the same order writeToParcel writes them.
     */
    protected WeightedRandom(Parcel in) {
        this.weightedItems = new ArrayList<WeightedItem>();
        in.readList(this.weightedItems, WeightedItem.class.getClassLoader());
        this.weightedItemsOrigin = new ArrayList<WeightedItem>();
        in.readList(this.weightedItemsOrigin, WeightedItem.class.getClassLoader());
        this.bFilterOutUsedItem = in.readByte() != 0;
        this.bNeedBackup = in.readByte() != 0;
        this.weightSum = in.readInt();
        this.isListChanged = in.readByte() != 0;
        this.random = (Random) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.weightedItems);
        dest.writeList(this.weightedItemsOrigin);
        dest.writeByte(this.bFilterOutUsedItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bNeedBackup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.weightSum);
        dest.writeByte(this.isListChanged ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.random);
    }

    public static final Parcelable.Creator<WeightedRandom> CREATOR = new Parcelable.Creator<WeightedRandom>() {
        @Override
        public WeightedRandom createFromParcel(Parcel source) {
            return new WeightedRandom(source);
        }

        @Override
        public WeightedRandom[] newArray(int size) {
            return new WeightedRandom[size];
        }
    };
}
