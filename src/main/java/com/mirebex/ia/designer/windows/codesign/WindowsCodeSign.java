/*
 * Holds three string settings for signing Windows executables as bean properties, each with a
 * getter and a setter, and getSerializableProperties returns the same three names, spelled like
 * the getter and setter stems.
 */
package com.mirebex.ia.designer.windows.codesign;

import com.zerog.ia.script.AbstractScriptObject;

/**
 * The settings used to sign the Windows executables of a build: certificate file, its (encrypted) password, time stamp server.
 */
public class WindowsCodeSign extends AbstractScriptObject {
    /**
     * Each setting starts as an empty string, not null, so the getters of a new object return ""
     * until a setter runs; the setters store whatever they get, null included.
     */
    private String certificationFileLoc = "";
    private String password = "";
    private String timestampServer = "";

    /**
     * A new array is built on each call; a setting added as a field is listed only once its name
     * is added here as well.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"certificationFileLoc", "password", "timestampServer"};
    }

    public String getCertificationFileLoc() {
        return this.certificationFileLoc;
    }

    public void setCertificationFileLoc(String certificationFileLoc) {
        this.certificationFileLoc = certificationFileLoc;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTimestampServer() {
        return this.timestampServer;
    }

    public void setTimestampServer(String timestampServer) {
        this.timestampServer = timestampServer;
    }
}
