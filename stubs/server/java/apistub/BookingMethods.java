// Stand-in of the app's API server: booking a service (reminders, shift hours and slots, prices and
// time-sharing prices, weekly cycle schedules and prices, staff lists and reviews, coupons for an
// order and redeeming coupon codes, the checks before submitting, SubmitOrder itself).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BookingMethods {

    /** A date the app sends when no slot is chosen yet ("1900-01-01 00:00:00"). */
    private static final String NO_TIME = "1900-01-01";

    private BookingMethods() {
    }

    public static void register(Registry r) {
        r.open("SingleOrderScheduleKindlyReminder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return Reply.okText(c.data.text("singleOrderReminder"));
            }
        });
        r.open("DilyLongOrderScheduleKindlyReminder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return Reply.okText(c.data.text("cycleOrderReminder"));
            }
        });
        r.open("GetTemplateShiftHourList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return shiftHours(c);
            }
        });
        r.open("ScheduleByTimeList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return slots(c);
            }
        });
        r.member("ComputeOrderByServiceTotalPrice", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return computeTotal(c);
            }
        });
        r.member("GetOrderTimeSharingPricings", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return timeSharing(c);
            }
        });
        r.member("EmployeeWeekByScheduleList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return weekSchedule(c);
            }
        });
        r.open("PromptDilyLongOrderScheduleOccupyInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return occupyInfo(c);
            }
        });
        r.member("ComputeDilyCycleOrderByServiceTotalPrice", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                CycleQuote q = quoteCycle(c, c.str("ServiceItemId"), c.str("AddressId"), c.str("StartServiceDate"),
                        c.str("EndServiceDate"), c.str("DilyLongWeekJson"));
                if (q.error != null) {
                    return Reply.fail(q.error);
                }
                JsonObject o = new JsonObject();
                o.addProperty("OrderTip", q.tip());
                o.addProperty("TotalServicePrive", q.total);
                o.addProperty("TotalHour", q.hours);
                return Reply.ok(o);
            }
        });
        r.member("GetPeriodicOrderTimeSharingPricings", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                CycleQuote q = quoteCycle(c, c.str("ServiceItemId"), c.str("AddressId"), c.str("StartServiceDate"),
                        c.str("EndServiceDate"), c.str("DilyLongWeekJson"));
                if (q.error != null) {
                    return Reply.fail(q.error);
                }
                return Reply.ok(q.rows(c.data));
            }
        });
        r.open("ScheduleByEmployeeList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return staffList(c, true);
            }
        });
        r.open("DilyLongByEmployeeList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return staffList(c, false);
            }
        });
        r.member("GetMemberRecentUsageEmployeRecord", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return recentStaff(c);
            }
        });
        r.member("ValidateMemberRecentUsageEmployeScheule", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return checkRecentStaff(c);
            }
        });
        r.open("ServiceCommentList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return staffComments(c);
            }
        });
        r.member("GetOrderByDefaultCouponPrice", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return defaultCoupons(c);
            }
        });
        r.member("GetOrderWorkabilityCouponList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return usableCoupons(c);
            }
        });
        r.member("GetCouponVerification", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return verifyCoupons(c);
            }
        });
        r.member("GetSelectCouponPrice", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return couponPrice(c);
            }
        });
        r.member("ExchangeBindUserCoupon", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return exchangeCoupon(c);
            }
        });
        r.member("CheckMemberIsNonPaymentOrder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                for (Order o : c.store.ordersOf(c.member)) {
                    if (o.status == Order.UNPAID && !o.isChild()) {
                        return Reply.okText("true");
                    }
                }
                return Reply.okText("false");
            }
        });
        r.member("ValidateMemberOrderIsVIPAddress", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return checkVipAddress(c);
            }
        });
        r.member("SubmitOrder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return submit(c);
            }
        });
    }

    // ---- slots of a one-off order ----

    /** The service durations (data "shiftHours") of a main item that exists. */
    static Reply shiftHours(Call c) {
        if (Data.find(c.data.array("serviceItems"), "MainItemId", c.str("MainServiceItemId")) == null) {
            return Reply.fail("服务项目不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : c.data.array("shiftHours")) {
            JsonObject o = new JsonObject();
            o.addProperty("Hour", e.getAsString());
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** The region an order is for: RegionId as sent, else the region of the member's address. */
    private static String region(Call c, String regionKey, String addressId) {
        String region = c.str(regionKey, "").trim();
        if (region.isEmpty() && c.member != null) {
            Address a = c.member.address(addressId);
            if (a != null) {
                region = a.regionId;
            }
        }
        return region;
    }

    /**
     * The day's slots of the chosen length, one each StepMinutes from DayStart to DayEnd (data
     * "schedule"); a slot is free when the region has a staff member left for it.
     */
    static Reply slots(Call c) {
        long day = Booking.parseDate(c.str("ServiceDate"));
        if (day < 0) {
            return Reply.fail("请选择服务日期");
        }
        Double hour = c.num("Hour");
        if (hour == null || hour <= 0) {
            return Reply.fail("请选择服务时长");
        }
        if (c.data.item(c.str("ServiceItemId")) == null) {
            return Reply.fail("服务项目不存在");
        }
        String region = region(c, "RegionId", c.str("AddressId"));
        JsonObject sch = c.data.object("schedule");
        int first = Booking.minutesOf(Data.str(sch, "DayStart"));
        int last = Booking.minutesOf(Data.str(sch, "DayEnd"));
        int step = (int) Data.num(sch, "StepMinutes", 30);
        int length = (int) Math.round(hour * 60);
        JsonArray out = new JsonArray();
        for (int m = first; m + length <= last; m += step) {
            long start = day + m * Booking.MINUTE;
            long end = start + length * Booking.MINUTE;
            boolean usable = Booking.regionHasRoom(c, region, start, end);
            JsonObject o = new JsonObject();
            o.addProperty("Id", Store.format("yyyyMMdd", day) + Booking.hhmm(m).replace(":", "") + "-" + length);
            o.addProperty("ShiftName", m < 12 * 60 ? "上午" : m < 18 * 60 ? "下午" : "晚上");
            o.addProperty("StartTime", Booking.hhmm(m));
            o.addProperty("EndTime", Booking.hhmm(m + length));
            o.addProperty("ShiftDepict", Booking.hhmm(m) + "-" + Booking.hhmm(m + length));
            o.addProperty("Hour", Booking.plain(hour));
            o.addProperty("Booking", usable ? "空闲" : "约满");
            o.addProperty("Usable", usable);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** The item to price an order of: the one asked for at the member's address (null address = list prices). */
    private static JsonObject priced(Call c, String itemId, String addressId) {
        JsonObject item = c.data.item(itemId);
        return item == null ? null : Booking.pricedItem(c, item, c.member.address(addressId));
    }

    static Reply computeTotal(Call c) {
        JsonObject priced = priced(c, c.str("ServiceItemId"), c.str("AddressId"));
        if (priced == null) {
            return Reply.fail("服务项目不存在");
        }
        long start = Booking.parseTime(c.str("PlanStartTime"));
        long end = Booking.parseTime(c.str("PlanEndTime"));
        if (start < 0 || end <= start) {
            return Reply.fail("请选择服务时间");
        }
        JsonObject o = new JsonObject();
        o.addProperty("TotalServicePrive", Booking.hourlyPrice(c.data, priced, start, end));
        return Reply.ok(o);
    }

    static Reply timeSharing(Call c) {
        JsonObject priced = priced(c, c.str("ServiceItemId"), c.str("AddressId"));
        if (priced == null) {
            return Reply.fail("服务项目不存在");
        }
        long start = Booking.parseTime(c.str("PlanStartTime"));
        long end = Booking.parseTime(c.str("PlanEndTime"));
        if (start < 0 || end <= start) {
            return Reply.fail("请选择服务时间");
        }
        return Reply.ok(Booking.timeRows(c.data, priced, start, end));
    }

    // ---- weekly cycle orders ----

    /** What a weekly cycle order of slots between two dates comes to, or why it can't be had. */
    static final class CycleQuote {
        String error;
        JsonObject priced;
        long firstDay;
        long lastDay;
        List<long[]> times = new ArrayList<long[]>();
        double total;
        double hours;

        String tip() {
            return "共" + times.size() + "次服务，合计" + Booking.plain(Booking.round2(hours)) + "小时，需冻结金额￥"
                    + Booking.money(total) + "，每次服务完成后从冻结金额中扣除";
        }

        /** The time-sharing rows added up per weekday and piece; empty when no piece has a surcharge. */
        JsonArray rows(Data data) {
            Map<String, double[]> sums = new LinkedHashMap<String, double[]>();
            boolean any = false;
            double rate = Data.num(priced, "UnitPrice", 0) + Data.num(priced, "InfoCost", 0);
            for (long[] t : times) {
                String wd = Booking.WEEK_DAY_SHORT[Booking.weekDayIndex(t[0])];
                for (Booking.Segment s : Booking.segments(data, Data.str(priced, "Id"), t[0], t[1])) {
                    any |= s.surcharge > 0;
                    String key = wd + " " + Booking.hm(s.start) + "-" + Booking.hm(s.end);
                    double[] sum = sums.get(key);
                    if (sum == null) {
                        sum = new double[2];
                        sums.put(key, sum);
                    }
                    double h = Booking.hours(s.start, s.end);
                    sum[0] += h;
                    sum[1] += h * (rate + s.surcharge);
                }
            }
            JsonArray out = new JsonArray();
            if (any) {
                for (Map.Entry<String, double[]> e : sums.entrySet()) {
                    out.add(Booking.timeRow(e.getKey(), e.getValue()[0], e.getValue()[1]));
                }
            }
            return out;
        }
    }

    /**
     * Prices the weekly slots over the dates for the member at the address: only a VIP member, at a
     * VIP address, within the VIP term, with at least one service time in the range.
     */
    static CycleQuote quoteCycle(Call c, String itemId, String addressId, String startDate, String endDate, String weekJson) {
        CycleQuote q = new CycleQuote();
        JsonObject item = c.data.item(itemId);
        Address a = c.member.address(addressId);
        long now = c.store.now();
        if (item == null) {
            q.error = "服务项目不存在";
        } else if (a == null) {
            q.error = "服务地址不存在";
        } else if (!c.member.isVip(now)) {
            q.error = "周期服务仅限VIP会员预约";
        } else if (!a.isVip) {
            q.error = "周期单只能使用VIP地址下单";
        } else {
            q.firstDay = Booking.parseDate(startDate);
            q.lastDay = Booking.parseDate(endDate);
            List<Booking.WeekSlot> slots = Booking.weekSlots(weekJson);
            if (q.firstDay < 0) {
                q.error = "请选择服务开始时间";
            } else if (q.lastDay < 0) {
                q.error = "请选择服务结束时间";
            } else if (q.lastDay < q.firstDay) {
                q.error = "结束时间需在开始时间之后";
            } else if (slots == null || slots.isEmpty()) {
                q.error = "请选择服务时间！";
            } else {
                q.times = Booking.occurrences(slots, q.firstDay, q.lastDay);
                if (q.times.isEmpty()) {
                    q.error = "所选日期范围内没有所选的服务时段，请重新选择";
                } else if (q.times.get(q.times.size() - 1)[1] > c.member.vipUntil) {
                    q.error = "服务结束时间超过VIP有效期（" + Store.formatDate(c.member.vipUntil) + "）";
                }
            }
        }
        if (q.error != null) {
            return q;
        }
        q.priced = Booking.pricedItem(c, item, a);
        for (long[] t : q.times) {
            q.total += Booking.hourlyPrice(c.data, q.priced, t[0], t[1]);
            q.hours += Booking.hours(t[0], t[1]);
        }
        q.total = Booking.round2(q.total);
        return q;
    }

    /**
     * The staff member's week (keys 星期一..星期日) of the shifts in data "cycleShifts": a shift is
     * free when it has at least one date in the range and the staff member is free on every one.
     * Without an end date the range is the week from the start.
     */
    static Reply weekSchedule(Call c) {
        long first = Booking.parseDate(c.str("StartServiceDate"));
        if (first < 0) {
            return Reply.fail("请选择服务开始时间");
        }
        String endText = c.str("EndServiceDate", "").trim();
        long last = endText.isEmpty() ? Booking.addDays(first, 6) : Booking.parseDate(endText);
        if (last < first) {
            return Reply.fail("结束时间需在开始时间之后");
        }
        String employeeId = c.str("EmployeeId", "");
        if (Booking.staff(c.data, employeeId) == null) {
            return Reply.fail("服务人员不存在");
        }
        JsonObject out = new JsonObject();
        for (int wd = 0; wd < 7; wd++) {
            JsonArray day = new JsonArray();
            for (JsonElement e : c.data.array("cycleShifts")) {
                JsonObject shift = e.getAsJsonObject();
                int s = Booking.minutesOf(Data.str(shift, "StartTime"));
                int t = Booking.minutesOf(Data.str(shift, "EndTime"));
                List<Booking.WeekSlot> one = Collections.singletonList(new Booking.WeekSlot(wd, s, t));
                List<long[]> times = Booking.occurrences(one, first, last);
                boolean usable = !times.isEmpty();
                for (long[] x : times) {
                    usable &= Booking.isFree(c, employeeId, x[0], x[1]);
                }
                JsonObject o = new JsonObject();
                o.addProperty("Id", Data.str(shift, "Id"));
                o.addProperty("ShiftName", Data.str(shift, "ShiftName"));
                o.addProperty("StartTime", Booking.hhmm(s));
                o.addProperty("EndTime", Booking.hhmm(t));
                o.addProperty("ShiftDepict", Booking.hhmm(s) + "-" + Booking.hhmm(t));
                o.addProperty("Hour", Booking.plain((t - s) / 60.0));
                o.addProperty("Usable", usable);
                o.addProperty("Booking", usable ? "空闲" : "约满");
                day.add(o);
            }
            out.add(Booking.WEEK_DAY_KEYS[wd], day);
        }
        return Reply.ok(out);
    }

    /** The dates in the range on which the staff member is taken at that weekday and time. */
    static Reply occupyInfo(Call c) {
        long first = Booking.parseDate(c.str("startDate"));
        long last = Booking.parseDate(c.str("endDate"));
        int wd = Booking.weekDayIndex(c.str("weekDay"));
        int s = Booking.minutesOf(c.str("startTimeStr"));
        int t = Booking.minutesOf(c.str("endTimeStr"));
        if (first < 0 || last < first || wd < 0 || s < 0 || t <= s) {
            return Reply.fail("请选择服务开始与结束时间");
        }
        String employeeId = c.str("employeeId", "");
        if (Booking.staff(c.data, employeeId) == null) {
            return Reply.fail("服务人员不存在");
        }
        JsonArray out = new JsonArray();
        for (long[] x : Booking.occurrences(Collections.singletonList(new Booking.WeekSlot(wd, s, t)), first, last)) {
            if (!Booking.isFree(c, employeeId, x[0], x[1])) {
                out.add(Store.formatDate(x[0]) + " " + Booking.hm(x[0]) + "-" + Booking.hm(x[1]) + " 已有服务安排");
            }
        }
        return Reply.ok(out);
    }

    // ---- staff ----

    /**
     * The region's staff (star level and name filters), nearest first, ten a page; for a one-off
     * order (withTime) only those free at serviceStartTime..serviceEndTime when a slot is given.
     */
    static Reply staffList(Call c, boolean withTime) {
        String region = c.str("RegionId", "").trim();
        Double lat = c.num("orderiat");
        Double lng = c.num("orderLng");
        long start = -1;
        long end = -1;
        if (withTime && !c.str("serviceStartTime", NO_TIME).startsWith(NO_TIME)) {
            start = Booking.parseTime(c.str("serviceStartTime"));
            end = Booking.parseTime(c.str("serviceEndTime"));
            if (start < 0 || end < start) {
                return Reply.fail("服务时间有误");
            }
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject s : Booking.staffOf(c.data, region)) {
            if (!Booking.starMatches(s, c.str("StarLevel")) || !Booking.nameMatches(s, c.str("Filtration"))) {
                continue;
            }
            if (start >= 0 && end > start && !Booking.isFree(c, Data.str(s, "EmployeeId"), start, end)) {
                continue;
            }
            rows.add(Booking.waiter(c, s, lat, lng, true));
        }
        Booking.byDistance(rows);
        return Reply.ok(Booking.page(c, rows, 10));
    }

    /** [start, end) of the texts a staff check sends, or null for "" and 1900-01-01 (no slot). */
    private static long[] checkTimes(Call c) {
        String s = c.str("startTime", "").trim();
        if (s.isEmpty() || s.startsWith(NO_TIME)) {
            return null;
        }
        long start = Booking.parseTime(s);
        long end = Booking.parseTime(c.str("endTime"));
        return start < 0 || end <= start ? null : new long[]{start, end};
    }

    /** Why the staff member can't be booked at the address (and slot), or null. */
    private static String staffProblem(Call c, JsonObject s, Address a, long[] times) {
        if (a != null && !a.regionId.isEmpty() && !a.regionId.equals(Data.str(s, "ServiceRegion"))) {
            return "该服务人员不在您的服务地址所在区域，暂不能预约";
        }
        if (times != null && !Booking.isFree(c, Data.str(s, "EmployeeId"), times[0], times[1])) {
            return "该服务人员在所选时段已有服务安排，请选择其他时间或其他服务人员";
        }
        return null;
    }

    /** Staff who served the member before, latest first, each marked bookable or not for this booking. */
    static Reply recentStaff(Call c) {
        Address a = c.member.address(c.str("addressId"));
        long[] times = checkTimes(c);
        List<String> ids = new ArrayList<String>();
        List<Order> orders = c.store.ordersOf(c.member);
        Collections.reverse(orders);
        for (Order o : orders) {
            if (!o.employeeId.isEmpty() && o.status != Order.UNPAID && !ids.contains(o.employeeId)) {
                ids.add(o.employeeId);
            }
        }
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject s = Booking.staff(c.data, id);
            if (s != null) {
                Double lat = a == null ? null : a.lat;
                Double lng = a == null ? null : a.lng;
                out.add(Booking.waiter(c, s, lat, lng, staffProblem(c, s, a, times) == null));
            }
        }
        return Reply.ok(out);
    }

    static Reply checkRecentStaff(Call c) {
        JsonObject s = Booking.staff(c.data, c.str("employeeId"));
        if (s == null) {
            return Reply.fail("服务人员不存在");
        }
        String problem = staffProblem(c, s, c.member.address(c.str("addressId")), checkTimes(c));
        return problem == null ? Reply.okText("true").withMessage("该服务人员可以预约") : Reply.fail(problem);
    }

    /** The staff member's reviews (data "serviceComments" and those members left here), newest first, five a page. */
    static Reply staffComments(Call c) {
        String employeeId = c.str("EmployeeId", "");
        if (Booking.staff(c.data, employeeId) == null) {
            return Reply.fail("服务人员不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : c.data.array("serviceComments")) {
            JsonObject o = e.getAsJsonObject();
            if (Data.str(o, "EmployeeId").equals(employeeId)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"ID", "MemberId", "MemberMobilePhone", "OrderId", "Comments", "CommentTime"}) {
                    row.addProperty(key, Data.str(o, key));
                }
                row.addProperty("EmployeeLevel", (int) Data.num(o, "ServiceLevel", 5));
                row.addProperty("ServiceLevel", (int) Data.num(o, "ServiceLevel", 5));
                rows.add(row);
            }
        }
        for (Order o : c.store.orders()) {
            for (OrderComment k : o.comments) {
                if (employeeId.equals(k.employeeId)) {
                    rows.add(k.toCommitRow());
                }
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Data.str(b, "CommentTime").compareTo(Data.str(a, "CommentTime"));
            }
        });
        return Reply.ok(Booking.page(c, rows, 5));
    }

    // ---- coupons for an order ----

    static Reply defaultCoupons(Call c) {
        JsonObject item = c.data.item(c.str("ItemId"));
        if (item == null) {
            return Reply.fail("服务项目不存在");
        }
        Double total = c.num("TotalPrice");
        Records.Coupon best = Booking.bestCoupon(c.data, c.member, item, total == null ? 0 : total, c.store.now());
        JsonObject o = new JsonObject();
        o.addProperty("EnabledDescribe", best == null ? "暂无可用优惠券" : "已为您选择最优惠的优惠券");
        o.addProperty("ConponCodes", best == null ? "" : best.couponCode);
        o.addProperty("TotalConponPrice", best == null ? "0" : Booking.plain(best.faceAmount));
        return Reply.ok(o);
    }

    /**
     * The member's coupons that fit the order (item, and the order total reaching each one's
     * threshold), largest first. IsSelected marks the codes the order carries now, or the one the
     * server would pick when it carries none.
     */
    static Reply usableCoupons(Call c) {
        JsonObject item = c.data.item(c.str("ItemId"));
        if (item == null) {
            return Reply.fail("服务项目不存在");
        }
        long now = c.store.now();
        Double totalNum = c.num("TotalPrice");
        double total = totalNum == null ? 0 : totalNum;
        List<String> selected = new ArrayList<String>();
        for (String code : c.str("CouponCodes", "").split(",")) {
            if (!code.trim().isEmpty()) {
                selected.add(code.trim());
            }
        }
        if (selected.isEmpty()) {
            Records.Coupon best = Booking.bestCoupon(c.data, c.member, item, total, now);
            if (best != null) {
                selected.add(best.couponCode);
            }
        }
        List<Records.Coupon> fit = new ArrayList<Records.Coupon>();
        for (Records.Coupon cp : c.member.coupons) {
            if (Booking.couponProblem(c.data, Collections.singletonList(cp), item, total, now) == null) {
                fit.add(cp);
            }
        }
        Collections.sort(fit, new Comparator<Records.Coupon>() {
            @Override
            public int compare(Records.Coupon a, Records.Coupon b) {
                return Double.compare(b.faceAmount, a.faceAmount);
            }
        });
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Records.Coupon cp : fit) {
            JsonObject o = new JsonObject();
            o.addProperty("CouponCode", cp.couponCode);
            o.addProperty("CouponName", cp.couponName);
            o.addProperty("FaceAmount", cp.faceAmount);
            o.addProperty("ValidityTime", cp.validityTime);
            o.addProperty("CouponStatus", cp.status);
            o.addProperty("Description", cp.description);
            o.addProperty("IsSelected", selected.contains(cp.couponCode));
            rows.add(o);
        }
        return Reply.ok(Booking.page(c, rows, 10));
    }

    /** "true" when the coupons may go together on the order, else "false" with the reason. */
    static Reply verifyCoupons(Call c) {
        JsonObject item = c.data.item(c.str("ItemId"));
        if (item == null) {
            return Reply.fail("服务项目不存在");
        }
        List<Records.Coupon> coupons = Booking.couponsByCodes(c.member, c.str("CouponCodes"));
        if (coupons == null || coupons.isEmpty()) {
            return Reply.okText("false").withMessage("优惠券不存在");
        }
        Double total = c.num("TotalPrice");
        String problem = Booking.couponProblem(c.data, coupons, item, total == null ? 0 : total, c.store.now());
        return problem == null ? Reply.okText("true") : Reply.okText("false").withMessage(problem);
    }

    /** The face total of the chosen coupons, as plain text. */
    static Reply couponPrice(Call c) {
        JsonObject item = c.data.item(c.str("ItemId"));
        if (item == null) {
            return Reply.fail("服务项目不存在");
        }
        List<Records.Coupon> coupons = Booking.couponsByCodes(c.member, c.str("CouponCodes"));
        if (coupons == null || coupons.isEmpty()) {
            return Reply.fail("优惠券不存在");
        }
        long now = c.store.now();
        for (Records.Coupon cp : coupons) {
            if (!Booking.couponFits(c.data, cp, item, now)) {
                return Reply.fail("优惠券" + cp.couponCode + "不可用于本订单");
            }
        }
        return Reply.okText(Booking.money(Booking.faceTotal(coupons)));
    }

    /** Binds a coupon of the kind whose Kind (data "couponKinds") was typed; each kind once a member. */
    static Reply exchangeCoupon(Call c) {
        String code = c.str("CouponCode", "").trim();
        JsonObject kind = null;
        for (JsonElement e : c.data.array("couponKinds")) {
            if (Data.str(e.getAsJsonObject(), "Kind").equalsIgnoreCase(code)) {
                kind = e.getAsJsonObject();
            }
        }
        if (code.isEmpty() || kind == null) {
            return Reply.fail("您输入的优惠券编码不存在");
        }
        String kindName = Data.str(kind, "Kind");
        for (Records.Coupon cp : c.member.coupons) {
            if (kindName.equals(cp.kind)) {
                return Reply.fail("您已兑换过该优惠券");
            }
        }
        long now = c.store.now();
        long until = Booking.addDays(Booking.dayStart(now), (int) Data.num(kind, "ValidDays", 30) + 1) - 1000;
        Records.Coupon cp = new Records.Coupon();
        cp.kind = kindName;
        cp.couponCode = c.store.nextId(kindName + "-");
        cp.couponName = Data.str(kind, "CouponName");
        cp.faceAmount = Data.num(kind, "FaceAmount", 0);
        cp.description = Data.str(kind, "Description");
        cp.expiresAt = until;
        cp.validityTime = Store.formatDate(now) + "至" + Store.formatDate(until);
        cp.status = 1;
        c.member.coupons.add(cp);
        return Reply.okText("true");
    }

    // ---- submitting ----

    /** "true" (with the question as Message) when a VIP member books at an address that is not a VIP one. */
    static Reply checkVipAddress(Call c) {
        Address a = c.member.address(c.str("AddressId"));
        if (a == null) {
            return Reply.fail("服务地址不存在");
        }
        if (c.data.item(c.str("ItemId")) == null) {
            return Reply.fail("服务项目不存在");
        }
        if (c.member.isVip(c.store.now()) && !a.isVip) {
            return Reply.okText("true").withMessage("当前服务地址不是VIP地址，本单将按普通价格计费，确定继续下单吗？");
        }
        return Reply.okText("false");
    }

    /**
     * Places an order with the prices worked out here (the totals the app sends are not used):
     * a VIP weekly cycle order (DilyLongWeekJson), an order on request (items with AppointmentOrder,
     * reserved at no price), an hourly order (PriceType 1, slot times) or a count-priced one; then
     * coupons (CouponCodes, or the first-order discount of a member's first hourly order), the
     * full-cut discount, and the amount to pay. The coupons are held by the order until it is paid.
     */
    static Reply submit(Call c) {
        JsonObject item = c.data.item(c.str("ServiceItemId"));
        if (item == null) {
            return Reply.fail("服务项目不存在");
        }
        Address a = c.member.address(c.str("MemberAddressId"));
        if (a == null) {
            return Reply.fail("请选择服务地址!");
        }
        String region = c.str("RegionId", "").trim();
        if (region.isEmpty()) {
            region = a.regionId;
        }
        if (!c.data.isOpenCity(region)) {
            return Reply.fail(HomeMethods.CITY_NOT_OPEN);
        }
        long now = c.store.now();
        JsonObject priced = Booking.pricedItem(c, item, a);
        String employeeId = c.str("EmployeeId", "").trim();
        JsonObject staff = null;
        if (!employeeId.isEmpty()) {
            staff = Booking.staff(c.data, employeeId);
            if (staff == null) {
                return Reply.fail("服务人员不存在");
            }
            if (!c.member.isVip(now)) {
                return Reply.fail("只有VIP会员可以指定服务人员");
            }
            if (!region.equals(Data.str(staff, "ServiceRegion"))) {
                return Reply.fail("该服务人员不在服务区域内");
            }
        }
        String weekJson = c.str("DilyLongWeekJson", "").trim();
        boolean cycle = !weekJson.isEmpty();
        boolean onRequest = !cycle && Data.bool(item, "AppointmentOrder");
        int priceType = (int) Data.num(priced, "PriceType", 0);
        boolean hourly = !cycle && !onRequest && priceType == 1;

        String planStart;
        String planEnd;
        double count;
        double total;
        JsonArray rows = new JsonArray();
        CycleQuote q = null;
        if (cycle) {
            if (staff == null) {
                return Reply.fail("请选择阿姨!");
            }
            q = quoteCycle(c, Data.str(item, "Id"), a.id, c.str("PlanStartTime"), c.str("PlanEndTime"), weekJson);
            if (q.error != null) {
                return Reply.fail(q.error);
            }
            for (long[] t : q.times) {
                if (!Booking.isFree(c, employeeId, t[0], t[1])) {
                    return Reply.fail("服务人员在" + Store.formatDate(t[0]) + " " + Booking.hm(t[0]) + "-"
                            + Booking.hm(t[1]) + "已有服务安排，请重新选择服务时间");
                }
            }
            planStart = Store.formatTime(q.firstDay);
            planEnd = Store.formatTime(q.lastDay);
            count = Booking.round2(q.hours);
            total = q.total;
            rows = q.rows(c.data);
        } else if (onRequest) {
            long day = Booking.parseDate(c.str("PlanStartTime"));
            if (day < 0) {
                return Reply.fail("请选择服务日期!");
            }
            Double n = c.num("Count");
            if (n == null || n <= 0 || n != Math.rint(n)) {
                return Reply.fail("请输入正确的数量");
            }
            if (n > 100000) {
                return Reply.fail("数量过大!");
            }
            planStart = Store.formatTime(day);
            planEnd = planStart;
            count = n;
            total = 0;
        } else if (hourly) {
            long start = Booking.parseTime(c.str("PlanStartTime"));
            long end = Booking.parseTime(c.str("PlanEndTime"));
            if (start < 0 || end <= start) {
                return Reply.fail("请选择服务时间");
            }
            if (staff != null ? !Booking.isFree(c, employeeId, start, end) : !Booking.regionHasRoom(c, region, start, end)) {
                return Reply.fail(staff != null ? "该服务人员在所选时段已有服务安排，请重新选择"
                        : "该时间段已经被预约了，请选择其他时间");
            }
            planStart = Store.formatTime(start);
            planEnd = Store.formatTime(end);
            count = Booking.round2(Booking.hours(start, end));
            total = Booking.hourlyPrice(c.data, priced, start, end);
            rows = Booking.timeRows(c.data, priced, start, end);
        } else {
            long start = Booking.parseTime(c.str("PlanStartTime"));
            if (start < 0) {
                return Reply.fail("请选择服务日期!");
            }
            if (start < now) {
                return Reply.fail("服务时间已过，请重新选择服务时间");
            }
            Double n = c.num("Count");
            if (n == null || n <= 0) {
                return Reply.fail("请输入数量");
            }
            if (n > 100000) {
                return Reply.fail("数量过大!");
            }
            planStart = Store.formatTime(start);
            planEnd = planStart;
            count = n;
            total = Booking.round2(Booking.countPrice(priced, n));
        }

        List<Records.Coupon> coupons = Booking.couponsByCodes(c.member, onRequest ? "" : c.str("CouponCodes"));
        if (coupons == null) {
            return Reply.fail("优惠券不存在");
        }
        String problem = Booking.couponProblem(c.data, coupons, item, total, now);
        if (problem != null) {
            return Reply.fail(problem);
        }
        double coupon = Booking.faceTotal(coupons);
        Double sentCoupon = c.num("TotalCoupon");
        if (coupons.isEmpty() && hourly && sentCoupon != null && sentCoupon > 0) {
            coupon = firstOrderDiscount(c, item, count);
        }
        double sale = 0;
        if (Data.bool(priced, "FullCut") && total >= Data.num(priced, "Satisfy", 0) && total > 0) {
            sale = Data.num(priced, "Subtract", 0);
        }
        sale = Math.min(sale, total);
        coupon = Math.min(coupon, Booking.round2(total - sale));

        Order o = c.store.newOrder(c.member);
        o.status = onRequest ? Order.RESERVED : Order.UNPAID;
        o.itemId = Data.str(item, "Id");
        o.itemName = Data.str(item, "ItemName");
        o.item = priced;
        o.regionId = region;
        o.addressId = a.id;
        o.detailedAddress = a.houseNumber.isEmpty() ? a.detailedAddress : a.detailedAddress + " " + a.houseNumber;
        o.employeeId = employeeId;
        o.planStartTime = planStart;
        o.planEndTime = planEnd;
        o.orderType = cycle ? Order.TYPE_CYCLE : Order.TYPE_SINGLE;
        o.stageType = cycle ? Order.STAGE_CYCLE : Order.STAGE_SINGLE;
        o.orderDivision = 1;
        o.weekJson = cycle ? weekJson : "";
        o.count = count;
        o.totalServicePrice = total;
        o.totalInfoCost = hourly ? Booking.round2(count * Data.num(priced, "InfoCost", 0)) : 0;
        o.totalSale = Booking.round2(sale);
        o.totalCoupon = Booking.round2(coupon);
        o.totalPay = Booking.round2(Math.max(0, total - sale - coupon));
        o.timeSharing = rows;
        o.starLevel = c.str("StarLevel", "");
        o.memberComments = c.str("MemberComments", "");
        StringBuilder codes = new StringBuilder();
        for (Records.Coupon cp : coupons) {
            cp.status = 4;
            cp.orderId = o.orderId;
            codes.append(codes.length() == 0 ? "" : ",").append(cp.couponCode);
        }
        o.couponCodes = codes.toString();
        JsonObject out = new JsonObject();
        out.addProperty("OrderId", o.orderId);
        return Reply.ok(out);
    }

    /**
     * The first-order discount (data "firstOrderOffers") for an hourly order of that many hours,
     * when it is the member's first order that was not cancelled; else 0.
     */
    static double firstOrderDiscount(Call c, JsonObject item, double hours) {
        for (Order o : c.store.ordersOf(c.member)) {
            if (o.status != Order.CANCELLED) {
                return 0;
            }
        }
        JsonObject offer = Data.find(c.data.array("firstOrderOffers"), "ItemId", Data.str(item, "Id"));
        if (offer == null || !offer.has("FirstOrderDiscountList")) {
            return 0;
        }
        for (JsonElement e : offer.getAsJsonArray("FirstOrderDiscountList")) {
            JsonObject d = e.getAsJsonObject();
            if (Data.num(d, "Count", -1) == hours) {
                return Data.num(d, "Price", 0);
            }
        }
        return 0;
    }
}
