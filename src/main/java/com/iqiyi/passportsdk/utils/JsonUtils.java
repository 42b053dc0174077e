package com.iqiyi.passportsdk.utils;

public class JsonUtils {
}
