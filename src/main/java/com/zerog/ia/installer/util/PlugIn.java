/*
 * Describes one plug-in jar. The constructor opens the jar and loads customCode.properties, trying
 * it exactly, in upper case and in lower case. It lower-cases the keys that are not advertised
 * properties, then parses the main class, descriptive name, type, icon path, availability,
 * advertised properties and uninstall entry point in that order, and throws PlugInException when
 * one of the first three is missing. It also records whether a help page exists. Static helpers
 * read an icon entry from any zip, and getSpecialImageInputStream keeps its zip and stream in
 * static fields until closeLastImageInputStream closes them.
 */
package com.zerog.ia.installer.util;

import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.PlugInException;
import unnamed.DebugLog;
import java.util.Properties;

/**
 * Entry-point class in a Plugin.  Each jar file corresponds
 * to a single "Plug In".
 *
 */
public class PlugIn implements Serializable
{
    private File pluginFile;    //the jar file
    private String mainClass;
    private String descriptiveName;
    /**
     * Set by parseUninstallEntryPoint. It is true only when the entry point key equals
     * "after-uninstall", ignoring case.
     */
    private boolean runsAfterFileDeletes = false;
    /**
     * Only UNINSTALL_AFTER_STR is actually compared. A missing key, this value or any other text
     * all leave the plug-in running before deletes.
     */
    public static final String UNINSTALL_BEFORE_STR = "before-uninstall";
    public static final String UNINSTALL_AFTER_STR = "after-uninstall";

//  properties file path inside jar file
    public static final String PROP_FILE_NAME = "customCode.properties";
//  main class to run inside the jar
    public static final String MAIN_CLASS_KEY = "plugin.main.class";
//  entry with descriptive (user-visible) name of plugin
    public static final String DESCRIPTIVE_NAME_KEY = "plugin.name";
//  entry determining plugin type
    public static final String TYPE_KEY = "plugin.type";
//  fragment for a property that we advertise
    public static final String ADVERTISED_PROP_BEGIN = "property.";
    public static final String IMAGE_PATH_KEY = "plugin.icon.path";

    public static final String HELP_FILE_NAME = "help.htm";

    /**
     * Keys read after loading must be lower case like these constants, because
     * normalizePropertyKeys lower-cases every key that does not start with "property.".
     */
    public static final String UNINSTALL_BEHAVIOR_KEY = "plugin.uninstall.entry.point";

    public boolean isRunsAfterFileDeletesNotBefore()
    {
        return runsAfterFileDeletes;
    }

    /**
     * Availability starts as every AvailabilityType.ALL value, so a jar without plugin.available
     * is allowed everywhere. parseAvailability replaces this list only when the key is present.
     */
    public PlugIn(File pluginFile) throws PlugInException
    {
        for(int i = 0; i < AvailabilityType.ALL.length; i++)
        {
            this.availabilityTypes.addElement(AvailabilityType.ALL[i]);
        }

        this.pluginFile = pluginFile;
        readPropertiesFromJar();
    }

    public String getMainClass()
    {
        return mainClass;
    }

    public File getPath()
    {
        return pluginFile;
    }

    public void setMainClass(String mainClass)
    {
        this.mainClass = mainClass;
    }

    public void setDescriptiveName(String d)
    {
        descriptiveName = d;
    }

    public String getDescriptiveName()
    {
        return descriptiveName;
    }

    public void setAdvertisedProperties(Vector v)
    {
        this.advertisedProperties = v;
    }

    public Vector getAdvertisedProperties()
    {
        return (advertisedProperties);
    }

    /**
     * Null until readPropertiesFromJar runs. Afterwards it holds the normalized keys that every
     * parse method reads.
     */
    private Properties properties = null;

    private void readPropertiesFromJar() throws PlugInException
    {

        ZipFile zipFile = null;
        ZipEntry entry = null;

        try
        {
            zipFile = new ZipFile(pluginFile);
            entry = zipFile.getEntry(PROP_FILE_NAME);

            // Zip entry lookup is an exact name match, so the names tried are
            // customCode.properties, then CUSTOMCODE.PROPERTIES, then customcode.properties.
            if(entry == null)
            {
                // for case-insensitive systems, try changing case:
                entry = zipFile.getEntry(PROP_FILE_NAME.toUpperCase(Locale.ENGLISH));
            }
            if(entry == null)
            {
                // for case-insensitive systems, try changing case:
                entry = zipFile.getEntry(PROP_FILE_NAME.toLowerCase(Locale.ENGLISH));
            }
            if(entry == null)
            {
                throw new PlugInException("No properties file in jar");
            }
            InputStream is = null;

            try
            {
                Properties properties = new Properties();
                is = zipFile.getInputStream(entry);
                properties.load(is);
                // Must be assigned before normalizePropertyKeys and parseProperties, because both
                // read the field rather than a parameter.
                this.properties = properties;
                normalizePropertyKeys();
                parseProperties();
                is.close();
            } catch(PlugInException e)
            {
                // Rethrows parse errors unchanged so the generic catch below does not replace
                // their message.
                throw e;
            } catch(Exception e)
            {
                throw new PlugInException("Error reading jar: " + e.getMessage());
            }

            // Help names are tried in this order: help.htm, help.html, HELP.HTM, HELP.HTML. The
            // first match sets hasHelp, and the page itself is not read.
            entry = zipFile.getEntry(HELP_FILE_NAME);
            if(entry == null)
            {
                entry = zipFile.getEntry("help.html");

            }
            if(entry == null)
            {
                entry = zipFile.getEntry(HELP_FILE_NAME.toUpperCase());
            }
            if(entry == null)
            {
                entry = zipFile.getEntry("help.html".toUpperCase());
            }

            if(entry != null)
            {
                hasHelp = true;
            }
        } catch(Exception e)
        {
            // Other failures, such as a file that is not a valid zip, become a PlugInException
            // with the cause's message added.
            throw new PlugInException("Error reading jar:" + e.getMessage());
        }
        finally
        {

            if(zipFile != null)
            {
                try
                {
                    zipFile.close();
                } catch(Exception e)
                {
                    // A failure to close is only logged, so it does not replace the result or the
                    // exception from the try block.
                    DebugLog.logError("error closing zip file " + e);
                }
            }

        }
    }

    /**
     * The first three calls throw when their key is missing or invalid, so construction stops at
     * the first required value that is absent. The rest only fill in optional data.
     */
    private void parseProperties() throws PlugInException
    {
        parseMainClass();
        initDescriptiveNameProp();
        parseType();
        parseIconPath();
        parseAvailability();
        parseAdvertisedProperties();
        parseUninstallEntryPoint();
    }

    private void parseUninstallEntryPoint()
    {
        String entryPoint = properties.getProperty(UNINSTALL_BEHAVIOR_KEY);

        if(entryPoint != null && entryPoint.equalsIgnoreCase(UNINSTALL_AFTER_STR))
        {
            this.runsAfterFileDeletes = true;
        }
        else
        {
            this.runsAfterFileDeletes = false;
        }
    }

    private void parseMainClass() throws PlugInException
    {
        String mainClass = properties.getProperty(MAIN_CLASS_KEY);

        // An empty value is treated the same as a missing key.
        if((mainClass != null) && !(mainClass.equals("")))
        {
            setMainClass(mainClass);
            return;
        }

        throw new PlugInException("No main class specified");

    }

    public void initDescriptiveNameProp() throws PlugInException
    {
        Locale locale = IAResourceBundle.findDesignerLocale();
        String name = null;
        // Tries the language-specific key first. For a French designer locale this is
        // "plugin.name.fr", then plain "plugin.name". A localized value is accepted even if empty,
        // but the plain one must be non-empty.
        if(locale != null && !locale.equals(""))
        {
            name = properties.getProperty(DESCRIPTIVE_NAME_KEY + "." + locale.getLanguage());
        }
        if(name != null)
        {
            setDescriptiveName(name);
            return;
        }


        String descriptiveName = properties.getProperty(DESCRIPTIVE_NAME_KEY);

        if((descriptiveName != null) && !(descriptiveName.equals("")))
        {
            setDescriptiveName(descriptiveName);
            return;
        }
        throw new PlugInException("No descriptive name specified");

    }

    private void parseType() throws PlugInException
    {
        String typeStr = properties.getProperty(TYPE_KEY);

        if((typeStr != null) && !(typeStr.equals("")))
        {
            // A null result means the text did not match any known PlugInClassType.
            PlugInClassType type = PlugInClassType.parse(typeStr);

            if(type == null)
            {
                throw new PlugInException("Plugin.type not valid.");
            }

            setType(type);
            return;
        }

        throw new PlugInException("Plugin.type not specified.");

    }

    private void parseIconPath()
    {
        String iconPath = properties.getProperty(IMAGE_PATH_KEY);

        // Missing or empty means no icon, and getSpecialImagePath then returns null.
        if((iconPath == null) || (iconPath.equals("")))
        {
            hasSpecialImage = false;
            return;
        }

        hasSpecialImage = true;
        specialImagePath = iconPath;

    }

    public static final String AVAILABILITY_KEY = "plugin.available";


    private Vector advertisedProperties = null;

    private void parseAdvertisedProperties()
    {
        advertisedProperties = new Vector();
        for(Enumeration e = properties.keys(); e.hasMoreElements();)
        {
            String curKey = (String) e.nextElement();
            // Takes keys with text after the "property." prefix. For example, "property.color=red"
            // gives a PropertyData named "color" with value "red". Order follows the Properties
            // enumeration, not the file.
            if(curKey.startsWith(ADVERTISED_PROP_BEGIN) && curKey.length() > ADVERTISED_PROP_BEGIN.length())
            {
                PropertyData newPD = new PropertyData();

                newPD.setPropertyName(curKey.substring(ADVERTISED_PROP_BEGIN.length()));
                newPD.setPropertyValue(properties.getProperty(curKey));

                advertisedProperties.addElement(newPD);
            }
        }
    }

    @Override
    public String toString()
    {
        return "PlugIn: " + getDescriptiveName() + " main class: " + getMainClass() + " props" + properties;
    }

    /**
     * ACTION is only the starting value. parseType either replaces it or throws.
     */
    private PlugInClassType type = PlugInClassType.ACTION;

    public void setType(PlugInClassType type)
    {
        this.type = type;
    }

    public PlugInClassType getType()
    {
        return type;
    }


    private boolean hasHelp = false;

    public boolean hasHelp()
    {
        return hasHelp;
    }

    private boolean hasSpecialImage = false;
    private String specialImagePath = "";

    public boolean hasSpecialImage()
    {
        return hasSpecialImage;
    }

    public String getSpecialImagePath()
    {
        if(!hasSpecialImage())
        {
            return null;
        }
        return specialImagePath;
    }

    /**
     * Opens the zip at zipFilePath and returns the entry's uncompressed size, which ZipEntry
     * reports as -1 when it is unknown.
     */
    public static long getSpecialImageSize(String zipFilePath, String entryName) throws IOException
    {
        ZipFile zipFile = new ZipFile(zipFilePath);
        ZipEntry entry = zipFile.getEntry(entryName);

        long length = entry.getSize();
        zipFile.close();
        return (length);
    }

    /**
     * Shared by all instances. Only the most recent zip and stream are held, and
     * closeLastImageInputStream closes those two.
     */
    private static ZipFile lastImageZip = null;
    private static InputStream lastImageStream = null;

    /**
     * The returned stream reads from lastImageZip, so callers must finish reading before calling
     * closeLastImageInputStream.
     */
    public static InputStream getSpecialImageInputStream(String zipFilePath, String entryName) throws IOException
    {
        lastImageZip = new ZipFile(zipFilePath);
        ZipEntry entry = lastImageZip.getEntry(entryName);

        lastImageStream = lastImageZip.getInputStream(entry);
        return (lastImageStream);
    }

    public static void closeLastImageInputStream()
    {
        try
        {
            if(lastImageStream != null)
            {
                // Closes the stream before its zip. A failure in either is logged rather than
                // thrown.
                lastImageStream.close();
            }
            if(lastImageZip != null)
            {
                lastImageZip.close();
            }
        } catch(Exception e)
        {
            DebugLog.log("unable to close zip files for plug in input stream: " + e);
        }
    }

    private Vector availabilityTypes = new Vector();

    private void parseAvailability()
    {
        String availStr = properties.getProperty(AVAILABILITY_KEY);
        if(availStr == null)
        {
            return;
        }
        // Tokens are split on spaces and commas, and tokens that AvailabilityType.parse does not
        // recognize are dropped. For example, "foo" leaves an empty list, so allowsType returns
        // false for every type.
        StringTokenizer st = new StringTokenizer(availStr, " ,");
        availabilityTypes = new Vector();
        while(st.hasMoreTokens())
        {
            String token = st.nextToken();
            token.trim();
            AvailabilityType at = AvailabilityType.parse(token);
            if(at != null)
            {
                availabilityTypes.addElement(at);
            }
        }
    }

    public boolean allowsType(AvailabilityType type)
    {
        // Membership uses Vector.contains, which compares with equals.
        return availabilityTypes.contains(type);
    }

    /**
     * Lower-cases all keys except the advertised properties.
     */
    private void normalizePropertyKeys()
    {
        Enumeration originalProperties = properties.keys();
        Properties newProperties = new Properties();

        while (originalProperties.hasMoreElements()) {
            String thisKey = (String)originalProperties.nextElement();
            Object thisValue = properties.get(thisKey);

            // The prefix check is case-sensitive and runs on the original key. "PROPERTY.Color" is
            // lower-cased to "property.color" and so becomes an advertised property named "color".
            // If two keys differ only in case, the one enumerated last wins.
            if (!thisKey.startsWith(ADVERTISED_PROP_BEGIN))
            {
                newProperties.put(thisKey.toLowerCase(Locale.ENGLISH), thisValue);
            }
            else
            {
                newProperties.put(thisKey, thisValue);
            }
        }
        properties = newProperties;
    }
}
