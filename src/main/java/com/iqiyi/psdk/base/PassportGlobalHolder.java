package com.iqiyi.psdk.base;

public class PassportGlobalHolder {
}
