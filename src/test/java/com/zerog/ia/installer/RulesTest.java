package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Installs payload/<name>.txt under the same name with the given rules. Its fileSize of 4
     * matches the 4 bytes of "new\n".
     */
    private static String file(String name, String rule) {
        return "<object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"" + name + "\">"
            + "<property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>"
            + "<property name=\"sourceName\"><string><![CDATA[" + name + ".txt]]></string></property>"
            + "<property name=\"destinationName\"><string><![CDATA[" + name + ".txt]]></string></property>"
            + "<property name=\"fileSize\"><long>4</long></property><rules>" + rule + "</rules></object>";
    }

    /**
     * A PlatformChk with an install list and a do-not-install list; each list is a Vector filled
     * by platform() entries.
     */
    private static String platforms(String installOn, String doNotInstallOn) {
        return "<object class=\"com.zerog.ia.installer.rules.PlatformChk\">"
            + "<property name=\"installOnPlatformList\"><object class=\"java.util.Vector\">" + installOn + "</object></property>"
            + "<property name=\"doNotInstallOnPlatformList\"><object class=\"java.util.Vector\">" + doNotInstallOn + "</object></property></object>";
    }

    /**
     * Also used for the locale lists in the locale test.
     */
    private static String platform(String name) {
        return "<method name=\"addElement\"><string><![CDATA[" + name + "]]></string></method>";
    }

    // install only if the file on the target is older than 2010-01-01
    private static final String OLDER_THAN_2010 = "<object class=\"com.zerog.ia.installer.rules.FileModificationCheck\">"
        + "<property name=\"ruleId\"><string><![CDATA[older]]></string></property><property name=\"comparison\"><int>2</int></property>"
        + "<property name=\"timestamp\"><long>1262304000000</long></property></object>";

    @Test
    public void platformAndFileModificationRulesDecideWhichFilesAreInstalled() throws Exception {
        // The component lists the files in this order.
        String[] names = {"here", "windows", "shared", "old", "recent", "absent"};
        // "here" names the test VM's own os.name. "windows" puts that same name on its
        // do-not-install list and gets an objectID, so "shared" can point to the same rule object.
        String install = file("here", platforms(platform(System.getProperty("os.name")), ""))
            + file("windows", platforms(platform("^Windows.*"), platform(System.getProperty("os.name"))).replace("PlatformChk\"", "PlatformChk\" objectID=\"notHere\""))
            + file("shared", "<object refID=\"notHere\"/>")
            + file("old", OLDER_THAN_2010) + file("recent", OLDER_THAN_2010) + file("absent", OLDER_THAN_2010);
        StringBuilder component = new StringBuilder();
        for (String name : names) {
            component.append("<object refID=\"" + name + "\"/>");
        }
        InstallerJar jar = ProductScript.jar("VERSION", "1.0.0.0", "INSTALL", install, "COMPONENT", component.toString());
        for (String name : names) {
            jar.entry("payload/" + name + ".txt", "new\n");
        }
        File app = new File(folder.getRoot(), "app");
        File lib = new File(app, "lib");
        // The existing files are made before the install so the modification rule has something to
        // compare.
        lib.mkdirs();
        Files.write(new File(lib, "old.txt").toPath(), "orig\n".getBytes("UTF-8"));
        Files.write(new File(lib, "recent.txt").toPath(), "orig\n".getBytes("UTF-8"));
        // Only old.txt is backdated; recent.txt keeps the time it was just written.
        new File(lib, "old.txt").setLastModified(946684800000L); // 2000-01-01
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar.write(folder.newFile("rules.jar"))),
                null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
               assertEquals(run[1], "0", run[0]);
        assertEquals(run[1], "new\n", read(new File(lib, "here.txt")));
        assertFalse(run[1], new File(lib, "windows.txt").exists());
        // the rule the two files share stays on both through the build
        assertFalse(run[1], new File(lib, "shared.txt").exists());
        // Only the backdated file is overwritten; the recent one keeps "orig\n" and the missing
        // one is not created.
        assertEquals(run[1], "new\n", read(new File(lib, "old.txt")));
        assertEquals(run[1], "orig\n", read(new File(lib, "recent.txt")));
        assertFalse(run[1], new File(lib, "absent.txt").exists());
    }

    @Test
    public void theLocaleRuleDecidesByTheInstallersLocale() throws Exception {
        // Each file carries one LocaleChk with a single locale; the run picks French with "-l fr".
        String install = file("french", "<object class=\"com.zerog.ia.installer.rules.LocaleChk\"><property name=\"locales\">"
            + "<object class=\"java.util.Vector\">" + platform("fr") + "</object></property></object>")
            + file("german", "<object class=\"com.zerog.ia.installer.rules.LocaleChk\"><property name=\"locales\">"
            + "<object class=\"java.util.Vector\">" + platform("de") + "</object></property></object>");
        InstallerJar jar = ProductScript.jar("VERSION", "1.0.0.0", "INSTALL", install, "COMPONENT", "<object refID=\"french\"/><object refID=\"german\"/>");
        jar.entry("payload/french.txt", "fr\n").entry("payload/german.txt", "de\n");
        File app = new File(folder.getRoot(), "app");
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar.write(folder.newFile("locale.jar"))),
                null, "-i", "silent", "-l", "fr", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        assertEquals(run[1], "fr\n", read(new File(app, "lib/french.txt")));
        assertFalse(run[1], new File(app, "lib/german.txt").exists());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
