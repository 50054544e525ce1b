/*
 * Binds SortQueryDto's type parameter to HospitalSortQueryDto and adds no members of its own.
 */
package com.alvarel.medicalbeauty.bean

class HospitalQueryDto : SortQueryDto<HospitalSortQueryDto>() {
}
