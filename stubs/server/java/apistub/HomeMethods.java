// Stand-in of the app's API server: home page methods (city check, menu settings, notices, ads,
// unpaid-order reminder, service items of a menu entry, first-order offers).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class HomeMethods {

    /** The keys of the app's FirstOrderModel taken from the service item. */
    private static final String[] FIRST_ORDER_ITEM_KEYS = {"Id", "ItemName", "Unit", "InfoCost", "UnitPrice",
            "MainItemId", "ServiceItemType", "PriceType", "StartingUnitPrice", "StartingPrice", "DisplayOrder",
            "InputElement", "ServiceItemStyle", "AppointmentOrder", "UintPriceDepict", "StartingPriceExplain",
            "FullCut"};

    static final String CITY_NOT_OPEN = "您当前所在城市暂未开通服务";

    private HomeMethods() {
    }

    public static void register(Registry r) {
        r.open("ValidateCityIsOpenService", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return c.data.isOpenCity(c.str("RegionId")) ? Reply.okText("true") : Reply.fail(CITY_NOT_OPEN);
            }
        });
        r.open("AppHomeSetting", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return homeSetting(c);
            }
        });
        r.open("GetAppActivityNoticeInfo", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                if (!c.data.isOpenCity(c.str("RegionId"))) {
                    return Reply.fail(CITY_NOT_OPEN);
                }
                return Reply.ok(c.data.array("notices"));
            }
        });
        r.open("AppADImg", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return ads(c);
            }
        });
        r.member("CheckMemberUnclearedOrder", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return unclearedOrder(c);
            }
        });
        r.open("ServiceItem", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return serviceItems(c);
            }
        });
        r.member("GetFirstOrderServiceItem", new ApiMethod() {
            @Override
            public Reply call(Call c) {
                return firstOrderItems(c);
            }
        });
    }

    /** The menu entries (data "homeModules") of the city, grouped into Module1..Module4 by SortIndex. */
    static Reply homeSetting(Call c) {
        String regionId = c.str("RegionId");
        if (!c.data.isOpenCity(regionId)) {
            return Reply.fail(CITY_NOT_OPEN);
        }
        List<List<JsonObject>> modules = new ArrayList<List<JsonObject>>();
        for (int i = 0; i < 4; i++) {
            modules.add(new ArrayList<JsonObject>());
        }
        for (JsonElement e : c.data.array("homeModules")) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            int module = (int) Data.num(entry, "Module", 0);
            if (module < 1 || module > 4) {
                continue;
            }
            entry.addProperty("RegionId", regionId);
            modules.get(module - 1).add(entry);
        }
        JsonObject out = new JsonObject();
        for (int i = 0; i < 4; i++) {
            List<JsonObject> list = modules.get(i);
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(Data.num(a, "SortIndex", 0), Data.num(b, "SortIndex", 0));
                }
            });
            JsonArray array = new JsonArray();
            for (JsonObject o : list) {
                array.add(o);
            }
            out.add("Module" + (i + 1), array);
        }
        return Reply.ok(out);
    }

    /** The banner ads of the display level (data "ads" keyed by APPDisplayLevel), a bare array. */
    static Reply ads(Call c) {
        if (!c.data.isOpenCity(c.str("RegionId"))) {
            return Reply.fail(CITY_NOT_OPEN);
        }
        JsonElement level = c.data.object("ads").get(c.str("APPDisplayLevel", "1"));
        return Reply.ok(level != null && level.isJsonArray() ? level : new JsonArray());
    }

    /** The member's oldest unpaid order as an order-list row, or no data when there is none. */
    static Reply unclearedOrder(Call c) {
        for (Order o : c.store.ordersOf(c.member)) {
            if (o.status == Order.UNPAID) {
                return Reply.ok(o.toListEntity());
            }
        }
        return Reply.okEmpty();
    }

    /** The items (comma list ItemIds) of a menu entry, with the ads of that entry (HomePageSettingID). */
    static Reply serviceItems(Call c) {
        if (!c.data.isOpenCity(c.str("RegionId"))) {
            return Reply.fail(CITY_NOT_OPEN);
        }
        JsonArray items = new JsonArray();
        for (String id : c.str("ItemIds", "").split(",")) {
            JsonObject item = c.data.item(id.trim());
            if (item != null) {
                items.add(item);
            }
        }
        if (items.size() == 0) {
            return Reply.fail("该服务暂无可预约的项目");
        }
        JsonElement ads = c.data.object("serviceItemAds").get(c.str("HomePageSettingID", ""));
        JsonObject out = new JsonObject();
        out.add("ItemList", items);
        out.add("ItemADList", ads != null && ads.isJsonArray() ? ads : new JsonArray());
        return Reply.ok(out);
    }

    /**
     * The first-order offers (data "firstOrderOffers" joined with their items) for a member who has
     * never ordered; an empty list once the member has any order that was not cancelled.
     */
    static Reply firstOrderItems(Call c) {
        if (!c.data.isOpenCity(c.str("RegionId"))) {
            return Reply.fail(CITY_NOT_OPEN);
        }
        JsonArray out = new JsonArray();
        for (Order o : c.store.ordersOf(c.member)) {
            if (o.status != Order.CANCELLED) {
                return Reply.ok(out);
            }
        }
        boolean vip = c.member.isVip(c.store.now());
        List<String> keys = Arrays.asList(FIRST_ORDER_ITEM_KEYS);
        for (JsonElement e : c.data.array("firstOrderOffers")) {
            JsonObject offer = e.getAsJsonObject();
            JsonObject item = c.data.item(Data.str(offer, "ItemId"));
            if (item == null) {
                continue;
            }
            JsonObject model = new JsonObject();
            for (String key : keys) {
                if (item.has(key)) {
                    model.add(key, item.get(key).deepCopy());
                }
            }
            model.add("FirstOrderDiscount", offer.get("FirstOrderDiscount"));
            model.addProperty("IsVIP", vip);
            model.add("FristOrderHours", offer.get("FristOrderHours"));
            JsonElement discounts = offer.get("FirstOrderDiscountList");
            model.add("FirstOrderDiscountList", discounts != null && discounts.isJsonArray() ? discounts : new JsonArray());
            out.add(model);
        }
        return Reply.ok(out);
    }
}
