// Stand-in of the app's API server: the "my" screens' methods (coupons by state, balance and
// consumption records, points and the daily sign-in, recharge cards, invoices for finished orders,
// invoice titles, invoice history).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MyMethods {

    /** Source name of a daily sign-in points record (the app shows it for an empty name too). */
    static final String SIGN_IN = "签到赚积分";
    /** Status text of an invoice request until it is issued. */
    static final String INVOICE_REQUESTED = "待开票";
    /** Page size when PageModel is absent or unreadable. */
    static final int DEFAULT_PAGE_SIZE = 5;

    private MyMethods() {
    }

    public static void register(Registry r) {
        r.member("GetUserAllCouponList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return couponList(c);
            }
        });
        r.member("MemberRecordsOfConsumption", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return moneyRecords(c, false);
            }
        });
        r.member("GetMemberRecordsOfExpenditure", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return moneyRecords(c, true);
            }
        });
        r.member("MemberPointsInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return pointsInfo(c);
            }
        });
        r.member("MemberSignedPoints", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return signIn(c);
            }
        });
        r.member("RechargeCardExchange", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return rechargeCard(c);
            }
        });
        r.member("GetClearAndCompleteOrderList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return invoiceableOrders(c);
            }
        });
        r.member("SubmitOrderForInvoice", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return submitInvoice(c);
            }
        });
        r.member("GetMemberInvoiceList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return headerList(c);
            }
        });
        r.member("AddMemberInvoiceInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return saveHeader(c, null);
            }
        });
        r.member("UpdateMemberInvoiceInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                Records.InvoiceHeader h = header(c.member, c.str("invoiceid"));
                if (h == null) {
                    return Reply.fail("发票抬头不存在");
                }
                return saveHeader(c, h);
            }
        });
        r.member("DeleteMemberInvoiceInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                Records.InvoiceHeader h = header(c.member, c.str("invoiceid"));
                if (h == null) {
                    return Reply.fail("发票抬头不存在");
                }
                h.deleted = true;
                h.isDefault = false;
                return Reply.okText("true");
            }
        });
        r.member("GetHistoryInvoiceList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return invoiceHistory(c);
            }
        });
        r.member("GetHistoryInvoiceDetailInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return invoiceDetail(c);
            }
        });
        r.member("GetHistoryInvoiceDetailOrderInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return invoiceOrders(c);
            }
        });
    }

    // ---- coupons ----

    /**
     * The member's coupons in one state (CouponStatus 1 usable, 2 used, 3 expired, 4 occupied),
     * largest face first. A usable coupon past its end counts as expired.
     */
    static Reply couponList(Call c) {
        Integer status = c.integer("CouponStatus");
        if (status == null || status < 1 || status > 4) {
            return Reply.fail("优惠券状态有误");
        }
        long now = c.store.now();
        List<Records.Coupon> coupons = new ArrayList<Records.Coupon>();
        for (Records.Coupon k : c.member.coupons) {
            if (couponStatus(k, now) == status) {
                coupons.add(k);
            }
        }
        Collections.sort(coupons, new Comparator<Records.Coupon>() {
            @Override
            public int compare(Records.Coupon a, Records.Coupon b) {
                return Double.compare(b.faceAmount, a.faceAmount);
            }
        });
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Records.Coupon k : coupons) {
            JsonObject o = new JsonObject();
            o.addProperty("CouponCode", k.couponCode);
            o.addProperty("CouponName", k.couponName);
            o.addProperty("FaceAmount", k.faceAmount);
            o.addProperty("ValidityTime", k.validityTime);
            o.addProperty("CouponStatus", status);
            o.addProperty("Description", k.description);
            o.addProperty("IsSelected", false);
            rows.add(o);
        }
        return Reply.ok(page(c, rows));
    }

    /** The coupon's state now: a usable one whose end has passed is expired (3). */
    static int couponStatus(Records.Coupon k, long now) {
        if (k.status == 1 && k.expiresAt > 0 && k.expiresAt <= now) {
            return 3;
        }
        return k.status;
    }

    // ---- balance records ----

    /**
     * The member's money records dated StartDate..EndDate (yyyy-MM-dd, both days included), newest
     * first. All movements with their net sum as the total, or (expenditure) only the money paid
     * out with the sum paid as the total.
     */
    static Reply moneyRecords(Call c, boolean expenditure) {
        String start = c.str("StartDate", "");
        String end = c.str("EndDate", "");
        if (!start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Reply.fail("请选择查询时间");
        }
        if (end.compareTo(start) < 0) {
            return Reply.fail("结束时间需在开始时间之后");
        }
        List<Records.MoneyRecord> records = new ArrayList<Records.MoneyRecord>();
        BigDecimal total = BigDecimal.ZERO;
        for (Records.MoneyRecord m : c.member.moneyRecords) {
            String day = m.time.length() >= 10 ? m.time.substring(0, 10) : m.time;
            if (day.compareTo(start) < 0 || day.compareTo(end) > 0) {
                continue;
            }
            if (expenditure && m.amount >= 0) {
                continue;
            }
            records.add(m);
            total = total.add(BigDecimal.valueOf(expenditure ? -m.amount : m.amount));
        }
        Collections.reverse(records);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Records.MoneyRecord m : records) {
            JsonObject o = new JsonObject();
            o.addProperty("ConsumptionName", m.name);
            o.addProperty("AmountOfMoney", (m.amount >= 0 ? "+" : "") + money(m.amount));
            o.addProperty("IncomeTime", m.time);
            rows.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("TotalAmountOfMoney", money(total.doubleValue()));
        out.add("RecordsList", page(c, rows));
        return Reply.ok(out);
    }

    // ---- points ----

    /** The member's points total and history, newest first. */
    static Reply pointsInfo(Call c) {
        BigDecimal total = BigDecimal.ZERO;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Records.PointsRecord p : c.member.points) {
            total = total.add(BigDecimal.valueOf(p.points));
            JsonObject o = new JsonObject();
            o.addProperty("PointsSourceName", p.pointsSourceName);
            o.addProperty("RecordDateTime", p.recordDateTime);
            o.addProperty("Points", plain(p.points));
            rows.add(0, o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("TotalPoints", total.stripTrailingZeros().toPlainString());
        out.add("PointsModelList", page(c, rows));
        return Reply.ok(out);
    }

    /** One sign-in a day (GMT+8), worth data "signInPoints" points. */
    static Reply signIn(Call c) {
        long now = c.store.now();
        String today = Store.formatDate(now);
        for (Records.PointsRecord p : c.member.points) {
            if (SIGN_IN.equals(p.pointsSourceName) && p.recordDateTime.startsWith(today)) {
                return Reply.fail("今天已经签到过了，明天再来吧");
            }
        }
        double points = Data.num(c.data.root, "signInPoints", 0);
        Records.PointsRecord p = new Records.PointsRecord();
        p.pointsSourceName = SIGN_IN;
        p.recordDateTime = Store.formatTime(now);
        p.points = points;
        c.member.points.add(p);
        return Reply.okText("true").withMessage("签到成功，获得" + plain(points) + "积分");
    }

    // ---- recharge cards ----

    /** Redeems a card of data "rechargeCards" once: its Amount goes to the balance, with a money record. */
    static Reply rechargeCard(Call c) {
        String no = c.str("ExchangeNo", "").trim();
        JsonObject card = Data.find(c.data.array("rechargeCards"), "ExchangeNo", no);
        if (no.isEmpty() || card == null) {
            return Reply.fail("您输入的充值卡编码不存在\n请重新输入!");
        }
        if (c.store.isRechargeCardUsed(no)) {
            return Reply.fail("该充值卡已被使用");
        }
        double amount = Data.num(card, "Amount", 0);
        c.store.useRechargeCard(no);
        c.member.accountBalance = BigDecimal.valueOf(c.member.accountBalance).add(BigDecimal.valueOf(amount)).doubleValue();
        Records.MoneyRecord m = new Records.MoneyRecord();
        m.name = "充值卡充值";
        m.amount = amount;
        m.time = Store.formatTime(c.store.now());
        c.member.moneyRecords.add(m);
        return Reply.okText("true");
    }

    // ---- invoices ----

    /** Finished (accepted) orders with something paid and no invoice yet, newest first. */
    static Reply invoiceableOrders(Call c) {
        Set<String> invoiced = invoicedOrderIds(c.member);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Order o : c.store.ordersOf(c.member)) {
            if (isInvoiceable(o) && !invoiced.contains(o.orderId)) {
                rows.add(0, orderRow(o));
            }
        }
        return Reply.ok(page(c, rows));
    }

    static boolean isInvoiceable(Order o) {
        return (o.status == Order.WAIT_COMMENT || o.status == Order.FINISHED) && o.totalPay > 0;
    }

    static Set<String> invoicedOrderIds(Member m) {
        Set<String> ids = new LinkedHashSet<String>();
        for (Records.Invoice v : m.invoices) {
            ids.addAll(v.orderIds);
        }
        return ids;
    }

    /** The keys of the app's InvoiceOrdersModel.ModelListBean. */
    static JsonObject orderRow(Order o) {
        JsonObject row = new JsonObject();
        row.addProperty("OrderID", o.orderId);
        row.addProperty("Amount", o.totalPay);
        row.addProperty("ServiceItemName", o.itemName);
        row.addProperty("PlanStartTime", o.planStartTime);
        row.addProperty("PlanEndTime", o.planEndTime);
        return row;
    }

    /**
     * An invoice request for the listed orders (orderids "id1,id2") to the member's address
     * (addressid), titled nameofinvoice with taxnum ("" personal); its amount is what they paid.
     */
    static Reply submitInvoice(Call c) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : c.str("orderids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            return Reply.fail("请勾选需要开票的订单");
        }
        Address a = c.member.address(c.str("addressid"));
        if (a == null) {
            return Reply.fail("请选择地址");
        }
        String name = c.str("nameofinvoice", "").trim();
        String taxNum = c.str("taxnum", "").trim();
        if (!taxNum.isEmpty() && name.isEmpty()) {
            return Reply.fail("请完善发票信息");
        }
        Set<String> invoiced = invoicedOrderIds(c.member);
        BigDecimal amount = BigDecimal.ZERO;
        for (String id : ids) {
            Order o = c.store.order(id);
            if (o == null || !o.memberId.equals(c.member.memberId)) {
                return Reply.fail("订单不存在");
            }
            if (!isInvoiceable(o)) {
                return Reply.fail("订单未完成，不能开具发票");
            }
            if (invoiced.contains(id)) {
                return Reply.fail("订单已开具发票");
            }
            amount = amount.add(BigDecimal.valueOf(o.totalPay));
        }
        Records.Invoice v = new Records.Invoice();
        v.invoiceId = c.store.nextId("V");
        v.createTime = Store.formatTime(c.store.now());
        v.amountInvoice = amount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        v.status = INVOICE_REQUESTED;
        v.nameOfInvoice = name;
        v.taxNum = taxNum;
        v.detailAddress = a.detailedAddress + a.houseNumber;
        v.contactNumber = a.contactNumber;
        v.orderIds.addAll(ids);
        c.member.invoices.add(v);
        return Reply.okText("true");
    }

    /** The member's invoice titles, the default one first. */
    static Reply headerList(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Records.InvoiceHeader h : c.member.invoiceHeaders) {
            if (h.deleted) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("ID", h.id);
            o.addProperty("MemberID", c.member.memberId);
            o.addProperty("NameOfInvoice", h.nameOfInvoice);
            o.addProperty("TaxNum", h.taxNum);
            o.addProperty("Deleted", false);
            o.addProperty("IsDefault", h.isDefault);
            if (h.isDefault) {
                rows.add(0, o);
            } else {
                rows.add(o);
            }
        }
        return Reply.ok(page(c, rows));
    }

    /** Adds (h null) or edits a title; isdefault "1" makes it the member's only default one. */
    static Reply saveHeader(Call c, Records.InvoiceHeader h) {
        String name = c.str("nameofinvoice", "").trim();
        if (name.isEmpty()) {
            return Reply.fail("请输入抬头");
        }
        if (h == null) {
            h = new Records.InvoiceHeader();
            h.id = c.store.nextId("T");
            c.member.invoiceHeaders.add(h);
        }
        h.nameOfInvoice = name;
        h.taxNum = c.str("taxnum", "").trim();
        boolean isDefault = c.flag("isdefault");
        if (isDefault) {
            for (Records.InvoiceHeader other : c.member.invoiceHeaders) {
                other.isDefault = false;
            }
        }
        h.isDefault = isDefault;
        return Reply.okText("true");
    }

    /** The member's title with that ID, not deleted, or null. */
    static Records.InvoiceHeader header(Member m, String id) {
        for (Records.InvoiceHeader h : m.invoiceHeaders) {
            if (!h.deleted && h.id.equals(id)) {
                return h;
            }
        }
        return null;
    }

    static Records.Invoice invoice(Member m, String id) {
        for (Records.Invoice v : m.invoices) {
            if (v.invoiceId.equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** The member's invoice requests, newest first. */
    static Reply invoiceHistory(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Records.Invoice v : c.member.invoices) {
            JsonObject o = new JsonObject();
            o.addProperty("InvoiceID", v.invoiceId);
            o.addProperty("CreateTime", v.createTime);
            o.addProperty("AmountInvoice", v.amountInvoice);
            o.addProperty("Status", v.status);
            rows.add(0, o);
        }
        return Reply.ok(page(c, rows));
    }

    static Reply invoiceDetail(Call c) {
        Records.Invoice v = invoice(c.member, c.str("invoiceid"));
        if (v == null) {
            return Reply.fail("发票不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("ID", v.invoiceId);
        o.addProperty("AmountInvoice", v.amountInvoice);
        o.addProperty("NameOfInvoice", v.nameOfInvoice);
        o.addProperty("TaxNum", v.taxNum);
        o.addProperty("CreateTime", v.createTime);
        o.addProperty("DetailAddress", v.detailAddress);
        o.addProperty("ContactNumber", v.contactNumber);
        return Reply.ok(o);
    }

    /** The orders of one invoice, in the order they were listed. */
    static Reply invoiceOrders(Call c) {
        Records.Invoice v = invoice(c.member, c.str("invoiceid"));
        if (v == null) {
            return Reply.fail("发票不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (String id : v.orderIds) {
            Order o = c.store.order(id);
            if (o != null) {
                rows.add(orderRow(o));
            }
        }
        return Reply.ok(page(c, rows));
    }

    // ---- helpers ----

    /**
     * {PageCount, ModelList} of the page PageModel asks for: a JSON text {"PageIndex","PageSize"}
     * (strings or numbers), pages from 1; a page past the end has an empty ModelList.
     */
    static JsonObject page(Call c, List<JsonObject> rows) {
        JsonObject pm = c.jsonText("PageModel");
        int index = pageNumber(pm, "PageIndex", 1);
        int size = pageNumber(pm, "PageSize", DEFAULT_PAGE_SIZE);
        if (index < 1) {
            index = 1;
        }
        if (size < 1) {
            size = DEFAULT_PAGE_SIZE;
        }
        JsonArray list = new JsonArray();
        long from = (long) (index - 1) * size;
        for (long i = from; i < rows.size() && i < from + size; i++) {
            list.add(rows.get((int) i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("PageCount", (rows.size() + size - 1) / size);
        out.add("ModelList", list);
        return out;
    }

    private static int pageNumber(JsonObject pm, String key, int def) {
        JsonElement e = pm == null ? null : pm.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return def;
        }
        try {
            return Integer.parseInt(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /** "0.00" half up. */
    static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The number without trailing zeros, e.g. 5.0 as "5", 2.5 as "2.5". */
    static String plain(double n) {
        return BigDecimal.valueOf(n).stripTrailingZeros().toPlainString();
    }
}
