/*
 * Holds just a page number, zero by default, for BasePageResp.
 */
package com.alvarel.medicalbeauty.http.response

class Page {

    var page = 0
}
