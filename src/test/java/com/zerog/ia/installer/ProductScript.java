package com.zerog.ia.installer;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test data: the install script of Product.iap_xml (product Demo: lib/hello.txt and an uninstaller),
 * with its @NAME@ places filled by name/value pairs; places not named stay empty.
 */
public class ProductScript {

    public static String of(String... pairs) throws Exception {
        String script;
        // The resource is looked up beside this class in its package.
        try (InputStream in = ProductScript.class.getResourceAsStream("Product.iap_xml")) {
            script = new String(in.readAllBytes(), "UTF-8");
        }
        // Pairs are read two at a time, and a trailing odd name is ignored. Every occurrence of a
        // place is filled.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            script = script.replace("@" + pairs[i] + "@", pairs[i + 1]);
        }
        // Leftover places are emptied, including any @NAME@ text that a filled-in value itself
        // contains.
        Matcher m = Pattern.compile("@[A-Z_]+@").matcher(script);
        return m.replaceAll("");
    }

    /** The installer jar of the script, with the payload and the runtime (for the uninstaller). */
    public static InstallerJar jar(String... pairs) throws Exception {
        return new InstallerJar(of(pairs)).entry("payload/hello.txt", "hello\n");
    }
}
