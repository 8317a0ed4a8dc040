package com.zerog.ia.installer;

/**
 * Test helper: an install script whose pre-install shows the given screens and whose one component
 * installs the given pieces of a host (a JEEHost, a DBHost) that sits under the installer, as the
 * designer lays a project with a server or a database out.
 */
public class HostScript {

    public static final String OBJ = "<object class=\"com.zerog.ia.installer.";

    // the look settings the build writes into preinstaller.properties
    public static final String LOOK = "displayFramelessWindow=false\nfontName=Dialog\nforegroundColor=0\nfontSize=12\nfontStyle=0\n"
        + "displayButtonBehavior=0\ndisplayButtonColor=0\nhoverButtonBehavior=0\nhoverButtonColor=0\nselectedButtonBehavior=0\n"
        + "selectedButtonColor=0\ndisabledButtonBehavior=0\ndisabledButtonColor=0\nuseProgressBarColor=false\nprogressBarColorRGB=0\n";

    /** A string or boolean property. */
    public static String prop(String name, Object value) {
        String type = value instanceof Boolean ? "boolean" : "string";
        return "<property name=\"" + name + "\"><" + type + ">" + (value instanceof Boolean ? value : "<![CDATA[" + value + "]]>") + "</" + type + "></property>";
    }

    /** pre: the pre-install screens; host: the host object (its class below com.zerog.ia.installer, its properties and visual children); ids: the pieces installed. */
    public static String script(String[] pre, String hostClass, String host, String... ids) {
        StringBuilder screens = new StringBuilder();
        for (String p : pre) {
            screens.append("<method name=\"addElement\">").append(p).append("</method>");
        }
        StringBuilder refs = new StringBuilder();
        for (String id : ids) {
            refs.append("<object refID=\"").append(id).append("\"/>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<InstallAnywhere_Deployment_Project increments=\"100\">"
            + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo><installationObjects uniqueObjects=\"10\">"
            + OBJ + "Installer\" objectID=\"inst1\">"
            + "<property name=\"installerInfoData\">" + OBJ + "util.InstallerInfoData\" objectID=\"info1\">" + prop("productName", "Demo") + "</object></property>"
            + prop("supportsConsoleUI", true) + prop("supportsSilentUI", true)
            + "<property name=\"preInstallActions\"><object class=\"java.util.Vector\">" + screens + "</object></property>"
            + "<visualChildren>" + OBJ + hostClass + "\" objectID=\"host1\">" + host + "</object>"
            + OBJ + "InstallSet\" objectID=\"set1\">" + prop("installSetName", "Typical") + "<installChildren>"
            + OBJ + "InstallBundle\" objectID=\"feat1\">" + prop("bundleName", "App") + "<installChildren>"
            + OBJ + "InstallComponent\" objectID=\"comp1\">" + prop("componentName", "Core") + prop("uniqueId", "5a6b7c8d-1234-4abc-9def-0011223344b1")
            + "<installChildren>" + refs + "</installChildren></object></installChildren></object></installChildren></object>"
            + "<object refID=\"feat1\"/><object refID=\"comp1\"/></visualChildren><installChildren><object refID=\"set1\"/></installChildren>"
            + "</object></installationObjects></InstallAnywhere_Deployment_Project>\n";
    }
}
