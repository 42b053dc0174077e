package com.iqiyi.psdk.base.switchlogin;

public class PsdkDeviceInfo {
}
