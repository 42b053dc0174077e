/*
 * Plain holder for a user's uid, remaining time, VIP flag and VIP expiry time, filled either
 * through the four-argument constructor or through setters.
 */
package com.iqiyi.cloudgame.entity;

public class UserInfoEntity {
    private String uid;
    private long remainTime;
    private boolean isVip;
    private long vipExpireTime;

    /**
     * Leaves uid null, both times 0 and isVip false until the setters run.
     */
    public UserInfoEntity() {
    }

    public UserInfoEntity(String uid, long remainTime, boolean isVip, long vipExpireTime) {
        this.uid = uid;
        this.remainTime = remainTime;
        this.isVip = isVip;
        this.vipExpireTime = vipExpireTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(long vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }
}
