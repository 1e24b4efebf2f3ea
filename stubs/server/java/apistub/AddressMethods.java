// Stand-in of the app's API server: a member's service addresses (list, default, add, edit,
// remove, VIP addresses) and the item price for an address.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AddressMethods {

    /** A member may have at most this many VIP addresses. */
    public static final int MAX_VIP_ADDRESSES = 2;

    private AddressMethods() {
    }

    public static void register(Registry r) {
        r.member("MemberAddressList", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return list(c);
            }
        });
        r.member("SetMemberDefaultAddress", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return setDefault(c);
            }
        });
        r.member("InsertMemberAddress", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return insert(c);
            }
        });
        r.member("UpdateMemberAddress", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return update(c);
            }
        });
        r.member("RemoveMemberAddress", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return remove(c);
            }
        });
        r.member("ValidateOrSetMemberVIPAddress", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return setVipAddresses(c);
            }
        });
        r.member("GetMemberDefaultAddress", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                Address a = c.member.defaultAddress();
                return a == null ? Reply.okEmpty() : Reply.ok(a.toJson(c.member, c.store.now()));
            }
        });
        r.member("GetMemberAddressByItemPrice", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return itemPrice(c);
            }
        });
    }

    static Reply list(Call c) {
        long now = c.store.now();
        JsonArray rows = new JsonArray();
        for (Address a : c.member.addresses) {
            rows.add(a.toJson(c.member, now));
        }
        JsonObject out = new JsonObject();
        out.addProperty("Reminders", c.data.text("addressReminders"));
        out.add("ModelList", rows);
        return Reply.ok(out);
    }

    static Reply setDefault(Call c) {
        Address a = c.member.address(c.str("AddressId"));
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        if (c.flag("IsDefault")) {
            c.member.setDefault(a);
        } else {
            a.isDefault = false;
        }
        return Reply.okText("true");
    }

    static Reply insert(Call c) {
        String error = checkFields(c);
        if (error != null) {
            return Reply.fail(error);
        }
        boolean vip = c.flag("IsVIPAddress");
        if (vip && c.member.vipAddressCount() >= MAX_VIP_ADDRESSES) {
            return Reply.fail("最多设置两个VIP地址");
        }
        Address a = new Address(c.store.nextId("A"));
        a.address = c.str("Address", "");
        fill(c, a);
        a.isVip = vip;
        c.member.addresses.add(a);
        if (c.flag("IsDefault")) {
            c.member.setDefault(a);
        }
        return Reply.okText("true");
    }

    static Reply update(Call c) {
        Address a = c.member.address(c.str("AddressId"));
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        String error = checkFields(c);
        if (error != null) {
            return Reply.fail(error);
        }
        boolean vip = c.flag("IsVIPAddress");
        if (vip && !a.isVip && c.member.vipAddressCount() >= MAX_VIP_ADDRESSES) {
            return Reply.fail("最多设置两个VIP地址");
        }
        fill(c, a);
        a.isVip = vip;
        if (c.flag("IsDefault")) {
            c.member.setDefault(a);
        } else {
            a.isDefault = false;
        }
        return Reply.okText("true");
    }

    static Reply remove(Call c) {
        Address a = c.member.address(c.str("AddressId"));
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        if (a.isVip) {
            return Reply.fail("VIP地址不能删除");
        }
        c.member.addresses.remove(a);
        return Reply.okText("true");
    }

    /** Makes exactly the listed addresses (one or two, comma list AddressIds) the VIP ones. */
    static Reply setVipAddresses(Call c) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : c.str("AddressIds", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            return Reply.fail("请选择至少一个VIP地址！");
        }
        if (ids.size() > MAX_VIP_ADDRESSES) {
            return Reply.fail("最多选择两个VIP地址");
        }
        for (String id : ids) {
            if (c.member.address(id) == null) {
                return Reply.fail("地址不存在");
            }
        }
        for (Address a : c.member.addresses) {
            a.isVip = ids.contains(a.id);
        }
        return Reply.okText("true");
    }

    /**
     * The item (ItemListBean keys) priced for the address: a VIP member booking at one of the VIP
     * addresses pays the item's VIP prices (data "vipPrices"), anyone else the list prices.
     */
    static Reply itemPrice(Call c) {
        Address a = c.member.address(c.str("AddressId"));
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        JsonObject item = c.data.item(c.str("ItemId"));
        if (item == null) {
            return Reply.fail("服务项目不存在");
        }
        JsonObject priced = item.deepCopy();
        JsonElement vipPrice = c.data.object("vipPrices").get(c.str("ItemId"));
        if (a.isVip && c.member.isVip(c.store.now()) && vipPrice != null && vipPrice.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : vipPrice.getAsJsonObject().entrySet()) {
                priced.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return Reply.ok(priced);
    }

    /** The checks the add and edit screens make, as the server makes them too. */
    private static String checkFields(Call c) {
        if (c.str("DetailedAddress", "").trim().isEmpty()) {
            return "请选择地址";
        }
        String phone = c.str("ContactNumber", "");
        if (phone.isEmpty()) {
            return "手机号为空";
        }
        if (phone.length() != 11) {
            return "请输入正确的手机号";
        }
        Double area = c.num("ConstructionArea");
        if (area == null || area <= 0) {
            return "请输入建筑面积";
        }
        return null;
    }

    /** Copies the fields both add and edit send; ServiceCity is the RegionModel's City, else the region's name. */
    private static void fill(Call c, Address a) {
        Double lng = c.num("Ing");
        Double lat = c.num("Iat");
        a.lng = lng == null ? 0 : lng;
        a.lat = lat == null ? 0 : lat;
        a.detailedAddress = c.str("DetailedAddress", "");
        a.houseNumber = c.str("HouseNumber", "");
        a.contactNumber = c.str("ContactNumber", "");
        a.builtUpArea = c.num("ConstructionArea");
        a.regionId = c.str("RegionId", "");
        a.regionModel = c.str("RegionModel", "");
        JsonObject region = c.jsonText("RegionModel");
        String city = Data.str(region, "City");
        if (city.isEmpty()) {
            city = Data.str(c.data.city(a.regionId), "RegionName");
        }
        a.serviceCity = city;
    }
}
