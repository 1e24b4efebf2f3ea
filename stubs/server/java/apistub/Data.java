// Stand-in of the app's API server: its fixed data (open cities, service items and prices, home
// page settings, ads, notices, staff, coupon kinds, texts), read from the class-path resource
// apistub/data.json. The tree is live: a test may change it in-process before a call.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class Data {

    public static final String RESOURCE = "/apistub/data.json";
    /** Where the file lies in the project, for runs whose class path lacks the resource folder. */
    public static final String SOURCE_FILE = "stubs/server/resources/apistub/data.json";

    public final JsonObject root;

    public Data(JsonObject root) {
        this.root = root;
    }

    /** Reads apistub/data.json from the class path, else from the project folder. */
    public static Data load() throws IOException {
        InputStream in = Data.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            File f = new File(SOURCE_FILE);
            if (!f.isFile()) {
                throw new IOException("data file not found: " + RESOURCE + " (class path) or " + f.getAbsolutePath());
            }
            in = new FileInputStream(f);
        }
        try {
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new Data(JsonParser.parseReader(r).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    // ---- plain access ----

    public String text(String key) {
        JsonElement e = root.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public JsonObject object(String key) {
        JsonElement e = root.get(key);
        if (e == null || !e.isJsonObject()) {
            JsonObject o = new JsonObject();
            root.add(key, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    public JsonArray array(String key) {
        JsonElement e = root.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            root.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** The first object of the array whose field has that value, or null. */
    public static JsonObject find(JsonArray array, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            JsonElement v = o.get(field);
            if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
                return o;
            }
        }
        return null;
    }

    public static String str(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    public static double num(JsonObject o, String field, double def) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? def : v.getAsDouble();
    }

    public static boolean bool(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    // ---- the things the methods look up ----

    /** An open city: RegionId, RegionName, FullPinYin, Sort, Hot. */
    public JsonObject city(String regionId) {
        return find(array("cities"), "RegionId", regionId);
    }

    public boolean isOpenCity(String regionId) {
        return city(regionId) != null;
    }

    /** A service item in the app's NewServiceItemModel.ItemListBean keys. */
    public JsonObject item(String id) {
        return find(array("serviceItems"), "Id", id);
    }

    /** The staff account with that phone (UserType 2 at sign-in), or null. */
    public JsonObject staffByPhone(String phone) {
        return find(array("staff"), "MobilePhone", phone);
    }

    public boolean isBlacklisted(String phone) {
        for (JsonElement e : array("blacklistedPhones")) {
            if (e.getAsString().equals(phone)) {
                return true;
            }
        }
        return false;
    }
}
