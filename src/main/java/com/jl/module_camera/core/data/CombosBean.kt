package com.jl.module_camera.core.data

import java.io.Serializable

/**
 * Prices stay strings as received; sign_goods_id, default_pay_way and is_related_install default
 * to 0, 3 and 0.
 */
class CombosBean(
    val id:Int,
    val duration:Int,	  //时间 （duration+duration_unit）
    val duration_unit: String, //单位 （duration+duration_unit）
    val name:String,	  //标题
    val price:String,	  //市场价
    val unit: String,	   //"个月"
    val real_price:String, //实际价
    val label1:String, // "3天体验"
    val label2:String, // "新用户特供"
    val sign_goods_id:Int=0, //签署免密代扣协议，0：不需要，1：需要签署
    val default_pay_way:Int=3,	//默认支付方式：0：不需要, 2：支付宝 ;3: 微信
    val is_related_install:Int=0,//是否显示开通绑定一起按钮  0:不显示
    val label3:String, //叠加标签
    val discount_price:String, //优惠价格 真实的优惠价格
    val is_display_choice:Int, //是否显示精选
):Serializable{



}
