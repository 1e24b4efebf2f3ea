// Stand-in of the app's API server: one account (member, or staff signing in with UserType 2) as
// the server keeps it in memory, with everything the member does. Guarded by the Store's lock.
package apistub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Member {

    /** UserType of a customer (LogOut sends "0" for the customer app). */
    public static final int TYPE_MEMBER = 0;
    /** UserType of a staff account, which the customer app turns away. */
    public static final int TYPE_STAFF = 2;

    public final String phone;
    public final String userId;
    public final String memberId;
    public final long createdAt;
    public String userName = "";
    public String openId = "";

    /** Usable balance and the part held for booked cycle orders. */
    public double accountBalance;
    public double freezingAmount;

    /** End of the VIP membership (ms since epoch); 0 = never VIP. */
    public long vipUntil;

    /** The last region the app reported (MemberCurrentLocation's RgionModel), or null. */
    public JsonObject lastLocation;

    public final List<Address> addresses = new ArrayList<Address>();
    public final List<Records.Coupon> coupons = new ArrayList<Records.Coupon>();
    public final List<Records.InvoiceHeader> invoiceHeaders = new ArrayList<Records.InvoiceHeader>();
    public final List<Records.Invoice> invoices = new ArrayList<Records.Invoice>();
    public final List<Records.PointsRecord> points = new ArrayList<Records.PointsRecord>();
    public final List<Records.MoneyRecord> moneyRecords = new ArrayList<Records.MoneyRecord>();

    Member(String phone, String userId, String memberId, long createdAt) {
        this.phone = phone;
        this.userId = userId;
        this.memberId = memberId;
        this.createdAt = createdAt;
    }

    public boolean isVip(long now) {
        return vipUntil > now;
    }

    public Address address(String id) {
        if (id == null) {
            return null;
        }
        for (Address a : addresses) {
            if (id.equals(a.id)) {
                return a;
            }
        }
        return null;
    }

    public Address defaultAddress() {
        for (Address a : addresses) {
            if (a.isDefault) {
                return a;
            }
        }
        return null;
    }

    public int vipAddressCount() {
        int n = 0;
        for (Address a : addresses) {
            if (a.isVip) {
                n++;
            }
        }
        return n;
    }

    /** Makes the given address the only default one (null clears all). */
    public void setDefault(Address address) {
        for (Address a : addresses) {
            a.isDefault = a == address;
        }
    }
}
