// Stand-in for the QQ Open SDK's token holder (the SDK is not in the build).
package com.tencent.connect.auth;

public class QQToken {
}
