/*
 * Builds an Info.plist in memory through InfoPlist, parses it back with the JDK's DOM parser and
 * checks the bundle's name, package type, main class, split VM options and architecture. The calls
 * run in this order: applyDefaults, then the setters and adders, then write last. The private
 * helpers follow the plist dict layout, where each value is the first element after its key
 * element. Whitespace text nodes between elements are skipped at every step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class InfoPlistTest {

    @Test
    public void theInfoPlistOfABundleHoldsItsNameAndItsJavaSettingsWithOneVmOptionAString() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InfoPlist plist = new InfoPlist(out, false);
        // Nothing below sets the package type APPL or the x86_64 architecture that the test
        // checks, so InfoPlist must supply both itself.
        plist.applyDefaults();
        plist.setName("Demo Installer");
        plist.setExecutable("Demo Installer");
        plist.setMainClass("com.zerog.lax.LAX");
        plist.addClassPath("$JAVAROOT/installer.zip");
        // One string holds three options. The quoted value with a space stays one option and loses
        // its quotes, which gives [-Xmx256m, -Dlax.name=Demo Installer, -d64].
        plist.addVmOptions("-Xmx256m -Dlax.name=\"Demo Installer\" -d64");
        plist.write();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // This Apache parser feature keeps a DOCTYPE in the output from making the parser load the
        // external DTD while parsing.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
        // The root's first child element is the top-level dict that holds every key checked below.
        Element info = first(doc.getDocumentElement());
        assertEquals("Demo Installer", valueOf(info, "CFBundleName").getTextContent());
        assertEquals("APPL", valueOf(info, "CFBundlePackageType").getTextContent());
        Element java = (Element) valueOf(info, "Java");
        assertEquals("com.zerog.lax.LAX", valueOf(java, "MainClass").getTextContent());
        // List.toString joins the array's string texts in order, so this also checks the order of
        // the options.
        assertEquals("[-Xmx256m, -Dlax.name=Demo Installer, -d64]", strings(valueOf(java, "VMOptions")).toString());
        assertEquals("x86_64", strings(valueOf(java, "JVMArchs")).get(0));
    }

    private static Element first(Node node) {
        // Returns the first Element child and skips text nodes; it gives null when the node has no
        // element child.
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    // the element after <key>name</key> in a dict
    private static Node valueOf(Element dict, String key) {
        // Only the dict's direct children are searched, and a key matches on its full text
        // content, so a key in a nested dict is not found.
        for (Node n = dict.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "key".equals(n.getNodeName()) && key.equals(n.getTextContent())) {
                for (Node v = n.getNextSibling(); v != null; v = v.getNextSibling()) {
                    if (v instanceof Element) {
                        return v;
                    }
                }
            }
        }
        // A missing key fails the test with the key's name instead of a NullPointerException
        // further on.
        throw new AssertionError("no " + key);
    }

    private static List<String> strings(Node array) {
        List<String> list = new ArrayList<String>();
        // Collects the text of each element child in order; for example <string>x86_64</string>
        // gives "x86_64".
        for (Node n = array.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add(n.getTextContent());
            }
        }
        return list;
    }
}
