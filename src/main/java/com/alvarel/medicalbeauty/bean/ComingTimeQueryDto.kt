package com.alvarel.medicalbeauty.bean

/**
 * 档期排序
 */
class ComingTimeQueryDto : SortQueryDto<ComingTimeSortQueryDto>() {

}
