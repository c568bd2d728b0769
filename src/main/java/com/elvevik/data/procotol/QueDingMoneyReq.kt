/*
 * Mutable fee-settlement request extending CommonConfig, where every amount, distance and duration
 * is a nullable string defaulting to empty.
 */
package com.elvevik.data.procotol

/**
 * Unset fields hold empty strings rather than null until assigned.
 */
class QueDingMoneyReq : CommonConfig() {
    var id: String? = ""

    //总金额
    var totalAmount: String? = ""

    //实际距离（km）
    var actualMileage: String? = ""

    //里程费
    var mileageCost: String? = ""

    //标准起步价
    var startingprice: String? = ""

    //时长（分钟）
    var beforetime: String? = ""

    //包时费用
    var stoptime: String? = ""

    //远程费用
    var drivingcost: String? = ""

    //等候费
    var waitingCost: String? = ""

    //其他费用
    var otherCost: String? = ""

    //支付方式
    var payway: String? = ""
}
