/*
 * Holds one note's data (text, author, images, counts and flags) and lets Android pass it between
 * components in a Parcel. writeToParcel writes each field in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Null numbers and
 * Booleans are written as fixed values, so they come back non-null.
 */
package com.alvarel.medicalbeauty.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigInteger

data class NoteInfo(
    var collected: Boolean? = false,
    var content: String? = "",
    var headPic: String? = "",
    var id: BigInteger? = null,
    var likeCnt: Int? = 0,
    var liked: Boolean? = false,
    var nickname: String?= "",
    var createTime: Long? = 0,
    var picUrl: String? = "",
    var doctorAuthentication: Int? = 0,
    var type: Int? = 1,
    var userId: String? = "",
    var images: String? = "",
    var tags: String? = "",
    var tagsName: String? = "",
    var isMyself: Boolean? = false,
    var urlType: Int? = 1,
    var coverPicHeight: Float? = 0f,
    var coverPicWidth : Float? =0f,
    var visitCntName: String? = "",
    var mutual: Int? = 0,

    var collectCnt: Int? = 0  //收藏数量
):Parcelable{
    /**
     * Reads must follow writeToParcel's order exactly, because a field added or moved on only one
     * side shifts every later read. Booleans arrive as ints, where 1 means true.
     */
    constructor(source: Parcel) : this(
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readSerializable() as BigInteger?,
        source.readInt(),
        1 == source.readInt(),
        source.readString(),
        source.readLong(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readString(),
        source.readInt(),
        source.readInt()
    ) {
    }

    /**
     * A null Boolean is written as 0 and so reads back as false. A null Int or Long is written as
     * its fallback, so a null likeCnt returns as 0. Null strings stay null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt((if (collected == true) 1 else 0))
        dest.writeString(content)
        dest.writeString(headPic)
        // id goes through Java serialization, which keeps a null id as null.
        dest.writeSerializable(id)
        dest.writeInt(likeCnt ?: 0)
        dest.writeInt((if (liked == true) 1 else 0))
        dest.writeString(nickname)
        dest.writeLong(createTime ?: 0)
        dest.writeString(picUrl)
        dest.writeInt(doctorAuthentication ?: 0)
        dest.writeInt(type ?: 0)
        dest.writeString(userId)
        dest.writeString(images)
        dest.writeString(tags)
        dest.writeString(tagsName)
        dest.writeInt(if (isMyself == true) 1 else 0)
        dest.writeInt(urlType ?: 0)
        dest.writeFloat(coverPicHeight?: 1f)
        dest.writeFloat(coverPicWidth?:1f)
        dest.writeString(visitCntName)
        dest.writeInt(mutual?: 0)
        dest.writeInt(collectCnt?:0)
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteInfo> = object : Parcelable.Creator<NoteInfo> {
            override fun createFromParcel(source: Parcel): NoteInfo {
                return NoteInfo(source)
            }
            override fun newArray(size: Int): Array<NoteInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
