package com.iqiyi.passportsdk.model;

/**
 * How the account's phone binding works (the server's bind_type).
 */
public class UserBindInfo {
    public int bind_type;
}
