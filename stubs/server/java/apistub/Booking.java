// Stand-in of the app's API server: what the booking, payment and order methods work out together
// (times and dates, item prices for an address, time-sharing surcharges, cycle occurrences, who is
// busy when, staff rows, coupons, list paging). Everything is read from the Store and the fixed data
// at the moment of the call; all callers hold the Store's lock.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Booking {

    static final long MINUTE = 60 * 1000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;

    /** English weekday names as DilyLongWeekJson and weekDay carry them, Monday first. */
    static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /** The keys of the app's CycleTimeModel, in the same order. */
    static final String[] WEEK_DAY_KEYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    static final String[] WEEK_DAY_SHORT = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private Booking() {
    }

    // ---- times ----

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" in the app's time zone; -1 if none fits. */
    static long parseTime(String s) {
        if (s == null) {
            return -1;
        }
        String t = s.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            if (t.length() != p.length()) {
                continue;
            }
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setTimeZone(Store.ZONE);
            f.setLenient(false);
            try {
                return f.parse(t).getTime();
            } catch (ParseException e) {
                return -1;
            }
        }
        return -1;
    }

    /** Midnight of the day (app time zone) a "yyyy-MM-dd..." text names, or -1. */
    static long parseDate(String s) {
        if (s == null || s.trim().length() < 10) {
            return -1;
        }
        return parseTime(s.trim().substring(0, 10));
    }

    /** Minutes since midnight of "HH:mm", or -1. */
    static int minutesOf(String hhmm) {
        if (hhmm == null || !hhmm.trim().matches("\\d{1,2}:\\d{2}")) {
            return -1;
        }
        String[] p = hhmm.trim().split(":");
        int h = Integer.parseInt(p[0]);
        int m = Integer.parseInt(p[1]);
        return h > 24 || m > 59 ? -1 : h * 60 + m;
    }

    static String hhmm(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    static String hm(long ms) {
        return Store.format("HH:mm", ms);
    }

    static Calendar calendar(long ms) {
        Calendar cal = Calendar.getInstance(Store.ZONE);
        cal.setTimeInMillis(ms);
        return cal;
    }

    /** Midnight of the day of ms in the app's time zone. */
    static long dayStart(long ms) {
        Calendar cal = calendar(ms);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** The day after (or n days after) midnight ms, safe across clock changes. */
    static long addDays(long dayMs, int n) {
        Calendar cal = calendar(dayMs);
        cal.add(Calendar.DAY_OF_MONTH, n);
        return cal.getTimeInMillis();
    }

    static long addMonths(long ms, int n) {
        Calendar cal = calendar(ms);
        cal.add(Calendar.MONTH, n);
        return cal.getTimeInMillis();
    }

    /** 0 = Monday .. 6 = Sunday. */
    static int weekDayIndex(long ms) {
        int d = calendar(ms).get(Calendar.DAY_OF_WEEK);
        return (d + 5) % 7;
    }

    static int weekDayIndex(String englishName) {
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            if (WEEK_DAYS[i].equalsIgnoreCase(englishName == null ? "" : englishName.trim())) {
                return i;
            }
        }
        return -1;
    }

    /** A number as the app shows hours and counts: 2, 2.5. */
    static String plain(double d) {
        if (d == Math.rint(d)) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static double hours(long start, long end) {
        return (end - start) / (double) HOUR;
    }

    // ---- items and prices ----

    /**
     * The item as priced for the member at the address, in the ItemListBean keys: a VIP member
     * booking at one of the VIP addresses pays the item's VIP prices (data "vipPrices"), anyone else
     * the list prices (GetMemberAddressByItemPrice answers the same).
     */
    static JsonObject pricedItem(Call c, JsonObject item, Address a) {
        JsonObject priced = item.deepCopy();
        JsonElement vipPrice = c.data.object("vipPrices").get(Data.str(item, "Id"));
        if (a != null && a.isVip && c.member != null && c.member.isVip(c.store.now())
                && vipPrice != null && vipPrice.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : vipPrice.getAsJsonObject().entrySet()) {
                priced.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return priced;
    }

    /** Price of a count-priced item (the rules the count screen shows). */
    static double countPrice(JsonObject priced, double count) {
        int type = (int) Data.num(priced, "PriceType", 0);
        double unit = Data.num(priced, "UnitPrice", 0);
        double starting = Data.num(priced, "StartingPrice", 0);
        if (type == 2) {
            double included = unit > 0 ? starting / unit : 0;
            return starting + Math.max(0, count - included) * unit;
        }
        if (type == 3) {
            double included = Data.num(priced, "StartingUnitPrice", 0);
            return starting + Math.max(0, count - included) * unit;
        }
        return unit * count;
    }

    /** One piece of a service time with one hourly surcharge. */
    static final class Segment {
        final long start;
        final long end;
        final double surcharge;

        Segment(long start, long end, double surcharge) {
            this.start = start;
            this.end = end;
            this.surcharge = surcharge;
        }
    }

    /** The surcharge windows of the item (data "timeSharingPrices"). */
    private static List<JsonObject> windows(Data data, String itemId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.array("timeSharingPrices")) {
            JsonObject w = e.getAsJsonObject();
            if (Data.str(w, "ItemId").equals(itemId)) {
                list.add(w);
            }
        }
        return list;
    }

    /** [start, end) cut at the item's surcharge window bounds of that day. */
    static List<Segment> segments(Data data, String itemId, long start, long end) {
        List<JsonObject> ws = windows(data, itemId);
        long day = dayStart(start);
        List<Long> cuts = new ArrayList<Long>();
        cuts.add(start);
        for (JsonObject w : ws) {
            for (String key : new String[]{"StartTime", "EndTime"}) {
                int m = minutesOf(Data.str(w, key));
                if (m >= 0) {
                    long t = day + m * MINUTE;
                    if (t > start && t < end && !cuts.contains(t)) {
                        cuts.add(t);
                    }
                }
            }
        }
        cuts.add(end);
        Collections.sort(cuts);
        List<Segment> out = new ArrayList<Segment>();
        for (int i = 0; i + 1 < cuts.size(); i++) {
            long s = cuts.get(i);
            long e = cuts.get(i + 1);
            double surcharge = 0;
            for (JsonObject w : ws) {
                long windowStart = day + minutesOf(Data.str(w, "StartTime")) * MINUTE;
                long windowEnd = day + minutesOf(Data.str(w, "EndTime")) * MINUTE;
                if (s >= windowStart && e <= windowEnd) {
                    surcharge += Data.num(w, "Surcharge", 0);
                }
            }
            out.add(new Segment(s, e, surcharge));
        }
        return out;
    }

    /** Hourly price of [start, end): hours x (UnitPrice + InfoCost), plus the window surcharges. */
    static double hourlyPrice(Data data, JsonObject priced, long start, long end) {
        double rate = Data.num(priced, "UnitPrice", 0) + Data.num(priced, "InfoCost", 0);
        double total = 0;
        for (Segment s : segments(data, Data.str(priced, "Id"), start, end)) {
            total += hours(s.start, s.end) * (rate + s.surcharge);
        }
        return round2(total);
    }

    /**
     * The app's TimePriceModel rows of [start, end), one a piece, or an empty array when no piece
     * carries a surcharge (the app then hides the rows).
     */
    static JsonArray timeRows(Data data, JsonObject priced, long start, long end) {
        List<Segment> segs = segments(data, Data.str(priced, "Id"), start, end);
        JsonArray rows = new JsonArray();
        boolean any = false;
        double rate = Data.num(priced, "UnitPrice", 0) + Data.num(priced, "InfoCost", 0);
        for (Segment s : segs) {
            any |= s.surcharge > 0;
            double h = hours(s.start, s.end);
            rows.add(timeRow(hm(s.start) + "-" + hm(s.end), h, h * (rate + s.surcharge)));
        }
        return any ? rows : new JsonArray();
    }

    static JsonObject timeRow(String quantum, double hours, double price) {
        JsonObject o = new JsonObject();
        o.addProperty("TimeQuantum", quantum);
        o.addProperty("Count", plain(round2(hours)));
        o.addProperty("TotalPrice", money(price));
        return o;
    }

    // ---- cycle (weekly) orders ----

    /** One weekly slot of a cycle order. */
    static final class WeekSlot {
        final int weekDay;
        final int startMinute;
        final int endMinute;

        WeekSlot(int weekDay, int startMinute, int endMinute) {
            this.weekDay = weekDay;
            this.startMinute = startMinute;
            this.endMinute = endMinute;
        }
    }

    /** DilyLongWeekJson ([{"WeekDay","EndTime","StartTime"}]) as slots; null when malformed. */
    static List<WeekSlot> weekSlots(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonArray()) {
                return null;
            }
            List<WeekSlot> list = new ArrayList<WeekSlot>();
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject o = x.getAsJsonObject();
                int d = weekDayIndex(Data.str(o, "WeekDay"));
                int s = minutesOf(Data.str(o, "StartTime"));
                int t = minutesOf(Data.str(o, "EndTime"));
                if (d < 0 || s < 0 || t <= s) {
                    return null;
                }
                list.add(new WeekSlot(d, s, t));
            }
            return list;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Every service time of the slots between two dates (midnights, both included), in time order. */
    static List<long[]> occurrences(List<WeekSlot> slots, long firstDay, long lastDay) {
        List<long[]> out = new ArrayList<long[]>();
        if (slots == null || firstDay < 0 || lastDay < firstDay) {
            return out;
        }
        for (long day = firstDay; day <= lastDay; day = addDays(day, 1)) {
            int wd = weekDayIndex(day);
            List<long[]> today = new ArrayList<long[]>();
            for (WeekSlot s : slots) {
                if (s.weekDay == wd) {
                    today.add(new long[]{day + s.startMinute * MINUTE, day + s.endMinute * MINUTE});
                }
            }
            Collections.sort(today, new Comparator<long[]>() {
                @Override
                public int compare(long[] a, long[] b) {
                    return Long.compare(a[0], b[0]);
                }
            });
            out.addAll(today);
        }
        return out;
    }

    // ---- who is busy when ----

    static boolean overlaps(long s1, long e1, long s2, long e2) {
        return s1 < e2 && s2 < e1;
    }

    /** The times an order holds its staff member (or, unassigned, one of the region's staff). */
    static List<long[]> heldTimes(Data data, Order o, long now) {
        List<long[]> out = new ArrayList<long[]>();
        boolean holds;
        switch (o.status) {
            case Order.UNPAID:
                holds = o.isPayable(now, payWindow(data));
                break;
            case Order.RESERVED:
                holds = o.isChild();
                break;
            case Order.WAIT_CONFIRM:
            case Order.WAIT_SERVICE:
            case Order.IN_SERVICE:
                holds = true;
                break;
            default:
                holds = false;
        }
        if (!holds) {
            return out;
        }
        if (o.isCycleMain()) {
            if (o.status == Order.UNPAID) {
                out.addAll(occurrences(weekSlots(o.weekJson), parseDate(o.planStartTime), parseDate(o.planEndTime)));
            }
            return out;
        }
        long s = parseTime(o.planStartTime);
        long e = parseTime(o.planEndTime);
        if (s >= 0 && e > s) {
            out.add(new long[]{s, e});
        }
        return out;
    }

    /** True when the staff member has nothing else in [start, end). */
    static boolean isFree(Call c, String employeeId, long start, long end) {
        long now = c.store.now();
        for (Order o : c.store.orders()) {
            if (!employeeId.equals(o.employeeId)) {
                continue;
            }
            for (long[] t : heldTimes(c.data, o, now)) {
                if (overlaps(t[0], t[1], start, end)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The staff of a region (data "staff", ServiceRegion = RegionId). */
    static List<JsonObject> staffOf(Data data, String regionId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.array("staff")) {
            JsonObject s = e.getAsJsonObject();
            if (Data.str(s, "ServiceRegion").equals(regionId)) {
                list.add(s);
            }
        }
        return list;
    }

    static JsonObject staff(Data data, String employeeId) {
        return Data.find(data.array("staff"), "EmployeeId", employeeId);
    }

    /**
     * True when the region can still take an order without a chosen staff member in [start, end):
     * more of its staff are free then than unassigned orders already wait for that time.
     */
    static boolean regionHasRoom(Call c, String regionId, long start, long end) {
        int free = 0;
        for (JsonObject s : staffOf(c.data, regionId)) {
            if (isFree(c, Data.str(s, "EmployeeId"), start, end)) {
                free++;
            }
        }
        long now = c.store.now();
        int waiting = 0;
        for (Order o : c.store.orders()) {
            if (!o.employeeId.isEmpty() || !regionId.equals(o.regionId)) {
                continue;
            }
            for (long[] t : heldTimes(c.data, o, now)) {
                if (overlaps(t[0], t[1], start, end)) {
                    waiting++;
                }
            }
        }
        return free > waiting;
    }

    /** Minutes a new order may be paid in (data "payWindowMinutes"). */
    static long payWindow(Data data) {
        JsonElement e = data.root.get("payWindowMinutes");
        return (long) ((e == null || e.isJsonNull() ? 3 : e.getAsDouble()) * MINUTE);
    }

    // ---- staff rows ----

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A staff member in the keys of the app's WaiterModel.ModelListEntity. */
    static JsonObject waiter(Call c, JsonObject s, Double lat, Double lng, boolean bookable) {
        String id = Data.str(s, "EmployeeId");
        int served = 0;
        int received = 0;
        for (Order o : c.store.orders()) {
            if (!id.equals(o.employeeId) || o.isMain()) {
                continue;
            }
            if (o.status == Order.WAIT_ACCEPTANCE || o.status == Order.WAIT_COMMENT || o.status == Order.FINISHED) {
                served++;
            }
            if (o.status != Order.UNPAID && o.status != Order.CANCELLED) {
                received++;
            }
        }
        double elat = Data.num(s, "Iat", 0);
        double elng = Data.num(s, "Lng", 0);
        JsonObject o = new JsonObject();
        o.addProperty("EmployeeId", id);
        o.addProperty("EmployeeName", Data.str(s, "EmployeeName"));
        o.addProperty("MobilePhone", Data.str(s, "MobilePhone"));
        o.addProperty("Distance", lat == null || lng == null ? 0 : round2(distanceKm(lat, lng, elat, elng)));
        o.addProperty("StarLevel", (int) Data.num(s, "StarLevel", 0));
        o.addProperty("RefuseOrderCount", (int) Data.num(s, "RefuseOrderCount", 0));
        o.addProperty("ReceiveOrderCount", (int) Data.num(s, "ReceiveOrderCount", 0) + received);
        o.addProperty("MasterService", Data.str(s, "MasterService"));
        JsonObject sch = c.data.object("schedule");
        o.addProperty("SchedulingFormat", "每日" + Data.str(sch, "DayStart") + "-" + Data.str(sch, "DayEnd"));
        o.addProperty("ServiceCount", (int) Data.num(s, "ServiceCount", 0) + served);
        o.addProperty("EmployeeImageUrl", Data.str(s, "EmployeeImageUrl"));
        o.addProperty("Age", (int) Data.num(s, "Age", 0));
        o.addProperty("EmployeeLng", String.valueOf(elng));
        o.addProperty("EmployeeIat", String.valueOf(elat));
        JsonObject city = c.data.city(Data.str(s, "ServiceRegion"));
        o.addProperty("ServiceRegion", city == null ? Data.str(s, "ServiceRegion") : Data.str(city, "RegionName"));
        o.addProperty("NonReservationReason", bookable);
        return o;
    }

    /** Sorts staff rows nearest first. */
    static void byDistance(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Data.num(a, "Distance", 0), Data.num(b, "Distance", 0));
            }
        });
    }

    /** StarLevel "0", "" or absent means any; otherwise the staff member's level must match. */
    static boolean starMatches(JsonObject s, String starLevel) {
        int want;
        try {
            want = starLevel == null || starLevel.trim().isEmpty() ? 0 : Integer.parseInt(starLevel.trim());
        } catch (NumberFormatException e) {
            want = 0;
        }
        return want <= 0 || (int) Data.num(s, "StarLevel", 0) == want;
    }

    static boolean nameMatches(JsonObject s, String filtration) {
        String f = filtration == null ? "" : filtration.trim();
        return f.isEmpty() || Data.str(s, "EmployeeName").contains(f) || Data.str(s, "MobilePhone").contains(f);
    }

    // ---- coupons ----

    static JsonObject couponKind(Data data, Records.Coupon cp) {
        return Data.find(data.array("couponKinds"), "Kind", cp.kind);
    }

    /** Marks a usable coupon whose time has passed as expired (3). */
    static void refresh(Records.Coupon cp, long now) {
        if (cp.status == 1 && cp.expiresAt > 0 && cp.expiresAt < now) {
            cp.status = 3;
        }
    }

    /** True when the member may put the coupon on an order of the item: usable and for its service. */
    static boolean couponFits(Data data, Records.Coupon cp, JsonObject item, long now) {
        refresh(cp, now);
        if (cp.status != 1) {
            return false;
        }
        JsonObject kind = couponKind(data, cp);
        JsonElement mains = kind == null ? null : kind.get("MainItemIds");
        if (mains == null || !mains.isJsonArray() || mains.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement m : mains.getAsJsonArray()) {
            if (m.getAsString().equals(Data.str(item, "MainItemId"))) {
                return true;
            }
        }
        return false;
    }

    static double minPrice(Data data, Records.Coupon cp) {
        return Data.num(couponKind(data, cp), "MinPrice", 0);
    }

    /** The member's coupons with the comma-listed codes, or null when one of them is not the member's. */
    static List<Records.Coupon> couponsByCodes(Member m, String codes) {
        List<Records.Coupon> list = new ArrayList<Records.Coupon>();
        if (codes == null) {
            return list;
        }
        for (String code : codes.split(",")) {
            String cc = code.trim();
            if (cc.isEmpty()) {
                continue;
            }
            Records.Coupon found = null;
            for (Records.Coupon cp : m.coupons) {
                if (cp.couponCode.equals(cc)) {
                    found = cp;
                }
            }
            if (found == null) {
                return null;
            }
            if (!list.contains(found)) {
                list.add(found);
            }
        }
        return list;
    }

    /**
     * Why these coupons can't go together on an order of the item worth total, or null when they can:
     * each must fit the item, and the total must reach the sum of their thresholds ("满N元可用").
     */
    static String couponProblem(Data data, List<Records.Coupon> coupons, JsonObject item, double total, long now) {
        double need = 0;
        for (Records.Coupon cp : coupons) {
            if (!couponFits(data, cp, item, now)) {
                return "优惠券" + cp.couponCode + "不可用于本订单";
            }
            need += minPrice(data, cp);
        }
        if (!coupons.isEmpty() && total < need) {
            return "订单金额未满" + plain(need) + "元，不能同时使用所选优惠券";
        }
        return null;
    }

    static double faceTotal(List<Records.Coupon> coupons) {
        double sum = 0;
        for (Records.Coupon cp : coupons) {
            sum += cp.faceAmount;
        }
        return round2(sum);
    }

    /** The coupon the server picks for an order: the largest that fits, the sooner-expiring first on a tie. */
    static Records.Coupon bestCoupon(Data data, Member m, JsonObject item, double total, long now) {
        Records.Coupon best = null;
        for (Records.Coupon cp : m.coupons) {
            List<Records.Coupon> one = Collections.singletonList(cp);
            if (couponProblem(data, one, item, total, now) != null) {
                continue;
            }
            if (best == null || cp.faceAmount > best.faceAmount
                    || (cp.faceAmount == best.faceAmount && cp.expiresAt < best.expiresAt)) {
                best = cp;
            }
        }
        return best;
    }

    // ---- paging ----

    /** {PageCount, ModelList} of one page of rows; PageModel {"PageIndex","PageSize"} (texts or numbers). */
    static JsonObject page(Call c, List<JsonObject> rows, int defaultSize) {
        JsonObject pm = c.jsonText("PageModel");
        int index = (int) parseNum(pm == null ? null : pm.get("PageIndex"), 1);
        int size = (int) parseNum(pm == null ? null : pm.get("PageSize"), defaultSize);
        if (index < 1) {
            index = 1;
        }
        if (size < 1) {
            size = defaultSize;
        }
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
            if (i >= 0) {
                list.add(rows.get(i));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("PageCount", (rows.size() + size - 1) / size);
        out.add("ModelList", list);
        return out;
    }

    private static double parseNum(JsonElement e, double def) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return def;
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }
}
