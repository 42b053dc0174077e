package com.iqiyi.passportsdk.bean;

/**
 * Phone-binding state of a carrier (one-key) login: whether the account / the phone already has a
 * binding (1) or not (0), whether another phone can be added (1), the account's current phone and
 * the phone just verified (target).
 */
public class PhoneBindInfo {
    public int accountStatus;
    public int phoneStatus;
    public int canAddPhone;
    public String currentPhone;
    public String targetPhone;
}
