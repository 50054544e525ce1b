/*
 * Holds four string credential fields, each defaulting to an empty string, with a custom toString.
 */
package com.alvarel.medicalbeauty.bean

class AliTokenInfo(
    var AccessKeyId: String = "",
    var AccessKeySecret: String = "",
    var SecurityToken: String = "",
    var Expiration: String = ""
)
{
    /**
     * Prints every field in name='value' form, secret and token included.
     */
    override fun toString(): String {
        return "AliTokenInfo(AccessKeyId='$AccessKeyId', AccessKeySecret='$AccessKeySecret', SecurityToken='$SecurityToken', Expiration='$Expiration')"
    }
}
