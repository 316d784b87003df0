/*
 * Fetches payment, VIP, order, message, dress and template data from the server and exposes each
 * result through its own LiveData holder. Each fetch method builds a POST through getHttp(Kue.kue)
 * with setSynch(false), and its then block checks errorCode: zero parses the body into a bean and
 * posts it, a non-zero code shows errorMessage as a toast and posts null, and an exception while
 * parsing posts null without a toast. Callers start a request, then observe the matching getter's
 * holder and treat null as failure or, for some lists, as empty. getUserLimit is the one blocking
 * call and returns its result directly, payLog ignores the reply, and notifyClose never touches
 * the network.
 */
package com.jl.module_camera.mine.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jl.module_camera.core.data.DressBean
import com.jl.module_camera.core.data.DressListInfo
import com.jl.module_camera.core.data.MessageBean
import com.jl.module_camera.core.data.MessageInfo
import com.jl.module_camera.core.data.ModuleListInfo
import com.jl.module_camera.core.data.OrderOpenBean
import com.jl.module_camera.core.data.OrderOpenInfo
import com.jl.module_camera.core.data.OrderRenewBean
import com.jl.module_camera.core.data.OrderRenewInfo
import com.jl.module_camera.core.data.PayConfigBean
import com.jl.module_camera.core.data.UserVipBean
import com.jl.module_camera.core.data.VipInfoBean
import com.jl.module_camera.core.data.VipTypeBean
import com.jl.module_camera.core.data.WXVipInfoBean
import com.zm.common.Kue
import com.zm.common.utils.ToastUtils
import com.zm.sport_zy.bean.DressBannerInfo

import configs.Constants
import configs.errorCode
import configs.errorMessage
import configs.get
import configs.getArray
import configs.getHttp

import datareport.DataReporter

import entity.CloseInfo
import entity.DressInfo
import entity.UserLimitBean

/**
 * All holders below start with no value, so an observer sees nothing until the first post, and
 * each holder is written by exactly one method of this class.
 */
class PayViewModel: ViewModel() {

    private val vipTypeLiveData: MutableLiveData<VipTypeBean> =
        MutableLiveData<VipTypeBean>()

    private val vipInfoLiveData: MutableLiveData<VipInfoBean> =
        MutableLiveData<VipInfoBean>()

    private val wxVipInfoLiveData: MutableLiveData<WXVipInfoBean> =
        MutableLiveData<WXVipInfoBean>()

    private val userVipLiveData: MutableLiveData<UserVipBean> =
        MutableLiveData<UserVipBean>()

    /**
     * Holds one page of items at a time; a later page replaces the earlier one rather than being
     * appended.
     */
    private val orderOpenListLiveData: MutableLiveData<List<OrderOpenInfo>> =
        MutableLiveData<List<OrderOpenInfo>>()

    private val orderRenewListLiveData: MutableLiveData<List<OrderRenewInfo>> =
        MutableLiveData<List<OrderRenewInfo>>()

    /**
     * Gets true after a successful unsubscribe and false for both a server error and an exception,
     * so it is never posted null.
     */
    private val cancelVipLiveData: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>()

    /**
     * Filled only by notifyClose from local arguments, never from a server response.
     */
    private val closeInfoLiveData: MutableLiveData<CloseInfo> =
        MutableLiveData<CloseInfo>()

    private val payConfigLiveData: MutableLiveData<PayConfigBean> =
        MutableLiveData<PayConfigBean>()

    /**
     * A null here means either a failed request or an empty level1 list.
     */
    private val dressListLiveData: MutableLiveData<List<DressBean>> =
        MutableLiveData<List<DressBean>>()

    private val messageListLiveData: MutableLiveData<List<MessageInfo>> =
        MutableLiveData<List<MessageInfo>>()

    /**
     * A null here means either a failed request or an empty banner list.
     */
    private val dressBannerListLiveData: MutableLiveData<List<DressBannerInfo>> =
        MutableLiveData<List<DressBannerInfo>>()

    private val moduleListLiveData: MutableLiveData<List<ModuleListInfo>> =
        MutableLiveData<List<ModuleListInfo>>()

    private val dressInfoLiveData: MutableLiveData<DressInfo> =
        MutableLiveData<DressInfo>()

    /**
     * Sends pay_way 3 with goods_id, then either sign_goods_id or use_discount depending on
     * isSign, never both; for example getVipOrderInfo(5, false) sends goods_id 5 and use_discount
     * 0, while getVipOrderInfo(5, true, 9) sends sign_goods_id 9 and drops the discount.
     */
    fun getVipOrderInfo(goodsId: Int, isSign: Boolean, goodsId2: Int = 0, useDiscount: Int = 0) {
        getHttp(Kue.kue).post {
            setUrl("common/order/pay")
            setData(
                if (isSign) {
                    mapOf(
                        "pay_way" to 3,
                        "goods_id" to goodsId,
                        "sign_goods_id" to goodsId2
                    )
                } else {
                    mapOf(
                        "pay_way" to 3,
                        "goods_id" to goodsId,
                        "use_discount" to useDiscount
                    )
                }
            )
            // In this mode the result reaches callers only through vipInfoLiveData, not as a
            // return value.
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val bean = it.get(VipInfoBean::class.java)
                        vipInfoLiveData.postValue(bean)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        // Posting null instead of skipping lets an observer stop waiting, so
                        // observers of this holder must accept a null bean.
                        vipInfoLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    // A parse failure posts null with no toast, so the user is shown nothing about
                    // it.
                    vipInfoLiveData.postValue(null)
                }
            }
        }
    }

    fun getVipType() {
        // The event is reported on every call, before the request and whatever its outcome.
        DataReporter.reportEvent("zf_p", Constants.CHANNEL)
        getHttp(Kue.kue).post {
            setUrl("common/order/vip_packages")
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val bean = it.get(VipTypeBean::class.java)
                        vipTypeLiveData.postValue(bean)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        vipTypeLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    vipTypeLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * Always sends pay_way 1 and order_type 3, unlike getVipOrderInfo's pay_way 3; title_body
     * passes through unchanged and useDiscount defaults to 0 unless getWXVipDiscountOrderInfo
     * supplies it.
     */
    fun getWXVipOrderInfo(id: Int, title_body: String, useDiscount: Int = 0) {
        getHttp(Kue.kue).post {
            setUrl("common/order/submit")
            setData(
                mapOf(
                    "order_type" to 3,
                    "order_type_id" to id,
                    "title_body" to title_body,
                    "pay_way" to 1,
                    "use_discount" to useDiscount
                )
            )
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val bean = it.get(WXVipInfoBean::class.java)
                        wxVipInfoLiveData.postValue(bean)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        wxVipInfoLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    wxVipInfoLiveData.postValue(null)
                }
            }
        }
    }

    /** A WeChat order at the discounted price. */
    fun getWXVipDiscountOrderInfo(id: Int, title_body: String, useDiscount: Int) =
        getWXVipOrderInfo(id, title_body, useDiscount)

    /**
     * There is no then block, so the server's reply and any failure are dropped and the caller
     * gets no confirmation.
     */
    fun payLog(pay_sign: String, code: String, msg: String) {
        getHttp(Kue.kue).post {
            setUrl("common/order/pay_log")
            setData(mapOf("pay_sign" to pay_sign, "code" to code, "msg" to msg))
            setSynch(false)
        }
    }

    /**
     * postValue lets this run from any thread; if it is called twice before the main thread
     * dispatches, observers see only the last CloseInfo.
     */
    fun notifyClose(isFinish: Boolean, flag: String) {
        val closeInfo = CloseInfo()
        closeInfo.finish = isFinish
        closeInfo.flag = flag
        closeInfoLiveData.postValue(closeInfo)
    }

    fun cancelVip(id: Int) {
        getHttp(Kue.kue).post {
            setUrl("common/order/payment_unsign")
            setData(
                mapOf("payment_sign_id" to id)
            )
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        // A success shows this fixed message, while failures show the server's
                        // errorMessage instead.
                        ToastUtils.toast("取消订阅成功")
                        cancelVipLiveData.postValue(true)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        cancelVipLiveData.postValue(false)
                    }
                } catch (e: Exception) {
                    cancelVipLiveData.postValue(false)
                }
            }
        }
    }

    /**
     * Returns the mutable holder itself, so a caller can also post into it; every getter below
     * works the same way.
     */
    fun getCancelVipLiveData(): MutableLiveData<Boolean> {
        return cancelVipLiveData
    }

    fun getCloseInfoLiveData(): MutableLiveData<CloseInfo> {
        return closeInfoLiveData
    }

    fun getDressBannerList() {
        getHttp(Kue.kue).post {
            setUrl("video/camera/banner")
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val list = it.getArray(DressBannerInfo::class.java)
                        // An empty list is turned into null, so observers cannot tell an empty
                        // banner list from a failed request.
                        if (list.size > 0) {
                            dressBannerListLiveData.postValue(list)
                        } else {
                            dressBannerListLiveData.postValue(null)
                        }
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        dressBannerListLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    dressBannerListLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * The id is sent as video_id, and a non-zero code or parse failure leaves dressInfoLiveData
     * holding null.
     */
    fun getDressInfo(id: Int) {
        getHttp(Kue.kue).post {
            setUrl("video/camera/getVideoInfo")
            setData(
                mapOf("video_id" to id)
            )
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val  dress = it.get(DressInfo::class.java)
                        dressInfoLiveData.postValue(dress)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        dressInfoLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    dressInfoLiveData.postValue(null)
                }
            }
        }
    }

    fun getDressList() {
        getHttp(Kue.kue).post {
            setUrl("video/camera/video_list")
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val list = it.get(DressListInfo::class.java)
                        // Only level1 of the parsed DressListInfo is posted, and an empty level1
                        // is posted as null.
                        if (list.level1.isNotEmpty()) {
                            dressListLiveData.postValue(list.level1)
                        } else {
                            dressListLiveData.postValue(null)
                        }
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        dressListLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    dressListLiveData.postValue(null)
                }
            }
        }
    }

    fun getDressBannerListLiveData(): MutableLiveData<List<DressBannerInfo>> {
        return dressBannerListLiveData
    }

    fun getDressInfoLiveData(): MutableLiveData<DressInfo> {
        return dressInfoLiveData
    }

    fun getDressListLiveData(): MutableLiveData<List<DressBean>> {
        return dressListLiveData
    }

    fun getMessageListLiveData(): MutableLiveData<List<MessageInfo>> {
        return messageListLiveData
    }

    fun getModuleListLiveData(): MutableLiveData<List<ModuleListInfo>> {
        return moduleListLiveData
    }

    fun getOrderOpenListLiveData(): MutableLiveData<List<OrderOpenInfo>> {
        return orderOpenListLiveData
    }

    fun getOrderRenewListLiveData(): MutableLiveData<List<OrderRenewInfo>> {
        return orderRenewListLiveData
    }

    fun getPayConfigLiveData(): MutableLiveData<PayConfigBean> {
        return payConfigLiveData
    }

    fun getUserVipLiveData(): MutableLiveData<UserVipBean> {
        return userVipLiveData
    }

    fun getVipInfoLiveData(): MutableLiveData<VipInfoBean> {
        return vipInfoLiveData
    }

    fun getVipTypeLiveData(): MutableLiveData<VipTypeBean> {
        return vipTypeLiveData
    }

    fun getWxVipInfoLiveData(): MutableLiveData<WXVipInfoBean> {
        return wxVipInfoLiveData
    }

    fun getMessageList(page: Int) {
        getHttp(Kue.kue).post {
            setUrl("common/order/app_message_list")
            // page_size is fixed at 100, and the page's items are posted as they are, even when
            // empty, since there is no emptiness check here unlike the banner and template lists.
            setData(mapOf("page" to page, "page_size" to 100))
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val vipInfoBean = it.get(MessageBean::class.java)
                        messageListLiveData.postValue(vipInfoBean.items)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        messageListLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    messageListLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * The type argument is sent unchanged, and the previous template list is replaced by each new
     * response.
     */
    fun getModuleList(type: Int) {
        getHttp(Kue.kue).post {
            setUrl("video/userTemplate/list")
            setData(mapOf("type" to type))
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val list = it.getArray(ModuleListInfo::class.java)
                        // As with the banners, an empty list becomes null, so null covers both
                        // empty and failed results.
                        if (list.isNotEmpty()) {
                            moduleListLiveData.postValue(list)
                        } else {
                            moduleListLiveData.postValue(null)
                        }
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        moduleListLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    moduleListLiveData.postValue(null)
                }
            }
        }
    }

    fun getOrderOpenList(page: Int) {
        getHttp(Kue.kue).post {
            setUrl("common/order/order_list")
            // Same paging as getMessageList: a fixed size of 100, and the page's items replace
            // whatever the holder had.
            setData(mapOf("page" to page, "page_size" to 100))
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val vipInfoBean = it.get(OrderOpenBean::class.java)
                        orderOpenListLiveData.postValue(vipInfoBean.items)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        orderOpenListLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    orderOpenListLiveData.postValue(null)
                }
            }
        }
    }

    fun getOrderRenewList(page: Int) {
        getHttp(Kue.kue).post {
            setUrl("common/order/payment_sign_list")
            // Same paging as getOrderOpenList, but the items come from OrderRenewBean and go to
            // orderRenewListLiveData.
            setData(mapOf("page" to page, "page_size" to 100))
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val vipInfoBean = it.get(OrderRenewBean::class.java)
                        orderRenewListLiveData.postValue(vipInfoBean.items)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        orderRenewListLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    orderRenewListLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * No request data is sent; the whole parsed PayConfigBean is posted on success.
     */
    fun getPayConfig() {
        getHttp(Kue.kue).post {
            setUrl("video/pay_conf")
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val payConfigBean = it.get(PayConfigBean::class.java)
                        payConfigLiveData.postValue(payConfigBean)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        payConfigLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    payConfigLiveData.postValue(null)
                }
            }
        }
    }

    // Synchronous request; falls back to an empty limit when the request fails
    fun getUserLimit(type: Int): UserLimitBean {
        // With setSynch(true) post hands back the response, and the caller waits for the reply
        // instead of observing a holder.
        val response = getHttp(Kue.kue).post {
            setUrl("video/camera/accessInterfaceInfo")
            setData(mapOf("interface" to type))
            setSynch(true)
        }
        // The ?. sends a null response to the else branch; when the code is 0 Kotlin knows
        // response is non-null, so the next line needs no null check.
        return if (response?.errorCode == 0) {
            response.get(UserLimitBean::class.java)
        } else {
            // No toast is shown here, unlike the async methods, and a caller cannot tell this
            // fallback from a server answer that parses to (0, 0).
            UserLimitBean(0, 0)
        }
    }

    /**
     * Like the other async fetches, a non-zero code toasts the message and posts null, and a parse
     * failure posts null silently.
     */
    fun getUserVip() {
        getHttp(Kue.kue).post {
            setUrl("common/user/vip_info")
            setSynch(false)
            then {
                try {
                    if (it.errorCode == 0) {
                        val userVipBean = it.get(UserVipBean::class.java)
                        userVipLiveData.postValue(userVipBean)
                    } else {
                        ToastUtils.toast(it.errorMessage)
                        userVipLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    userVipLiveData.postValue(null)
                }
            }
        }
    }
}
