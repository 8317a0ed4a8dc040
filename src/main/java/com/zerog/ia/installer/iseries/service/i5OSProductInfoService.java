package com.zerog.ia.installer.iseries.service;

/**
 * What the i5/OS system says of a licensed program and its PTFs. The retrieve methods ask the
 * system and throw an unchecked exception when it cannot be asked; the getters answer from the
 * last retrieve.
 */
public interface i5OSProductInfoService {

	public void setI5Service(i5OSService service);

	public void setProductID(String productID);

	public void setProductOption(String productOption);

	/** The lowest release (VxRyMz, or *ANY) that counts as installed. */
	public void setMinVRM(String minVRM);

	public void setRelease(String release);

	public void setPTFID(String ptfID);

	/**
	 * Set the product ID, option and minimum release before calling this.
	 */
	public void retrieveProdInfo();

	/**
	 * Uses the PTF ID, the product ID and the release.
	 */
	public void retrievePTFInfo();

	/**
	 * False until retrieveProdInfo has succeeded.
	 */
	public boolean isInstalled();

	/** The release of the installed product, null when it is not installed. */
	public String getInstalledVRM();

	/** The feature code of the product's primary language, such as 2924 for English. */
	public String getPrimLang();

	/** Whether the PTF is applied, temporarily or permanently. */
	public boolean isTempPermApplied();

	/**
	 * True only for a PTF applied permanently.
	 */
	public boolean isPermApplied();
}
