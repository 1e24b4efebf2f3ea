// Stand-in of the app's API server: one call of /MobileAPI/CallMethod as a handler sees it, with
// the decoded Parameters object and the member its Token belongs to.
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public final class Call {

    public final ApiStubServer server;
    public final Store store;
    public final Data data;
    public final String methodName;
    public final String token;
    /** The decoded Parameters (JSON object built by the app from its HashMap). */
    public final JsonObject params;
    /** The Token's member, or null when the Token is missing or unknown (never null in member methods). */
    public final Member member;
    /** "http://host:port" as the app reached this server, for URLs handed back to it. */
    public final String baseUrl;

    Call(ApiStubServer server, String methodName, String token, JsonObject params, Member member, String baseUrl) {
        this.server = server;
        this.store = server.store();
        this.data = server.data();
        this.methodName = methodName;
        this.token = token;
        this.params = params;
        this.member = member;
        this.baseUrl = baseUrl;
    }

    public boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull();
    }

    /** The value as text (a JSON number or boolean as written), or null when absent. */
    public String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    public String str(String key, String def) {
        String s = str(key);
        return s == null ? def : s;
    }

    /** The value as a number (a JSON number or numeric text), or null when absent or not numeric. */
    public Double num(String key) {
        String s = str(key);
        if (s == null) {
            return null;
        }
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The value as an int (a JSON number or numeric text), or null when absent or not numeric. */
    public Integer integer(String key) {
        Double d = num(key);
        return d == null ? null : Integer.valueOf(d.intValue());
    }

    /** "1", "true" or JSON true. */
    public boolean flag(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        String s = p.getAsString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    /** A parameter that carries a JSON object as text (RegionModel, RgionModel, PageModel), or null. */
    public JsonObject jsonText(String key) {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
