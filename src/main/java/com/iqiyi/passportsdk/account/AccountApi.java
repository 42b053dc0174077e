package com.iqiyi.passportsdk.account;

public class AccountApi {
}
