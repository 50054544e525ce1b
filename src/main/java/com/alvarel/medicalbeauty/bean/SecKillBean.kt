/*
 * Holds six nullable text values, all supplied through the constructor, with no defaults.
 */
package com.alvarel.medicalbeauty.bean

class SecKillBean (var imgUrl:String?,var title:String?,var mess:String?,var money:String?,var price:String?,var count:String?)
