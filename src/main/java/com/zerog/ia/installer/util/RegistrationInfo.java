/*
 * Keeps registration details and per-product codes in one Properties set read when an instance is
 * constructed. Loading prefers the file under the $IA_HOME$ resource/internal path and falls back
 * to the file in the hidden preferences directory, while save always writes that hidden
 * preferences file. Setters and getters change only memory; nothing reaches disk until save, which
 * first drops keys whose values are blank.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import unnamed.DebugLog;

public class RegistrationInfo {
    private static RegistrationInfo instance = null;
    private final Properties properties;

    /**
     * Keys whose value is empty or only whitespace are removed before writing, so a field set to
     * spaces disappears from the file and its getter falls back to its default.
     */
    public synchronized void save() {
        Enumeration keys = this.properties.keys();

        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (this.properties.getProperty(key).trim().length() == 0) {
                this.properties.remove(key);
            }
        }

        try {
            // Creates the preferences directory if missing; a write error is printed and the
            // in-memory set stays as it is, with blank keys already removed.
            getPrimaryRegistrationInfoFile().getParentFile().mkdirs();
            OutputStream stream = new FileOutputStream(getPrimaryRegistrationInfoFile());

            try {
                this.properties.store(stream, "");
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each construction reads the files again, so separate instances do not share changes.
     */
    public RegistrationInfo() {
        this.properties = new Properties();
        this.loadRegistrationInfo();
    }

    private synchronized void loadRegistrationInfo() {
        try {
            // The secondary file is read whenever it exists, and then the primary file, the one
            // save writes, is not read at all; when neither exists the set stays empty and every
            // getter returns its default.
            if (getSecondaryRegistrationInfoFile().exists()) {
                this.properties.load(new FileInputStream(getSecondaryRegistrationInfoFile()));
            } else if (getPrimaryRegistrationInfoFile().exists()) {
                this.properties.load(new FileInputStream(getPrimaryRegistrationInfoFile()));
            } else {
                DebugLog.log("unable to load registration info");
            }
        } catch (IOException e) {
            // A read failure is logged and leaves whatever was read so far.
            DebugLog.logError(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace();
        }

    }

    public static File getPrimaryRegistrationInfoFile() {
        String separator = File.separator;
        return new File(ZGUtil.getHiddenIADirectory().getPath() + separator + "preferences" + separator + "com.zerog.ia.jdev.properties");
    }

    public static File getSecondaryRegistrationInfoFile() {
        String separator = File.separator;
        // The path manager is initialized before $IA_HOME$ is resolved, and this happens on every
        // call.
        ZGPathManager.getInstance().initialize();
        String iaHome = ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$");
        return new File(iaHome + separator + "resource" + separator + "internal" + separator + ZGUtil.getHiddenIASubDirectory() + separator + "preferences" + separator + "com.zerog.ia.jdev.properties");
    }

    public void setFirstName(String value) {
        // Properties.setProperty rejects null, so passing null to this or any other setter here
        // throws NullPointerException.
        this.properties.setProperty("registration.firstName", value);
    }

    public String getFirstName() {
        return this.properties.getProperty("registration.firstName", "");
    }

    public void setLastName(String value) {
        this.properties.setProperty("registration.lastName", value);
    }

    public String getLastName() {
        return this.properties.getProperty("registration.lastName", "");
    }

    public void setCompanyName(String value) {
        this.properties.setProperty("registration.companyName", value);
    }

    public String getCompanyName() {
        return this.properties.getProperty("registration.companyName", "");
    }

    public void setAddress0(String value) {
        this.properties.setProperty("registration.address0", value);
    }

    public String getAddress0() {
        return this.properties.getProperty("registration.address0", "");
    }

    public void setAddress1(String value) {
        this.properties.setProperty("registration.address1", value);
    }

    public String getAddress1() {
        return this.properties.getProperty("registration.address1", "");
    }

    public void setCity(String value) {
        this.properties.setProperty("registration.city", value);
    }

    public String getCity() {
        return this.properties.getProperty("registration.city", "");
    }

    public void setState(String value) {
        this.properties.setProperty("registration.state", value);
    }

    public String getState() {
        return this.properties.getProperty("registration.state", "");
    }

    public void setZipCode(String value) {
        this.properties.setProperty("registration.zipCode", value);
    }

    public String getZipCode() {
        return this.properties.getProperty("registration.zipCode", "");
    }

    public void setCountry(String value) {
        this.properties.setProperty("registration.country", value);
    }

    public String getCountry() {
        return this.properties.getProperty("registration.country", "");
    }

    public void setPhone(String value) {
        this.properties.setProperty("registration.phone", value);
    }

    public String getPhone() {
        return this.properties.getProperty("registration.phone", "");
    }

    public void setEMail(String value) {
        this.properties.setProperty("registration.email", value);
    }

    public String getEMail() {
        // Unlike the other getters this has no default, so an unset email returns null rather than
        // an empty string.
        return this.properties.getProperty("registration.email");
    }

    public void setProductCode(String code, String product) {
        // Codes are kept per product under ProductCode_ plus the product name, so product Tool
        // uses the key ProductCode_Tool.
        this.properties.setProperty("ProductCode_" + product, code);
    }

    public String getProductCode(String product) {
        return this.properties.getProperty("ProductCode_" + product, "");
    }

    /**
     * Generic access to the same set, so keys written here are saved and blank-stripped like the
     * named fields.
     */
    public String getProperty(String key, String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        this.properties.setProperty(key, value);
    }
}
