/*
 * Decides whether an install rule passes based on whether each PTF ID listed in ptfID is applied
 * for a product on the target i5/OS system. checkSelf chooses the polarity through
 * trueIfFileExistsOnTarget and calls evaluateRule. evaluateRule resolves installer variables in
 * the stored fields, works out which release to query, and asks the product-info service about
 * each PTF in turn. Nothing is cached, so every checkSelf call queries the service again.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoService;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoServiceFactory;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.util.Hashtable;

import unnamed.FeatureFlags;
import unnamed.TextUtil;

public class i5OSPrerequisitePTFAppliedCondition extends OS400Rule {

    /**
     * Resolved once when the class loads and returned by getVisualNameSelf.
     */
    private static final String visualName = IAResourceBundle.getValue("Installer.rule.I5OSPrerequisitePTFAppliedCondition.visualName");

    private final String tempType = "*TEMP";
    private final String permType = "*PERM";
    private String productID = "";    // iSeries Product ID
    private String releaseLvl = "*ONLY";
    /**
     * Nothing in this class changes it, so every lookup uses the *BASE option.
     */
    private String productOption = "*BASE";
    private String ptfID = "";

    /**
     * Refilled from ptfID on each evaluateRule call.
     */
    private String[] ptfIDs = new String[0];    // PTF IDs
    private String applyType = tempType;   // valid values are "*PERM", "*TEMP"
    private boolean trueIfFileExistsOnTarget;

    public static final String GENERIC_RULE_DISP_STRING = "SIPTFC";

    private i5OSProductInfoService productInfoService;
    private i5OSService i5Service;

    static {
        ClassInfoManager.register(i5OSPrerequisitePTFAppliedCondition.class,
                i5OSPrerequisitePTFAppliedCondition.visualName, null);
    }

    private i5OSProductInfoService getProductInfoService() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        if (productInfoService == null) {
            productInfoService = i5OSProductInfoServiceFactory.newInstance();
        }
        return productInfoService;
    }

    /**
     * Builds text such as "P1 X1 not *TEMP applied."; any apply type other than *TEMP, compared
     * without case, is described as *PERM.
     */
    public String describe() {
        String desc = productID + " " + ptfID + " ";
        desc += "not ";
        if (applyType.equalsIgnoreCase(tempType)) {
            desc += "*TEMP applied.";
        } else {
            desc += "*PERM applied.";
        }
        return desc;
    }

    public String getApplyType() {
        return applyType;
    }

    /**
     * Upper-cases the value so that the case-sensitive *TEMP test in evaluateRule matches; a null
     * argument throws NullPointerException.
     */
    public void setApplyType(String type) {
        applyType = type.toUpperCase();
    }

    /**
     * The getters return the value with installer variables substituted, while the setters store
     * the raw text.
     */
    public String getProductID() {
        return InstallPiece.variableFacade.substitute(productID);
    }

    public void setProductID(String id) {
        this.productID = id;
    }

    public static String[] getSerializableProperties() {
        String s[] = {"trueIfFileExistsOnTarget", "releaseLvl", "productID", "ptfID", "applyType", "ruleId", "expressionID"};
        return s;
    }

    public String getPtfID() {
        return InstallPiece.variableFacade.substitute(ptfID);
    }

    public void setPtfID(String id) {
        this.ptfID = id;
    }

    public String getReleaseLvl() {
        return InstallPiece.variableFacade.substitute(releaseLvl);
    }

    public void setReleaseLvl(String releaseLvl) {
        this.releaseLvl = releaseLvl;
    }

    /**
     * Returns true only when every space-separated PTF ID is applied in the requested way, and
     * stops at the first one that is not. If the split yields no IDs, the loop never runs and the
     * initial false is returned.
     */
    public boolean evaluateRule() {
        // Writes the substituted values back into the fields, so after the first call the fields
        // hold resolved text and later calls have nothing left to substitute.
        productID = getProductID();
        ptfID = getPtfID();
        releaseLvl = getReleaseLvl();
        applyType = getApplyType();
        boolean isInstalled = false;

        ptfIDs = TextUtil.split(ptfID, " ");


        for (int x = 0; x < ptfIDs.length; x++) {
            try {
                productInfoService = getProductInfoService();
            } catch (Exception e) {
                e.printStackTrace();
            }
            productInfoService.setPTFID(ptfIDs[x]);
            // get ptf info - if it's installed
            productInfoService.setProductID(productID);
            productInfoService.setProductOption(productOption);

            // *ONLY queries the release actually installed for the product and uses it; if the
            // service reports none, the rule fails at once.
            if (this.releaseLvl.compareToIgnoreCase("*ONLY") == 0) {
                productInfoService.retrieveProdInfo();
                String rel = productInfoService.getInstalledVRM();
                if (rel == null) return false;

                productInfoService.setRelease(rel);

                System.err.println("in i5OSPrereqPTFApply  releaseLvl " + releaseLvl);

            } else if (this.releaseLvl.compareToIgnoreCase("*CURRENT") == 0) {
                // *CURRENT derives the release from the system's VRM value instead of from the
                // product.
                try {

                    int versRelMod = getI5Service().geti5().getVRM();
                    Object obj = null;
                    final String vChar = "V", rChar = "R", mChar = "M";

                    String targetVRM = "";
                    String tempFormat = "";
                    // For a VRM of 0x070500, toHexString gives "70500", padding makes "070500",
                    // and the loop below reads each pair of hex digits. It skips a leading "0" and
                    // appends the second digit after its letter, producing "V7R5M0".
                    String stringVRM = Integer.toHexString(versRelMod);// retrieve VRM in hex and convert it to 6 digit format
                    if (stringVRM.length() < 6)
                        stringVRM = "0" + stringVRM;// pad a missing leading '0'

                    System.err.println("in i5OSPrereqPTFApply  stringVRM " + stringVRM);
                    for (int j = 0; j < 3; j++) // loop through the V, R and M bytes
                    {
                        if (j == 0)
                            tempFormat = "V";
                        if (j == 1)
                            tempFormat = "R";
                        if (j == 2)
                            tempFormat = "M";
                        for (int k = 0; k < 2; k++) { // loop through the two hex digits of the byte
                            if (k == 0) { // skip a leading '0' digit
                                if (stringVRM.substring(k + j * 2, k + j * 2 + 1).compareTo("0") != 0)
                                    targetVRM += tempFormat.concat(stringVRM.substring(k + j * 2, k + j * 2 + 2));
                            } else
                                targetVRM += tempFormat.concat(stringVRM.substring(k + j * 2, k + j * 2 + 1));
                        }
                    }
                    productInfoService.setRelease(targetVRM);
                }
                catch (Exception e) {
                    // If reading the VRM fails, the trace is printed and setRelease is skipped for
                    // this PTF.
                    e.printStackTrace();
                }
            } else {

                // Any other value is passed through as the literal release level.
                productInfoService.setRelease(releaseLvl);
            }
            // Runs only after the PTF, product, option and release are all set on the service,
            // since the lookup reads them.
            productInfoService.retrievePTFInfo();


            // check if permanently or temporarily applied
            if (applyType.equals("*TEMP")) {
                // *TEMP asks isTempPermApplied; any other apply type asks isPermApplied.
                isInstalled = productInfoService.isTempPermApplied();
            } else { // if "*PERM" applied
                isInstalled = productInfoService.isPermApplied();
            }
            // One unapplied PTF fails the whole rule.
            if (!isInstalled) {
                return false;
            }
        }//end of for loop

        return isInstalled;
    }

    public synchronized void setTrueIfFileExistsOnTarget(boolean flag) {
        trueIfFileExistsOnTarget = flag;
        if (flag) {
            setDescription("Install ONLY if item already exists on target");
        } else {
            setDescription("Install ONLY if item does NOT exist on target");
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setContainer(InstallPiece installpiece) {
        super.setContainer(installpiece);
    }

    public static boolean canBeDisplayed() {
        return (FeatureFlags.hasFlags(FeatureFlags.flagBit46));
    }

    @Override
    public boolean hasInstallPermissions() {
        return (FeatureFlags.hasFlags(FeatureFlags.flagBit46));
    }

    public static boolean isCompatibleWith(InstallPiece installpiece) {
        return true;
    }

    @Override
    public String getVisualNameSelf() {
        return i5OSPrerequisitePTFAppliedCondition.visualName;
    }

    public synchronized boolean getTrueIfFileExistsOnTarget() {
        return trueIfFileExistsOnTarget;
    }

    /**
     * Returns true at design time, and when a check limited to connected sessions meets an
     * unconnected remote install. Otherwise evaluateRule runs on every call, and its result is
     * returned directly or negated according to trueIfFileExistsOnTarget. Any exception prints a
     * trace and returns false.
     */
    @Override
    public boolean checkSelf(Hashtable hashtable) {
        String desc = productID + " " + ptfID + " ";
        System.err.println(" in i5OSPreqPTFapplied " + productID + ptfID);
        if (!Beans.isDesignTime())
        {
            try {
                if (isOnlyCheckIfConnected() && !getI5Service().isConnected() && getI5Service().isInstallRemote()) {
                    return true;
                }

                if (applyType.equalsIgnoreCase(tempType)) {
                    desc += "*TEMP applied.";
                } else {
                    desc += "*PERM applied.";
                }

                if (getTrueIfFileExistsOnTarget()) {
                    // natural relationship
                    return evaluateRule();

                } else
                {
                    return !evaluateRule();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private i5OSService getI5Service() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        if (i5Service == null) {
            i5Service = i5OSServiceFactory.newInstance();
        }
        return i5Service;
    }

    @Override
    public String getGenericDisplayString() {
        return GENERIC_RULE_DISP_STRING;
    }
}
