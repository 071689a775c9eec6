/*
 * Collects the app's network calls in one singleton. Each function builds a map of form fields,
 * usually including the logged-in user id from MyApplication, and posts it with OkGo to an address
 * from Urls, expecting a NetEntity of the matching type. The reply goes to a dedicated callback
 * class that receives the caller's listener lambda and, for most calls, the context. Every request
 * is tagged with this object, so OkGo can cancel all of them together by that one tag. Most
 * functions send nothing when the context is null, and then the listener never runs. loginNoDialog
 * and the functions that take a non-null Activity or Context have no such check.
 */
package com.dordanor.wscs

import android.app.Activity
import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.dordanor.wscs.bean.BalanceRecordBean
import com.dordanor.wscs.bean.BrandBean
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.bean.CarInfoBean
import com.dordanor.wscs.bean.CanUsedConponBean
import com.dordanor.wscs.bean.ConponBean
import com.dordanor.wscs.bean.ConponCountBean
import com.dordanor.wscs.bean.MainBean
import com.dordanor.wscs.bean.MineBean
import com.dordanor.wscs.bean.MyOrderBean
import com.dordanor.wscs.bean.NewsBean
import com.dordanor.wscs.bean.UpdataBean
import com.dordanor.wscs.bean.User
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.utils.SystemUtil
import com.lzy.okgo.OkGo
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.utils.net.NetEntity

import java.io.File

/**
 *
 *  app 接口请求集中处理
 *
 */
object DataCtrlClass {

    /**
     * 获取验证码
     */
    fun getSecurityCode(context: Context?, phone: String, purpose: String, listener: (String?) -> Unit) {
        // The map becomes the POST form body. Phone and purpose are passed through as given, and
        // GetSecurityCodeCallback also receives the map.
        val params = HashMap<String, String>()
        params["phone"] = phone //手机号
        params["purpose"] = purpose
        if (context != null) {
            // The request goes out only when a context exists. With a null context the call is
            // dropped without any callback, so the listener is never invoked.
            OkGo.post<NetEntity<String>>(Urls.verifyCode)
                    .params(params)
                    .tag(this)
                    .execute(GetSecurityCodeCallback(context, context, params, listener, context))
        }
    }

    /**
     * 登录
     */
    fun login(context: Context?, mobile: String, pwd: String, listener: (User?) -> Unit) {
        // The form carries the phone and code plus push and device details. All of them are read
        // before the context check below, so they are gathered even when the request is then
        // skipped.
        val params = HashMap<String, String>()
        params["phone"] = mobile//手机号
        params["code"] = pwd//验证码
        params["jpushToken"] = JPushInterface.getRegistrationID(context)//极光推送的RegistrationID
        // "0" marks Android here; getUpdateVersion sends the same value under the same key.
        params["deviceType"] = "0"//设备类型 0=Android 1=苹果
        params["imei"] = SystemUtil.getIMEI(context)
        params["androidId"] = SystemUtil.getAndroidId(context)//安卓id
        params["ip"] = SystemUtil.getIPAddress(context)
        params["mac"] = SystemUtil.getMac(context)
        if (context != null) {
            OkGo.post<NetEntity<User>>(Urls.login)
                    .params(params)
                    .tag(this)
                    .execute(LoginCallback(context, context, params, listener, context))
        }
    }

    /**
     * 登录(无菊花)
     */
    fun loginNoDialog(context: Context?, mobile: String, pwd: String, listener: (user: User?) -> Unit) {
        // Only phone, code and push id are sent, without the device fields that login adds. The
        // request is always sent, and LoginNoDialogCallback receives only the listener, with no
        // context or map.
        val params = HashMap<String, String>()
        params["phone"] = mobile
        params["code"] = pwd
        params["jpushToken"] = JPushInterface.getRegistrationID(context)
        OkGo.post<NetEntity<User>>(Urls.login)
                .params(params)
                .tag(this)
                .execute(LoginNoDialogCallback(listener))
    }

    /**
     * 获取首页数据
     */
    fun home(context: Context?, listener: (data: MainBean?) -> Unit) {
        val params = HashMap<String, String>()
        // Only the stored user id is sent; HomeCallback receives the map and listener but no
        // context.
        params["uid"] = MyApplication.getLoginUserId()//用户id
        if (context != null) {
            OkGo.post<NetEntity<MainBean>>(Urls.home)
                    .params(params)
                    .tag(this)
                    .execute(HomeCallback(params, listener))
        }
    }

    /**
     * 获取品牌
     */
    fun brandList(context: Context?, listener: (datas: ArrayList<BrandBean>?) -> Unit) {
        // The map type here allows null values, unlike most maps in this object, although only uid
        // is put into it.
        val params = HashMap<String, String?>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        if (context != null) {
            OkGo.post<NetEntity<ArrayList<BrandBean>>>(Urls.brandList)
                    .tag(this)
                    .params(params)
                    .execute(BrandListCallback(params, listener))
        }
    }

    /**
     * 上传图片
     */
    fun pushImgData(context: Context, images: List<Any>, count: Int = 0, listener: (data: String?) -> Unit) {
        // Each call uploads a single image, the one at index count. count defaults to 0 and must
        // lie within images, or the index access throws.
        if (images.isNotEmpty()) {
            //开始上传图片
            val path = images[count].toString().replace("file://", "")
            // The file is sent as a multipart part named "img". The callback receives count and
            // the whole list together with the listener.
            OkGo.post<NetEntity<String>>(Urls.uploadImg)
                    .params("img", File(path))
                    .tag(this)
                    .execute(PushImgDataCallback(context, count, images, listener))
        } else {
            // An empty list sends nothing and answers at once, on the calling thread, with an
            // empty string.
            listener.invoke("")
        }
    }
    /**发布车辆*/
    fun sellCar(context: Context?, bid: String, year: String, price: String,
                description: String, img: String, contact: String, phone: String,
                listener: (data: NetEntity<Void>?) -> Unit) {
        // All eight fields are sent as given strings. SellCarCallback receives the map, the
        // listener and the context.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["bid"] = bid//品牌id
        params["year"] = year//上牌
        params["price"] = price//售价
        params["description"] = description//车况说明
        params["img"] = img//车辆照片(逗号分割)
        params["contact"] = contact//联系人
        params["phone"] = phone //联系电话
        if (context != null) {
            OkGo.post<NetEntity<Void>>(Urls.sellCar)
                    .tag(this)
                    .params(params)
                    .execute(SellCarCallback(params, listener, context))
        }
    }
    /**
     * 获取车辆列表
     *
     * @param sequence   排序规则 0=综合排序 1=车况优先 2=价格升序 3=价格降序
     * @param bid        品牌id
     * @param page       页码
     * @param priceRange 对应的参数
     */
    fun carList(context: Context?, sequence: String, bid: String, priceRange: String, page: String, listener: (data: ArrayList<CarBean>?) -> Unit) {
        // Every filter, page included, is a string passed through unchanged. The paged calls
        // further down take an Int page and convert it.
        val params = HashMap<String, String>()
        params["sequence"] = sequence//排序规则 0=综合排序 1=车况优先 2=价格升序 3=价格降序
        params["bid"] = bid//品牌ID
        params["priceRange"] = priceRange//对应的参数
        params["page"] = page//页码
        params["uid"] = MyApplication.getLoginUserId()
        if (context != null) {
            // The declared type allows the returned list itself to be null.
            OkGo.post<NetEntity<ArrayList<CarBean>?>>(Urls.carList)
                    .params(params)
                    .tag(this)
                    .execute(CarListCallback(params, listener))
        }
    }
    /**
     * 我的
     */
    fun center(context: Context?, listener: (data: MineBean?) -> Unit) {
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        if (context != null) {
            OkGo.post<NetEntity<MineBean?>>(Urls.center)
                    .params(params)
                    .tag(this)
                    .execute(CenterCallback(context, context, params, listener))
        }
    }
    /** 更换头像  */
    fun updateUserImg(context: Context?, Img: String, listener: (data: String?) -> Unit) {
        // The key "Img" has a capital letter. Form keys must match the server's names exactly, so
        // it cannot be changed to the lowercase style of the other keys.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["Img"] = Img // 用户头像地址
        if (context != null) {
            OkGo.post<NetEntity<String>>(Urls.updateUserImg)
                    .tag(this)
                    .params(params)
                    .execute(UpdateUserImgCallback(params, listener))
        }
    }
    /** 我的余额  */
    fun myBalance(context: Context?, listener: (data: String?) -> Unit) {
        // Only uid is sent, and the balance comes back as a plain string inside the NetEntity.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        if (context != null) {
            OkGo.post<NetEntity<String>>(Urls.myBalance)
                    .tag(this)
                    .params(params)
                    .execute(MyBalanceCallback(params, listener))
        }
    }
    /** 最低提现额  */
    fun leastWithdraw(context: Context?, listener: (data: String?) -> Unit) {
        // Same shape as myBalance. The minimum amount is returned as a string, not a number.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        if (context != null) {
            OkGo.post<NetEntity<String>>(Urls.leastWithdraw)
                    .tag(this)
                    .params(params)
                    .execute(LeastWithdrawCallback(params, listener))
        }
    }
    /** 申请提现  */
    fun requestWithdrawal(context: Context?, price: String, card: String, bankName: String,
                          userName: String, userPhone: String, listener: (data: String?) -> Unit) {
        // Amount and bank details are sent as text, with no local checks. Unlike the simple
        // queries, RequestWithdrawalCallback receives the context and listener instead of the map.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["withdraw"] = price//提现金额
        params["cardNum"] = card //银行卡号
        params["cardBank"] = bankName // 所属银行
        params["cardPerson"] = userName // 开户人姓名
        params["cardPhone"] = userPhone // 联系电话
        if (context != null) {
            OkGo.post<NetEntity<String>>(Urls.applyWithdraw)
                    .tag(this)
                    .params(params)
                    .execute(RequestWithdrawalCallback(context, listener, context))
        }
    }
    /** 最低充值额  */
    fun leastRecharge(context: Context?, listener: (data: String?) -> Unit) {
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        if (context != null) {
            // The payload type here is a nullable String, while myBalance and leastWithdraw
            // declare a non-null one.
            OkGo.post<NetEntity<String?>>(Urls.leastRecharge)
                    .tag(this)
                    .params(params)
                    .execute(LeastRechargeCallback(params, listener))
        }
    }
    /**
     * 获取余额记录
     */
    fun balanceRecord(context: Context?, currentPage: Int, listener: (datas: List<BalanceRecordBean>?) -> Unit) {
        // The Int page is turned into text, e.g. 1 becomes "1".
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["page"] = currentPage.toString()//页码
        if (context != null) {
            OkGo.post<NetEntity<List<BalanceRecordBean>>>(Urls.balanceRecord)
                    .tag(this)
                    .params(params)
                    .execute(BalanceRecordCallback(listener, context, context))
        }
    }
    /** 获取特惠车辆列表  */
    fun specialCarList(context: Context?, id: String, currentPage: Int, listener: (datas: List<CarBean>?) -> Unit) {
        // The car id, user id and page are all sent as strings.
        val params = HashMap<String, String>()
        params["id"] = id//汽车ID
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["page"] = currentPage.toString()//页码
        if (context != null) {
            OkGo.post<NetEntity<List<CarBean>>>(Urls.specialCarList)
                    .tag(this)
                    .params(params)
                    .execute(SpecialCarListCallback(listener, context, context))
        }
    }

    /** 业界头条  */
    fun newsList(context: Context?, currentPage: Int, listener: (datas: List<NewsBean>?) -> Unit) {
        val params = HashMap<String, String>()
        // type is fixed at "1" for every news request, so callers can only choose the page.
        params["type"] = "1"
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["page"] = currentPage.toString()//页码
        if (context != null) {
            OkGo.post<NetEntity<List<NewsBean>>>(Urls.newsList)
                    .tag(this)
                    .params(params)
                    .execute(NewsListCallback(listener, context, context))
        }
    }

    /**
     * 获取我的订单
     */
    fun orderList(context: Context?, state: String, currentPage: Int, listener: (datas: List<MyOrderBean>?) -> Unit) {
        // state is passed through unchanged, so callers must use one of the codes listed beside
        // it.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["state"] = state//订单状态 0=全部 1=待付款 2=未完成 3=已完成
        params["page"] = currentPage.toString()//页码
        if (context != null) {
            OkGo.post<NetEntity<List<MyOrderBean>>>(Urls.orderList)
                    .tag(this)
                    .params(params)
                    .execute(OrderListCallback(listener, context, context))
        }
    }

    /** 订单详情  */
    fun orderDetail(context: Context?, id: String, listener: (data: MyOrderBean?) -> Unit) {
        // Both the user id and the order id are sent, so an order is requested in the context of
        // the current user.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["id"] = id//订单ID
        if (context != null) {
            OkGo.post<NetEntity<MyOrderBean>>(Urls.orderDetail)
                    .tag(this)
                    .params(params)
                    .execute(OrderDetailCallback(listener, context, context))
        }
    }
    /***
     * 批量取消关注
     */
    fun favoriteGoodsIsCollection(context: Context?, goodsEntities: Array<CarBean>, listener: (data: Array<CarBean>?) -> Unit) {
        val params = HashMap<String, String>()
        var collect = ""
        // Builds the id list by appending each id followed by a comma. For example, ids 3 and 7
        // give "3,7,".
        for (i in goodsEntities.indices) {
            collect += goodsEntities[i].id.toString() + ","
        }
        params["uid"] = MyApplication.getLoginUserId()
        // Dropping the last character removes the trailing comma, giving "3,7". With an empty
        // array the end index is -1 and substring throws, so at least one car is required.
        params["carIds"] = collect.substring(0, collect.length - 1)
        if (context != null) {
            // The original array goes to the callback along with the listener, whose parameter has
            // that same array type.
            OkGo.post<NetEntity<Void?>>(Urls.myAttentionCancel)
                    .tag(this)
                    .params(params)
                    .execute(FavoriteGoodsIsCollectionCallback(listener, goodsEntities, context, context))
        }
    }
    /**
     * 获取我的关注
     */
    fun myAttentionList(context: Context?, currentPage: Int, listener: (datas: List<CarBean>?) -> Unit) {
        // Paging works as in balanceRecord, with the page converted from Int.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["page"] = currentPage.toString()//页码
        if (context != null) {
            OkGo.post<NetEntity<List<CarBean>>>(Urls.myAttentionList)
                    .params(params)
                    .tag(this)
                    .execute(MyAttentionListCallback(listener, context, context))
        }
    }
    /**
     * 清空失效车辆
     */
    fun myAttentionClearLose(context: Context?, listener: (data: NetEntity<Void>?) -> Unit) {
        // Only uid is sent, so the removal covers all of that user's attention list entries that
        // the server considers lost.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        if (context != null) {
            OkGo.post<NetEntity<Void>>(Urls.myAttentionClearLose)
                    .params(params)
                    .tag(this)
                    .execute(MyAttentionClearLoseCallback(listener, context, context))
        }
    }
    /**提交意见反馈*/
    fun feedBack(context: Context?, title: String, content: String, listener: (data: NetEntity<Void?>?) -> Unit) {
        // Title and content are sent unchanged; FeedBackCallback receives the listener and the
        // context.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId() //用户ID
        params["title"] = title //反馈标题
        params["content"] = content//反馈内容
        if (context != null) {
            OkGo.post<NetEntity<Void?>>(Urls.feedBack)
                    .params(params)
                    .tag(this)
                    .execute(FeedBackCallback(listener, context, context))
        }
    }

    /** 获取汽车详情  */
    fun goodsDetailData(context: Context?, id: String, listener: (data: CarBean?) -> Unit) {
        // The car id and user id are both sent, so the reply can depend on the current user.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["id"] = id//汽车id
        if (context != null) {
            OkGo.post<NetEntity<CarBean>>(Urls.carDetail)
                    .params(params)
                    .tag(this)
                    .execute(GoodsDetailDataCallback(listener, context, context))
        }
    }

    /** 编辑关注和取消关注  */
    fun editFavoriteData(context: Activity, id: String, type: String, listener: (data: NetEntity<Void?>?) -> Unit) {
        // A non-null Activity is required and there is no context check, so the request is always
        // sent. type selects the action as noted beside it.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["id"] = id//汽车id
        params["type"] = type//0=关注  1=取消关注
        OkGo.post<NetEntity<Void?>>(Urls.carAttentionAction)
                .params(params)
                .tag(this)
                .execute(EditFavoriteDataCallback(listener, context, context))
    }

    /** 绑定微信  */
    fun bindingWeChat(context: Activity, opid: String, headerUrl: String, listener: (data: NetEntity<Void?>?) -> Unit) {
        // The map allows null values and the request is always sent. BindingWeChatCallback
        // receives the Activity.
        val params = HashMap<String, String?>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["opid"] = opid //微信唯一标识
        params["headerUrl"] = headerUrl//微信头像地址
        OkGo.post<NetEntity<Void?>>(Urls.bindingWeChat)
                .tag(this)
                .params(params)
                .execute(BindingWeChatCallback(listener, context, context))
    }
    /** 分享结果  */
    fun sharingResults(context: Activity, carid: String, state: String, listener: (data: NetEntity<Void>?) -> Unit) {
        // carid and state are sent as given, together with the user id.
        val params = HashMap<String, String?>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["carid"] = carid
        params["state"] = state
        OkGo.post<NetEntity<Void>>(Urls.sharingResults)
                .tag(this)
                .params(params)
                .execute(SharingResultsCallback(listener, context, context))
    }
    /** 支付参数  */
    fun underLine(context: Activity, money: String, imgpath: String, listener: (data: NetEntity<Void>?) -> Unit) {
        // money and imgpath are posted unchanged; the Activity is passed to UnderLineCallback.
        val params = HashMap<String, String?>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["money"] = money
        params["imgpath"] = imgpath
        OkGo.post<NetEntity<Void>>(Urls.underLine)
                .tag(this)
                .params(params)
                .execute(UnderLineCallback(listener, context, context))
    }

    /** 获取购买信息  */
    fun buyInfo(context: Context?, count: String, id: String, listener: (data: CarInfoBean?) -> Unit) {
        // The "count" key here carries what its comment calls a coupon id, whereas
        // canUsedConponList uses the same key for a price.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["count"] = count//优惠劵id
        params["id"] = id //汽车id
        if (context != null) {
            OkGo.post<NetEntity<CarInfoBean?>>(Urls.buyInfo)
                    .params(params)
                    .tag(this)
                    .execute(BuyInfoCallback(listener, context, context))
        }
    }

    /** 申请看车  */
    fun makeAppointment(context: Context?, id: String, UserName: String, Mobile: String, listener: (data: NetEntity<Void>?) -> Unit) {
        // This is the only null-checked request here that sends no uid. Its keys are capitalised,
        // and the viewer is identified only by the name and mobile supplied.
        val params = HashMap<String, String?>()
        params["Mobile"] = Mobile
        params["UserName"] = UserName
        params["CarId"] = id//汽车id
        if (context != null) {
            OkGo.post<NetEntity<Void>>(Urls.makeAppointment)
                    .params(params)
                    .tag(this)
                    .execute(MakeAppointmentCallback(listener, context, context))
        }
    }

    /**  根据条件获取优惠券列表  */
    fun conponList(context: Context?, state: String, currentPage: Int, listener: (datas: List<ConponBean>?) -> Unit) {
        // The parameter named state is sent under the key "type".
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["type"] = state//0=立即发放 1=商城优惠卷 2=特惠车辆优惠劵
        params["page"] = currentPage.toString()//页码

        if (context != null) {
            OkGo.post<NetEntity<List<ConponBean>>>(Urls.conponList)
                    .tag(this)
                    .params(params)
                    .execute(ConponListCallback(listener, context, context))
        }
    }
    /**
     * 获取我的优惠券数量
     */
    fun couponCount(context: Context?, listener: (data: ConponCountBean?) -> Unit) {
        // Only uid is sent, and the counts arrive as one ConponCountBean, which may be null.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        if (context != null) {
            OkGo.post<NetEntity<ConponCountBean?>>(Urls.conponCount)
                    .tag(this)
                    .params(params)
                    .execute(CouponCountCallback(listener, context, context))
        }
    }

    /**
     * 获取选择可使用的优惠券集合
     */
    fun canUsedConponList(context: Context?, carid: String, count: String, listener: (datas: List<CanUsedConponBean>?) -> Unit) {
        // Coupons are filtered by car id and price together with the user id.
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()//用户id
        params["carid"] = carid//汽车id
        params["count"] = count//价格
        if (context != null) {
            OkGo.post<NetEntity<List<CanUsedConponBean>>>(Urls.canUsedCoupon)
                    .tag(this)
                    .params(params)
                    .execute(CanUsedConponListCallback(listener, context, context))
        }
    }


    /** 检查更新  */
    fun getUpdateVersion(context: Context, version: String, listener: (data: UpdataBean?) -> Unit) {
        // No user id is sent, only the version string and the Android device type. With a non-null
        // context there is no check, so the request is always sent.
        val params = HashMap<String, String?>()
        params["version"] = version//当前版本
        params["deviceType"] = "0"//0=android 1=ios
        OkGo.post<NetEntity<UpdataBean?>>(Urls.upgrade)
                .tag(this)
                .params(params)
                .execute(GetUpdateVersionCallback(listener, context, context))
    }

}
