/*
 * Models one node of a red-dot tree: a page, block and place that form its id, a ReddotInfo, a
 * red-dot count, shown and clicked flags, child nodes keyed by string, a parent link and the
 * page's block settings. Children are parcelled inside their parent through the generic map
 * writer, so one writeToParcel call carries the whole subtree below a node. Blocks hold nodes of
 * this same type, so they nest the same way. After unparcelling, every child points back to the
 * node that read it, while the topmost node read has no parent.
 */
package org.velreren.video.module.message.exbean.reddot;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 红点树节点
 */

public class ReddotTreeNode implements Parcelable {
    public static final Creator<ReddotTreeNode> CREATOR = new Creator<ReddotTreeNode>() {
        @Override
        public ReddotTreeNode createFromParcel(Parcel in) {
            return new ReddotTreeNode(in);
        }

        @Override
        public ReddotTreeNode[] newArray(int size) {
            return new ReddotTreeNode[size];
        }
    };

    /**
     * 页面名称
     */
    private String page;

    /**
     * 基础数据中【功能区块】的名称
     */
    private String block;

    /**
     * 基础数据中【功能区域】的名称
     */
    private String place;

    private ReddotInfo reddotInfo;

    /**
     * 当前红点下的总红点数量
     */
    private int reddotNum;

    private boolean reddot;

    private boolean clicked;

    /**
     * Keys are set by whoever fills the map; nothing here checks that a key matches the child's
     * getID(), and setChildrenMap does not link the children's parent to this node.
     */
    private HashMap<String, ReddotTreeNode> childrenMap;

    /**
     * A link back to the parent node. Its parcel slot after the children map is written empty;
     * children restored from a parcel are linked back to the node that read them.
     */
    private ReddotTreeNode parent;

    /**
     * 页面相关的block配置
     */
    private List<ReddotBlock> blocks;

    @NonNull
    @Override
    public String toString() {
        // Prints this node's own fields and its ReddotInfo, but not its children, parent or
        // blocks.
        return "{"
                + "page=" + page
                + ",block=" + block
                + ",place=" + place
                + ",reddotInfo=" + reddotInfo
                + ",reddotNum=" + reddotNum
                + ",reddot=" + reddot
                + ",clicked=" + clicked;
    }

    public ReddotTreeNode() {

    }

    public ReddotTreeNode(Parcel in) {
        page = in.readString();
        block = in.readString();
        place = in.readString();
        reddotInfo = in.readParcelable(ReddotInfo.class.getClassLoader());
        reddotNum = in.readInt();
        reddot = in.readByte() != 0;
        clicked = in.readByte() != 0;
        // Children are written through the generic map writer. Each value goes out as a parcelable
        // with its class name and is read back using this class's loader.
        childrenMap = in.readHashMap(ReddotTreeNode.class.getClassLoader());
        // The slot always holds null, so this leaves parent null; the reading parent's loop below
        // sets the link afterwards, and the topmost node read keeps null.
        parent = in.readParcelable(ReddotTreeNode.class.getClassLoader());
        // readHashMap gives null when a null map was written, so a leaf without a map keeps
        // childrenMap null.
        if (childrenMap != null) {
            for (ReddotTreeNode child : childrenMap.values()) {
                child.setParent(this);
            }
        }
        // The list is made first for readTypedList to fill, so blocks is never null after
        // unparcelling.
        blocks = new ArrayList<>();
        in.readTypedList(blocks, ReddotBlock.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page);
        dest.writeString(block);
        dest.writeString(place);
        dest.writeParcelable(reddotInfo, flags);
        dest.writeInt(reddotNum);
        dest.writeByte((byte) (reddot ? 1 : 0));
        dest.writeByte((byte) (clicked ? 1 : 0));
        // Each child's own writeToParcel runs inside this call and writes its children in turn, so
        // the parcel grows with the depth and size of the subtree.
        dest.writeMap(childrenMap);
        // Writing the real parent would recurse back into the parent, whose map holds this node,
        // and would never end.
        dest.writeParcelable(null, flags);
        dest.writeTypedList(blocks);
    }

    /**
     * page_block_place when block and place are set, else page; null without page
     */
    public String getID() {
        if (!StringUtils.isEmpty(page)) {
            if (StringUtils.isEmpty(block) || StringUtils.isEmpty(place)) {
                return page;
            }
            // Example: page "home", block "top", place "left" gives "home_top_left"; with place
            // empty the result is just "home".
            return new StringBuilder(page)
                    .append("_").append(block)
                    .append("_").append(place).toString();
        }
        return null;
    }

    public ReddotTreeNode getParent() {
        return parent;
    }

    public void setParent(ReddotTreeNode parent) {
        this.parent = parent;
    }

    public HashMap<String, ReddotTreeNode> getChildrenMap() {
        return childrenMap;
    }

    public void setChildrenMap(HashMap<String, ReddotTreeNode> childrenMap) {
        this.childrenMap = childrenMap;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public ReddotInfo getReddotInfo() {
        return reddotInfo;
    }

    public void setReddotInfo(ReddotInfo reddotInfo) {
        this.reddotInfo = reddotInfo;
    }

    public List<ReddotBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<ReddotBlock> blocks) {
        this.blocks = blocks;
    }

    public int getReddotNum() {
        return reddotNum;
    }

    public void setReddotNum(int reddotNum) {
        this.reddotNum = reddotNum;
    }

    public boolean isReddot() {
        return reddot;
    }

    public void setReddot(boolean reddot) {
        this.reddot = reddot;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
