package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.registry.UUID;

import java.beans.Beans;
import java.util.Calendar;
import java.util.Date;

import unnamed.ExternalizedPropertiesProvider;
import unnamed.RegistrableProduct;
import unnamed.VendorInfo;

/**
 * Holds the information collected about an installer
 * in the data dialogs (General Information, Product
 * Information, etc...).
 *
 */
public class InstallerInfoData
        extends AbstractScriptObject implements ExternalizedPropertiesProvider, VendorInfo, RegistrableProduct
        {

    /**
     * Calendar used for the default copyright year.
     */
    private static final Calendar calendar = Calendar.getInstance();
    static
    {
        calendar.setTime(new Date());
    }

    /**
     * Returns the properties that should be serialized.
     */
    public static String[] getSerializableProperties()
    {
        // Each name is a bean property with a get/set pair on this class. For example,
        // "productVersion" maps to getProductVersion and setProductVersion.
        return new String[] {
                "installerTitle",
                "installerName",
                "productName",
                "productID",
                "productURL",
                "productDescription",
                "productVersion",
                "upgradeCode",
                "supportURL",
                "vendorName",
                "vendorID",
                "vendorURL",
                "email",
                "copyright",
                "license",
                "packageID"
        };
    }

    /**
     * Constructor method.  Sets up defaults.
     */

    public InstallerInfoData ()
    {
        // Defaults come from preferences. The vendor name and email fall back to registration
        // values when the project default is missing, and may still be null after that.
        Preferences prefs = Preferences.getPreferences();

        this.productVersion = new Version();

        //VENDOR propertys
        this.vendorName = prefs.getStringProperty("project.defaults.vendor.name", null);
        // The vendor id is read as text and turned into a UUID below.
        String vendorIdStr = prefs.getStringProperty("project.defaults.vendor.id", null);
        this.email = prefs.getStringProperty("project.defaults.vendor.email", null);
        this.vendorURL = prefs.getStringProperty("project.defaults.vendor.homepage", null);

        if(this.vendorName == null) {
            this.vendorName = prefs.getStringProperty("registration.companyName", null);
        }

        // Without a stored vendor id, each new instance generates its own. Two projects created
        // this way therefore get different vendor IDs.
        if(vendorIdStr == null) {
            this.vendorID = UUID.generate();
        }
        else {
            this.vendorID = UUID.getInstance(vendorIdStr);
        }

        if(this.email == null) {
            this.email = prefs.getStringProperty("registration.email", null);
        }

        // Every new instance gets freshly generated product ID and upgrade code values.
        this.productID = UUID.generate();
        this.upgradeCode = UUID.generate();
        this.copyright = (new Integer(calendar.get(Calendar.YEAR))).toString();
        this.license = "Commercial";
    }

    /**
     * Sets the installer of this InstallerInfoData object.
     */
    public void setInstaller(Installer installer)
    {
        this.installer = installer;
    }

    /**
     * Returns the installer of this InstallerInfoData object.
     */
    public Installer getInstaller()
    {
        return installer;
    }

    //Begin EXTERNALIZE DESIGN-TIME FIELDS

    @Override
    public String[] getExternalizedProperties()
    {
        return new String[] {
                "installerTitle",
                "installerName",
                "productName",
                "productURL",
                "productDescription",
                "supportURL",
                "vendorName",
                "vendorURL",
                "email"
        };
    }

    //End EXTERNALIZE DESIGN-TIME FIELDS

    /**
     * Set the product name of the installer.
     *
     * @param productName The product name.
     */
    public void setProductName(String productName)
    {
        // Outside design time, getProductName reads only the PRODUCT_NAME variable, so the
        // variable and the field must be updated together.
        VariableFacade.getInstance().setVariable("PRODUCT_NAME", productName);
        this.productName = productName;
    }

    /**
     * Get the product name of the installer.
     *
     * @return The product name.
     */
    public String getProductName()
    {
        // At design time the field is the source. At run time the PRODUCT_NAME variable is.
        if (Beans.isDesignTime())
        {
            // The field starts as "My_Product", so this branch runs only after
            // setProductName(null).
            if (productName == null)
            {
                if (installer.getProjectFile() == null)
                {
                    productName = "My_Product";
                }
                else
                {
                    String filename = installer.getProjectFile().getName();
                    // The name is the project file name up to its last dot. For example,
                    // "MyApp.iap_xml" gives "MyApp".
                    productName = filename.substring(0, filename.lastIndexOf("."));
                }
            }
            // $VAR$ references inside the name are resolved on every call, not stored resolved.
            return VariableFacade.getInstance().substitute(productName);
        }
        else
        {
            return VariableFacade.getInstance().substitute("$PRODUCT_NAME$");
        }
    }

    /**
     * Get the name of the installer.
     *
     * @return The file name minus the extention.
     */
    public String getInstallerName()
    {
        // A blank or whitespace-only name is replaced by "install", and that default is stored
        // back in the field.
        if (installerName == null || installerName.trim().equals(""))
        {
            installerName = "install";
        }
        return VariableFacade.getInstance().substitute(installerName);
    }

    /**
     * Set the installer name.
     */
    public void setInstallerName(String installerName)
    {
        this.installerName = installerName;
    }


    /**
     * Set the installer title name.
     */
    public void setInstallerTitle(String installerTitle)
    {
        // Outside design time, getInstallerTitle reads only the INSTALLER_TITLE variable, so both
        // are set here.
        VariableFacade.getInstance().setVariable("INSTALLER_TITLE", installerTitle);
        this.installerTitle = installerTitle;
    }

    /**
     * Get the installer title name.
     */
    public String getInstallerTitle()
    {
        if (Beans.isDesignTime())
        {
            // An empty title falls back to the raw productName field, not to getProductName().
            // That value is stored back before substitution.
            if (installerTitle == null || installerTitle.trim().equals(""))
            {
                installerTitle = productName;
            }
            return VariableFacade.getInstance().substitute(installerTitle);
        }
        else
        {
            return VariableFacade.getInstance().substitute("$INSTALLER_TITLE$");
        }
    }

    /**
     * Set the package ID for the installer.
     *
     * @param packageID The UUID for the package.
     * @see com.zerog.registry.UUID
     */
    public void setPackageID(UUID packageID)
    {
        this.packageID = packageID;
    }

    /**
     * Get the package ID for the installer.
     *
     * @return The UUID for the package.
     * @see com.zerog.registry.UUID
     */
    public UUID getPackageID()
    {
        return packageID;
    }

    /**
     * Set the product ID for the installer.
     *
     * @param productID The UUID for the product
     * @see com.zerog.registry.UUID
     */
    public void setProductID(UUID productID)
    {
        this.productID = productID;
        // The variable receives the UUID object itself, not its string form.
        VariableFacade.getInstance().setVariable("PRODUCT_ID", productID);
    }

    /**
     * Get the product ID for the installer.
     *
     * @return The UUID for the product
     * @see com.zerog.registry.UUID
     */
    public UUID getProductID()
    {
        return productID;
    }

    /**
     * Set the product URL.
     *
     * @param productURL The product URL
     */
    public void setProductURL(String productURL)
    {
        this.productURL = productURL;
    }

    /**
     * Get the product URL.
     *
     * @return The product URL
     */
    public String getProductURL()
    {
        if (productURL != null)
        {
            return productURL;
        }
        else
        {
            return "";
        }
    }

    /**
     * Set the product description.
     *
     * @param productDescription The product description
     */
    public void setProductDescription(String productDescription)
    {
        this.productDescription = productDescription;
    }

    /**
     * Get the product description.
     *
     * @return The product description
     */
    public String getProductDescription()
    {
        if (productDescription != null)
        {
            return productDescription;
        }
        else
        {
            return "";
        }
    }

    /**
     * @param productVersionMajor The major revision number of the product version.
     */
    public void setProductVersionMajor(int productVersionMajor)
    {
        productVersion.setMajor(productVersionMajor);
        // Every version-part setter republishes PRODUCT_VERSION_NUMBER from the whole version
        // string, so the variable always reflects the latest part changed.
        VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER", getProductVersionString());
    }

    /**
     * Get a String version of the product version
     *
     * @return A String representing the full product version
     */
    public String getProductVersionString()
    {
        return productVersion.toString();
    }

    /**
     * @return The major revision number of the product version.
     */
    public int getProductVersionMajor()
    {
        return productVersion.getMajor();
    }


    /**
     * @param productVersionMinor The minor revision number of the product version.
     */
    public void setProductVersionMinor(int productVersionMinor)
    {
        productVersion.setMinor(productVersionMinor);
        VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER", getProductVersionString());
    }

    /**
     * @return The minor revision number of the product version.
     */
    public int getProductVersionMinor()
    {
        return productVersion.getMinor();
    }


    /**
     * @param productVersionRevision The revision number of the product version.
     */
    public void setProductVersionRevision(int productVersionRevision)
    {
        productVersion.setRevision(productVersionRevision);
        VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER", getProductVersionString());
    }

    /**
     * @return The revision number of the product version.
     */
    public int getProductVersionRevision()
    {
        return productVersion.getRevision();
    }

    /**
     * @param productVersionSubRevision The subrevision number of the product version.
     */
    public void setProductVersionSubRevision(int productVersionSubRevision)
    {
        productVersion.setSubRevision(productVersionSubRevision);
        VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER", getProductVersionString());
    }

    /**
     * @return The subrevision number of the product version.
     */
    public int getProductVersionSubRevision()
    {
        return productVersion.getSubRevision();
    }

    /**
     * Get the product version.
     *
     * @return The Version that represents the product version
     * @see Version
     */
    public Version getProductVersion()
    {
        return productVersion;
    }

    /**
     * Set the product version.
     *
     * @param productVersion The Version that represents the product version
     * @see Version
     */
    public void setProductVersion(Version productVersion)
    {
        // This replaces the Version object made in the constructor. The variable is then
        // recomputed from the new object.
        this.productVersion = productVersion;
        VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER",getProductVersionString());
    }

    /**
     * Set the product support URL.
     *
     * @param supportURL The support URL
     */
    public void setSupportURL(String supportURL)
    {
        this.supportURL = supportURL;
    }

    /**
     * Get the product support URL.
     *
     * @return The support URL
     */
    public String getSupportURL()
    {
        if (supportURL != null)
        {
            return supportURL;
        }
        else
        {
            return "";
        }
    }

    /**
     * Set the vendor name.
     *
     * @param vendorName The vendor name.
     */
    public void setVendorName(String vendorName)
    {
        // Null is ignored and the previous vendor name is kept. An empty string is still accepted.
        if (vendorName != null)
        {
            this.vendorName = vendorName;
        }
    }

    /**
     * Get the vendor name.
     *
     * @return The vendor name.
     */
    public String getVendorName()
    {
        return vendorName;
    }

    /**
     * Set the vendor ID for this installer.
     *
     * @param vendorUUID The UUID.
     */
    public void setVendorID(UUID vendorUUID)
    {
        this.vendorID = vendorUUID;
    }

    /**
     * Get the vendor ID for this installer.
     *
     * @return The UUID.
     */
    public UUID getVendorID()
    {
        return vendorID;
    }

    /**
     * Set the upgrade code for the installer product.
     *
     * @param upgradeUUID Upgrade code for this product
     */
    public void setUpgradeCode(UUID upgradeUUID)
    {
        this.upgradeCode = upgradeUUID;
    }

    /**
     * Get the upgrade code for this installer product.
     *
     * @return UUID Upgrade code for this product
     */
    public UUID getUpgradeCode()
    {
        return upgradeCode;
    }
    /**
     * Set the vendor URL.
     *
     * @param vendorURL The vendor URL.
     */
    public void setVendorURL(String vendorURL)
    {
        this.vendorURL = vendorURL;
    }

    /**
     * Get the vendor URL.
     *
     * @return The vendor URL.
     */
    public String getVendorURL()
    {
        return vendorURL;
    }

    /**
     * Set the vendor e-mail address.
     *
     * @param email The e-mail address.
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * Get the vendor e-mail address.
     *
     * @return The e-mail address.
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * Set the product copyright.
     *
     * @param copyright The product copyright
     */
    public void setCopyright(String copyright)
    {
        this.copyright = copyright;
    }

    /**
     * Get the product copyright.
     *
     * @return The product copyright
     */
    public String getCopyright()
    {
        if (copyright != null)
        {
            return copyright;
        }
        else
        {
            return "";
        }
    }

    /**
     * Set the product license.
     *
     * @param license The product license
     */
    public void setLicense(String license)
    {
        this.license = license;
    }

    /**
     * Get the product license.
     *
     * @return The product license
     */
    public String getLicense()
    {
        return license;
    }

    /**
     * Get the default installation directory of this installer.
     *
     * @return The default installation directory (for this platform)
     */
    public String getProductPath()
    {
        // The install directory is read from USER_INSTALL_DIR at call time and is not stored here.
        return VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$");
    }

    /**
     * Get the installer's vendor.
     *
     * @return This object, which serves as its own vendor.
     */
    public VendorInfo getVendor()
    {
        // This object is its own VendorInfo, so vendor name, URL and email come from the fields
        // above.
        return this;
    }

    /**
     * The major version number of the vendor.
     *
     * @return The major version number of the vendor.
     */
    public int getVersionMajor()
    {
        // The "vendor" version numbers are the product version numbers.
        return getProductVersionMajor();
    }

    /**
     * The minor version number of the vendor. <p>
     * <code>version.minor</code>
     *
     * @return The minor version number of the vendor. <p>
     *         <code>version.minor</code>
     */
    public int getVersionMinor()
    {
        return getProductVersionMinor();
    }

    /**
     * The revision number of the vendor. <p>
     * <code>version.major.minor.revision</code>
     *
     * @return The revision number of the vendor. <p>
     *         <code>version.major.minor.revision</code>
     */
    public int getVersionRevision()
    {
        return getProductVersionRevision();
    }

    /**
     * The subrevision number of the vendor. <p>
     * <code>version.major.minor.revision.subrevision</code>
     *
     * @return The subrevision number of the vendor. <p>
     *         <code>version.major.minor.revision.subrevision</code>
     */
    public int getVersionSubRevision()
    {
        return getProductVersionSubRevision();
    }

    /**
     * A String constructed from the version number fields. <p>
     * <code>version.major + "." + version.minor + "." version.revision + "." + version.subrevision</code>
     *
     * @return A String constructed from the version number fields. <p>
     *         <code>version.major + "." + version.minor + "." version.revision + "." + version.subrevision</code>
     */
    public String getVersionAsString()
    {
        return "" + getProductVersionMajor() + "." + getProductVersionMinor() + "." + getVersionRevision() + "." + getVersionSubRevision();
    }

    /**
     * Private fields...
     */
    private Installer installer = null;
    private String installerTitle = null;
    private UUID packageID;
    private UUID productID;
    private UUID upgradeCode;
    private String productURL;
    private String productDescription;
    private Version productVersion;
    private String supportURL;
    private String vendorName;
    private UUID vendorID;
    private String vendorURL;
    private String email;
    private String copyright;
    private String license;
    /**
     * These defaults mean productName and installerName start non-null.
     */
    private String productName = "My_Product";
    private String installerName = "install";
}
