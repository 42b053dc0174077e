package com.iqiyi.psdk.base.command;

public class NetworkHelper {
}
