// Stand-in for the Xiaomi push channel's callback (Xiaomi push is not served).
package com.iqiyi.mipush.receiver;

public interface MiPushCallback {
}
