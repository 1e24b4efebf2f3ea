// Stand-in of the app's API server: paying (an unpaid order's amounts, the pay channels, paying from
// the balance, freezing a cycle order's amount and making its service times, the data the WeChat
// and UnionPay SDKs are handed), topping up the balance and buying VIP.
//
// Operator action (what the payment services tell the real server; the app never sends it):
//   paymentNotify  orderCode, channel (optional, default "4")
//                  a payment of an unpaid single order, or of a top-up / VIP order, went through
//                  on that channel; it is settled as BalancePayMent would, without the balance.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

public final class PayMethods {

    /** PaymentChannel of paying from the balance. */
    static final String BALANCE = "6";

    private static final SecureRandom RANDOM = new SecureRandom();

    private PayMethods() {
    }

    public static void register(Registry r) {
        r.member("GetNonPaymentOrderPriceInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return priceInfo(c);
            }
        });
        r.member("PaymentChannelList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return channels(c);
            }
        });
        r.member("BalancePayMent", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return balancePay(c);
            }
        });
        r.member("PaymentOrGenerateAppDilyCycleOrder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return freezeCycle(c);
            }
        });
        r.member("WXPayMent", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return wechat(c);
            }
        });
        r.member("GetTN", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return unionPay(c);
            }
        });
        r.member("MemberRechargeOrBuyVIP", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return rechargeOrVip(c);
            }
        });
        r.open("GetVIPPurchasePrivateOrderCaution", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return Reply.okText(c.baseUrl + ApiStubServer.PAGE_PATH + "VIPPurchaseCaution");
            }
        });
        r.operator("paymentNotify", new OperatorAction() {
            @Override
            public Object run(ApiStubServer server, Map<String, String> args) {
                return paymentNotify(server, args);
            }
        });
    }

    // ---- money ----

    /** Adds a line to the member's balance history (positive in, negative out). */
    static void record(Store store, Member m, String name, double amount) {
        Records.MoneyRecord r = new Records.MoneyRecord();
        r.name = name;
        r.amount = Booking.round2(amount);
        r.time = Store.formatTime(store.now());
        m.moneyRecords.add(r);
    }

    /** Moves money into (positive) or out of the usable balance, with its record. */
    static void moveBalance(Store store, Member m, String name, double amount) {
        m.accountBalance = Booking.round2(m.accountBalance + amount);
        record(store, m, name, amount);
    }

    // ---- an unpaid order ----

    /** The member's own order, or null. */
    static Order ownOrder(Call c, String orderId) {
        Order o = c.store.order(orderId);
        return o == null || !o.memberId.equals(c.member.memberId) ? null : o;
    }

    static Order ownOrderByCode(Call c, String orderCode) {
        for (Order o : c.store.ordersOf(c.member)) {
            if (o.orderCode.equals(orderCode)) {
                return o;
            }
        }
        return null;
    }

    /** Why the order can't be paid now, or null. */
    static String payProblem(Data data, Order o, long now) {
        if (o.status != Order.UNPAID) {
            return "该订单已支付或已取消";
        }
        if (o.orderDivision == 1 && !o.isPayable(now, Booking.payWindow(data))) {
            return "支付超时，请重新下单";
        }
        return null;
    }

    static Reply priceInfo(Call c) {
        Order o = ownOrder(c, c.str("OrderId"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.status != Order.UNPAID) {
            return Reply.fail("该订单已支付或已取消");
        }
        JsonObject out = new JsonObject();
        out.addProperty("OrderId", o.orderId);
        out.addProperty("OrderCode", o.orderCode);
        out.addProperty("TotalServicePrice", o.totalServicePrice);
        out.addProperty("TotalSale", o.totalSale);
        out.addProperty("TotalCoupon", o.totalCoupon);
        out.addProperty("TotalPay", o.totalPay);
        out.addProperty("OrderTime", o.orderTime);
        out.addProperty("UnitPrice", Data.num(o.item, "UnitPrice", 0) + Data.num(o.item, "InfoCost", 0));
        out.addProperty("Unit", Data.str(o.item, "Unit"));
        out.addProperty("Satisfy", Data.num(o.item, "Satisfy", 0));
        out.addProperty("Subtract", Data.num(o.item, "Subtract", 0));
        out.addProperty("FullCut", Data.bool(o.item, "FullCut"));
        out.addProperty("IsTimeSharingPricing", o.timeSharing.size() > 0);
        out.add("TimeSharingPricings", o.timeSharing.deepCopy());
        return Reply.ok(out);
    }

    /**
     * The channels (data "payChannels") for PayType 2 (an order; a cycle order, OrderType 2, is
     * frozen from the balance only), 1 (buying VIP) or 3 (a top-up, which can't come from the
     * balance). The SE-pay channel 27 carries its pictures only when the phone has an SE pay type.
     */
    static Reply channels(Call c) {
        String payType = c.str("PayType", "").trim();
        if (!payType.equals("1") && !payType.equals("2") && !payType.equals("3")) {
            return Reply.fail("支付类型有误");
        }
        boolean cycle = payType.equals("2") && "2".equals(c.str("OrderType", "1").trim());
        String seType = c.str("MobilePayType", "-1").trim();
        boolean se = !seType.isEmpty() && !seType.equals("-1");
        JsonArray out = new JsonArray();
        for (JsonElement e : c.data.array("payChannels")) {
            JsonObject ch = e.getAsJsonObject().deepCopy();
            String code = Data.str(ch, "PaymentChannel");
            if (cycle && !code.equals(BALANCE) || payType.equals("3") && code.equals(BALANCE)) {
                continue;
            }
            if (!se && ch.has("ImgList")) {
                ch.add("ImgList", new JsonArray());
            }
            ch.addProperty("enable", true);
            out.add(ch);
        }
        return Reply.ok(out);
    }

    // ---- settling ----

    /**
     * An unpaid single order is paid: its coupons are used up, and it waits for customer service to
     * confirm it, or (staff member chosen) for the service.
     */
    static void settle(Store store, Member m, Order o, String channel) {
        o.status = o.employeeId.isEmpty() ? Order.WAIT_CONFIRM : Order.WAIT_SERVICE;
        o.payChannel = channel;
        o.paidAt = store.now();
        useCoupons(m, o);
    }

    static void useCoupons(Member m, Order o) {
        for (Records.Coupon cp : m.coupons) {
            if (o.orderId.equals(cp.orderId) && cp.status == 4) {
                cp.status = 2;
            }
        }
    }

    /** A top-up goes to the balance; a VIP purchase adds the VIP term (data "vip" Days) from now or its end. */
    static void settle(Store store, Data data, Member m, RechargeOrder r, String channel) {
        r.paid = true;
        r.payChannel = channel;
        long now = store.now();
        if (r.payType == RechargeOrder.RECHARGE) {
            moveBalance(store, m, "会员充值", r.amount);
        } else {
            long from = Math.max(now, m.vipUntil);
            m.vipUntil = from + (long) (Data.num(data.object("vip"), "Days", 365) * Booking.DAY);
        }
    }

    static Reply balancePay(Call c) {
        String code = c.str("OrderCode", "");
        Double fee = c.num("TotalFee");
        long now = c.store.now();
        RechargeOrder r = c.store.rechargeOrder(code);
        if (r != null && r.memberId.equals(c.member.memberId)) {
            if (r.paid) {
                return Reply.fail("该订单已支付");
            }
            if (r.payType == RechargeOrder.RECHARGE) {
                return Reply.fail("充值不能使用余额支付");
            }
            if (fee == null || Math.abs(fee - r.amount) > 0.005) {
                return Reply.fail("支付金额有误");
            }
            if (c.member.accountBalance < r.amount) {
                return Reply.fail("账户余额不足");
            }
            moveBalance(c.store, c.member, r.name(), -r.amount);
            settle(c.store, c.data, c.member, r, BALANCE);
            return Reply.okText("true");
        }
        Order o = ownOrderByCode(c, code);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        String problem = payProblem(c.data, o, now);
        if (problem != null) {
            return Reply.fail(problem);
        }
        if (o.isCycleMain()) {
            return Reply.fail("周期订单请确认冻结金额");
        }
        if (fee == null || Math.abs(fee - o.totalPay) > 0.005) {
            return Reply.fail("支付金额有误");
        }
        if (c.member.accountBalance < o.totalPay) {
            return Reply.fail("账户余额不足");
        }
        moveBalance(c.store, c.member, "余额支付-" + o.itemName, -o.totalPay);
        settle(c.store, c.member, o, BALANCE);
        return Reply.okText("true");
    }

    /**
     * A cycle order's amount to pay moves from the balance to the frozen amount, and each of its
     * service times becomes a reserved child order with its share of the amount.
     */
    static Reply freezeCycle(Call c) {
        Order o = ownOrder(c, c.str("OrderId"));
        if (o == null || !o.isCycleMain()) {
            return Reply.fail("订单不存在");
        }
        String problem = payProblem(c.data, o, c.store.now());
        if (problem != null) {
            return Reply.fail(problem);
        }
        if (c.member.accountBalance < o.totalPay) {
            return Reply.fail("账户余额不足，请充值后再支付");
        }
        List<long[]> times = Booking.occurrences(Booking.weekSlots(o.weekJson),
                Booking.parseDate(o.planStartTime), Booking.parseDate(o.planEndTime));
        if (times.isEmpty()) {
            return Reply.okText("false");
        }
        moveBalance(c.store, c.member, "周期订单冻结-" + o.itemName, -o.totalPay);
        c.member.freezingAmount = Booking.round2(c.member.freezingAmount + o.totalPay);
        o.status = Order.RESERVED;
        o.payChannel = BALANCE;
        o.paidAt = c.store.now();
        useCoupons(c.member, o);
        double left = o.totalPay;
        for (int i = 0; i < times.size(); i++) {
            long[] t = times.get(i);
            double price = Booking.hourlyPrice(c.data, o.item, t[0], t[1]);
            double share = i == times.size() - 1 ? left
                    : Booking.round2(o.totalServicePrice > 0 ? price * o.totalPay / o.totalServicePrice : 0);
            left = Booking.round2(left - share);
            Order child = childOf(c.store, c.member, o);
            child.orderType = Order.TYPE_CYCLE;
            child.planStartTime = Store.formatTime(t[0]);
            child.planEndTime = Store.formatTime(t[1]);
            child.count = Booking.round2(Booking.hours(t[0], t[1]));
            child.totalServicePrice = price;
            child.totalCoupon = Booking.round2(price - share);
            child.totalPay = share;
            child.totalInfoCost = Booking.round2(child.count * Data.num(o.item, "InfoCost", 0));
            child.timeSharing = Booking.timeRows(c.data, o.item, t[0], t[1]);
        }
        return Reply.okText("true");
    }

    /** A reserved child order of a long-term main order, copying what the service times share. */
    static Order childOf(Store store, Member m, Order main) {
        Order child = store.newOrder(m);
        child.status = Order.RESERVED;
        child.parentId = main.orderId;
        child.itemId = main.itemId;
        child.itemName = main.itemName;
        child.item = main.item;
        child.regionId = main.regionId;
        child.addressId = main.addressId;
        child.detailedAddress = main.detailedAddress;
        child.memberMobilePhone = main.memberMobilePhone;
        child.employeeId = main.employeeId;
        child.stageType = main.stageType;
        child.orderType = main.orderType;
        child.orderDivision = main.orderDivision;
        child.memberComments = main.memberComments;
        return child;
    }

    // ---- SDK payment data ----

    /** The unpaid single order or top-up / VIP order with that code, with the amount it needs; or why not. */
    private static final class Payable {
        String error;
        double amount;
    }

    private static Payable payable(Call c, String code) {
        Payable p = new Payable();
        RechargeOrder r = c.store.rechargeOrder(code);
        if (r != null && r.memberId.equals(c.member.memberId)) {
            if (r.paid) {
                p.error = "该订单已支付";
            }
            p.amount = r.amount;
            return p;
        }
        Order o = ownOrderByCode(c, code);
        if (o == null) {
            p.error = "订单不存在";
        } else if (o.isCycleMain()) {
            p.error = "周期订单请使用余额冻结";
        } else {
            p.error = payProblem(c.data, o, c.store.now());
            p.amount = o.totalPay;
        }
        return p;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** The WeChat pay request (appId, partnerid, prepay_id, nonceStr, timeStamp, package) for the amount in fen. */
    static Reply wechat(Call c) {
        Payable p = payable(c, c.str("OrderCode", ""));
        if (p.error != null) {
            return Reply.fail(p.error);
        }
        Double fen = c.num("Total_Fee");
        if (fen == null || Math.abs(fen - Math.round(p.amount * 100)) > 0.5) {
            return Reply.fail("支付金额有误");
        }
        JsonObject pay = c.data.object("payment");
        JsonObject o = new JsonObject();
        o.addProperty("appId", Data.str(pay, "WxAppId"));
        o.addProperty("partnerid", Data.str(pay, "WxPartnerId"));
        o.addProperty("prepay_id", "wx" + Store.format("yyyyMMddHHmmss", c.store.now()) + digits(16));
        o.addProperty("nonceStr", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        o.addProperty("timeStamp", String.valueOf(c.store.now() / 1000));
        o.addProperty("package", "Sign=WXPay");
        return Reply.ok(o);
    }

    /** The UnionPay transaction number (tn) and merchant id for the order. */
    static Reply unionPay(Call c) {
        Payable p = payable(c, c.str("ordercode", ""));
        if (p.error != null) {
            return Reply.fail(p.error);
        }
        JsonObject o = new JsonObject();
        o.addProperty("mID", Data.str(c.data.object("payment"), "UnionMerId"));
        o.addProperty("tn", Store.format("yyyyMMddHHmmss", c.store.now()) + digits(7));
        return Reply.ok(o);
    }

    // ---- top-up and VIP ----

    /**
     * A top-up (Paytyep 3) of TotalFeel, or a VIP purchase (1) at data "vip" Price, to be paid next;
     * VIP can't be bought again while more than RenewWithinDays of it are left. The name on the form
     * becomes the member's name.
     */
    static Reply rechargeOrVip(Call c) {
        String type = c.str("Paytyep", "").trim();
        double amount;
        int payType;
        long now = c.store.now();
        if (type.equals("1")) {
            JsonObject vip = c.data.object("vip");
            long renewWithin = (long) (Data.num(vip, "RenewWithinDays", 30) * Booking.DAY);
            if (c.member.isVip(now) && c.member.vipUntil - now > renewWithin) {
                return Reply.fail("您已是VIP会员，有效期至" + Store.formatDate(c.member.vipUntil) + "，到期前"
                        + (int) Data.num(vip, "RenewWithinDays", 30) + "天内可续费");
            }
            payType = RechargeOrder.BUY_VIP;
            amount = Data.num(vip, "Price", 0);
        } else if (type.equals("3")) {
            Double fee = c.num("TotalFeel");
            if (fee == null || fee <= 0) {
                return Reply.fail("请输入充值金额");
            }
            payType = RechargeOrder.RECHARGE;
            amount = Booking.round2(fee);
        } else {
            return Reply.fail("支付类型有误");
        }
        String name = c.str("UserName", "").trim();
        if (!name.isEmpty()) {
            c.member.userName = name;
        }
        RechargeOrder r = c.store.newRechargeOrder(c.member, payType, amount);
        r.regionId = c.str("RegionId", "");
        r.userName = name;
        r.phone = c.member.phone;
        return Reply.ok(r.toPayOrder());
    }

    static Object paymentNotify(ApiStubServer server, Map<String, String> args) {
        String code = args.get("orderCode");
        String channel = args.containsKey("channel") ? args.get("channel") : "4";
        Store store = server.store();
        RechargeOrder r = store.rechargeOrder(code);
        if (r != null) {
            if (r.paid) {
                throw new IllegalStateException("already paid: " + code);
            }
            settle(store, server.data(), store.memberById(r.memberId), r, channel);
            return r.toPayOrder();
        }
        for (Order o : store.orders()) {
            if (o.orderCode.equals(code)) {
                if (o.status != Order.UNPAID || o.isCycleMain()) {
                    throw new IllegalStateException("not an unpaid single order: " + code);
                }
                settle(store, store.memberById(o.memberId), o, channel);
                return o.toListEntity();
            }
        }
        throw new IllegalArgumentException("no order with code " + code);
    }
}
