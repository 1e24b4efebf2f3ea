// Stand-in of the app's API server: an order to top up the balance or to buy VIP
// (MemberRechargeOrBuyVIP), which BalancePayMent, WXPayMent, GetTN or a payment notice then settle.
// Kept in the Store apart from the service orders; answered in the app's PayOrderModel keys.
package apistub;

import com.google.gson.JsonObject;

public final class RechargeOrder {

    /** Paytyep of a VIP purchase and of a balance top-up. */
    public static final int BUY_VIP = 1;
    public static final int RECHARGE = 3;

    public final String orderId;
    public final String orderCode;
    public final String memberId;
    public final int payType;
    public final double amount;
    public final long createdAt;
    public String regionId = "";
    public String userName = "";
    public String phone = "";
    public boolean paid;
    public String payChannel = "";

    RechargeOrder(String orderId, String orderCode, String memberId, int payType, double amount, long createdAt) {
        this.orderId = orderId;
        this.orderCode = orderCode;
        this.memberId = memberId;
        this.payType = payType;
        this.amount = amount;
        this.createdAt = createdAt;
    }

    public String name() {
        return payType == BUY_VIP ? "VIP会员购买" : "会员充值";
    }

    /** The PayOrderModel keys the recharge screen reads (OrderCode, TotalPay) and their neighbours. */
    public JsonObject toPayOrder() {
        JsonObject o = new JsonObject();
        o.addProperty("ID", orderId);
        o.addProperty("OrderCode", orderCode);
        o.addProperty("MemberId", memberId);
        o.addProperty("RegionId", regionId);
        o.addProperty("OrderTime", Store.formatTime(createdAt));
        o.addProperty("Phone", phone);
        o.addProperty("SourceOfOrder", 2);
        o.addProperty("PayType", payType);
        o.addProperty("TotalServicePrive", amount);
        o.addProperty("TotalPay", amount);
        o.addProperty("UnitPrice", amount);
        o.addProperty("Count", 1);
        return o;
    }
}
