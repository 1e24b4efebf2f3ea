/*
 * Carries a service catalog as two lists, promotional entries and service items. The outer class
 * and both static nested entry classes are Serializable, so a whole catalog can be written and
 * read back in one piece. Each accessor stores or returns a value unchanged, and no price is
 * derived, no list is copied and no field is validated. Compared with NewServiceItemModel, the
 * item entry here also keeps VIP prices, a deleted flag, a description, image fields and comments.
 */
package com.galretix.ehome.model;

import java.io.Serializable;
import java.util.List;

public class ServiceItemModel implements Serializable {
	/**
	 * All three classes fix their serialVersionUID at 1L, so serialized data stays readable after
	 * compatible edits; changing any of them makes older copies of that class fail to read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Serializing this object also serializes the list objects stored here, so each must be of a
	 * Serializable list type such as ArrayList; a null list is written as null.
	 */
	private List<ADListEntity> ADList;
	/**
	 * Lower-case, unlike ADList, though its accessors are named getItemList and setItemList.
	 */
	private List<ItemListEntity> itemList;

	public void setADList(List<ADListEntity> ADList) {
		this.ADList = ADList;
	}

	public void setItemList(List<ItemListEntity> itemList) {
		this.itemList = itemList;
	}

	public List<ADListEntity> getADList() {
		return ADList;
	}

	public List<ItemListEntity> getItemList() {
		return itemList;
	}

	public static class ADListEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		private String AppADId;
		private String ImageUrl;
		private String Title;
		private String Description;
		private String ToURL;
		/**
		 * Text, not a number, so ordering entries by it compares strings and puts "10" before "9".
		 */
		private String DisplayOrder;

		public void setAppADId(String AppADId) {
			this.AppADId = AppADId;
		}

		public void setImageUrl(String ImageUrl) {
			this.ImageUrl = ImageUrl;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public void setDescription(String Description) {
			this.Description = Description;
		}

		public void setToURL(String ToURL) {
			this.ToURL = ToURL;
		}

		public void setDisplayOrder(String DisplayOrder) {
			this.DisplayOrder = DisplayOrder;
		}

		public String getAppADId() {
			return AppADId;
		}

		public String getImageUrl() {
			return ImageUrl;
		}

		public String getTitle() {
			return Title;
		}

		public String getDescription() {
			return Description;
		}

		public String getToURL() {
			return ToURL;
		}

		public String getDisplayOrder() {
			return DisplayOrder;
		}
	}

	public static class ItemListEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		private String Id;
		private String ItemName;
		private String ItemDescription;
		/**
		 * Typed Object, so whatever value was set comes back unchanged and a reader must check its
		 * type. The value must also be Serializable, or serializing this entry throws
		 * NotSerializableException.
		 */
		private Object Url;
		private String Unit;
		private double InfoCost;
		/**
		 * VIPInfoCost and VIPUnitPrice sit beside InfoCost and UnitPrice; no method chooses
		 * between the two pairs.
		 */
		private double VIPInfoCost;
		private double UnitPrice;
		private double VIPUnitPrice;
		/**
		 * Only stored; nothing here filters out entries whose flag is true, so a caller listing
		 * items must check isDeleted itself.
		 */
		private boolean Deleted;
		private String ImageName;
		private String ImageUrl;
		private String Comments;
		private String MainItemId;
		private int ServiceItemType;
		private int PriceType;
		private double StartingUnitPrice;
		private String StartingPriceExplain;
		private int DisplayOrder;
		private double StartingPrice;
		private int InputElement;

		public void setId(String Id) {
			this.Id = Id;
		}

		public void setItemName(String ItemName) {
			this.ItemName = ItemName;
		}

		public void setItemDescription(String ItemDescription) {
			this.ItemDescription = ItemDescription;
		}

		public void setUrl(Object Url) {
			this.Url = Url;
		}

		public void setUnit(String Unit) {
			this.Unit = Unit;
		}

		public void setInfoCost(double InfoCost) {
			this.InfoCost = InfoCost;
		}

		public void setVIPInfoCost(double VIPInfoCost) {
			this.VIPInfoCost = VIPInfoCost;
		}

		public void setUnitPrice(double UnitPrice) {
			this.UnitPrice = UnitPrice;
		}

		public void setVIPUnitPrice(double VIPUnitPrice) {
			this.VIPUnitPrice = VIPUnitPrice;
		}

		public void setDeleted(boolean Deleted) {
			this.Deleted = Deleted;
		}

		public void setImageName(String ImageName) {
			this.ImageName = ImageName;
		}

		public void setImageUrl(String ImageUrl) {
			this.ImageUrl = ImageUrl;
		}

		public void setComments(String Comments) {
			this.Comments = Comments;
		}

		public void setMainItemId(String MainItemId) {
			this.MainItemId = MainItemId;
		}

		public void setServiceItemType(int ServiceItemType) {
			this.ServiceItemType = ServiceItemType;
		}

		public void setPriceType(int PriceType) {
			this.PriceType = PriceType;
		}

		public void setStartingUnitPrice(double StartingUnitPrice) {
			this.StartingUnitPrice = StartingUnitPrice;
		}

		public void setStartingPriceExplain(String StartingPriceExplain) {
			this.StartingPriceExplain = StartingPriceExplain;
		}

		public void setDisplayOrder(int DisplayOrder) {
			this.DisplayOrder = DisplayOrder;
		}

		public String getId() {
			return Id;
		}

		public String getItemName() {
			return ItemName;
		}

		public String getItemDescription() {
			return ItemDescription;
		}

		public Object getUrl() {
			return Url;
		}

		public String getUnit() {
			return Unit;
		}

		public double getInfoCost() {
			return InfoCost;
		}

		public double getVIPInfoCost() {
			return VIPInfoCost;
		}

		public double getUnitPrice() {
			return UnitPrice;
		}

		public double getVIPUnitPrice() {
			return VIPUnitPrice;
		}

		public boolean isDeleted() {
			return Deleted;
		}

		public String getImageName() {
			return ImageName;
		}

		public String getImageUrl() {
			return ImageUrl;
		}

		public String getComments() {
			return Comments;
		}

		public String getMainItemId() {
			return MainItemId;
		}

		public int getServiceItemType() {
			return ServiceItemType;
		}

		public int getPriceType() {
			return PriceType;
		}

		public double getStartingUnitPrice() {
			return StartingUnitPrice;
		}

		public String getStartingPriceExplain() {
			return StartingPriceExplain;
		}

		public int getDisplayOrder() {
			return DisplayOrder;
		}

		public double getStartingPrice() {
			return StartingPrice;
		}

		public void setStartingPrice(double StartingPrice) {
			this.StartingPrice = StartingPrice;
		}

		public int getInputElement() {
			return InputElement;
		}

		public void setInputElement(int InputElement) {
			this.InputElement = InputElement;
		}
	}
}
