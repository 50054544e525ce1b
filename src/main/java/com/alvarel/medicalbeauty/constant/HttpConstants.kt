/*
 * Keeps the app's network roots and backend route paths as compile-time string constants. The top
 * level holds an API root, two web roots, a page built on one of them, a storage bucket name and a
 * timeout. Nested objects group routes by backend prefix, and each route is formed by appending
 * text to a prefix constant. Because every part is const, each joined path is itself a constant
 * and can be used in annotations. Channel and Code hold short codes as strings, so they are
 * compared as text.
 */
package com.alvarel.medicalbeauty.constant

object HttpConstants {

    /**
     * The routes below carry no scheme or host, only a backend prefix such as ym-user/ and a
     * route, so they form a full address only once joined to this root, which ends in a slash.
     */
    const val BASE_URL = "https://openapi.medicalbeauty.example/"
    /**
     * Same host as H5_BASE_URL_SHARE plus '#/', so any page name appended to it, as in ABOUT_US,
     * lands after the '#' fragment marker, which a browser keeps on the client and does not send
     * in the request.
     */
    const val H5_BASE_URL = "https://h5.medicalbeauty.example/#/"
    /**
     * Host root without the fragment marker; pages built on it, like H5.URL_ZHUANTI, must write
     * '#/' themselves.
     */
    const val H5_BASE_URL_SHARE = "https://h5.medicalbeauty.example/"
    /**
     * A template made only of const values is constant too, so this is fixed at compile time as
     * H5_BASE_URL followed by aboutus.
     */
    const val ABOUT_US = "${H5_BASE_URL}aboutus"
    /**
     * A bucket name, not an address; nothing in this object joins it to a host.
     */
    const val ALI_OSS_BUCKET = "example-production"
    /**
     * A Long with no unit given here. Code also declares a String TIME_OUT: inside Code that name
     * means the string, while HttpConstants.TIME_OUT used from outside still means this 30.
     */
    const val TIME_OUT = 30L

    object H5 {
        /**
         * Starting from the share root and adding '#/specialTopic' gives exactly the text of
         * H5_BASE_URL followed by specialTopic.
         */
        const val URL_ZHUANTI = "${H5_BASE_URL_SHARE}#/specialTopic"
    }

    object Channel {
        /**
         * Two-digit text with a leading zero; converting a code to a number would turn '01' into
         * 1, and it would no longer equal this constant.
         */
        const val iOS = "01"
        const val Android = "02"
        const val H5 = "03"
        const val yanyi = "04"
    }

    object Code {
        /**
         * All codes are Strings, including 404 and 500, so an integer status must be turned into
         * text before it can equal one of them.
         */
        const val CODE_404 = "404"
        const val CODE_500 = "500"
        /**
         * Equality needs the exact five characters, so '0' or '000' is not SUCCESS.
         */
        const val SUCCESS = "00000"
        const val NOT_LOGIN = "02019"
        /**
         * Negative text, unlike the other codes, and a different type from the Long TIME_OUT at
         * the top despite the shared name.
         */
        const val TIME_OUT = "-1"
    }

    /**
     * Public, unlike the private headers of the later objects, so code outside User can also build
     * on it; every User route below starts with it.
     */
    const val YM_USER = "ym-user/"
    object User {
        /**
         * Each route is appended as written, so UPDATE_SUBSCRIBE is the text
         * ym-user/appointment/cilent/updateCilentYAMInfo; any change to the route text changes the
         * requested path.
         */
        const val UPDATE_SUBSCRIBE = YM_USER + "appointment/cilent/updateCilentYAMInfo" //修改预约信息
        const val GET_SUBSCRIBE = YM_USER + "appointment/cilent/getPersonalReservationForm" //获取个人预约表单
        const val DELETE_SUBSCRIBE = YM_USER + "appointment/cilent/delteAppointmentInfo" //删除预约信息
        const val SUBSCRIBE_MESSAGE = YM_USER + "appointment/cilent/getAppointmentInfo" //获取单个信息
        const val SUBSCRIBE_DETAILS = YM_USER + "appointment/cilent/getDetailByCilentYAMCode" //查看预约详情
        const val SUBSCRIBE_DETAILS_NEW = YM_USER + "face_to_face/client/appointment/detail" //查看预约详情
        const val CONFIRM_SUBSCRIBE = YM_USER + "appointment/cilent/saveAppointmentInfo" //确认预约
        const val INFO = YM_USER + "user/info" //获取用户信息
        const val UPDATE_PWD = YM_USER + "user/update/pwd" //修改密码
        const val UPDATE_PHONE = YM_USER + "user/update/phone" //申请更换手机号
        const val SETTINGS = YM_USER + "user/settings" //获取当前用户个人设置信息
        const val UPDATE_INFO = YM_USER + "user/update/info" //保存用户个人设置信息
        const val PHOTO = YM_USER + "user/photo" //获取用户头像信向
        const val FIND_CURRENT_USER = YM_USER + "user/findCurrentUser" //获取当前用户信息
        const val ATTENTION = YM_USER + "user/attention" //用户关注
        const val ATTENTION_LIST = YM_USER + "user/attention/list" //查询用户关注列表
        const val ATTENTION_LIST_OTHER = YM_USER + "user/attention/listOther" //查询用户关注列表
        const val ATTENTION_STATUS = YM_USER + "user/attention/status" //查看用户是否关注列表
        const val FANS = YM_USER + "user/fans" //查询用户粉丝列表
        const val FANS_OTHER = YM_USER + "user/fansOther" //查询用户粉丝列表
        const val UPLOAD_PHOTO = YM_USER + "user/upload/photo" //上传用户头像
        const val GET = YM_USER + "user/get" //获取当前用户信息
        const val LOGOUT = YM_USER + "user/logout" //账号登出
        const val LOGIN = YM_USER + "user/login" //用户登录
        const val LOGIN_NEW = YM_USER + "/v2/user/client/user/login" //用户登录
        const val LOGIN_JOINT = YM_USER + "user/login/joint" //用户三方授权登录
        const val GET_VERIFY_CODE = YM_USER + "user/getVerifyCode" //获取验证码
        const val GET_VERIFY_CODE_NEW = YM_USER + "/v2/user/client/user/getVerifyCode" //获取验证码
        const val GET_VERIFY_CODE_IMAGE = YM_USER + "user/getVerifyCodeImg" //获取验证码图片
        const val GET_SETTING_PWD = YM_USER + "user/getSettingPwd" //登录设置密码查询
        const val RETRIEVE_PASSWORD = YM_USER + "user/retrievePassword" //找回密码
        const val RETRIEVE_PASSWORD_NEW = YM_USER + "/v2/user/client/user/retrievePassword" //找回密码
        const val GRADE = YM_USER + "doctor/starNew" //好评率
        const val LIST_BY_TYPE = YM_USER + "comment/listByType" //根据分类查询评论列表
        const val COMMENT = YM_USER + "comment/comment" //用户评论
        const val SUBSCRIBE_DATA = YM_USER + "doctorWorkSchedule/doctorHolidayList" //获中医生休息日
        const val GET_AREA = YM_USER + "pub/area" // 获取用户地区信息
        const val GET_FEEDBACK = YM_USER + "feedbackInfo/getFeedbackInfo"// 获取用户反馈信息
        const val GET_FEEDBACK_NEW = YM_USER + "face_to_face/server/feedback/getFeedbackInfo" // 获取用户反馈信息
        const val ADD_FEEDBACK = YM_USER + "feedbackInfo/addAppointmentFeedback" // 获取用户是否可以提交反馈信息
        const val ADD_FEEDBACK_NEW = YM_USER + "face_to_face/client/feedback/add" // 获取用户是否可以提交反馈信息
        /**
         * The face_to_face routes live beside the appointment/cilent routes above as distinct
         * constants, so which set a request uses depends only on the constant a caller picks.
         */
        const val GET_SUBSCRIBE_NEW = YM_USER + "face_to_face/client/appointment/list" //获取个人预约表单
        const val UPDATE_SUBSCRIBE_UPDATE = YM_USER + "face_to_face/client/appointment/update" //修改预约信息
        const val SAVE_RESERVATION_INFO = YM_USER + "face_to_face/client/appointment/save" //保存预约信息
        const val SUBSCRIBE_DATA_NEW = YM_USER + "face_to_face/client/doctor_work_hours/getDoctorWorkHoursList" //获中医生休息日
        const val CONFIRM_SUBSCRIBE_DETAIL = YM_USER + "/face_to_face/client/appointment/detail" //获取预约详情
        const val SUBSCRIBE_DATA_UPDATA = YM_USER + "/face_to_face/server/appointment/update" //修改预约信息
        const val CONFIRM_MESSAGE_FA = YM_USER + "face_to_face/client/appointment/get" //获取预约详情

        //成美首页  顶部菜单栏列表
        const val MB_HOME_TOP_MENU_URL = "${YM_USER}menu/client/topMenu/list"//get

        const val INVITE = YM_USER + "user/invite" //邀请码
        /**
         * The template form and the plus form both yield a const String, because YM_USER is itself
         * const.
         */
        const val MB_COMMON_BANNER_URL = "${YM_USER}index/client/banner/index"//get

        /**
         * Ends with a slash, so whatever a caller appends becomes one more path segment under
         * attentionNew.
         */
        const val MB_ATTENTION_URL = "${YM_USER}user/attentionNew/"


        /**
         * The course routes share the course/client/course/ segment, except the collected route,
         * which sits under collect/client/course/.
         */
        const val MB_COURSE_LIST_URL = "${YM_USER}course/client/course/list"//get
        const val MB_COURSE_BOUTIQUE_URL = "${YM_USER}course/client/course/boutique"//get
        const val MB_COURSE_DETAIL_URL = "${YM_USER}course/client/course/detail"//get
        const val MB_COURSE_COLLECT_CANCEL_URL = "${YM_USER}collect/client/course/collected"//get
        const val MB_MINE_COURSE_DETAIL_URL="${YM_USER}course/client/course/collectCourseList"//get



        //医生精选热门标签
        const val MB_DOCTOR_HOT_TAG_URL = "${YM_USER}common/client/pub_param/getListYmPubParamByType"//get

        const val URL_GET_CITY_NAME_BY_ID = YM_USER + "pub/findAreaByAdCode" //根据城市id获取城市名称
        const val URL_GET_RECOMMEND_DOCTOR = YM_USER + "doctorRecommend/getHotDoctorList" //推荐的热门医生
        const val URL_USER_GET_DOCTOR_BY_ID = YM_USER + "doctor/getDoctor" //根据医生id获取医生详情---医生详情
        const val URL_USER_GET_DOCTOR_CERTIFICATE_BY_ID = YM_USER + "doctor/getDoctorCertificateList" //根据医生id获取医生证书列表---医生详情
        /**
         * Trailing slash again: appending a value such as 12 gives ym-user/doctor/find/doctor/12.
         */
        const val URL_GET_DOCTOR_BY_HOSPITAL = YM_USER + "doctor/find/doctor/" //查询医院下的医生列表---医院/关键字
        const val URL_USER_ADD_DOCTOR_STAR = YM_USER + "doctor/star" // 点赞

    }

    object Note {
        /**
         * Private, so only Note's own members can build on it; other code sees the finished paths
         * but not this prefix.
         */
        private const val NOTE_HEADER = "ym-note/"
        const val MY_NOTE_LIST = NOTE_HEADER + "note/myNoteList"
        const val COLLECT_NOTE_LIST = NOTE_HEADER + "note/collectNoteList"
        const val NOTE_LIST = NOTE_HEADER + "note/noteList" //获取笔记列表
        const val URL_INDEX_RECOMMEND_LIST = NOTE_HEADER + "note/recommendList" //获取首页推荐笔记列表
        const val URL_DOCTOR_NOTE_LIST = NOTE_HEADER + "note/doctorNoteList" //根据医生Id/笔记ID获取医生的笔记列表
        const val RECOMMED_SYSTEM_LIST = NOTE_HEADER + "note/recommendSystemList" //获取笔记推荐列表
        const val RECOMMED_SYSTEM_RELATED_LIST = NOTE_HEADER + "note/recommendRelatedList" //获取笔记推荐列表
        /**
         * Holds the same text as URL_INDEX_RECOMMEND_LIST, ym-note/note/recommendList. They are
         * separate constants, so editing one leaves the other unchanged.
         */
        const val INDEX_RECOMMEND_RECORD_LIST = NOTE_HEADER + "note/recommendList" //获取首页推荐笔记列表
        const val DETAIL = NOTE_HEADER + "note/detail" //通过笔记ID获取笔记详情
        const val SAVE = NOTE_HEADER + "note/save" //保存笔记信息
        const val GET_NOTE = NOTE_HEADER + "note/get" //获取笔记详情
        const val MY_DRAFT_NOTE_LIST = NOTE_HEADER + "note/getDraftsLists" //获取草稿笔记列表
        const val DELETE_DRAFT_BY_ID = NOTE_HEADER + "note/deleteDraftsById" //删除草稿笔记列表
        const val FILE_TOKEN = NOTE_HEADER + "file/token" //上传笔记文件token
        const val FILE_UPLOAD = NOTE_HEADER + "file/upload" //文件上传
        /**
         * The three file routes sit under the ym-note/ prefix like the note routes, not under a
         * prefix of their own.
         */
        const val FILE_UPLOAD_MULTI = NOTE_HEADER + "file/multipleFilesUpload" //多文件上传
        const val LIKE = NOTE_HEADER + "note/like" //笔记点赞 取消点赞
        const val COLLECT = NOTE_HEADER + "note/collect" //笔记收藏 取消收藏
        const val DELETE_BY_ID = NOTE_HEADER + "note/deleteById" //删除笔记
        const val LIKE_LIST = NOTE_HEADER + "note/likeList" //我赞过的笔记
        const val PHOTO = NOTE_HEADER + "note/photo" //获取用户头像
        const val GET_UNREAD_COUNT = NOTE_HEADER + "note/getUnReadCount" //获取未读消息数量
        const val GET_TAGS = NOTE_HEADER + "note/getTags" //根据编码标签获取标签组
        const val GET_NOTE_BY_OWNER_ID = NOTE_HEADER + "note/getNoteworthyNotesByOwnerId" //根据用户id获取笔记列表
        const val CORRELATION_NOTE = NOTE_HEADER + "note/correlationNote" //根据用户id获取笔记列表

        //成美商城首页笔记推荐列表
        const val MB_NOTE_NOTELIST_URL = "${NOTE_HEADER}note/client/note/noteList"

        //成美商城首页医生案例列表
        const val MB_NOTE_CASE_LIST_URL = "${NOTE_HEADER}note/client/case/noteCaseList"

        //成美商城首页医生案例点赞
        const val MB_NOTE_ZAN_URL = "${NOTE_HEADER}note/like"

        //成美商城首页医生案例收藏
        const val MB_NOTE_COLLECT_URL = "${NOTE_HEADER}note/collect"

        //成美商城首页医生案例详情
        const val MB_NOTE_DETAIL_URL = "${NOTE_HEADER}note/detail"

        //成美商城首页医生案例笔记标签
        const val MB_NOTE_TAGS_URL = "${NOTE_HEADER}note/client/note/tags"

        //我的发布的文章
        const val MB_MINE_PUBLISH_NOTE_URL = "${NOTE_HEADER}note/myNoteList"
        //我的草稿列表
        const val MB_MINE_DRAFT_NOTE_URL = "${NOTE_HEADER}note/getDraftsLists"
        //我的收藏
        const val MB_MINE_COLLECT_NOTE_URL = "${NOTE_HEADER}note/collectNoteList"


        /**
         * Same text as GET_UNREAD_COUNT. Likewise the MB_ routes above repeat LIKE, COLLECT,
         * DETAIL, MY_NOTE_LIST, MY_DRAFT_NOTE_LIST and COLLECT_NOTE_LIST, so a route change must
         * be made under both names of each pair.
         */
        const val URL_USER_GET_PRAISE = NOTE_HEADER + "note/getUnReadCount" //获取点赞信息
        const val URL_USER_NOTE_LIST = NOTE_HEADER + "note/userNoteList" //查询用户笔记
        const val URL_USER_NOTELIST_BY_VO = NOTE_HEADER + "note/userNoteListByVo" //获取点赞信息
    }

    object Coupon {
        /**
         * Each nested object declares its own private URL_HEADER; the object scopes keep the
         * identical names apart, and here the value is ym-coupon/.
         */
        private const val URL_HEADER = "ym-coupon/"
        const val MY_DISCOUNT = URL_HEADER + "coupon/getUserCoupons"//获取我的优惠券
        const val OV_DISCOUNT = URL_HEADER + "coupon/mayUseCoupons"//获取能使用的优惠券
        const val GET_DISCOUNT_LIST = URL_HEADER + "coupon/getReceiveCoupons"//查询领取优惠券列表
        const val GET_DISCOUNT = URL_HEADER + "coupon/userReceiveCoupon"//领取优惠券

    }

    object Order {
        private const val URL_HEADER = "ym-order/"
        /**
         * Routes after ym-order/ use two segments, order/ and orderMng/; only FIND_ORDER_BY_ID and
         * IS_FIRST use orderMng/.
         */
        const val ORDER_MANGE = URL_HEADER + "order/queryOrderList"

        //获取订单信息
        const val FIND_ORDER_BY_ID = URL_HEADER + "orderMng/findOrderById" //获取订单信息
        const val INSERT_ORDER = URL_HEADER + "order/insertOrder" //保存订单以及退款
        const val SELECT_REFUND = URL_HEADER + "order/selectRefundState" //查询退款状态
        const val IS_FIRST = URL_HEADER + "orderMng/isFirstOrder" //查询是否首单
        const val REFUND = URL_HEADER + "order/applyRefund" //申请退款
    }

    object Product {
        private const val PRODUCT_HEADER = "ym-product/"
        const val RECOMMEND = PRODUCT_HEADER + "product/c/list/sellingListProduct" //获取首页商品推荐列表
        const val CATEGORY = PRODUCT_HEADER + "category/list-spread" //获取分类列表
        const val DISCOUNT_TABS = PRODUCT_HEADER + "category/list-childs" //获取分类列表
        /**
         * Same text as CATEGORY, ym-product/category/list-spread, under a second name.
         */
        const val SUBSCRIBE_PROJECT = PRODUCT_HEADER + "category/list-spread" //预约获取项目
        const val COMMODITYDETAILSNEW = PRODUCT_HEADER + "product/c/getProductDetail" //商品详情
        const val HOMEDATA = PRODUCT_HEADER + "product/c/list/indexSellingList"//首页商品数据

        //商城数据
        const val MB_MALL_DATA_URL = "${PRODUCT_HEADER}product/c/list/v1.5/client/indexRecommendProductList"
        /**
         * Same text as RECOMMEND, ym-product/product/c/list/sellingListProduct, so the two names
         * must be kept in step by hand.
         */
        const val MB_MALL_SPIKE_RECOMMEND_URL = "${PRODUCT_HEADER}product/c/list/sellingListProduct"

        const val MB_MALL_SHOP_CATEGORY_LIST_URL = "${PRODUCT_HEADER}category/list-child-a1"
        const val MB_MALL_SHOPCATE_DOCTOR_RECOMMEND_URL = "${PRODUCT_HEADER}product/c/list/v1.5/client/getDoctorVosByCategoryId"
        const val MB_MALL_SHOPCATE_RRODUCT_RECOMMEND_URL = "${PRODUCT_HEADER}product/c/list/v1.5/client/getProductVosByCategoryId"
    }

    object Hospital {
        private const val URL_HEADER = "ym-hospital/"
        /**
         * Both hospital routes end in a slash, so an appended value such as 7 yields
         * ym-hospital/hospital/client/info/7.
         */
        const val URL_USER_GET_HOSPITAL_BY_ID = URL_HEADER + "hospital/client/info/" //根据医院id获取医院详情
        const val URL_USER_GET_HOSPITAL_LICENSE_BY_ID = URL_HEADER + "hospital/client/license/" //根据医院id获取营业执照图片

    }

    object Index {
        /**
         * A private copy of the same ym-user/ text as YM_USER. Index routes follow this copy, so
         * changing YM_USER alone does not move them.
         */
        private const val URL_HEADER = "ym-user/"
        const val URL_INDEX_TOPICS = URL_HEADER + "index/circleTopic" //获取热门圈子/标签
        /**
         * MB_DOCTOR_BANNER_HEAD_URL below resolves to this same ym-user/index/head string.
         */
        const val URL_INDEX_HEADER = URL_HEADER + "index/head"
        const val URL_INDEX_ASK_DOCTORS_QUERY = URL_HEADER + "doctor/getDoctorSearchWhere"
        const val URL_INDEX_ASK_DOCTORS_QUERY_NEW = URL_HEADER + "doctor/v1.5/client/getPhysicianRECList"
        const val URL_INDEX_ASK_DOCTORS_CONTENT = URL_HEADER + "doctor/getDoctorListBySearch"//自动完成搜索

        //顶部搜索框热搜医生
        const val MB_DOCTOR_BANNER_HEAD_URL=URL_HEADER + "index/head"
        //医生我的足迹
        const val MB_MINE_TRACE_DOCTOR_URL="${URL_HEADER}browse/client/browseLog/list"
        //添加医生我的足迹
        const val MB_MINE_TRACE_URL="${URL_HEADER}browse/client/browseLog/save"

    }

    object Query {
        private const val URL_HEADER = "ym-data/"
        /**
         * The only route here that ends in .do; concatenation keeps the suffix, giving
         * ym-data/system/config/getSysConfig.do.
         */
        const val SUBSCRIBE_TIME = URL_HEADER + "system/config/getSysConfig.do" //获取默认预约时间
        const val USER_AGREEMENT = URL_HEADER + "agreement/getAgreementByCondition" //获取预约须知/用户协议
        const val AGREEMENT = URL_HEADER + "agreement/getAgreements" //获取预约须知
        const val URL_RECENT_QUERY = URL_HEADER + "data/findUserSerchInfo" //获取最近查询记录
        const val URL_RECENT_QUERY_DELETE = URL_HEADER + "data/deleteUserAllSearchInfo" //清除最近查询记录
        const val URL_ALL_QUERY = URL_HEADER + "data/findSerchInfo" //综合查询
        const val URL_QUERY_USER = URL_HEADER + "data/searchUser" //用户查询
        const val URL_QUERY_COMMODITY = URL_HEADER + "data/searchProduct" //商品查询
        const val URL_QUERY_DOCTOR = URL_HEADER + "data/searchDoctor" //医生查询
        const val URL_QUERY_RECORD = URL_HEADER + "data/searchNote" //笔记查询
        const val GET_VERSION = URL_HEADER + "pubData/getAppVersionByCondition" //网络请求获取版本号
    }

    object Message {
        private const val URL_HEADER = "ym-message/"
        const val UNREAD = URL_HEADER + "message/getStatistics" //获取各种统计未读数
        const val FANSNEW = URL_HEADER + "message/getFansByOwnerId" //获取相应的粉丝列表和关注我的
        const val GETPRAISE = URL_HEADER + "message/getNoteworthyNotesByOwnerId" //获取点赞
        const val COMMENTANDREPLY = URL_HEADER + "message/getCommentsByOwnerId" //获取评论和回复
    }

    object Pay {
        private const val URL_HEADER = "ym-pay/"
        /**
         * Both pay routes share the pay/paymentCenter/ segment after ym-pay/.
         */
        const val PAY = URL_HEADER + "pay/paymentCenter/gateway"
        const val EXAMINE = URL_HEADER + "pay/paymentCenter/aliPaySignCheck"
    }
}
