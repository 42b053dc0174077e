package com.iqiyi.passportsdk.utils;

public class CommonUtils2 {
}
