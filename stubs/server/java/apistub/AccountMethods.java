// Stand-in of the app's API server: sign-in and account methods (cities list, SMS code, sign-in,
// session refresh and sign-out, agreement pages, version, customer service, share, VIP check,
// location report, feedback).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AccountMethods {

    private AccountMethods() {
    }

    public static void register(Registry r) {
        r.open("opencity", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return openCity(c);
            }
        });
        r.open("MemberSendAuthCode", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return sendAuthCode(c);
            }
        });
        r.open("MemberLogin", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return login(c);
            }
        });
        r.member("RefreshMobileToken", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return refreshToken(c);
            }
        });
        r.member("LogOut", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return logOut(c);
            }
        });
        r.open("GetUesrProtocol", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return Reply.okText(c.baseUrl + ApiStubServer.PAGE_PATH + "UserProtocol");
            }
        });
        r.open("GetUesrPrivacyProtocol", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return Reply.okText(c.baseUrl + ApiStubServer.PAGE_PATH + "UserPrivacyProtocol");
            }
        });
        r.open("VersionRenew", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return versionRenew(c);
            }
        });
        r.open("GetCustomerServiceTelephone", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return Reply.okText(c.data.text("customerServiceTelephone"));
            }
        });
        r.open("AppShare", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return Reply.ok(c.data.object("share"));
            }
        });
        r.member("ValidateMemberVIP", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return validateMemberVip(c);
            }
        });
        r.member("MemberCurrentLocation", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return currentLocation(c);
            }
        });
        r.member("InsertFeedback", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return insertFeedback(c);
            }
        });
    }

    /** The open cities grouped by the upper-case first letter of FullPinYin, letters in order. */
    static Reply openCity(Call c) {
        TreeMap<String, List<JsonObject>> groups = new TreeMap<String, List<JsonObject>>();
        JsonArray hot = new JsonArray();
        for (JsonElement e : c.data.array("cities")) {
            JsonObject city = e.getAsJsonObject();
            String pinyin = Data.str(city, "FullPinYin");
            String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            List<JsonObject> list = groups.get(letter);
            if (list == null) {
                list = new ArrayList<JsonObject>();
                groups.put(letter, list);
            }
            list.add(city);
            if (Data.bool(city, "Hot")) {
                hot.add(cityBean(city));
            }
        }
        JsonArray open = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            List<JsonObject> list = g.getValue();
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int bySort = Double.compare(Data.num(a, "Sort", 0), Data.num(b, "Sort", 0));
                    return bySort != 0 ? bySort : Data.str(a, "FullPinYin").compareTo(Data.str(b, "FullPinYin"));
                }
            });
            JsonArray cities = new JsonArray();
            for (JsonObject city : list) {
                cities.add(cityBean(city));
            }
            JsonObject group = new JsonObject();
            group.addProperty("LetterKey", g.getKey());
            group.add("CityModelList", cities);
            open.add(group);
        }
        JsonObject out = new JsonObject();
        out.add("HotCityList", hot);
        out.add("OpenCityList", open);
        return Reply.ok(out);
    }

    private static JsonObject cityBean(JsonObject city) {
        JsonObject o = new JsonObject();
        o.addProperty("RegionId", Data.str(city, "RegionId"));
        o.addProperty("RegionName", Data.str(city, "RegionName"));
        o.addProperty("FullPinYin", Data.str(city, "FullPinYin"));
        o.add("Sort", city.get("Sort"));
        return o;
    }

    static boolean isMobilePhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Makes a 4-digit code for the phone; no SMS can be sent here, so it is printed. */
    static Reply sendAuthCode(Call c) {
        String phone = c.str("UserPN", "");
        if (!isMobilePhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        String code = c.store.newAuthCode(phone);
        System.out.println("[apistub] SMS to " + phone + ": 您的验证码是 " + code);
        return Reply.okText("true");
    }

    /** Checks the code sent to the phone, finds or makes the member and opens a new session. */
    static Reply login(Call c) {
        String phone = c.str("UserPN", "");
        if (!c.store.useAuthCode(phone, c.str("AuthCode", ""))) {
            return Reply.fail("验证码错误，请重新输入");
        }
        Member m = c.store.memberFor(phone);
        JsonObject staff = c.data.staffByPhone(phone);
        if (staff != null && m.userName.isEmpty()) {
            m.userName = Data.str(staff, "EmployeeName");
        }
        if (m.userName.isEmpty()) {
            m.userName = phone;
        }
        c.store.endSessions(m);
        String token = c.store.newToken(m);
        return Reply.ok(loginModel(c, m, token));
    }

    /** A new Token for the signed-in member, with the account as it stands now. */
    static Reply refreshToken(Call c) {
        if (!c.member.phone.equals(c.str("UserPN", ""))) {
            return Reply.fail("用户信息有误，请重新登录");
        }
        String token = c.store.newToken(c.member);
        return Reply.ok(loginModel(c, c.member, token));
    }

    static Reply logOut(Call c) {
        if (!c.member.phone.equals(c.str("UserPN", ""))) {
            return Reply.fail("用户信息有误");
        }
        c.store.endSessions(c.member);
        return Reply.okText("true");
    }

    /** The keys of the app's NewLoginModel. Staff phones come back as UserType 2. */
    static JsonObject loginModel(Call c, Member m, String token) {
        long now = c.store.now();
        JsonObject staff = c.data.staffByPhone(m.phone);
        boolean vip = m.isVip(now);
        JsonObject o = new JsonObject();
        o.addProperty("Token", token);
        o.addProperty("UserId", m.userId);
        o.addProperty("UserType", staff != null ? Member.TYPE_STAFF : Member.TYPE_MEMBER);
        o.addProperty("OpenId", m.openId);
        o.addProperty("FreezingAmount", m.freezingAmount);
        o.addProperty("AccountBalance", m.accountBalance);
        o.addProperty("TotalAccountBalance", m.accountBalance + m.freezingAmount);
        o.addProperty("VIP", vip);
        o.addProperty("VIPActiveTime", vip ? Store.formatTime(m.vipUntil) : "");
        o.addProperty("MemberId", m.memberId);
        o.addProperty("EmployeId", staff != null ? Data.str(staff, "EmployeeId") : "");
        o.addProperty("VIPActiveTimeTip", vip ? "VIP会员有效期至" + Store.formatDate(m.vipUntil) : "");
        o.addProperty("UserName", m.userName);
        o.addProperty("IsBlacklist", c.data.isBlacklisted(m.phone));
        return o;
    }

    static Reply versionRenew(Call c) {
        JsonObject v = c.data.object("version");
        String latest = Data.str(v, "Version");
        boolean newer = compareVersions(c.str("currentVersion", ""), latest) < 0;
        String device = c.str("AppDeviceType", "Android");
        JsonObject o = new JsonObject();
        o.addProperty("Version", latest);
        o.addProperty("Android_Upgraded", newer && "Android".equalsIgnoreCase(device));
        o.addProperty("iOS_Upgraded", newer && "iOS".equalsIgnoreCase(device));
        o.addProperty("ReleaseTime", Data.str(v, "ReleaseTime"));
        o.addProperty("Android_UpdateUrl", Data.str(v, "Android_UpdateUrl"));
        o.addProperty("iOS_UpdateUrl", Data.str(v, "iOS_UpdateUrl"));
        return Reply.ok(o);
    }

    /** Compares dotted version texts number by number ("1.0" < "1.0.1" < "1.2"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0;
            int q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    /**
     * "0": already VIP and not yet due for renewal (Message says until when); "3": pay, the VIP
     * addresses being set (renewal, or chosen before paying); "2": choose VIP addresses among the
     * member's addresses first; "1": no address yet, pay first and add them afterwards.
     */
    static Reply validateMemberVip(Call c) {
        Member m = c.member;
        long now = c.store.now();
        JsonObject vip = c.data.object("vip");
        long renewWithin = (long) (Data.num(vip, "RenewWithinDays", 30) * 24 * 3600 * 1000L);
        if (m.isVip(now) && m.vipUntil - now > renewWithin) {
            return Reply.okText("0").withMessage("您已是VIP会员，有效期至" + Store.formatDate(m.vipUntil)
                    + "，到期前" + (int) Data.num(vip, "RenewWithinDays", 30) + "天内可续费");
        }
        if (m.vipAddressCount() > 0) {
            return Reply.okText("3");
        }
        if (!m.addresses.isEmpty()) {
            return Reply.okText("2");
        }
        return Reply.okText("1");
    }

    /** Keeps the region the app reports (RgionModel: Province, City, Level, RegInt, RegIat). */
    static Reply currentLocation(Call c) {
        JsonObject region = c.jsonText("RgionModel");
        if (region == null) {
            return Reply.fail("位置信息有误");
        }
        c.member.lastLocation = region;
        return Reply.okText("true");
    }

    static Reply insertFeedback(Call c) {
        String content = c.str("Content", "").trim();
        if (content.isEmpty()) {
            return Reply.fail("请填写意见");
        }
        if (content.length() > 500) {
            return Reply.fail("您的意见超过最大限制500字");
        }
        c.store.addFeedback(c.member, content);
        return Reply.okText("true");
    }
}
