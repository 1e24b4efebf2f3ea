// Stand-in of the app's API server: the member's orders by state, reserved and long-term orders and
// their service times, details, cancelling (with the deduction rules), acceptance and reviews.
//
// Order states (Order.status) and the lists that show them:
//   UNPAID           MemberOrderInfo category 1 (待付款), single orders and cycle main orders
//   RESERVED         MemberReservationOrderInfo (and category 2): orders on request;
//                    GetLongTermOrderInfo: cycle main orders; GetMainNannyOrderInfo: nanny main
//                    orders; GetChildLongTermOrder / GetReservationPeriodicOrderInfo: their children
//   WAIT_CONFIRM     category 6 (待确认): paid, no staff member chosen
//   WAIT_SERVICE,
//   IN_SERVICE       category 3 (待服务)
//   WAIT_ACCEPTANCE  category 7 (待验收)
//   WAIT_COMMENT,
//   FINISHED         category 4 (评价): accepted, "未评价" until the first review, then "已评价"
//   CANCELLED,
//   CLOSED           category 5 (其他): cancelled orders (children only once generated) and
//                    long-term main orders that have ended
//
// Operator actions (steps staff take on the real service; the app never sends them), POST
// /operator/<name> with form fields, or ApiStubServer.operator(name, args):
//   confirmOrder          orderId, employeeId (optional: else the nearest free staff member of the
//                         region)  待确认 -> 待服务, the staff member assigned
//   startService          orderId  待服务 -> 服务中 (still on the 待服务 tab)
//   finishService         orderId  服务中 -> 待验收
//   replyComment          orderId or commentId, content, handler (optional, default 客服)
//                         a reply under the order's latest review (or that review)
//   arrangeLongTermOrder  orderId, employeeId, startDate (yyyy-MM-dd), months, monthlyPrice
//                         (optional, default the item's UnitPrice)  an order on request becomes a
//                         nanny main order with one reserved child a month (已预约 保姆 section)
//   generateChildOrder    orderId (a reserved child)  the service time becomes an order of its own
//                         on 待服务; a cycle child's share leaves the frozen amount
// (PayMethods adds paymentNotify.)
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class OrderMethods {

    private OrderMethods() {
    }

    public static void register(Registry r) {
        r.member("MemberOrderInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                String category = c.str("OrderCategory", "").trim();
                if (!category.matches("[1-7]")) {
                    return Reply.fail("订单类别有误");
                }
                return list(c, category, false);
            }
        });
        r.member("MemberReservationOrderInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return list(c, "2", false);
            }
        });
        r.member("GetLongTermOrderInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return list(c, "cycle", false);
            }
        });
        r.member("GetMainNannyOrderInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return list(c, "nanny", false);
            }
        });
        r.member("GetReservationPeriodicOrderInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return list(c, "periodic", true);
            }
        });
        r.member("GetChildLongTermOrder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return children(c);
            }
        });
        r.member("OrderDetails", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return detail(c);
            }
        });
        r.member("OrderReservationDetails", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return detail(c);
            }
        });
        r.member("GetMainLongTermOrderDetails", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return detail(c);
            }
        });
        r.member("GetReservationPeriodicOrderDetails", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return detail(c);
            }
        });
        r.open("GetDeductionRulesTip", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                if (c.data.item(c.str("ItemId")) == null) {
                    return Reply.fail("服务项目不存在");
                }
                JsonArray out = new JsonArray();
                for (JsonElement e : c.data.array("deductionRules")) {
                    JsonObject rule = new JsonObject();
                    rule.addProperty("Description", Data.str(e.getAsJsonObject(), "Description"));
                    rule.addProperty("SortIndex", (int) Data.num(e.getAsJsonObject(), "SortIndex", 0));
                    out.add(rule);
                }
                return Reply.ok(out);
            }
        });
        r.member("CancelOrder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return cancel(c);
            }
        });
        r.member("CancelMainLongTermOrder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return cancelMain(c);
            }
        });
        r.member("CancelChlidLongTermOrder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return cancelChild(c);
            }
        });
        r.member("CancelReservationPeriodicOrder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return cancelChild(c);
            }
        });
        r.member("GetServiceAccptanStandardInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                Order o = PayMethods.ownOrder(c, c.str("orderID"));
                if (o == null) {
                    return Reply.fail("订单不存在");
                }
                return Reply.ok(standards(c.data, o));
            }
        });
        r.member("SubmitAcceptance", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return submitAcceptance(c);
            }
        });
        r.member("GetMemberOrderCommentList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                Order o = PayMethods.ownOrder(c, c.str("OrderId"));
                if (o == null) {
                    return Reply.fail("订单不存在");
                }
                JsonArray out = new JsonArray();
                for (OrderComment k : o.comments) {
                    out.add(k.toMakeCommitRow());
                }
                return Reply.ok(out);
            }
        });
        r.member("InsertOrderEvaluation", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return comment(c);
            }
        });
        r.operator("confirmOrder", new OperatorAction() {
            @Override
            public Object run(ApiStubServer server, Map<String, String> args) {
                return confirmOrder(server, args);
            }
        });
        r.operator("startService", new OperatorAction() {
            @Override
            public Object run(ApiStubServer server, Map<String, String> args) {
                Order o = order(server, args, Order.WAIT_SERVICE);
                o.status = Order.IN_SERVICE;
                return o.toListEntity();
            }
        });
        r.operator("finishService", new OperatorAction() {
            @Override
            public Object run(ApiStubServer server, Map<String, String> args) {
                Order o = order(server, args, Order.IN_SERVICE);
                o.status = Order.WAIT_ACCEPTANCE;
                return o.toListEntity();
            }
        });
        r.operator("replyComment", new OperatorAction() {
            @Override
            public Object run(ApiStubServer server, Map<String, String> args) {
                return replyComment(server, args);
            }
        });
        r.operator("arrangeLongTermOrder", new OperatorAction() {
            @Override
            public Object run(ApiStubServer server, Map<String, String> args) {
                return arrangeLongTerm(server, args);
            }
        });
        r.operator("generateChildOrder", new OperatorAction() {
            @Override
            public Object run(ApiStubServer server, Map<String, String> args) {
                return generateChild(server, args);
            }
        });
    }

    // ---- lists ----

    /** The MemberOrderInfo category (1-7) an order is listed under now, or "" for none. */
    static String category(Order o) {
        switch (o.status) {
            case Order.UNPAID:
                return o.isChild() ? "" : "1";
            case Order.RESERVED:
                return o.isChild() || o.isMain() ? "" : "2";
            case Order.WAIT_CONFIRM:
                return "6";
            case Order.WAIT_SERVICE:
            case Order.IN_SERVICE:
                return "3";
            case Order.WAIT_ACCEPTANCE:
                return "7";
            case Order.WAIT_COMMENT:
            case Order.FINISHED:
                return "4";
            case Order.CANCELLED:
                return o.isChild() && !o.generated ? "" : "5";
            case Order.CLOSED:
                return "5";
            default:
                return "";
        }
    }

    private static boolean listed(Order o, String list) {
        if (list.equals("cycle") || list.equals("nanny")) {
            return o.isMain() && o.status == Order.RESERVED
                    && o.stageType == (list.equals("cycle") ? Order.STAGE_CYCLE : Order.STAGE_NANNY);
        }
        if (list.equals("periodic")) {
            return o.isChild() && o.status == Order.RESERVED && o.stageType == Order.STAGE_CYCLE;
        }
        return category(o).equals(list);
    }

    /**
     * One page (PageModel, default five) of the member's orders in a list, searched by Filtration
     * (order code or item name); OrderBy 1 newest order first, else oldest first. Service times
     * (byServiceTime) go in time order.
     */
    static Reply list(Call c, String list, final boolean byServiceTime) {
        String filter = c.str("Filtration", "").trim();
        final boolean newestFirst = "1".equals(c.str("OrderBy", "1").trim());
        List<Order> orders = new ArrayList<Order>();
        for (Order o : c.store.ordersOf(c.member)) {
            if (listed(o, list) && (filter.isEmpty() || o.orderCode.contains(filter) || o.itemName.contains(filter))) {
                orders.add(o);
            }
        }
        Collections.sort(orders, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                int byTime = a.planStartTime.compareTo(b.planStartTime);
                if (byServiceTime && byTime != 0) {
                    return byTime;
                }
                int byOrder = Long.compare(a.createdAt, b.createdAt);
                if (byOrder == 0) {
                    byOrder = a.orderId.compareTo(b.orderId);
                }
                return newestFirst ? -byOrder : byOrder;
            }
        });
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Order o : orders) {
            rows.add(o.toListEntity());
        }
        return Reply.ok(Booking.page(c, rows, 5));
    }

    /** The service times still waiting (reserved) of one of the member's long-term orders, in time order. */
    static Reply children(Call c) {
        Order main = PayMethods.ownOrder(c, c.str("orderId"));
        if (main == null || !main.isMain()) {
            return Reply.fail("订单不存在");
        }
        List<Order> list = reservedChildren(c.store, main);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Order o : list) {
            rows.add(o.toListEntity());
        }
        return Reply.ok(Booking.page(c, rows, 5));
    }

    static List<Order> childrenOf(Store store, Order main) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : store.orders()) {
            if (main.orderId.equals(o.parentId)) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return a.planStartTime.compareTo(b.planStartTime);
            }
        });
        return list;
    }

    static List<Order> reservedChildren(Store store, Order main) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : childrenOf(store, main)) {
            if (o.status == Order.RESERVED) {
                list.add(o);
            }
        }
        return list;
    }

    // ---- details ----

    /** The member's order in the keys of the app's OrderDetailModel. */
    static Reply detail(Call c) {
        Order o = PayMethods.ownOrder(c, c.str("OrderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        JsonObject item = o.item;
        JsonElement vipPrice = c.data.object("vipPrices").get(o.itemId);
        JsonObject vip = vipPrice != null && vipPrice.isJsonObject() ? vipPrice.getAsJsonObject() : null;
        JsonObject staff = Booking.staff(c.data, o.employeeId);
        JsonObject d = new JsonObject();
        d.addProperty("OrderId", o.orderId);
        d.addProperty("OrderCode", o.orderCode);
        d.addProperty("ItemName", o.itemName);
        d.addProperty("OrderStatusName", o.statusName());
        d.addProperty("OrderTime", o.orderTime);
        d.addProperty("PlanStartTime", o.planStartTime);
        d.addProperty("DetailedAddress", o.detailedAddress);
        d.addProperty("MemberMobilePhone", o.memberMobilePhone);
        d.addProperty("WaiterName", staff == null ? "" : Data.str(staff, "EmployeeName"));
        d.addProperty("Unit", Data.str(item, "Unit"));
        d.addProperty("TotalServicePrice", Booking.money(o.totalServicePrice));
        d.addProperty("TotalCoupon", Booking.money(o.totalCoupon));
        d.addProperty("TotalSale", Booking.money(o.totalSale));
        d.addProperty("TotalPay", Booking.money(o.totalPay));
        d.addProperty("Count", o.count);
        d.addProperty("StartingPrice", Data.num(item, "StartingPrice", 0));
        d.addProperty("StartingUnitPrice", Data.num(item, "StartingUnitPrice", 0));
        d.addProperty("UnitPrice", Data.num(item, "UnitPrice", 0));
        d.addProperty("InfoCost", Data.num(item, "InfoCost", 0));
        d.addProperty("VIPUnitPrice", vip == null ? Data.num(item, "UnitPrice", 0) : Data.num(vip, "UnitPrice", 0));
        d.addProperty("VIPInfoCost", vip == null ? Data.num(item, "InfoCost", 0) : Data.num(vip, "InfoCost", 0));
        d.addProperty("PriceType", (int) Data.num(item, "PriceType", 0));
        if (o.timeSharing.size() > 0) {
            d.add("TimeSharingPricings", o.timeSharing.deepCopy());
        }
        return Reply.ok(d);
    }

    // ---- cancelling ----

    /**
     * The part of amount kept when an assigned service is cancelled now: the Percent of the rule
     * (data "deductionRules") with the smallest WithinHours the start is nearer than.
     */
    static double deduction(Data data, Order o, double amount, long now) {
        long start = Booking.parseTime(o.planStartTime);
        double hoursLeft = start < 0 ? Double.MAX_VALUE : (start - now) / (double) Booking.HOUR;
        double percent = 0;
        double within = Double.MAX_VALUE;
        for (JsonElement e : data.array("deductionRules")) {
            JsonObject rule = e.getAsJsonObject();
            if (!rule.has("WithinHours")) {
                continue;
            }
            double h = Data.num(rule, "WithinHours", 0);
            if (hoursLeft < h && h < within) {
                within = h;
                percent = Data.num(rule, "Percent", 0);
            }
        }
        return Booking.round2(amount * percent / 100);
    }

    /** The order's coupons become usable again. */
    static void releaseCoupons(Member m, Order o) {
        for (Records.Coupon cp : m.coupons) {
            if (o.orderId.equals(cp.orderId)) {
                cp.status = 1;
                cp.orderId = "";
            }
        }
    }

    /**
     * Cancels an order from the list it is on (OrderCategory): unpaid (coupons back), on request,
     * awaiting confirmation (paid amount back to the balance) or awaiting service (paid amount back
     * less the deduction rules); not once the service has started.
     */
    static Reply cancel(Call c) {
        Order o = PayMethods.ownOrder(c, c.str("OrderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        String category = c.str("OrderCategory", "").trim();
        if (!category.equals(category(o))) {
            return Reply.fail("订单状态已变化，请刷新后重试");
        }
        long now = c.store.now();
        switch (o.status) {
            case Order.UNPAID:
            case Order.RESERVED:
                releaseCoupons(c.member, o);
                break;
            case Order.WAIT_CONFIRM:
                refund(c, o, 0);
                releaseCoupons(c.member, o);
                break;
            case Order.WAIT_SERVICE:
                refund(c, o, deduction(c.data, o, o.totalPay, now));
                if (!o.isChild()) {
                    releaseCoupons(c.member, o);
                }
                break;
            case Order.IN_SERVICE:
                return Reply.fail("服务已开始，不能取消订单");
            default:
                return Reply.fail("该订单不能取消");
        }
        o.status = Order.CANCELLED;
        return Reply.okText("true");
    }

    /** A paid order's amount goes back to the balance, less what the deduction keeps. */
    private static void refund(Call c, Order o, double kept) {
        if (o.payChannel.isEmpty()) {
            return;
        }
        o.deduction = kept;
        o.refund = Booking.round2(o.totalPay - kept);
        if (o.refund > 0) {
            PayMethods.moveBalance(c.store, c.member, "取消订单退款-" + o.itemName, o.refund);
        }
    }

    /** A reserved child is cancelled; a cycle child's share leaves the frozen amount, back to the balance less the deduction. */
    private static void cancelReservedChild(Call c, Order child, double kept) {
        Member m = c.member;
        if (child.stageType == Order.STAGE_CYCLE) {
            m.freezingAmount = Booking.round2(Math.max(0, m.freezingAmount - child.totalPay));
            child.deduction = kept;
            child.refund = Booking.round2(child.totalPay - kept);
            if (child.refund > 0) {
                PayMethods.moveBalance(c.store, m, "周期服务取消解冻-" + child.itemName, child.refund);
            }
        }
        child.status = Order.CANCELLED;
    }

    /** A main order with no reserved child left has ended: closed when any child was generated, else cancelled. */
    static void endIfDone(Store store, Order main) {
        if (main.status != Order.RESERVED || !reservedChildren(store, main).isEmpty()) {
            return;
        }
        boolean anyGenerated = false;
        for (Order o : childrenOf(store, main)) {
            anyGenerated |= o.generated;
        }
        main.status = anyGenerated ? Order.CLOSED : Order.CANCELLED;
    }

    /** Cancels a long-term order with every service time still reserved (their frozen shares come back whole). */
    static Reply cancelMain(Call c) {
        Order main = PayMethods.ownOrder(c, c.str("OrderId"));
        if (main == null || !main.isMain()) {
            return Reply.fail("订单不存在");
        }
        if (main.status != Order.RESERVED) {
            return Reply.fail("订单状态已变化，请刷新后重试");
        }
        boolean anyGenerated = false;
        for (Order child : childrenOf(c.store, main)) {
            anyGenerated |= child.generated;
            if (child.status == Order.RESERVED) {
                cancelReservedChild(c, child, 0);
            }
        }
        if (!anyGenerated) {
            releaseCoupons(c.member, main);
        }
        main.status = anyGenerated ? Order.CLOSED : Order.CANCELLED;
        return Reply.okText("true");
    }

    /** Cancels one reserved service time of a long-term order (a cycle one less the deduction rules). */
    static Reply cancelChild(Call c) {
        Order child = PayMethods.ownOrder(c, c.str("OrderId"));
        if (child == null || !child.isChild()) {
            return Reply.fail("订单不存在");
        }
        if (child.status != Order.RESERVED) {
            return Reply.fail("订单状态已变化，请刷新后重试");
        }
        cancelReservedChild(c, child, child.stageType == Order.STAGE_CYCLE
                ? deduction(c.data, child, child.totalPay, c.store.now()) : 0);
        Order main = c.store.order(child.parentId);
        if (main != null) {
            endIfDone(c.store, main);
        }
        return Reply.okText("true");
    }

    // ---- acceptance ----

    /** The acceptance groups (data "acceptanceStandards") for the order's main item, else the general ones. */
    static List<JsonObject> standardGroups(Data data, Order o) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        List<JsonObject> general = new ArrayList<JsonObject>();
        String main = Data.str(o.item, "MainItemId");
        for (JsonElement e : data.array("acceptanceStandards")) {
            JsonObject g = e.getAsJsonObject();
            String m = Data.str(g, "MainItemId");
            if (m.equals(main)) {
                mine.add(g);
            } else if (m.isEmpty()) {
                general.add(g);
            }
        }
        return mine.isEmpty() ? general : mine;
    }

    /** The app's StandInfoModel list: each group with its items, passed or still to accept. */
    static JsonArray standards(Data data, Order o) {
        JsonArray out = new JsonArray();
        for (JsonObject g : standardGroups(data, o)) {
            JsonArray items = new JsonArray();
            int waiting = 0;
            for (JsonElement e : g.getAsJsonArray("Items")) {
                JsonObject s = e.getAsJsonObject();
                boolean pass = o.passedStandards.contains(Data.str(s, "ID"));
                waiting += pass ? 0 : 1;
                JsonObject x = new JsonObject();
                x.addProperty("ID", Data.str(s, "ID"));
                x.addProperty("Name", Data.str(s, "Name"));
                x.addProperty("IsPass", pass);
                x.addProperty("IsSelectCheckBox", !pass);
                items.add(x);
            }
            JsonObject group = new JsonObject();
            group.addProperty("TypeName", Data.str(g, "TypeName"));
            group.addProperty("ToBeAcceptanceCount", String.valueOf(waiting));
            group.addProperty("ToBeAcceptanceCountRemarks", waiting > 0 ? waiting + "项待验收" : "验收通过");
            group.add("modelList", items);
            out.add(group);
        }
        return out;
    }

    /**
     * Records the items the member accepts; with every item accepted the order moves on to the
     * reviews, else it stays awaiting acceptance and the message says how many items are left.
     */
    static Reply submitAcceptance(Call c) {
        Order o = PayMethods.ownOrder(c, c.str("orderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.status != Order.WAIT_ACCEPTANCE) {
            return Reply.fail("该订单不在待验收状态");
        }
        JsonArray results;
        try {
            JsonElement e = JsonParser.parseString(c.str("acceptanceresults", ""));
            if (!e.isJsonArray()) {
                return Reply.fail("验收结果有误");
            }
            results = e.getAsJsonArray();
        } catch (RuntimeException ex) {
            return Reply.fail("验收结果有误");
        }
        List<String> ids = new ArrayList<String>();
        for (JsonObject g : standardGroups(c.data, o)) {
            for (JsonElement e : g.getAsJsonArray("Items")) {
                ids.add(Data.str(e.getAsJsonObject(), "ID"));
            }
        }
        for (JsonElement e : results) {
            JsonObject x = e.isJsonObject() ? e.getAsJsonObject() : null;
            if (x != null && Data.bool(x, "IsAcceptance") && ids.contains(Data.str(x, "AcceptanceID"))) {
                o.passedStandards.add(Data.str(x, "AcceptanceID"));
            }
        }
        int left = 0;
        for (String id : ids) {
            left += o.passedStandards.contains(id) ? 0 : 1;
        }
        if (left > 0) {
            return Reply.fail("还有" + left + "项未通过验收，已通知服务人员处理");
        }
        o.status = Order.WAIT_COMMENT;
        return Reply.okText("true").withMessage("验收完成，感谢您的使用！");
    }

    // ---- reviews ----

    /** A review (1-5 stars, 1-500 characters) of an accepted order; the first one makes it "已评价". */
    static Reply comment(Call c) {
        Order o = PayMethods.ownOrder(c, c.str("OrderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.status != Order.WAIT_COMMENT && o.status != Order.FINISHED) {
            return Reply.fail("该订单暂不能评价");
        }
        String text = c.str("Comments", "").trim();
        if (text.isEmpty()) {
            return Reply.fail("请填写评论");
        }
        if (text.length() > 500) {
            return Reply.fail("评论内容不能超过500字");
        }
        Integer level = c.integer("ServiceLevel");
        if (level == null || level < 1 || level > 5) {
            return Reply.fail("请选择评分");
        }
        OrderComment k = new OrderComment();
        k.id = c.store.nextId("C");
        k.memberId = c.member.memberId;
        k.memberMobilePhone = c.member.phone;
        k.orderId = o.orderId;
        k.employeeId = o.employeeId;
        k.serviceLevel = level;
        k.comments = text;
        k.commentTime = Store.formatTime(c.store.now());
        o.comments.add(k);
        o.status = Order.FINISHED;
        return Reply.okText("true");
    }

    // ---- operator ----

    private static Order order(ApiStubServer server, Map<String, String> args, int status) {
        Order o = server.store().order(args.get("orderId"));
        if (o == null) {
            throw new IllegalArgumentException("no order " + args.get("orderId"));
        }
        if (o.status != status) {
            throw new IllegalStateException("order " + o.orderId + " is " + o.statusName());
        }
        return o;
    }

    /** A call on behalf of the order's member, for the helpers that take one. */
    private static Call callFor(ApiStubServer server, Order o) {
        return new Call(server, "operator", "", new JsonObject(), server.store().memberById(o.memberId), server.baseUrl());
    }

    static Object confirmOrder(ApiStubServer server, Map<String, String> args) {
        Order o = order(server, args, Order.WAIT_CONFIRM);
        Call c = callFor(server, o);
        long start = Booking.parseTime(o.planStartTime);
        long end = Booking.parseTime(o.planEndTime);
        String employeeId = args.containsKey("employeeId") ? args.get("employeeId").trim() : "";
        if (employeeId.isEmpty()) {
            Address a = c.member.address(o.addressId);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject s : Booking.staffOf(server.data(), o.regionId)) {
                if (end <= start || Booking.isFree(c, Data.str(s, "EmployeeId"), start, end)) {
                    rows.add(Booking.waiter(c, s, a == null ? null : a.lat, a == null ? null : a.lng, true));
                }
            }
            if (rows.isEmpty()) {
                throw new IllegalStateException("no free staff member in region " + o.regionId);
            }
            Booking.byDistance(rows);
            employeeId = Data.str(rows.get(0), "EmployeeId");
        } else {
            JsonObject s = Booking.staff(server.data(), employeeId);
            if (s == null) {
                throw new IllegalArgumentException("no staff member " + employeeId);
            }
            if (end > start && !Booking.isFree(c, employeeId, start, end)) {
                throw new IllegalStateException("staff member " + employeeId + " is busy then");
            }
        }
        o.employeeId = employeeId;
        o.status = Order.WAIT_SERVICE;
        return o.toListEntity();
    }

    static Object replyComment(ApiStubServer server, Map<String, String> args) {
        String content = args.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new IllegalArgumentException("content is empty");
        }
        OrderComment target = null;
        for (Order o : server.store().orders()) {
            for (OrderComment k : o.comments) {
                if (k.id.equals(args.get("commentId")) || o.orderId.equals(args.get("orderId")) && !args.containsKey("commentId")) {
                    target = k;
                }
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no review to reply to");
        }
        OrderComment.Handle h = new OrderComment.Handle();
        h.handleUserName = args.containsKey("handler") ? args.get("handler") : "客服";
        h.handleContent = content.trim();
        h.handleTime = Store.formatTime(server.store().now());
        target.handles.add(h);
        return target.toMakeCommitRow();
    }

    static Object arrangeLongTerm(ApiStubServer server, Map<String, String> args) {
        Order o = order(server, args, Order.RESERVED);
        if (o.isChild() || o.isMain()) {
            throw new IllegalStateException("order " + o.orderId + " is not an order on request");
        }
        Call c = callFor(server, o);
        JsonObject s = Booking.staff(server.data(), args.get("employeeId"));
        if (s == null) {
            throw new IllegalArgumentException("no staff member " + args.get("employeeId"));
        }
        long first = Booking.parseDate(args.get("startDate"));
        int months;
        try {
            months = Integer.parseInt(String.valueOf(args.get("months")).trim());
        } catch (NumberFormatException e) {
            months = 0;
        }
        if (first < 0 || months < 1) {
            throw new IllegalArgumentException("startDate (yyyy-MM-dd) and months (1 or more) are needed");
        }
        double monthly = args.containsKey("monthlyPrice") ? Double.parseDouble(args.get("monthlyPrice").trim())
                : Data.num(o.item, "UnitPrice", 0);
        String employeeId = Data.str(s, "EmployeeId");
        long last = Booking.addMonths(first, months);
        if (!Booking.isFree(c, employeeId, first, last)) {
            throw new IllegalStateException("staff member " + employeeId + " is busy in that time");
        }
        o.stageType = Order.STAGE_NANNY;
        o.employeeId = employeeId;
        o.planStartTime = Store.formatTime(first);
        o.planEndTime = Store.formatTime(Booking.addDays(last, -1));
        o.count = months;
        o.totalServicePrice = Booking.round2(monthly * months);
        o.totalPay = o.totalServicePrice;
        for (int i = 0; i < months; i++) {
            Order child = PayMethods.childOf(server.store(), c.member, o);
            child.planStartTime = Store.formatTime(Booking.addMonths(first, i));
            child.planEndTime = Store.formatTime(Booking.addMonths(first, i + 1));
            child.count = 1;
            child.totalServicePrice = monthly;
            child.totalPay = monthly;
        }
        return o.toListEntity();
    }

    static Object generateChild(ApiStubServer server, Map<String, String> args) {
        Order child = order(server, args, Order.RESERVED);
        if (!child.isChild()) {
            throw new IllegalStateException("order " + child.orderId + " is not a service time of a long-term order");
        }
        Member m = server.store().memberById(child.memberId);
        if (child.stageType == Order.STAGE_CYCLE) {
            m.freezingAmount = Booking.round2(Math.max(0, m.freezingAmount - child.totalPay));
            child.payChannel = PayMethods.BALANCE;
            child.paidAt = server.store().now();
        }
        child.generated = true;
        child.status = Order.WAIT_SERVICE;
        Order main = server.store().order(child.parentId);
        if (main != null) {
            endIfDone(server.store(), main);
        }
        return child.toListEntity();
    }
}
