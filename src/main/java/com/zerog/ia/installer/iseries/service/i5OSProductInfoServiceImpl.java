/*
 * Answers product and PTF questions by building jt400 Product and PTF objects on the connection of
 * an i5OSService. When no service has been set, one is created from its factory on first use. Each
 * retrieve call first clears the results it owns, so after a failure the getters report not
 * installed, a null release and language, and no PTF applied. Failures come back as
 * IllegalStateException carrying the cause. The setters only store parameters, so a retrieve must
 * run after them before the getters reflect the new values.
 */
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.PTF;
import com.ibm.as400.access.Product;

/**
 * Product and PTF information read from the i5/OS system through jt400's Product and PTF.
 */
public class i5OSProductInfoServiceImpl implements i5OSProductInfoService {

	private static final String ANY = "*ANY";

	private i5OSService i5;
	private String productID = "";
	private String productOption = Product.PRODUCT_OPTION_BASE;
	/**
	 * With *ANY, any installed release counts as installed.
	 */
	private String minVRM = ANY;
	private String release = Product.PRODUCT_RELEASE_ONLY;
	private String ptfID = "";

	private boolean installed = false;
	private String installedVRM = null;
	private String primLang = null;
	private String ptfStatus = null;

	public void setI5Service(i5OSService service) {
		i5 = service;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setProductOption(String productOption) {
		this.productOption = productOption;
	}

	public void setMinVRM(String minVRM) {
		this.minVRM = minVRM;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public void setPTFID(String ptfID) {
		this.ptfID = ptfID;
	}

	public void retrieveProdInfo() {
		installed = false;
		installedVRM = null;
		primLang = null;
		try {
			Product product = new Product(system(), productID, productOption);
			if (product.isInstalled()) {
				String vrm = product.getReleaseLevel();
				// Releases are compared as text, ignoring case. With minVRM V5R3M0, V5R4M0 counts
				// as installed and V5R2M0 does not. A release below the minimum leaves installed
				// false but still records installedVRM.
				installed = ANY.equalsIgnoreCase(minVRM) || vrm.compareToIgnoreCase(minVRM) >= 0;
				installedVRM = vrm;
			}
			// The primary language is read whether or not the product is installed.
			primLang = product.getPrimaryLanguageFeatureID();
		} catch (Exception e) {
			// Any jt400 or connection error is wrapped unchecked; the results were already cleared
			// above.
			throw new IllegalStateException("Cannot retrieve the product information of " + productID + " " + productOption + ": " + e, e);
		}
	}

	public void retrievePTFInfo() {
		ptfStatus = null;
		try {
			// Only the loaded status is kept; the two applied checks below compare it against
			// PTF's status constants.
			ptfStatus = new PTF(system(), ptfID, productID, release).getLoadedStatus();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot retrieve the status of PTF " + ptfID + " of " + productID + " " + release + ": " + e, e);
		}
	}

	private AS400 system() throws Exception {
		if (i5 == null) {
			// A service created here is kept, so later retrieves reuse the same connection source.
			i5 = i5OSServiceFactory.newInstance();
		}
		return i5.geti5();
	}

	public boolean isInstalled() {
		return installed;
	}

	public String getInstalledVRM() {
		return installedVRM;
	}

	public String getPrimLang() {
		return primLang;
	}

	public boolean isTempPermApplied() {
		// True for a temporary or a permanent apply; a null status, before any retrieve or after a
		// failed one, gives false.
		return PTF.STATUS_APPLIED.equals(ptfStatus) || PTF.STATUS_APPLIED_PERMANENT.equals(ptfStatus);
	}

	public boolean isPermApplied() {
		return PTF.STATUS_APPLIED_PERMANENT.equals(ptfStatus);
	}
}
