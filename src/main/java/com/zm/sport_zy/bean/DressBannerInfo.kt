/*
 * Immutable data class pairing an Int id and img_url string with a DressInfo; equals, hashCode and
 * copy cover all three.
 */
package com.zm.sport_zy.bean

import entity.DressInfo

data class DressBannerInfo(val id:Int, val img_url:  String, val video: DressInfo)
