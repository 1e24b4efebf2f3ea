// Stand-in of the app's API server: one service address of a member, answered in the shape of the
// app's MemberAddressInfoModel.AddressesEntity.
package apistub;

import com.google.gson.JsonObject;

public final class Address {

    public final String id;
    /** Longitude and latitude, sent and answered as Ing and Iat. */
    public double lng;
    public double lat;
    public String address = "";
    public String detailedAddress = "";
    public String contactNumber = "";
    public String houseNumber = "";
    public boolean isVip;
    public boolean isDefault;
    /** The app's RegionModel JSON text, handed back unchanged on edit. */
    public String regionModel = "";
    public String regionId = "";
    /** City name the address lies in, compared by the app with its chosen city. */
    public String serviceCity = "";
    public double builtUpArea;

    Address(String id) {
        this.id = id;
    }

    /**
     * The AddressesEntity keys. IsVIPAddressDisplayCheckBox says whether the app may offer to make
     * this address a VIP one: a VIP member with fewer than two VIP addresses.
     */
    public JsonObject toJson(Member owner, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("Ing", lng);
        o.addProperty("Iat", lat);
        o.addProperty("DetailedAddress", detailedAddress);
        o.addProperty("ContactNumber", contactNumber);
        o.addProperty("HouseNumber", houseNumber);
        o.addProperty("IsVIPAddress", isVip);
        o.addProperty("IsSelect", false);
        o.addProperty("IsDefault", isDefault);
        o.addProperty("IsVIPAddressDisplayCheckBox", !isVip && owner.isVip(now) && owner.vipAddressCount() < AddressMethods.MAX_VIP_ADDRESSES);
        o.addProperty("RegionModel", regionModel);
        o.addProperty("ServiceCity", serviceCity);
        o.addProperty("BuiltUpArea", builtUpArea);
        return o;
    }
}
