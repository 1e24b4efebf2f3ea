// Stand-in of the app's API server: everything members do, kept in memory for the life of one
// server (members by phone, their tokens, SMS codes, orders, feedback). Every method locks the
// Store; ApiStubServer also holds this lock around each call, so a handler's steps are atomic.
package apistub;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class Store {

    /** The app's time zone (RequestUtils stamps its calls in GMT+08). */
    public static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> membersByPhone = new LinkedHashMap<String, Member>();
    private final Map<String, Member> membersByToken = new HashMap<String, Member>();
    private final Map<String, String> authCodes = new HashMap<String, String>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<RechargeOrder> rechargeOrders = new ArrayList<RechargeOrder>();
    private final List<Records.Feedback> feedback = new ArrayList<Records.Feedback>();
    private final Set<String> usedRechargeCards = new HashSet<String>();
    private long sequence = 10000;

    public synchronized long now() {
        return System.currentTimeMillis();
    }

    /** "yyyy-MM-dd HH:mm:ss" in the app's time zone. */
    public static String formatTime(long ms) {
        return format("yyyy-MM-dd HH:mm:ss", ms);
    }

    /** "yyyy-MM-dd" in the app's time zone. */
    public static String formatDate(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    public static String format(String pattern, long ms) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(ZONE);
        return f.format(new Date(ms));
    }

    /** A new id such as "A10001"; ids are unique within this server. */
    public synchronized String nextId(String prefix) {
        sequence++;
        return prefix + sequence;
    }

    // ---- members and sessions ----

    public synchronized Member member(String phone) {
        return phone == null ? null : membersByPhone.get(phone);
    }

    /** The member with that phone, made on first sign-in. */
    public synchronized Member memberFor(String phone) {
        Member m = membersByPhone.get(phone);
        if (m == null) {
            m = new Member(phone, nextId("U"), nextId("M"), now());
            membersByPhone.put(phone, m);
        }
        return m;
    }

    public synchronized Member memberById(String memberId) {
        for (Member m : membersByPhone.values()) {
            if (m.memberId.equals(memberId)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member memberByUserId(String userId) {
        for (Member m : membersByPhone.values()) {
            if (m.userId.equals(userId)) {
                return m;
            }
        }
        return null;
    }

    public synchronized List<Member> members() {
        return Collections.unmodifiableList(new ArrayList<Member>(membersByPhone.values()));
    }

    /** The member a Token belongs to, or null for a missing or unknown (signed-out) Token. */
    public synchronized Member memberByToken(String token) {
        return token == null || token.isEmpty() ? null : membersByToken.get(token);
    }

    /** A new Token for the member; earlier ones stay valid until endSessions. */
    public synchronized String newToken(Member m) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        String token = sb.toString();
        membersByToken.put(token, m);
        return token;
    }

    /** Makes every Token of the member unknown (sign-out, or a new sign-in). */
    public synchronized void endSessions(Member m) {
        Iterator<Map.Entry<String, Member>> it = membersByToken.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == m) {
                it.remove();
            }
        }
    }

    /** Makes one Token unknown, e.g. to let a test see an expired session. */
    public synchronized void dropToken(String token) {
        membersByToken.remove(token);
    }

    // ---- SMS codes ----

    /** A new random 4-digit code for the phone, replacing any earlier one. */
    public synchronized String newAuthCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        authCodes.put(phone, code);
        return code;
    }

    /** The code last sent to the phone, or null (what the SMS would have shown). */
    public synchronized String authCode(String phone) {
        return authCodes.get(phone);
    }

    /** True and the code is used up when it is the one sent to the phone. */
    public synchronized boolean useAuthCode(String phone, String code) {
        String sent = authCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        authCodes.remove(phone);
        return true;
    }

    // ---- orders ----

    public synchronized Order newOrder(Member m) {
        long now = now();
        Order o = new Order(nextId("O"), format("yyyyMMddHHmmss", now) + (sequence % 10000), m.memberId, now);
        o.orderTime = formatTime(now);
        o.memberMobilePhone = m.phone;
        orders.add(o);
        return o;
    }

    public synchronized Order order(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** The member's orders, oldest first. */
    public synchronized List<Order> ordersOf(Member m) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.memberId.equals(m.memberId)) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized List<Order> orders() {
        return Collections.unmodifiableList(new ArrayList<Order>(orders));
    }

    // ---- recharge and VIP purchase orders ----

    public synchronized RechargeOrder newRechargeOrder(Member m, int payType, double amount) {
        long now = now();
        RechargeOrder o = new RechargeOrder(nextId("R"), "R" + format("yyyyMMddHHmmss", now) + (sequence % 10000),
                m.memberId, payType, amount, now);
        rechargeOrders.add(o);
        return o;
    }

    public synchronized RechargeOrder rechargeOrder(String orderCode) {
        for (RechargeOrder o : rechargeOrders) {
            if (o.orderCode.equals(orderCode)) {
                return o;
            }
        }
        return null;
    }

    /** The member's top-up and VIP orders, oldest first. */
    public synchronized List<RechargeOrder> rechargeOrdersOf(Member m) {
        List<RechargeOrder> list = new ArrayList<RechargeOrder>();
        for (RechargeOrder o : rechargeOrders) {
            if (o.memberId.equals(m.memberId)) {
                list.add(o);
            }
        }
        return list;
    }

    // ---- recharge cards ----

    /** True once anyone has redeemed the card (data "rechargeCards" ExchangeNo). */
    public synchronized boolean isRechargeCardUsed(String exchangeNo) {
        return usedRechargeCards.contains(exchangeNo);
    }

    public synchronized void useRechargeCard(String exchangeNo) {
        usedRechargeCards.add(exchangeNo);
    }

    // ---- feedback ----

    public synchronized Records.Feedback addFeedback(Member m, String content) {
        Records.Feedback f = new Records.Feedback();
        f.memberId = m.memberId;
        f.content = content;
        f.createTime = formatTime(now());
        feedback.add(f);
        return f;
    }

    public synchronized List<Records.Feedback> feedback() {
        return Collections.unmodifiableList(new ArrayList<Records.Feedback>(feedback));
    }
}
