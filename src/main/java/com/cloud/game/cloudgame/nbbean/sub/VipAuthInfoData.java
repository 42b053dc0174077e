/*
 * Bundles three URL strings, a list of VipAuthList entries and an NBCardView into one read-only
 * Parcelable and Serializable value. The strings, the typed list and the nested object are written
 * in that sequence, and the Parcel constructor reads them back in the same sequence. Its list
 * holds VipAuthList, not the VipAuthInfo type used in UserCenterInfoData, and the two types have
 * different parcel layouts.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class VipAuthInfoData implements Parcelable,Serializable {

    private String vipServiceAgreementUrl;
    private String privacyPolicyUrl;
    private String questionUrl;
    private List<VipAuthList> vipAuthList;
    private NBCardView vipActivity;

    public String getVipServiceAgreementUrl() {
        return vipServiceAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public List<VipAuthList> getVipAuthList() {
        return vipAuthList;
    }

    public NBCardView getVipActivity() {
        return vipActivity;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vipServiceAgreementUrl);
        dest.writeString(this.privacyPolicyUrl);
        dest.writeString(this.questionUrl);
        // The list is written as a count followed by each entry's icon and text. A null list is
        // kept as null through a -1 count.
        dest.writeTypedList(this.vipAuthList);
        dest.writeParcelable(this.vipActivity, flags);
    }

    public VipAuthInfoData() {
    }

    protected VipAuthInfoData(Parcel in) {
        this.vipServiceAgreementUrl = in.readString();
        this.privacyPolicyUrl = in.readString();
        this.questionUrl = in.readString();
        this.vipAuthList = in.createTypedArrayList(VipAuthList.CREATOR);
        // Read last, matching its position in writeToParcel. NBCardView's class loader lets its
        // creator be found.
        this.vipActivity = in.readParcelable(NBCardView.class.getClassLoader());
    }

    public static final Parcelable.Creator<VipAuthInfoData> CREATOR = new Parcelable.Creator<VipAuthInfoData>() {
        @Override
        public VipAuthInfoData createFromParcel(Parcel source) {
            return new VipAuthInfoData(source);
        }

        @Override
        public VipAuthInfoData[] newArray(int size) {
            return new VipAuthInfoData[size];
        }
    };
}
