/*
 * Groups red-dot tree nodes under a block name and parcels them, the name first and then the nodes
 * as a typed list rebuilt through ReddotTreeNode.CREATOR.
 */
package org.velreren.video.module.message.exbean.reddot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReddotBlock implements Parcelable {
    public static final Creator<ReddotBlock> CREATOR = new Creator<ReddotBlock>() {
        @Override
        public ReddotBlock createFromParcel(Parcel in) {
            return new ReddotBlock(in);
        }

        @Override
        public ReddotBlock[] newArray(int size) {
            return new ReddotBlock[size];
        }
    };

    /**
     * 区块名称
     */
    private String blockName;

    /**
     * 区块下红点
     */
    private List<ReddotTreeNode> nodes;

    public List<ReddotTreeNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<ReddotTreeNode> nodes) {
        this.nodes = nodes;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public ReddotBlock() {

    }

    public ReddotBlock(Parcel in) {
        blockName = in.readString();
        // readTypedList fills an existing list, so one is made first; as a result nodes is never
        // null after unparcelling, and a null list written on the other side comes back empty.
        nodes = new ArrayList<>();
        in.readTypedList(nodes, ReddotTreeNode.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(blockName);
        dest.writeTypedList(nodes);
    }
}
