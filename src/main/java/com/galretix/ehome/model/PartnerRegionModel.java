/*
 * Holds a list of partner-region entries, and the nested entry class also serves as an xUtils
 * table mapping, so the same objects can be kept in memory and saved to or read from the local
 * database.
 */
package com.galretix.ehome.model;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class PartnerRegionModel {
	private List<PartnersEntity> partners;

	public void setPartners(List<PartnersEntity> partners) {
		this.partners = partners;
	}

	public List<PartnersEntity> getPartners() {
		return partners;
	}

	/**
	 * Maps to table partnersentity. The column names repeat the field names exactly, including
	 * PartenrName, so renaming a column breaks reads of rows stored under the old name.
	 */
	@Table(name = "partnersentity")
	public static class PartnersEntity {
		/**
		 * The id column, so RegionId must be unique for each stored row.
		 */
		@Column(name = "RegionId", isId = true)
		private String RegionId;
		@Column(name = "RegionName")
		private String RegionName;
		@Column(name = "PartnerId")
		private String PartnerId;
		@Column(name = "PartenrName")
		private String PartenrName;

		public void setRegionId(String RegionId) {
			this.RegionId = RegionId;
		}

		public void setRegionName(String RegionName) {
			this.RegionName = RegionName;
		}

		public void setPartnerId(String PartnerId) {
			this.PartnerId = PartnerId;
		}

		public void setPartenrName(String PartenrName) {
			this.PartenrName = PartenrName;
		}

		public String getRegionId() {
			return RegionId;
		}

		public String getRegionName() {
			return RegionName;
		}

		public String getPartnerId() {
			return PartnerId;
		}

		public String getPartenrName() {
			return PartenrName;
		}
	}
}
