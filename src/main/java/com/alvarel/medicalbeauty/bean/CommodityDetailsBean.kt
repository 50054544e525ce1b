/*
 * Holds a product-detail response as a tree of mutable Serializable objects. The top level carries
 * a success flag, an app code and message, and a nested result. That result holds the product's
 * own fields plus its spec options, doctor and hospital data, related products, coupons and notes.
 * Nothing is computed except the two overrides in the note class. Every field starts at null, zero
 * or false and is filled by whoever builds the object. A filled instance can go through Java
 * serialization only if every object it reaches, list elements included, is serializable too.
 */
package com.alvarel.medicalbeauty.bean

import java.io.Serializable

class CommodityDetailsBean : Serializable {
    /**
     * result : {"productInfoVoList":[],"id":0,"categoryId":"string","productName":"string","image":"string","images":["string"],"description":"string","status":0,"type":0,"hospitalId":0,"doctorId":0,"utilityTime":"string","createTime":0,"yanyiPrice":0,"specis":[{"id":0,"productId":0,"isDeleted":true,"activityId":"string","speciName":"string","image":"string","isEnable":true,"quantity":0,"type":0,"currQuantity":0,"marketPrice":0,"yanyiPrice":0,"frontMoneyRate":0,"frontMoney":0,"restMoney":0}]}
     * success : true
     * appCode : string
     * appMsg : string
     */

    var isSuccess: Boolean = false
    /**
     * Both stay null when the response leaves them out, so readers must null-check before display.
     */
    var appCode: String? = null
    var appMsg: String? = null
    /**
     * productInfoVoList : []
     * id : 0
     * categoryId : string
     * productName : string
     * image : string
     * images : ["string"]
     * description : string
     * status : 0
     * type : 0
     * hospitalId : 0
     * doctorId : 0
     * utilityTime : string
     * createTime : 0
     * yanyiPrice : 0
     * specis : [{"id":0,"productId":0,"isDeleted":true,"activityId":"string","speciName":"string","image":"string","isEnable":true,"quantity":0,"type":0,"currQuantity":0,"marketPrice":0,"yanyiPrice":0,"frontMoneyRate":0,"frontMoney":0,"restMoney":0}]
     */

    var result: ResultBean? = null

    /**
     * Every Int field defaults to 0, so a missing value and a real zero cannot be told apart after
     * parsing.
     */
    class ResultBean : Serializable {
        var id: Int = 0
        var categoryId: String? = null
        var productName: String? = null//商品名称
        var image: String? = null
        var description: String? = null//商品介绍
        var status: Int = 0
        var type: Int = 0
        var hospitalId: Int = 0
        var doctorId: Int = 0
        var utilityTime: String? = null//建议用时
        /**
         * Nullable but initialised to 0L, so code testing for an absent time has to treat both
         * null and 0 as empty.
         */
        var createTime: Long? = 0L
        /**
         * Stored as Int here, while SpecisBean keeps prices as Double and ProductInfoVoListBean as
         * String. Code showing prices side by side must convert each to a common type first.
         */
        var yanyiPrice: Int = 0//原价
        var promiseType: String? = null//保险政策
        var tip: String? = null//价格说明
        var effectiveTime: String? = null//保险生效时间    （格式：当日与次日的间隔，e.g.，1,1）
        /**
         * Null and an empty list are both possible, so iterate with a null-safe call.
         */
        var specis: List<SpecisBean>? = null
        var doctorInfoVo: DoctorInfoVoBean? = null
        var productInfoVoList: List<ProductInfoVoListBean>? = null
        var couponList: List<MallDetailDiscountBean>? = null
        var noteList: MutableList<NoteListBean>? = null
        var orgName: String? = null
        var shortName: String? = null
        var productLikeList: MutableList<ProductInfoVoListBean>? = null

        var images: List<String>? = null

        /**
         * Plugs notes into the WaterFallDto base by supplying the URL and ratio overrides below.
         */
        class NoteListBean : WaterFallDto(), Serializable {

            /**
             * type : 0
             * id : 36
             * isLiked : false
             * userId : 11
             * isCollect : false
             * likeCnt : 0
             */


            var headPic: String? = null
            var type: Int = 0
            var nickname: String? = null
            var id: Int = 0
            var isLiked: Boolean = false
            var userId: Int = 0
            var content: String? = null
            var isCollect: Boolean = false
            var likeCnt: Int = 0
            /**
             * Declared nullable but starts at 0, so a null appears only if it is set explicitly.
             */
            var doctorAuthentication: Int? = 0

            /**
             * Requires headPic to be set before the call: the !! operator throws a
             * NullPointerException when it is null.
             */
            override fun getUrl(): String {
                return headPic!!
            }

            /**
             * Returns the same 0f for every note, whatever its content.
             */
            override fun getWaterFallRatio(): Float {
                return 0f
            }
        }

        class DoctorInfoVoBean : Serializable {
            var doctorId: String? = null
            var doctorName: String? = null
            var doctorPic: String? = null
            var goodSkill: String? = null
            var manageName: String? = null
            var jobName: String? = null
            var hospitalName: String? = null
            var hospitalAddress: String? = null
            var hospitalId: String? = null
            var hospitalPic: String? = null
            var hospitalMobile: String? = null
            var doctorMobile: String? = null
            var doctorAuthentication: Int? = 0
            var hospitalAuthentication: Int? = 0
        }

        class ProductInfoVoListBean : Serializable {
            var id: Int = 0
            var productName: String? = null
            /**
             * Prices arrive as text here, so arithmetic needs a parse step that can fail on
             * non-numeric input.
             */
            var yanyiPrice: String? = null
            var marketPrice: String? = null
            var image: String? = null
            var hospitalName: String? = null
        }

        class SpecisBean : Serializable {
            var id: Int = 0
            var productId: Int = 0
            var isDeleted: Boolean = false
            var activityId: String? = null
            var speciName: String? = null
            var image: String? = null
            var isEnable: Boolean = false
            var quantity: Int = 0
            var type: Int = 0
            var currQuantity: Int = 0
            /**
             * Double prices keep fractions, for example 99.5, which the Int yanyiPrice on
             * ResultBean cannot hold.
             */
            var marketPrice: Double = 0.toDouble()
            var yanyiPrice: Double = 0.toDouble()
            var frontMoneyRate: Int = 0
            var frontMoney: Double = 0.toDouble()
            var restMoney: Double = 0.toDouble()

        }
    }
}
