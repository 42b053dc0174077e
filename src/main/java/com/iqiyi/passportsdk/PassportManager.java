package com.iqiyi.passportsdk;

public class PassportManager {
}
