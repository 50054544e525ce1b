package com.alvarel.medicalbeauty.bean

/**
 * @Description 名医查询入参
 */
class FamousDoctorQueryDto : SortQueryDto<FamousDoctorSortQueryDto>()
