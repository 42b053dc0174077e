/*
 * Models one card module on a page: ordering keys, template fields, texts and images, its item
 * list, a subtitle, top and page info, a bottom tip and a pingback map. The card can be flattened
 * to a Parcel through writeToParcel and the Parcel constructor behind CREATOR. It can be copied
 * through Java serialization in deepClone, and ranked against another card by compareTo.
 * NBCloudClassifyBean holds a list of these cards.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.utils.PingbackUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NBCardView implements Parcelable, Serializable {
    private int order;    // 模块排序
    private int position;
    private int templateType;
    private String moduleId;  // 模块集合id

    private String bk;        // 模块背景图
    private String title;     // 模块标题
    private String icon;
    private String alias;     // 模块别名

    private String templateId;
    private String templateName;

    /**
     * Starts as an empty list, but setItems can replace it with null, and the Parcel constructor
     * sets whatever createTypedArrayList returns, which is null if a null list was written.
     */
    private List<NBItemInfo> items = new ArrayList<NBItemInfo>();//       卡片模板内容

    private SubTitleInfo subTitle; //副标题
    private NBCardTopInfo topInfo;
    private NBPageInfo pageInfo;

    /**
     * isHideBottomTip and bottomTip are not part of writeToParcel, so a card rebuilt from a Parcel
     * has them at false and null.
     */
    private boolean isHideBottomTip = false;
    private String bottomTip; // 底部文本提示

    /**
     * Created lazily by getPingbackMap, so read it through that getter, because the field itself
     * may still be null.
     */
    protected HashMap<String, String> pingbackMap;

    public NBCardView() {
    }

    public int getOrder() {
        return order;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getBk() {
        return bk;
    }

    public void setBk(String bk) {
        this.bk = bk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAlias() {
        return alias;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public List<NBItemInfo> getItems(){
        return items;
    }

    public void setItems(List<NBItemInfo> items){
        this.items = items;
    }

    public NBCardTopInfo getTopInfo(){
        return topInfo;
    }

    public SubTitleInfo getSubTitle() {
        return subTitle;
    }

    public NBPageInfo getPageInfo(){
        return pageInfo;
    }

    public boolean isHideBottomTip() {
        return isHideBottomTip;
    }

    public void setHideBottomTip(boolean hideBottomTip) {
        isHideBottomTip = hideBottomTip;
    }

    public HashMap<String, String> getPingbackMap() {
        // Creates the map on first access, so the getter never returns null and addPingbackMap
        // always has a target to merge into.
        if(pingbackMap == null){
            pingbackMap = new HashMap<>();
        }
        return pingbackMap;
    }

    public void addPingbackMap(Map<String, String> pingbackMap){
        PingbackUtils.addAll(getPingbackMap(), pingbackMap);
    }

    /**
     * 根据模块的order和position对当前模块排序
     */
    public int compareTo(NBCardView another) {
        // Sorts by order first and uses position only to break ties. For example, order 2 against
        // order 1 gives 1, while equal orders with positions 3 and 5 give -2, so the first card
        // sorts ahead.
        return order == another.order ? position - another.position : order - another.order;
    }

    /**
     * Makes a deep copy by writing this card with ObjectOutputStream into an in-memory buffer and
     * reading it back, so nested lists and maps are new objects rather than shared ones. Every
     * object reachable from the card must be Serializable, or writeObject throws
     * NotSerializableException to the caller.
     */
    public Object deepClone() throws Exception {
        // 写入字节流
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        // 放入字节流
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        // 返回生成的新对象
        return ois.readObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.order);
        dest.writeInt(this.position);
        dest.writeInt(this.templateType);
        dest.writeString(this.moduleId);
        dest.writeString(this.bk);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.alias);
        dest.writeString(this.templateId);
        dest.writeString(this.templateName);
        // After the strings come the nested fields: the item list, then top and page info as
        // Parcelables, then the pingback map through Java serialization, then the subtitle; the
        // constructor must follow this exact order.
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.topInfo, flags);
        dest.writeParcelable(this.pageInfo, flags);
        // The raw field is written rather than getPingbackMap, so a map that was never created
        // travels as null.
        dest.writeSerializable(this.pingbackMap);
        dest.writeParcelable(this.subTitle, flags);
    }

    protected NBCardView(Parcel in) {
        this.order = in.readInt();
        this.position = in.readInt();
        this.templateType = in.readInt();
        this.moduleId = in.readString();
        this.bk = in.readString();
        this.title = in.readString();
        this.icon = in.readString();
        this.alias = in.readString();
        this.templateId = in.readString();
        this.templateName = in.readString();
        this.items = in.createTypedArrayList(NBItemInfo.CREATOR);
        this.topInfo = in.readParcelable(NBCardTopInfo.class.getClassLoader());
        this.pageInfo = in.readParcelable(NBPageInfo.class.getClassLoader());
        // The cast expects the HashMap written above, and a null written there comes back null.
        this.pingbackMap = (HashMap<String, String>) in.readSerializable();
        this.subTitle = in.readParcelable(SubTitleInfo.class.getClassLoader());
    }

    public static final Creator<NBCardView> CREATOR = new Creator<NBCardView>() {
        @Override
        public NBCardView createFromParcel(Parcel source) {
            return new NBCardView(source);
        }

        @Override
        public NBCardView[] newArray(int size) {
            return new NBCardView[size];
        }
    };

    public String getBottomTip() {
        return bottomTip;
    }

    public void showBottomTip(String bottomTip) {
        this.bottomTip = bottomTip;
    }
}
