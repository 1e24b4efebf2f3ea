// Stand-in of the app's API server: one review a member left on an order (InsertOrderEvaluation),
// with the replies staff added (operator replyComment); answered in the app's MakeCommitModel and
// CommitModel.ModelListEntity keys.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class OrderComment {

    /** A reply staff wrote under a review. */
    public static final class Handle {
        public String handleUserName = "";
        public String handleTime = "";
        public String handleContent = "";
    }

    public String id = "";
    public String memberId = "";
    public String memberMobilePhone = "";
    public String orderId = "";
    public String employeeId = "";
    /** The stars (1-5) the member gave. */
    public int serviceLevel;
    public String comments = "";
    public String commentTime = "";
    public final List<Handle> handles = new ArrayList<Handle>();

    /** The keys of CommitModel.ModelListEntity (a staff member's review list). */
    public JsonObject toCommitRow() {
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("MemberId", memberId);
        o.addProperty("MemberMobilePhone", memberMobilePhone);
        o.addProperty("OrderId", orderId);
        o.addProperty("EmployeeLevel", serviceLevel);
        o.addProperty("Comments", comments);
        o.addProperty("ServiceLevel", serviceLevel);
        o.addProperty("CommentTime", commentTime);
        return o;
    }

    /** The keys of MakeCommitModel (an order's reviews with their replies). */
    public JsonObject toMakeCommitRow() {
        JsonObject o = toCommitRow();
        JsonArray list = new JsonArray();
        for (Handle h : handles) {
            JsonObject x = new JsonObject();
            x.addProperty("HandleUserName", h.handleUserName);
            x.addProperty("HandleTime", h.handleTime);
            x.addProperty("HandleContent", h.handleContent);
            list.add(x);
        }
        o.add("HandleContentList", list);
        return o;
    }
}
