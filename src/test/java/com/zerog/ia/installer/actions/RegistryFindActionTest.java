/*
 * Fills a global registry in a test home and runs RegistryFindAction against it in-process. In one
 * test the registry comes from two real installs; in the other it is written by hand with three
 * entries of one component, and the test walks the action's filters. The find helper points
 * user.home at that home only while the action runs, then restores the properties and reloads the
 * registry. Results land in the shared VariableFacade, and each find replaces the
 * $REG_COMPONENT_…$ values from the previous one.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerJar;
import com.zerog.ia.installer.ProductScript;
import com.zerog.ia.installer.util.VariableFacade;

import unnamed.RegistryFacade;

public class RegistryFindActionTest {

    /**
     * The component id the action looks up; the first test finds it in both ProductScript
     * installs, so those jars install a component with this id.
     */
    private static final String CORE = "5a6b7c8d-1234-4abc-9def-001122334455";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsTheInstalledComponentAndSetsItsVariablesBehindTheEditionCheck() throws Exception {
        File home = folder.newFolder("home");
        File app = new File(folder.getRoot(), "app");
        // The first install goes to app, with product VERSION 1.2.0.0.
        File jar = ProductScript.jar("VERSION", "1.2.0.0").write(folder.newFile("demo.jar"));
        String[] run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), null, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);

        // an installer that looks for the component before it installs: this edition leaves the action out,
        // so the install goes to the default folder rather than to the one the action would find
        String find = "<method name=\"addElement\"><object class=\"com.zerog.ia.installer.actions.RegistryFindAction\">"
            + "<property name=\"componentUUID\"><string><![CDATA[" + CORE + "]]></string></property>"
            + "<property name=\"locationsVariable\"><string><![CDATA[$USER_INSTALL_DIR$]]></string></property></object></method>";
        // The second jar sets no USER_INSTALL_DIR, so it installs to the default folder home/Demo;
        // the assertion on hello.txt shows the find action did not redirect it.
        jar = ProductScript.jar("VERSION", "1.0.0.0", "PRE_INSTALL", find).write(folder.newFile("find.jar"));
        run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), null, "-i", "silent");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], new File(home, "Demo/lib/hello.txt").isFile());

        // behind that check, the action reads the global registry the install wrote
        RegistryFindAction action = new RegistryFindAction();
        action.setComponentUUID(CORE);
        // false lists every match; with the default, only the highest version is reported, as the
        // second test shows.
        action.setHighestVersionOnly(false);
        find(home, action);
        VariableFacade variables = VariableFacade.getInstance();
        // the component of both installs: the folder of its key file, and its version
        assertEquals("2", variables.substitute("$REG_COMPONENT_COUNT$"));
        // Locations are comma-joined and compared as sets, so their order does not matter.
        assertEquals(new HashSet<String>(Arrays.asList(new File(app, "lib").getPath(), new File(home, "Demo/lib").getPath())),
                new HashSet<String>(Arrays.asList(variables.substitute("$REG_COMPONENT_LOCATIONS$").split(","))));
        assertEquals("1.0.0.0,1.0.0.0", variables.substitute("$REG_COMPONENT_VERSIONS$"));
    }

    // the component of a product's feature, and its entry among the registry's components
    private static String[] component(String version, File keyFile) {
        // The version and key-file location attributes are shared by both forms of the entry.
        String at = "version=\"" + version + "\" location=\"" + keyFile.getPath() + "\"";
        // Element 0 goes inside the product's feature and element 1 into the registry's components
        // list.
        return new String[] {"<component ref_id=\"" + CORE + "\" " + at + "/>", "<component id=\"" + CORE + "\" name=\"Core\" " + at + "/>"};
    }

    @Test
    public void highestVersionVersionComparisonAndSearchLocation() throws Exception {
        File home = folder.newFolder("home");
        File one = folder.newFile("one.txt");
        File two = new File(folder.newFolder("two"), "two.txt");
        two.createNewFile();
        // Versions 2.0, 1.0 and 1.5; the 1.5 entry's key file, gone/x.txt, is never created.
        String[][] components = {component("2.0.0.0", two), component("1.0.0.0", one), component("1.5.0.0", new File(folder.getRoot(), "gone/x.txt"))};
        StringBuilder registry = new StringBuilder("<registry version=\"1.1\"><products><product name=\"Demo\" id=\"3f1c2a10-1b2c-4d5e-8f90-0a1b2c3d4e5f\" version=\"1.0.0.0\" location=\""
            + folder.getRoot() + "\"><feature short_name=\"App\" name=\"Application\">");
        for (String[] c : components) {
            registry.append(c[0]);
        }
        registry.append("</feature></product></products><components>");
        for (String[] c : components) {
            registry.append(c[1]);
        }
        // user.home points here inside find, so the action reads this file as the global registry.
        Files.write(new File(home, ".com.zerog.registry.xml").toPath(), registry.append("</components></registry>").toString().getBytes("UTF-8"));
        VariableFacade variables = VariableFacade.getInstance();

        RegistryFindAction action = new RegistryFindAction();
        action.setComponentUUID(CORE);
        find(home, action);
        // With default settings only the highest version is kept: count 1, the folder of two.txt,
        // and 2.0.0.0.
        assertEquals("1 " + two.getParent() + " 2.0.0.0", variables.substitute("$REG_COMPONENT_COUNT$ $REG_COMPONENT_LOCATIONS$ $REG_COMPONENT_VERSIONS$"));

        action.setHighestVersionOnly(false);
        action.setCompareVersion(true);
        action.setVersion("1.5.0.0");
        action.setCompareMode(RegistryFindAction.LESS_OR_EQUAL);
        find(home, action);
        // a key file that is no longer there reads NULL
        assertEquals("2 " + one.getParent() + ",NULL 1.0.0.0,1.5.0.0", variables.substitute("$REG_COMPONENT_COUNT$ $REG_COMPONENT_LOCATIONS$ $REG_COMPONENT_VERSIONS$"));
        action.setCompareMode(RegistryFindAction.MORE);
        find(home, action);
        assertEquals("2.0.0.0", variables.substitute("$REG_COMPONENT_VERSIONS$"));

        action.setCompareVersion(false);
        action.setSearchLocationOnly(true);
        // With the version check off, only the entry whose location matches one.txt remains.
        action.setSearchLocation(one.getPath());
        find(home, action);
        assertEquals("1 1.0.0.0", variables.substitute("$REG_COMPONENT_COUNT$ $REG_COMPONENT_VERSIONS$"));

        // A malformed id makes the run fail instead of matching nothing.
        action.setComponentUUID("not a uuid");
        // an error (97) in the install log, and nothing found
        assertEquals(97, find(home, action).getSuccessLevel());
        assertEquals("0", variables.substitute("$REG_COMPONENT_COUNT$"));
    }

    // Runs the action as a pre-install action, with the global registry of the given home.
    private static IAStatus find(File home, RegistryFindAction action) {
        // Both properties are saved so the finally block can restore them even if installSelf
        // throws.
        String userName = System.getProperty("user.name");
        String userHome = System.getProperty("user.home");
        System.setProperty("user.name", "tester");
        System.setProperty("user.home", home.getPath());
        try {
            Installer installer = new Installer();
            installer.getPreInstallActions().add(action);
            action.setInstaller(installer);
            return action.installSelf();
        } finally {
            System.setProperty("user.name", userName);
            System.setProperty("user.home", userHome);
            // Reloading drops the registry read from the test home, so later code reads the
            // restored user.home again.
            RegistryFacade.getInstance().reloadGlobalRegistry();
        }
    }
}
