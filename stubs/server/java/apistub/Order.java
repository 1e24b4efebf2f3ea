// Stand-in of the app's API server: one service order of a member, kept in the Store. The order
// methods fill and move it through its states; the home page reads it for the unpaid-order reminder.
package apistub;

import com.google.gson.JsonObject;

public final class Order {

    public static final int UNPAID = 1;
    public static final int RESERVED = 2;
    public static final int WAIT_CONFIRM = 3;
    public static final int WAIT_SERVICE = 4;
    public static final int WAIT_ACCEPTANCE = 5;
    public static final int WAIT_COMMENT = 6;
    public static final int FINISHED = 7;
    public static final int CANCELLED = 8;

    /** OrderType of a cycle (long-term) order; single orders use 1. */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_CYCLE = 2;

    public final String orderId;
    public final String orderCode;
    public final String memberId;
    public final long createdAt;
    public int status = UNPAID;

    public String itemId = "";
    public String itemName = "";
    public String regionId = "";
    public String addressId = "";
    public String detailedAddress = "";
    public String memberMobilePhone = "";
    public String employeeId = "";
    /** "yyyy-MM-dd HH:mm:ss" texts as the app sent them or the server worked them out. */
    public String planStartTime = "";
    public String planEndTime = "";
    public String orderTime = "";
    public int orderType = TYPE_SINGLE;
    public int orderDivision;
    public int stageType;
    public double count;
    public double totalServicePrice;
    public double totalInfoCost;
    public double totalSale;
    public double totalCoupon;
    public double totalPay;

    Order(String orderId, String orderCode, String memberId, long createdAt) {
        this.orderId = orderId;
        this.orderCode = orderCode;
        this.memberId = memberId;
        this.createdAt = createdAt;
    }

    public String statusName() {
        switch (status) {
            case UNPAID: return "待付款";
            case RESERVED: return "已预约";
            case WAIT_CONFIRM: return "待确认";
            case WAIT_SERVICE: return "待服务";
            case WAIT_ACCEPTANCE: return "待验收";
            case WAIT_COMMENT: return "待评价";
            case FINISHED: return "已完成";
            case CANCELLED: return "已取消";
            default: return "";
        }
    }

    /** The keys of the app's OrderModel.ModelListEntity (one row of an order list). */
    public JsonObject toListEntity() {
        JsonObject o = new JsonObject();
        o.addProperty("ItemId", itemId);
        o.addProperty("OrderId", orderId);
        o.addProperty("ItemName", itemName);
        o.addProperty("OrderCode", orderCode);
        o.addProperty("OrderStatusName", statusName());
        o.addProperty("DetailedAddress", detailedAddress);
        o.addProperty("MemberMobilePhone", memberMobilePhone);
        o.addProperty("ServiceTime", planStartTime);
        o.addProperty("OrderTime", orderTime);
        o.addProperty("OrderType", orderType);
        o.addProperty("OrderDivision", orderDivision);
        o.addProperty("StageType", stageType);
        return o;
    }
}
