// Stand-in for the IM push client's permission list (the push client is the maker's own, not served).
package com.iqiyi.impushservice.permission;

public class PushPermissions {

    public static final String[] PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE"
    };
}
