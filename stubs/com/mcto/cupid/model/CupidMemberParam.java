// Stand-in for the Cupid ad SDK's member parameters (the SDK is not served): it only holds them.
package com.mcto.cupid.model;

public class CupidMemberParam {
    public final short vipStatus;
    public final String passportId;
    public final String passportCookie;
    public final String userProperty;

    public CupidMemberParam(short vipStatus, String passportId, String passportCookie, String userProperty) {
        this.vipStatus = vipStatus;
        this.passportId = passportId;
        this.passportCookie = passportCookie;
        this.userProperty = userProperty;
    }
}
