/*
 * Holders that only wrap item lists; the item classes and PayConfigBean carry no fields.
 */
package com.jl.module_camera.core.data

/** Pages of the message and order lists; no page of this program shows their items. */
class MessageInfo
class MessageBean(val items: List<MessageInfo>)
class OrderOpenInfo
class OrderOpenBean(val items: List<OrderOpenInfo>)
class OrderRenewInfo
class OrderRenewBean(val items: List<OrderRenewInfo>)
class PayConfigBean
