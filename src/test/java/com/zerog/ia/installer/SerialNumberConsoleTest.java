/*
 * Runs a console install whose install-folder screen is replaced by a serial number screen, feeds
 * it one refused serial and one accepted serial, and checks the installed file's name, which is
 * built from the serial variables.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerialNumberConsoleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theSerialNumberScreenRefusesAWrongSerialAndKeepsTheProductsAValidOneIsFor() throws Exception {
        // generator settings as the designer stores them (encoded, then encrypted): seed 12345,
        // 2 products, static string ACME1 in front, 5 digits; ACME1-123-10 is valid for product 2
        String serialScreen = "<object class=\"com.zerog.ia.installer.actions.SetSerialNumberConsole\" objectID=\"serial1\">"
            + "<property name=\"prefix\"><boolean>true</boolean></property>"
            + "<property name=\"seedStr\"><string><![CDATA[683816dd58]]></string></property>"
            + "<property name=\"noOfProductsStr\"><string><![CDATA[6a]]></string></property>"
            + "<property name=\"staticStringStr\"><string><![CDATA[073905dd48]]></string></property>"
            + "<property name=\"noOfDigitsStr\"><string><![CDATA[02]]></string></property></object>";
        // With (?s) and the lazy .*?, only the first InstallDirActionConsole object up to its
        // first closing tag is swapped. The second replace matches hello.txt only where a fileSize
        // property follows, so only the destinationName changes and the sourceName still reads the
        // payload.
        String script = ConsoleInstallTest.SCRIPT.replaceFirst("(?s)<object class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\".*?</object>", serialScreen)
            .replace("<![CDATA[hello.txt]]></string></property>\n     <property name=\"fileSize\"", "<![CDATA[$SERIAL_NUMBER_MATCHING_PRODUCTS$-$USER_SERIAL_NUMBER$.txt]]></string></property>\n     <property name=\"fileSize\"");
        File jar = new InstallerJar(script).entry("payload/hello.txt", "hello\n").write(folder.newFile("installer.jar"));
        File app = new File(folder.getRoot(), "app");
        // The input string is fed to the console screens: ACME1-123-11 must be refused, then the
        // lowercase acme1-123-10 is entered.
        String[] run = InstallerJar.main(folder.getRoot(), folder.newFolder("home"), InstallerJar.jarPath(jar), "ACME1-123-11\nacme1-123-10\n\n",
            "-i", "console", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("The serial number you entered is not valid."));
        // The expected name 2-ACME1-123-10.txt shows matching product 2 and the serial in
        // capitals, although it was typed in lowercase.
        assertTrue(run[1], new File(app, "lib" + File.separator + "2-ACME1-123-10.txt").isFile());
    }
}
