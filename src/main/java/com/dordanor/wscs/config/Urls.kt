package com.dordanor.wscs.config

/**
 * Every endpoint below is built from url once, when this object first initializes, in declaration
 * order.
 */
object Urls {


    var APP_ID = ""
    /**
     * Base address, from the JVM system property "wscs.url" (default below); the endpoints are
     * built from it when Urls first initializes.
     */
    var url=System.getProperty("wscs.url", "https://www.app.example/")


val verifyCode:String=url + "Api/VerifyCode.aspx"//发送手机验证码
val login:String =url + "Api/Login.aspx" //登录
val home:String = url + "Api/HomeForApp.aspx"//首页
val brandList =url + "Api/BrandList.aspx"//品牌列表
val uploadImg = url + "Api/UploadImg.aspx"//上传图片
val sellCar =url + "Api/SellCar.aspx"//卖车
val carList =url + "Api/CarList.aspx"//买车
val center = url + "Api/Account/Main.aspx"//个人中心
/**
 * Several pages share PageInfo.aspx and differ only in the type query value.
 */
val growInfo = url + "Api/Mobile/PageInfo.aspx?type=5"//升迁之路
val protocol = url + "Api/Mobile/PageInfo.aspx?type=3"  //平台服务协议
val aboutUs = url + "Api/Mobile/PageInfo.aspx?type=4" //关于我们
val updateUserImg = url + "Api/UpdateUserImg.aspx"  //修改头像
val myBalance = url +"Api/Account/MyBalance.aspx"//我的余额
val leastWithdraw = url +"Api/Account/LeastWithdraw.aspx"//申请提现--提现最小额度
val applyWithdraw = url +"Api/Account/ApplyWithdraw.aspx"//申请提现--提现
val leastRecharge = url +"Api/Account/LeastRecharge.aspx"//充值最小额度
val rechargeWeChatPay = url +"Api/RechargeWeChatPay/Signature.aspx"//充值微信签名
val rechargePayCheck = url +"Api/Account/RechargePayCheck.aspx"//充值支付验证
val balanceRecord = url +"Api/Account/BalanceRecord.aspx"//收支明细
val orderList = url + "Api/Account/OrderList.aspx" //我的订单
val orderDetail = url + "Api/Account/OrderDetail.aspx" //订单详情
val myAttentionList = url + "Api/Account/MyAttentionList.aspx" //我的关注列表
val myAttentionCancel = url + "Api/Account/MyAttentionCancel.aspx" //我的关注--取消关注
val myAttentionClearLose = url + "Api/Account/MyAttentionClearLose.aspx" //我的关注--清理失效车源
val feedBack = url + "Api/Account/Feedback.aspx" //提交意见反馈
val carDetail = url + "Api/CarDetail.aspx"//车源详情
val carAttentionAction = url + "Api/CarAttentionAction.aspx"//车源--关注动作
val buyInfo = url + "Api/BuyInfo.aspx"//购车信息列表
val orderWeChatPay = url +"Api/OrderWeChatPay/Signature.aspx"//车源金额--微信签名
val orderBalancePay = url +"Api/OrderBalancePay.aspx"//车源金额--余额支付
val rechargeAliPay = url +"Api/RechargeAliPay/Signature.aspx"//充值支付宝签名
val orderAliPay = url +"Api/OrderAliPay/Signature.aspx"//车源金额--支付宝签名
val orderPayCheck = url +"Api/OrderPayCheck.aspx"//车源金额--支付验证
val buyInfoDetail = url +"Api/Mobile/PageInfo.aspx?type=1"//购车信息--详情
val specialCarList = url + "Api/SpecialCarList.aspx" //优车精选列表
val newsList = url + "Api/NewsList.aspx" //行业资讯列表
/**
 * Ends with "id=", so the caller appends the id, e.g. newsDetail + "12" ends in "?type=1&id=12".
 */
val newsDetail = url + "Api/Mobile/NewsInfo.aspx?type=1&id=" //行业资讯---详情
val sharePage = url + "Api/Mobile/SharePage.aspx" //推荐给微信好友--分享地址
val bindingWeChat = url + "Api/BindingWeChat.aspx" //绑定微信
val sharingResults = url + "Api/SharingResults.aspx" //分享结果判断
val helpList = url + "Api/Mobile/HelpList.aspx" //帮助中心
/**
 * Also ends with "id=", so shareDetail + "12" gives ".../CarDetail.aspx?id=12".
 */
val shareDetail = url + "Api/Mobile/CarDetail.aspx?id=" //分享车源详情
val underLine = url + "Api/UnderLine.aspx" //应收未收
val makeAppointment = url + "Api/MakeAppointment.aspx" //优车精选--随即预约
val conponList = url + "Api/Account/CouponList.aspx"//代金券列表
val conponCount = url + "Api/Account/CouponCount.aspx"//代金券数量(用户中心)
val canUsedCoupon = url + "Api/CanUsedCoupon.aspx"//可用代金券
val upgrade = url + "Api/Upgrade.aspx" //app升级检测



}
