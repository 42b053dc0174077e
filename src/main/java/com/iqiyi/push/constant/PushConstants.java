/*
 * Integer codes for the two kinds of push message: pass-through and notification.
 */
package com.iqiyi.push.constant;

public class PushConstants {

    public static class MessageType {
        public static final int MESSAGE_TYPE_PASS_THROUGH = 0;
        public static final int MESSAGE_TYPE_NOTIFICATION = 1;
    }
}
