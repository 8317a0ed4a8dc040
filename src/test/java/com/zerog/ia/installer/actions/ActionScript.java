package com.zerog.ia.installer.actions;

/**
 * Test helper: an install script as the designer writes it, with the given pre-install and post-install
 * actions and the given install actions, which sit in the install folder (InstallDirMF) and belong to
 * the one feature of the one install set.
 */
public class ActionScript {

    /** pre, post: action objects of the two sequences; actions: install actions, each with its objectID in ids. */
    public static String script(String[] pre, String[] post, String actions, String... ids) {
        // The folder's magic folder gets objectID mf155, so an action can point at the install
        // folder with "#mf155".
        return project(pre, post, "  <object class=\"com.zerog.ia.installer.GhostDirectory\" objectID=\"ghost1\">\n"
            + "   <property name=\"destinationFolder\"><object class=\"com.zerog.ia.installer.util.magicfolders.InstallDirMF\" factoryID=\"155\" objectID=\"mf155\"/></property>\n"
            + "   <visualChildren>" + actions + "</visualChildren>\n"
            + "  </object>\n", ids);
    }

    /** The same with the given object (a magic folder, a host) as the installer's visual child that holds the install actions. */
    public static String project(String[] pre, String[] post, String child, String... ids) {
        // Each id becomes a reference in the one component, in the order given. Every id must be
        // the objectID of an object defined in actions or child.
        StringBuilder refs = new StringBuilder();
        for (String id : ids) {
            refs.append("<object refID=\"").append(id).append("\"/>");
        }
        // After the install set, the feature and component appear again by reference as visual
        // children of the installer.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<InstallAnywhere_Deployment_Project increments=\"100\">\n"
            + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo>\n"
            + "<installationObjects uniqueObjects=\"20\">\n"
            + "<object class=\"com.zerog.ia.installer.Installer\" objectID=\"inst1\">\n"
            + " <property name=\"installerInfoData\"><object class=\"com.zerog.ia.installer.util.InstallerInfoData\" objectID=\"info1\">\n"
            + "  <property name=\"productName\"><string><![CDATA[Demo]]></string></property></object></property>\n"
            + " <property name=\"supportsConsoleUI\"><boolean>true</boolean></property>\n"
            + " <property name=\"supportsSilentUI\"><boolean>true</boolean></property>\n"
            + " <property name=\"preInstallActions\"><object class=\"java.util.Vector\">" + vector(pre) + "</object></property>\n"
            + " <property name=\"postInstallActions\"><object class=\"java.util.Vector\">" + vector(post) + "</object></property>\n"
            + " <visualChildren>\n" + child
            + "  <object class=\"com.zerog.ia.installer.InstallSet\" objectID=\"set1\">\n"
            + "   <property name=\"installSetName\"><string><![CDATA[Typical]]></string></property>\n"
            + "   <property name=\"shortName\"><string><![CDATA[Typical]]></string></property>\n"
            + "   <installChildren><object class=\"com.zerog.ia.installer.InstallBundle\" objectID=\"feat1\">\n"
            + "    <property name=\"bundleName\"><string><![CDATA[Application]]></string></property>\n"
            + "    <property name=\"shortName\"><string><![CDATA[App]]></string></property>\n"
            + "    <installChildren><object class=\"com.zerog.ia.installer.InstallComponent\" objectID=\"comp1\">\n"
            + "     <property name=\"componentName\"><string><![CDATA[Core]]></string></property>\n"
            + "     <property name=\"uniqueId\"><string><![CDATA[5a6b7c8d-1234-4abc-9def-0011223344a6]]></string></property>\n"
            + "     <installChildren>" + refs + "</installChildren>\n"
            + "    </object></installChildren>\n"
            + "   </object></installChildren>\n"
            + "  </object>\n"
            + "  <object refID=\"feat1\"/>\n"
            + "  <object refID=\"comp1\"/>\n"
            + " </visualChildren>\n"
            + " <installChildren><object refID=\"set1\"/></installChildren>\n"
            + "</object>\n"
            + "</installationObjects>\n"
            + "</InstallAnywhere_Deployment_Project>\n";
    }

    /** The file payload/name (an entry of the installer jar) installed into the install folder. */
    public static String installFile(String id, String name) {
        // Source and destination share the name, so payload/name installs as name.
        return action("InstallFile", id, "sourcePath", "payload", "sourceName", name, "destinationName", name);
    }

    /**
     * An empty array gives an empty vector, for a sequence with no actions.
     */
    private static String vector(String[] elements) {
        StringBuilder s = new StringBuilder();
        for (String e : elements) {
            s.append("<method name=\"addElement\">").append(e).append("</method>");
        }
        return s.toString();
    }

    /** An action object of the given class (in this package) with string, boolean, int or short properties (name, value, ...); "#id" refers to an object. */
    public static String action(String cls, String id, Object... props) {
        // props holds name/value pairs. An odd length throws ArrayIndexOutOfBoundsException at
        // props[i + 1].
        StringBuilder s = new StringBuilder("<object class=\"com.zerog.ia.installer.actions." + cls + "\" objectID=\"" + id + "\">");
        for (int i = 0; i < props.length; i += 2) {
            Object v = props[i + 1];
            // "#mf155" is written as a reference to mf155, not as text, so a string value cannot
            // itself start with "#".
            if (v instanceof String && ((String) v).startsWith("#")) {
                s.append("<property name=\"").append(props[i]).append("\"><object refID=\"").append(((String) v).substring(1)).append("\"/></property>");
                continue;
            }
            // Any other type is written as a string element holding its String.valueOf text.
            String type = v instanceof Boolean ? "boolean" : v instanceof Integer ? "int" : v instanceof Short ? "short" : "string";
            // Only strings go into CDATA, so "<" and "&" need no escaping, but a string must not
            // contain "]]>".
            String value = v instanceof String ? "<![CDATA[" + v + "]]>" : String.valueOf(v);
            s.append("<property name=\"").append(props[i]).append("\"><").append(type).append(">").append(value).append("</").append(type).append("></property>");
        }
        return s.append("</object>").toString();
    }
}
