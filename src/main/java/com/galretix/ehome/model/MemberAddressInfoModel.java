/*
 * Carries a member's saved addresses plus a reminders text. Both the outer model and each address
 * entry implement Serializable, so they can be written with Java serialization. This works only if
 * the list stored in ModelList is itself of a serializable implementation, since every other field
 * is a String or a primitive. Each address holds contact and house details, region and city text,
 * four flags and an area.
 */
package com.galretix.ehome.model;

import java.io.Serializable;
import java.util.List;

public class MemberAddressInfoModel implements Serializable {

    private List<AddressesEntity> ModelList;

    private String Reminders;

    public String getReminders() {
        return Reminders;
    }

    public void setReminders(String Reminders) {
        this.Reminders = Reminders;
    }

    public List<AddressesEntity> getModelList() {
        return ModelList;
    }

    public void setModelList(List<AddressesEntity> ModelList) {
        this.ModelList = ModelList;
    }

    /**
     * Neither class declares a serialVersionUID, so the runtime computes one from the class
     * structure; changing members alters it and makes copies serialized earlier unreadable.
     */
    public static class AddressesEntity implements Serializable {
        private String Id;
        /**
         * Ing and Iat are doubles that read 0.0 when unset, so an unset value cannot be told apart
         * from a real 0.0.
         */
        private double Ing;
        private double Iat;
        private String DetailedAddress;
        private String ContactNumber;
        private String HouseNumber;
        /**
         * The four flags all default to false; nothing here ensures that only one address in the
         * list is default or selected.
         */
        private boolean IsVIPAddress;
        private boolean IsSelect;
        private boolean IsDefault;
        private boolean IsVIPAddressDisplayCheckBox;
        /**
         * RegionModel is held as a plain String, not as a nested object.
         */
        private String RegionModel;
        private String ServiceCity;
        private double BuiltUpArea;

        
        public String getId() {
            return Id;
        }
        
        public void setId(String id) {
            Id = id;
        }
        
        
        /**
         * Boolean accessors keep the field's "Is" prefix, producing names such as isIsDefault;
         * renaming them changes the derived bean property names.
         */
        public boolean isIsDefault() {
            return IsDefault;
        }
        
        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }

        public double getIng() {
            return Ing;
        }

        public void setIng(double Ing) {
            this.Ing = Ing;
        }

        public double getIat() {
            return Iat;
        }

        public void setIat(double Iat) {
            this.Iat = Iat;
        }

        public String getDetailedAddress() {
            return DetailedAddress;
        }

        public void setDetailedAddress(String DetailedAddress) {
            this.DetailedAddress = DetailedAddress;
        }

        public String getContactNumber() {
            return ContactNumber;
        }

        public void setContactNumber(String ContactNumber) {
            this.ContactNumber = ContactNumber;
        }

        public String getHouseNumber() {
            return HouseNumber;
        }

        public void setHouseNumber(String HouseNumber) {
            this.HouseNumber = HouseNumber;
        }

        public boolean isIsVIPAddress() {
            return IsVIPAddress;
        }

        public void setIsVIPAddress(boolean IsVIPAddress) {
            this.IsVIPAddress = IsVIPAddress;
        }

        public boolean isIsSelect() {
            return IsSelect;
        }

        public void setIsSelect(boolean IsSelect) {
            this.IsSelect = IsSelect;
        }

        public boolean isIsVIPAddressDisplayCheckBox() {
            return IsVIPAddressDisplayCheckBox;
        }

        public void setIsVIPAddressDisplayCheckBox(boolean IsVIPAddressDisplayCheckBox) {
            this.IsVIPAddressDisplayCheckBox = IsVIPAddressDisplayCheckBox;
        }

        public String getRegionModel() {
            return RegionModel;
        }

        public void setRegionModel(String RegionModel) {
            this.RegionModel = RegionModel;
        }

        public String getServiceCity() {
            return ServiceCity;
        }

        public void setServiceCity(String ServiceCity) {
            this.ServiceCity = ServiceCity;
        }

        public double getBuiltUpArea() {
            return BuiltUpArea;
        }

        public void setBuiltUpArea(double BuiltUpArea) {
            this.BuiltUpArea = BuiltUpArea;
        }
    }
}
