package com.iqiyi.passportsdk.bean;

/**
 * Phone-binding state of a carrier (one-key) login: whether the account / the phone already has a
 * binding (1) or not (0), whether another phone can be added (1), and the account's current phone.
 */
public class PhoneBindInfo {
    public int accountStatus;
    public int phoneStatus;
    public int canAddPhone;
    public String currentPhone;
}
