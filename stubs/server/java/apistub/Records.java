// Stand-in of the app's API server: the smaller things members leave behind (coupons, invoice
// titles, invoices, points, money records, feedback), kept in memory on the Member or in the Store.
package apistub;

import java.util.ArrayList;
import java.util.List;

public final class Records {

    private Records() {
    }

    /** A coupon bound to a member. Status as the app's CouponStatus: 1 usable, 2 used, 3 expired, 4 occupied. */
    public static final class Coupon {
        public String couponCode = "";
        public String couponName = "";
        public double faceAmount;
        public String description = "";
        /** Display text of the validity, e.g. "2024-01-01至2024-01-31". */
        public String validityTime = "";
        public long expiresAt;
        public int status = 1;
        /** The data "couponKinds" Kind it was redeemed from. */
        public String kind = "";
        /** The order it is put on while occupied (4) or used (2), else "". */
        public String orderId = "";
    }

    /** An invoice title of a member; TaxNum "" for a personal title. */
    public static final class InvoiceHeader {
        public String id = "";
        public String nameOfInvoice = "";
        public String taxNum = "";
        public boolean isDefault;
        public boolean deleted;
    }

    /** An invoice requested for some finished orders. */
    public static final class Invoice {
        public String invoiceId = "";
        public String createTime = "";
        public double amountInvoice;
        public String status = "";
        public String nameOfInvoice = "";
        public String taxNum = "";
        public String detailAddress = "";
        public String contactNumber = "";
        public final List<String> orderIds = new ArrayList<String>();
    }

    /** One line of the points history; Points may be negative. */
    public static final class PointsRecord {
        public String pointsSourceName = "";
        public String recordDateTime = "";
        public double points;
    }

    /** One line of the balance history (top-up, payment, refund). */
    public static final class MoneyRecord {
        public String name = "";
        /** Positive for money in, negative for money out. */
        public double amount;
        public String time = "";
    }

    /** A feedback text sent by a member. */
    public static final class Feedback {
        public String memberId = "";
        public String content = "";
        public String createTime = "";
    }
}
