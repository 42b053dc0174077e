package com.iqiyi.passportsdk;

public class LoginApi {
}
