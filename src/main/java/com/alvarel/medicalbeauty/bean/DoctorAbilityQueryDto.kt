package com.alvarel.medicalbeauty.bean

/**
 * @Description 医生能力查询入参
 */
class DoctorAbilityQueryDto : SortQueryDto<DoctorAbilitySortQueryDto>()
