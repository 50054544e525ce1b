/*
 * Describes one doctor work date, with morning and afternoon work values and the hospital names
 * for each half-day. Instances are Serializable.
 */
package com.alvarel.medicalbeauty.bean

import java.io.Serializable

class ResponseFaceToFace_DoctorDateListBean : Serializable {
    /**
     * afternoonWork : 11111
     * doctorId : 0
     * hospitalId : 0
     * id : 0
     * morningWork :
     * workDate :
     */

    var afternoonWork: String? = ""
    /**
     * These Ints are nullable yet start at 0, so they read as null only if null is written to
     * them.
     */
    var doctorId: Int? = 0
    var hospitalId: Int? = 0
    var id: Int? = 0
    var morningWork: String? = ""
    var workDate: String? = ""

    /**
     * Unlike the fields listed in the comment above, the two hospital names start as empty
     * strings.
     */
    var morningWorkHospitalName: String? = ""
    var afternoonWorkHospitalName: String? = ""
}
