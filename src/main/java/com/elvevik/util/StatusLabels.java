/*
 * Turns one-letter codes for cash flow, order source, order status and pay method into Chinese
 * labels.
 */
package com.elvevik.util;

/**
 * Each method returns an empty string for null and gives back any unknown code unchanged.
 */
public final class StatusLabels {
    public static final String getCashFlowLabel(String status) {
        if (status == null) return "";
        // The match is exact and case-sensitive, so "b" returns "b" and not the label for "B".
        switch (status) {
            case "B": return "充值";
            case "C": return "订单收入";
            case "D": return "邀请贡献奖";
            case "E": return "系统扣款";
            case "F": return "订单扣款(收现金)";
            case "G": return "推荐佣金";
            case "H": return "佣金";
            case "A": return "提现";
            default: return status;
        }
    }

    /**
     * "A" stands last in the switch, but the order of cases does not change the result.
     */
    public static final String getOrderSourceLabel(String source) {
        if (source == null) return "";
        switch (source) {
            case "B": return "老板端";
            case "C": return "微信";
            case "D": return "小程序";
            case "E": return "推荐";
            case "F": return "电话";
            case "G": return "客户经理";
            case "H": return "扫码";
            case "A": return "后台下单";
            default: return source;
        }
    }

    /**
     * This map has no "H" case, so getOrderStatusLabel("H") returns "H".
     */
    public static final String getOrderStatusLabel(String status) {
        if (status == null) return "";
        switch (status) {
            case "B": return "服务中";
            case "C": return "未支付";
            case "D": return "已支付";
            case "E": return "已取消";
            case "F": return "已派单";
            case "G": return "已接单";
            case "A": return "新单";
            default: return status;
        }
    }

    /**
     * Only the codes A to D have labels here; for example getPayMethodLabel("E") returns "E".
     */
    public static final String getPayMethodLabel(String payMethod) {
        if (payMethod == null) return "";
        switch (payMethod) {
            case "B": return "余额";
            case "C": return "现金";
            case "D": return "扫码";
            case "A": return "签单";
            default: return payMethod;
        }
    }
}
