// Stand-in of the app's API server: one service order of a member, kept in the Store. The order
// methods fill and move it through its states; the home page reads it for the unpaid-order reminder.
// A long-term order (VIP weekly cycle, or a nanny order staff arranged) is a main order whose
// service times are child orders (parentId); children wait as RESERVED until staff generate them.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Order {

    public static final int UNPAID = 1;
    public static final int RESERVED = 2;
    public static final int WAIT_CONFIRM = 3;
    public static final int WAIT_SERVICE = 4;
    public static final int WAIT_ACCEPTANCE = 5;
    public static final int WAIT_COMMENT = 6;
    public static final int FINISHED = 7;
    public static final int CANCELLED = 8;
    /** Staff have started the service (still on the awaiting-service tab). */
    public static final int IN_SERVICE = 9;
    /** A long-term main order whose service times have all been generated or cancelled. */
    public static final int CLOSED = 10;

    /** OrderType of a cycle (long-term) order; single orders use 1. */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_CYCLE = 2;

    /** StageType: a single order, a VIP weekly cycle order (main and children), a nanny order. */
    public static final int STAGE_SINGLE = 0;
    public static final int STAGE_CYCLE = 1;
    public static final int STAGE_NANNY = 2;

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

    /** The main order of a child, else "". */
    public String parentId = "";
    /** A child staff have turned into an order of its own (it then goes the single-order way). */
    public boolean generated;
    /** The item as priced when the order was placed (ItemListBean keys). */
    public JsonObject item = new JsonObject();
    public String couponCodes = "";
    public String memberComments = "";
    public String starLevel = "";
    /** DilyLongWeekJson of a cycle main order. */
    public String weekJson = "";
    /** TimePriceModel rows of the order's time-sharing prices (empty when there are none). */
    public JsonArray timeSharing = new JsonArray();
    public String payChannel = "";
    public long paidAt;
    /** What a cancellation gave back and kept (deduction), for the records. */
    public double refund;
    public double deduction;
    /** Acceptance standards (IDs) the member has passed. */
    public final Set<String> passedStandards = new LinkedHashSet<String>();
    public final List<OrderComment> comments = new ArrayList<OrderComment>();

    Order(String orderId, String orderCode, String memberId, long createdAt) {
        this.orderId = orderId;
        this.orderCode = orderCode;
        this.memberId = memberId;
        this.createdAt = createdAt;
    }

    public String statusName() {
        if (status == FINISHED && !isMain()) {
            return "已评价";
        }
        switch (status) {
            case UNPAID: return "待付款";
            case RESERVED: return "已预约";
            case WAIT_CONFIRM: return "待确认";
            case WAIT_SERVICE: return "待服务";
            case WAIT_ACCEPTANCE: return "待验收";
            case WAIT_COMMENT: return "未评价";
            case FINISHED: return "已完成";
            case CANCELLED: return "已取消";
            case IN_SERVICE: return "服务中";
            case CLOSED: return "已结束";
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
        o.addProperty("ServiceTime", serviceTime());
        o.addProperty("OrderTime", orderTime);
        o.addProperty("OrderType", orderType);
        o.addProperty("OrderDivision", orderDivision);
        o.addProperty("StageType", stageType);
        return o;
    }

    public boolean isChild() {
        return !parentId.isEmpty();
    }

    /** A long-term main order (cycle or nanny), whose service times are children. */
    public boolean isMain() {
        return parentId.isEmpty() && stageType != STAGE_SINGLE;
    }

    public boolean isCycleMain() {
        return parentId.isEmpty() && stageType == STAGE_CYCLE;
    }

    /** An unpaid order can be paid until windowMs after it was placed. */
    public boolean isPayable(long now, long windowMs) {
        return status == UNPAID && now - createdAt <= windowMs;
    }

    /**
     * The service time as the lists show it: "yyyy-MM-dd HH:mm-HH:mm", "yyyy-MM-dd HH:mm" (one
     * moment), "yyyy-MM-dd" (a whole day), or "yyyy-MM-dd至yyyy-MM-dd" for a long-term span.
     */
    public String serviceTime() {
        String s = planStartTime;
        String e = planEndTime;
        if (s.length() < 10) {
            return s;
        }
        boolean sameDay = e.length() >= 10 && e.substring(0, 10).equals(s.substring(0, 10));
        if (isMain() || (e.length() >= 10 && !sameDay)) {
            return s.substring(0, 10) + "至" + (e.length() >= 10 ? e.substring(0, 10) : "");
        }
        if (s.length() < 16 || s.endsWith("00:00:00") && (e.isEmpty() || e.equals(s))) {
            return s.substring(0, 10);
        }
        if (e.length() < 16 || e.equals(s)) {
            return s.substring(0, 16);
        }
        return s.substring(0, 16) + "-" + e.substring(11, 16);
    }
}
