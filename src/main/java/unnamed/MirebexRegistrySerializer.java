package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Writes a product registry as a .com.zerog.registry.xml file: <registry> holds <products>
 * (products, their vendor and features) and <components> (each component once, with its
 * resources); a feature names its components by <component ref_id=... version=... location=.../>,
 * the form XMLRegistryBuilder reads back.
 */
public class MirebexRegistrySerializer
{
    private static MirebexRegistrySerializer instance = null;

    public static MirebexRegistrySerializer getInstance()
    {
        if (instance == null)
            instance = new MirebexRegistrySerializer();
        return instance;
    }

    /*
     * Writes the registry to the file; a failure is reported on the error stream.
     */
    public void save(ProductRegistry registry, File file)
    {
        try
        {
            write(registry, file);
        }
        catch (IOException e)
        {
            System.err.println("unable to write the registry to " + file + ": " + e);
        }
    }

    public void write(ProductRegistry registry, File file) throws IOException
    {
        // The registry's handle must be an XmlElement, or this cast throws.
        XmlElement document = toDocument((XmlElement) registry.getHandle());
        OutputStream out = new FileOutputStream(file);
        try
        {
            XmlWriter.writeDocument(document, out);
            out.flush();
        }
        finally
        {
            // The file is closed even when writing fails, and the exception still reaches the
            // caller.
            out.close();
        }
    }

    private XmlElement toDocument(XmlElement root)
    {
        XmlElement document = new XmlElement("registry");
        copyAttributes(root, document);
        XmlElement products = new XmlElement("products");
        XmlElement components = new XmlElement("components");
        document.addChild(products);
        document.addChild(components);
        // Shared by the whole walk, so a component found under several features is defined only
        // once.
        Hashtable written = new Hashtable();
        // If no products element is found, the document still holds empty products and components
        // elements.
        XmlElement source = XmlNodeFinder.findFirstByName(root, "products");
        Enumeration children = source == null ? null : source.enumerateChildren();
        while (children != null && children.hasMoreElements())
            products.addChild(copy((XmlElement) children.nextElement(), components, written));
        return document;
    }

    private XmlElement copy(XmlElement element, XmlElement components, Hashtable written)
    {
        XmlElement copy = new XmlElement(element.getName());
        if (element.hasName("component"))
        {
            ComponentKey key = ComponentKeys.fromElement(element);
            // A definition carries id and a reference carries ref_id; either way the copy gets
            // ref_id. For example, <component id="A" version="1"> becomes <component ref_id="A"
            // version="1"/> in the feature.
            String id = element.getAttribute("id") != null ? element.getAttribute("id") : element.getAttribute("ref_id");
            copy.setAttribute("ref_id", id);
            setIfPresent(copy, "version", element.getAttribute("version"));
            setIfPresent(copy, "location", element.getAttribute("location"));
            // Only definitions (no ref_id) whose key is not null and not yet seen are copied into
            // components; a reference adds nothing there.
            if (key != null && element.getAttribute("ref_id") == null && !written.containsKey(key))
            {
                written.put(key, key);
                components.addChild(copyTree(element));
            }
            // The reference gets no children and no other attributes; those stay in the full copy
            // under components.
            return copy;
        }
        copyAttributes(element, copy);
        Enumeration children = element.enumerateChildren();
        while (children != null && children.hasMoreElements())
            copy.addChild(copy((XmlElement) children.nextElement(), components, written));
        return copy;
    }

    private XmlElement copyTree(XmlElement element)
    {
        XmlElement copy = new XmlElement(element.getName());
        copyAttributes(element, copy);
        Enumeration children = element.enumerateChildren();
        while (children != null && children.hasMoreElements())
            copy.addChild(copyTree((XmlElement) children.nextElement()));
        return copy;
    }

    private void copyAttributes(XmlElement from, XmlElement to)
    {
        XmlAttributes attributes = from.getAttributes();
        String[] names = attributes.getNames();
        String[] values = attributes.getValues();
        // Each name is paired with the value at the same index, and attributes whose value is null
        // are skipped.
        for (int i = 0; names != null && i < names.length; i++)
            setIfPresent(to, names[i], values[i]);
    }

    private void setIfPresent(XmlElement element, String name, String value)
    {
        if (value != null)
            element.setAttribute(name, value);
    }
}
