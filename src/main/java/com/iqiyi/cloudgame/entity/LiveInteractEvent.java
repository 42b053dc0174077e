/*
 * Parses live-interaction messages from a JSON string into an event. parseLiveInteractEvent reads
 * the subtype; for sync (402) and control-ack (404) messages it builds LiveInteractEntity objects
 * for the users involved, plus the list of target ids. parseArea turns an area string of four
 * comma-separated numbers into left, top, width and height, and each entity's right-or-bottom and
 * full-screen flags are derived from those values. Sync messages yield a list of game users;
 * control-ack messages yield a single user and also copy the area onto this event's own fields.
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveInteractEvent {
    private LiveInteractEntity userEntity;
    private int subType;
    private List<String> targetList;//可操作用户id列表
    private boolean isAudienceEnter = false;
    public static final int SUBTYPE_SYNC = 402;
    public static final int SUBTYPE_CONTROL_ACK = 404;

    /**
     * Set only for control-ack messages with a valid four-part area; otherwise they stay 0.
     */
    private float left;
    private float top;
    private float width;
    private float height;

    private String area;
    /**
     * Filled only by sync messages whose gameusers array is non-empty; otherwise null.
     */
    private List<LiveInteractEntity> mUserList;

    /**
     * targetList starts empty rather than null, so getTargetList returns a non-null list even for
     * subtypes the parser ignores.
     */
    public LiveInteractEvent() {
        targetList = new ArrayList<>();
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }




    public void setUserList(List<LiveInteractEntity> userList){
        this.mUserList = userList;
    }

    public List<LiveInteractEntity> getUserList(){
        return mUserList;
    }

    public LiveInteractEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(LiveInteractEntity userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Returns null only for an empty or null string. Otherwise the event exists before parsing
     * starts, so malformed JSON or a bad array element yields a partly filled event instead of
     * null; text that is not JSON, for example, gives subType 0. Subtypes other than 402 and 404
     * get only subType set.
     */
    public static LiveInteractEvent parseLiveInteractEvent(String result) {
        LiveInteractEvent event = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                event = new LiveInteractEvent();
                JSONObject object = new JSONObject(result);
                int subType = object.optInt("subtype");
                event.setSubType(subType);
                if (subType == SUBTYPE_SYNC) {
                    JSONObject userObject = object.optJSONObject("user");
                    if (userObject != null) {
                        String userId = userObject.optString("id");
                        String userName = userObject.optString("name");
                        String userPicUrl = userObject.optString("photo");
                        LiveInteractEntity entity = new LiveInteractEntity();
                        entity.setId(userId);
                        entity.setName(userName);
                        entity.setIcon(userPicUrl);
                        event.setUserEntity(entity);
                    }
                    // In a sync message, task 1 sets the audience-enter flag; any other value, or
                    // a missing key (read as 0), clears it.
                    int isGame = object.optInt("task");
                    event.setAudienceEnter(isGame == 1);

                    JSONArray targetList = object.optJSONArray("targets");
                    event.setTargetList(getTargetList(targetList));

                    JSONArray array = object.optJSONArray("gameusers");
                    if (array != null && array.length() > 0) {
                        List<LiveInteractEntity> entities = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws if an element is not an object. The catch below
                            // then ends the whole parse, and no user list is set.
                            JSONObject ob = array.getJSONObject(i);
                            JSONObject user = ob.optJSONObject("user");
                            JSONObject ginfo = ob.optJSONObject("ginfo");
                            // When ginfo is absent, index 0 and an empty area apply, which leaves
                            // the user ungranted and with a null area.
                            int index = 0;
                            String area = "";
                            if (ginfo != null) {
                                index = ginfo.optInt("index", 0);
                                area = ginfo.optString("area");
                            }

                            LiveInteractEntity entity = new LiveInteractEntity();
                            if (user != null) {
                                entity.setId(user.optString("id"));
                                entity.setName(user.optString("name"));
                                entity.setIcon(user.optString("photo"));
                            }
                            entity.setIndex(index);
                            // In sync messages, holding a positive slot index is what marks a user
                            // as granted.
                            entity.setGranted(index > 0);
                            float areaFactor[] = event.parseArea(area);
                            entity.setArea(areaFactor);
                            if (areaFactor != null && areaFactor.length == 4) {
                                // Example: area "0.5,0,0.5,1" gives left 0.5 > 0, so
                                // right-or-bottom is true, and width 0.5 < 1, so full screen is
                                // false; "0,0,1,1" gives the opposite. Without a valid area,
                                // neither flag is set here.
                                if (areaFactor[0] > 0 || areaFactor[1] > 0) {
                                    entity.setGrantedRightOrBottom(true);
                                } else {
                                    entity.setGrantedRightOrBottom(false);
                                }
                                if (areaFactor[2] >= 1 && areaFactor[3] >= 1) {
                                    entity.setGrantedFullScreen(true);
                                } else {
                                    entity.setGrantedFullScreen(false);
                                }
                            }
                            entities.add(entity);
                        }
                        event.setUserList(entities);
                    }
                } else if (subType == SUBTYPE_CONTROL_ACK) {
                    // Control-ack messages carry the user id and task at the top level, not under
                    // a user object.
                    JSONObject userObject = object;
                    String userId = userObject.optString("id");
                    int task = userObject.optInt("task");
                    JSONObject ginfo = object.optJSONObject("ginfo");
                    int index = 0;
                    String area = "";
                    if (ginfo != null) {
                        index = ginfo.optInt("index");
                        area = ginfo.optString("area");
                    }
                    LiveInteractEntity entity = new LiveInteractEntity();
                    entity.setId(userId);
                    entity.setIndex(index);
                    // Unlike in sync, granted here follows task == 1, not the index.
                    entity.setGranted(task == 1);

                    JSONArray targetList = object.optJSONArray("targets");
                    event.setTargetList(getTargetList(targetList));

                    // The raw string is kept even when it fails to parse, while left, top, width
                    // and height change only for a valid four-part area.
                    event.setArea(area);
                    float areaFactor[] = event.parseArea(area);
                    if (areaFactor != null && areaFactor.length == 4) {
                        event.setLeft(areaFactor[0]);
                        event.setTop(areaFactor[1]);
                        event.setWidth(areaFactor[2]);
                        event.setHeight(areaFactor[3]);
                        if (areaFactor[0] > 0 || areaFactor[1] > 0) {
                            entity.setGrantedRightOrBottom(true);
                        } else {
                            entity.setGrantedRightOrBottom(false);
                        }
                        if (areaFactor[2] >= 1 && areaFactor[3] >= 1) {
                            entity.setGrantedFullScreen(true);
                        } else {
                            entity.setGrantedFullScreen(false);
                        }
                        // Unlike in the sync branch, the entity's area is set only when parsing
                        // succeeded.
                        entity.setArea(areaFactor);
                    }
                    event.setUserEntity(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * Never returns null: a missing array gives an empty list, and an element that getString
     * rejects stops the loop, keeping the ids read before it.
     */
    private static List<String> getTargetList(JSONArray targetArray) {
        List<String> targetList = new ArrayList<>();
        if (targetArray != null) {
            try {
                for (int i = 0; i < targetArray.length(); i++) {
                    targetList.add(targetArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return targetList;
    }

    /**
     * Both checks compare the stored subtype, which stays 0 when the message had no subtype.
     */
    public boolean isSyncMsg() {
        return subType == SUBTYPE_SYNC;
    }

    public boolean isControlAckMsg() {
        return subType == SUBTYPE_CONTROL_ACK;
    }

    public List<String> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<String> targetList) {
        this.targetList = targetList;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setAudienceEnter(boolean audienceEnter) {
        isAudienceEnter = audienceEnter;
    }

    public boolean isAudienceEnter() {
        return isAudienceEnter;
    }

    /**
     * Splits on commas and needs exactly four parts, each converted by StringUtils.toFloat with 0f
     * as its fallback argument. For example, "0,0.5,1,0.5" gives {0, 0.5, 1, 0.5}, while "1,2,3"
     * or empty input gives null. String.split drops trailing empty parts, so "0,0,1," has three
     * parts and also yields null.
     */
    public float[] parseArea(String area) {
        if (TextUtils.isEmpty(area)) {
            return null;
        } else {
            String areas[] = area.split(",");
            if (areas != null && areas.length == 4) {
                float left = StringUtils.toFloat(areas[0], 0f);
                float top = StringUtils.toFloat(areas[1], 0f);
                float width = StringUtils.toFloat(areas[2], 0f);
                float height = StringUtils.toFloat(areas[3], 0f);
                return new float[]{left, top, width, height};
            } else {
                return null;
            }
        }
    }
}
