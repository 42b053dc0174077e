package com.iqiyi.passportsdk.utils;

public class LogUtils2 {
}
