/*
 * Holds shared constants for the note module: timing limits for video selection and thumbnails, a
 * fixed path for the edited video, and string keys used when passing data, such as the
 * correlation-id extras that AddPicActivity reads.
 */
package com.alvarel.medicalbeauty.module.note

class Config {


    companion object {
        const val SPEED_RANGE = 30//转速
        /**
         * Milliseconds between thumbnails, so frames are at most 6 seconds apart.
         */
        const val MAX_FRAME_INTERVAL_MS = 6000//单个缩略图时间间隔
        const val DEFAULT_FRAME_COUNT = 10

        //拍摄最小录制时长
        const val minSelection: Int = 3000
        //拍摄最大录制时长
        const val maxSelection: Long = 60000

        //视频编辑后存储
        const val DEFAULT_TEMP_VIDEO_LOCATION = "/storage/emulated/0/YANYI/clipVideo.mp4"

        const val isSquare = "isSquare"
        const val isAdd = "isAdd"
        /**
         * isEdit holds the same key as isDraft, and editDetail the same as draftDetail, so either
         * name reaches the same value.
         */
        const val isEdit = "isDraft"

        const val editDetail = "draftDetail"
        const val TYPE = "type"
        const val OBJ_ID = "objId"
        const val OBJ_TYPE = "objType"
        const val OWNER_ID = "ownerId"
        const val NOTE_ID = "noteId"
        const val draftDetail = "draftDetail"

        const val urlType = "urlType"


        const val CORRELATION_OBJECT_ID = "correlationObjectId"
        const val CORRELATION_DOCTOR_ID = "correlationDoctorId"
        const val DATA = "data"
        const val USER_ID: String = "userId"
        const val USER_PIC = "userPic"
        const val NICKNAME = "nickName"
        const val TITLE = "title"
        const val DES = "des"
        const val IMG = "img"

        const val draftAble = "draftAble"
        const val isDraft: String = "isDraft"
        const val USE_EXO_PLAYER: Boolean = false
        /**
         * The only mutable member; because it lives in the companion, a change is seen everywhere
         * it is read.
         */
        var MSG_UPDATE =1
        const val WIDTH = "width"
        const val HEIGHT = "height"
        const val ID = "id"
        const val PAGE_NO = "pageNo"
        const val PAGE_SIZE = "pageSize"


    }
}
