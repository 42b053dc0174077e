package com.iqiyi.impushservice.channel;

import com.iqiyi.push.handler.PushChannelHandler;

/**
 * The own push connection's channel: its messages are plain JSON objects.
 */
public class ImPushChannel extends PushChannelHandler {
}
