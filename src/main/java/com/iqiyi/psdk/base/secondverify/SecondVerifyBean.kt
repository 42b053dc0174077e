/*
 * Carries the uid, uidEnc and phone read from a second-verify response; equality and hashing
 * compare all three fields, including uid, which is private and shown only through toString.
 */
package com.iqiyi.psdk.base.secondverify

class SecondVerifyBean(private val uid: String?, val uidEnc: String?, val phone: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecondVerifyBean) return false
        return uid == other.uid && uidEnc == other.uidEnc && phone == other.phone
    }

    override fun hashCode(): Int {
        // A null field adds 0 to the hash.
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (uidEnc?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PsdkLoginSecondVerifyBean(uid=$uid, uidEnc=$uidEnc, phone=$phone)"
    }


}
