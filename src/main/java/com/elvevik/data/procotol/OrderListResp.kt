package com.elvevik.data.procotol

/**
 * The orders of one driver, as a list reply.
 */
typealias OrderListResp = BaseListResp<OrderResp>
