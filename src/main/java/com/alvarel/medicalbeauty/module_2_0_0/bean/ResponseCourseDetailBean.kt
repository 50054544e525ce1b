package com.alvarel.medicalbeauty.module_2_0_0.bean

/**
 * Bundles doctor and course-period data; the defaults are new objects and an empty list, not null.
 */
data class ResponseCourseDetailBean(
        var doctorClientVo: DoctorClientVo? = DoctorClientVo(),
        var ymCoursePeriodsVo: YmCoursePeriodsVo? = YmCoursePeriodsVo(),
        var ymCoursePeriodsVoList: List<YmCoursePeriodsVoX>? = emptyList()
)
