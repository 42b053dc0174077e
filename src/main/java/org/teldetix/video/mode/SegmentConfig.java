/*
 * Holds a list of segment items and a show-window flag, both null until their setters run. The
 * setter keeps the caller's list reference, and the getter returns that same list.
 */
package org.teldetix.video.mode;

import java.io.Serializable;
import java.util.List;

public class SegmentConfig implements Serializable {
    private List<SegmentItem> mSegmentItemList;//精彩片段数据
    /**
     * Kept as a String rather than a boolean, so callers must compare its text.
     */
    private String isShowSplendidCutWindow; //是否显示精彩片段窗口

    public List<SegmentItem> getSegmentItemList() {
        return mSegmentItemList;
    }

    public void setSegmentItemList(List<SegmentItem> segmentItemList) {
        this.mSegmentItemList = segmentItemList;
    }

    public String getIsShowSplendidCutWindow() {
        return isShowSplendidCutWindow;
    }

    public void setIsShowSplendidCutWindow(String isShowSplendidCutWindow) {
        this.isShowSplendidCutWindow = isShowSplendidCutWindow;
    }
}
