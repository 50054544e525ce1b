package com.alvarel.medicalbeauty.bean

/**
 * Reply of ym-message/message/getStatistics. Its reader takes the unread count from the chat SDK
 * instead, so no field is read yet.
 */
class MessageUnreadBean
