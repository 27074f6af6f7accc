/*
 * Maps each status or error code the SDK reports to a fixed Chinese text for the host. The lookup
 * is one static switch with no state, so it needs no setup before a call.
 */
package com.amap.sctx;

/**
 * The texts of the codes that the SDK reports to the host through its callbacks and logs.
 */
public class SCTXConfig {

    /**
     * A code's text; a code the SDK does not name itself (a server's own error code) gets the
     * general failure text.
     */
    public static String getErrorDetail(int code) {
        // Codes are grouped by thousands: 1xxx from 1000 to 1016, 2xxx as 2001 and 2003, 3xxx from
        // 3002 to 3012, 4xxx as 4001 and 4002, and 5xxx as 5001 alone.
        switch (code) {
            // Both 0 and 10000 fall through to one success text.
            case 0:
            case 10000:
                return "成功";
            case 1000:
                return "位置和路线上传失败";
            case 1001:
                return "算路失败 [";
            case 1002:
                return "获取不到司机路线，改用本地路线";
            case 1003:
                return "恢复司机路线，结束本地路线";
            case 1004:
                return "途经点已变更";
            case 1005:
                return "目的地已变更";
            case 1006:
                return "目的地变更完成";
            case 1007:
                return "目的地变更超时";
            case 1008:
                return "途经点变更完成";
            case 1009:
                return "途经点变更超时";
            case 1011:
                return "上车点已变更";
            case 1012:
                return "上车点变更完成";
            case 1013:
                return "上车点变更超时";
            case 1014:
                return "司机端修改了上车点";
            case 1015:
                return "司机端修改了目的地";
            case 1016:
                return "司机端修改了途经点";
            case 2001:
                return "订单不存在";
            case 2003:
                return "没有路线数据";
            case 3002:
                return "行前算路失败";
            case 3003:
                return "选择的路线已发给司机端";
            case 3004:
                return "选择的路线未能发给司机端";
            case 3005:
                return "路线还原成功";
            case 3006:
                return "路线还原失败，重新算路";
            case 3007:
                return "已切换到选择的路线";
            case 3008:
                return "选择的路线无法切换";
            case 3009:
                return "偏航后重新算路，已通知乘客端";
            case 3010:
                return "有途经点时无法行前选路";
            case 3011:
                return "刷新路线过于频繁";
            case 3012:
                return "目的地已变更，无法行前选路";
            case 4001:
                return "GPS信号弱";
            case 4002:
                return "GPS信号恢复";
            case 5001:
                return "当前订单状态不能切换到导航模式";
            // Any other value gets the general failure text, including negatives, a server's own
            // code, and gaps inside a group such as 1010, 2002 or 3001. The method never returns
            // null.
            default:
                return "请求失败";
        }
    }
}
