// Stand-in of the app's API server: one answer of a method, before it is put in the reply envelope
// {"ResultType","Message","IsEncrypted","Datas"} (ApiStubServer Base64-encodes the payload text).
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class Reply {

    /** ResultType the app reads as success. */
    public static final int OK = 1;
    /** ResultType of any failure the screens show through Message. */
    public static final int FAIL = 0;
    /** ResultType the app reads as "token invalid, sign in again". */
    public static final int TOKEN_INVALID = 11;

    /** Gson for payloads: field names are the JSON keys, as in the app's models. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final int resultType;
    public final String message;
    /** Payload text before Base64 (JSON or bare text such as true); null sends an empty Datas. */
    public final String datas;

    private Reply(int resultType, String message, String datas) {
        this.resultType = resultType;
        this.message = message == null ? "" : message;
        this.datas = datas;
    }

    /** Success with a JSON payload: a JsonElement, or any object Gson turns into the model's keys. */
    public static Reply ok(Object payload) {
        return new Reply(OK, "", GSON.toJson(payload));
    }

    /** Success with bare text as the payload, e.g. true, 0..3, a URL or a phone number. */
    public static Reply okText(String text) {
        return new Reply(OK, "", text);
    }

    /** Success with no payload (the app decodes "" and Gson gives null). */
    public static Reply okEmpty() {
        return new Reply(OK, "", null);
    }

    /** Failure shown by the screens as Message. */
    public static Reply fail(String message) {
        return new Reply(FAIL, message, null);
    }

    /** Missing or unknown Token for a method that needs a signed-in member. */
    public static Reply needMember() {
        return new Reply(TOKEN_INVALID, "登录已失效，请重新登录", null);
    }

    public static Reply of(int resultType, String message, String datas) {
        return new Reply(resultType, message, datas);
    }

    /** The same answer with a Message, e.g. ValidateMemberVIP's "0" whose Message the app shows. */
    public Reply withMessage(String newMessage) {
        return new Reply(resultType, newMessage, datas);
    }
}
