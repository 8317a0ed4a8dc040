/*
 * Keeps designer preferences as one shared Properties set backed by a file under a versioned
 * hidden directory. It also keeps a most-recent-first list of project files, of which the first
 * ten are stored as the keys Project0 to Project9. getPreferences builds the instance once: the
 * constructor fixes the file location and, when that file is absent, copies settings from the
 * newest older version directory; loadProperties then reads the file if it exists. Setters and
 * list changes only touch memory and raise the modified flag, and writeProperties, also run from
 * finalize, saves everything when that flag is set. Changes made through the typed setters are
 * announced to registered observers.
 */
package com.zerog.ia.installer.util;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import unnamed.PreferenceObservable;

public class Preferences
{
    /**
     * Every typed getter and setter reads and writes this set; writeProperties also puts the
     * project list into it under the Project keys before saving.
     */
    private Properties properties;
    private File preferencesFile;
    /**
     * Ten keys, so at most the first ten entries of projectFiles are saved; append can grow the
     * list beyond that in memory.
     */
    private static final String[] projectFileKeys = {
            "Project0", "Project1", "Project2", "Project3", "Project4",
            "Project5", "Project6", "Project7", "Project8", "Project9",
    };
    /**
     * Keys dropped from an older version's file during migration, so these settings are not
     * carried into the new version.
     */
    private static final String[] ignoredPropertyKeys = {"designer.palette.dialog.dimension", "registration.middleInitials", "designer.license.server.host", "designer.license.server.port", "designer.license.file.path", "designer.build.tab.tree.node.height", "designer.license.serial"};
    /**
     * Project files, newest first; index 0 is the entry most recently passed to append.
     */
    private Vector projectFiles;
    public static final String TRUE_VALUE = "true";
    public static final String FALSE_VALUE = "false";
    public static final String PREFERENCES_FILE_NAME = "com.zerog.ia.Designer.properties";
    private static String fileHeaderComment = "@(#)com.zerog.ia.Designer.properties\n#\n#Resource strings for IAProject Files (*.iap_xml)";
    /**
     * Set by any change that must reach the file and cleared by writeProperties; while false,
     * writeProperties writes nothing.
     */
    private boolean modified;
    /**
     * Unlike setProperty, this marks the set changed but sends no notification to observers.
     */
    public void removeProperties(String key) {
        this.properties.remove(key);
        this.modified = true;
    }
    /**
     * Created on the first getPreferences call and kept until clear resets it.
     */
    private static Preferences instance = null;

    private Preferences(File rootDirectory, String version) {
        this.modified = false;
        this.properties = new Properties();
        // The file sits in a preferences folder under the hidden subdirectory ZGUtil derives for
        // this version, inside rootDirectory.
        this.preferencesFile = this.getPreferencesFile(new File(rootDirectory, ZGUtil.getHiddenIASubDirectory(version)).getPath());
        this.projectFiles = new Vector(projectFileKeys.length);
        // Migration runs only when this version has no file yet; loadProperties, called
        // afterwards, finds no file in that case and so leaves the migrated values in place.
        if (!this.preferencesFile.exists()) {
            this.migratePreviousVersion(rootDirectory, version);
        }
    }

    @Override
    public void finalize() {
        // Saves pending changes when the object is finalized; it does nothing when modified is
        // false.
        this.writeProperties();
    }

    private File getPreferencesFile(String directory) {
        return new File(directory + File.separator + "preferences" + File.separator + "com.zerog.ia.Designer.properties");
    }

    // Takes over the preferences of the newest older version found in the root directory.
    private void migratePreviousVersion(final File rootDirectory, final String version) {
        String versionNumber = version;
        // A trailing B counts as one higher: version 12B gives currentVersion 13, so directory 12
        // qualifies, while version 12 accepts only 11 and below. A version string that is not
        // digits with an optional trailing B makes new Integer throw NumberFormatException.
        if (version.endsWith("B")) {
            versionNumber = version.substring(0, version.indexOf("B"));
        }
        final int currentVersion = (new Integer(versionNumber)).intValue() + (version.endsWith("B") ? 1 : 0);
        if (rootDirectory.exists() && rootDirectory.isDirectory()) {
            FileFilter filter = new FileFilter() {
                // Accepts only directories whose name parses as an integer below currentVersion
                // and whose own hidden subdirectory exists under rootDirectory; names such as abc
                // fail through the caught NumberFormatException.
                public boolean accept(File file) {
                    boolean accepted = false;
                    try {
                        int fileVersion = (new Integer(file.getName())).intValue();
                        accepted = file.isDirectory() && fileVersion < currentVersion && new File(rootDirectory, ZGUtil.getHiddenIASubDirectory((new Integer(fileVersion)).toString())).exists();
                    } catch (NumberFormatException e) {
                        accepted = false;
                    }

                    return accepted;
                }
            };
            File[] versionDirectories = rootDirectory.listFiles(filter);
            if (versionDirectories.length > 0) {
                // Newest version first
                Arrays.sort(versionDirectories, new Comparator() {
                    public int compare(Object first, Object second) {
                        Integer firstVersion = new Integer(((File)first).getName());
                        Integer secondVersion = new Integer(((File)second).getName());
                        return secondVersion.compareTo(firstVersion);
                    }
                });
                // After the descending sort, index 0 is the highest qualifying number, e.g.
                // directories 9, 11 and 10 order as 11, 10, 9 and 11 is loaded.
                this.loadVersionProperties(rootDirectory, new Integer(versionDirectories[0].getName()));
            }
        }

    }

    private void loadVersionProperties(File rootDirectory, int version) {
        try {
            // Locates the older version's file the same way the constructor locates the current
            // one.
            File versionFile = this.getPreferencesFile(new File(rootDirectory, ZGUtil.getHiddenIASubDirectory((new Integer(version)).toString())).getPath());
            Properties versionProperties = new Properties();
            InputStream stream = new FileInputStream(versionFile);

            try {
                versionProperties.load(stream);
            } finally {
                stream.close();
            }

            // Ignored keys are removed before merging, and modified is then set so the merged
            // values are saved to this version's file on the next writeProperties. If reading
            // fails, the error is printed and nothing is merged.
            this.removeIgnoredKeys(versionProperties);
            this.properties.putAll(versionProperties);
            this.loadProjectFiles();
            this.modified = true;
        } catch (IOException e) {
            System.err.println(e);
        }

    }

    private void removeIgnoredKeys(Properties props) {
        for(int i = 0; i < ignoredPropertyKeys.length; ++i) {
            props.remove(ignoredPropertyKeys[i]);
        }

    }

    /**
     * Uses the hidden root directory and version string supplied by ZGUtil.
     */
    public static Preferences getPreferences() {
        return getPreferences(ZGUtil.getHiddenIARootDirectory(), ZGUtil.getVersionStringForHiddenDirectory());
    }

    /**
     * The arguments matter only on the first call; once an instance exists it is returned
     * unchanged, whatever root or version is passed.
     */
    public static Preferences getPreferences(File rootDirectory, String version) {
        if (instance == null) {
            instance = new Preferences(rootDirectory, version);
            instance.loadProperties();
        }

        return instance;
    }

    private void loadProperties() {
        // A missing file leaves the set as it is, which keeps migrated values; a read error is
        // printed, whatever was loaded is kept, and the project list is still filled.
        if (this.preferencesFile.exists()) {
            try {
                InputStream stream = new FileInputStream(this.preferencesFile);

                try {
                    this.properties.load(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                System.err.println(e);
            }

            this.loadProjectFiles();
        }
    }

    private void loadProjectFiles() {
        for(int i = 0; i < projectFileKeys.length; ++i) {
            // Empty or absent keys and paths that no longer exist are skipped, so the list is
            // compacted: if Project1 points to a deleted file, the Project2 entry becomes index 1
            // and is saved under Project1 next time.
            String path = this.properties.getProperty(projectFileKeys[i], "");
            if (!path.equals("")) {
                File file = new File(path);
                if (file.exists()) {
                    this.projectFiles.addElement(file);
                }
            }
        }

    }

    public File getInstallerVMsDirectory() {
        // Returns the directory named by the installer_vms property, or installer_vms itself when
        // unset, resolved under the resource directory; null when the resource directory is
        // missing or the result is not an existing directory.
        File resourceDirectory = ZGUtil.getResourceDirectory();
        if (resourceDirectory != null && resourceDirectory.exists()) {
            String vmsDirectoryName = this.properties.getProperty("installer_vms");
            if (vmsDirectoryName == null) {
                vmsDirectoryName = "installer_vms";
            }

            File vmsDirectory = new File(resourceDirectory, vmsDirectoryName);
            if (vmsDirectory.exists() && vmsDirectory.isDirectory()) {
                return vmsDirectory;
            }
        }

        return null;
    }

    public void writeProperties() {
        if (this.modified) {
            // Rewrites all ten Project keys from the list, blanking keys past its end so entries
            // from an earlier, longer list do not survive.
            for(int i = 0; i < projectFileKeys.length; ++i) {
                if (i < this.projectFiles.size()) {
                    this.properties.put(projectFileKeys[i], ((File)this.projectFiles.elementAt(i)).getAbsolutePath());
                } else {
                    this.properties.put(projectFileKeys[i], "");
                }
            }

            try {
                // Creates the preferences directory on the first save.
                File parentDirectory = new File(this.preferencesFile.getParent());
                if (!parentDirectory.exists()) {
                    parentDirectory.mkdirs();
                }

                FileOutputStream stream = new FileOutputStream(this.preferencesFile);
                this.properties.save(stream, fileHeaderComment);
                stream.flush();
                stream.close();
            } catch (IOException e) {
                System.err.println(e);
                System.err.println("Your properties file is probably locked!");
            }

            // The flag is cleared whether or not the save succeeded.
            this.modified = false;
        }

    }

    /**
     * Moves file to the front, removing every equal entry first; the walk runs from the end so
     * removals do not shift indexes still to be checked. Returns the lowest index the file held
     * before, or -9 when it was not in the list: with list [a, b, c], append(b) gives [b, a, c]
     * and returns 1.
     */
    public int append(File file) {
        int previousIndex = -9;

        for(int i = this.projectFiles.size() - 1; i > -1; --i) {
            if (file.equals(this.projectFiles.elementAt(i))) {
                previousIndex = i;
                this.projectFiles.removeElementAt(i);
            }
        }

        this.projectFiles.insertElementAt(file, 0);
        this.modified = true;
        return previousIndex;
    }

    /**
     * Removes only the first equal entry and sets modified only if one was found; the break right
     * after removal stops the loop from using the cached size on the shrunk list.
     */
    public void removeFileFromRecentProjects(File file) {
        int size = this.projectFiles.size();

        for(int i = 0; i < size; ++i) {
            if (file.equals(this.projectFiles.elementAt(i))) {
                this.projectFiles.removeElementAt(i);
                this.modified = true;
                break;
            }
        }

    }

    public Enumeration elements() {
        return this.projectFiles.elements();
    }

    /**
     * Returns the live list, so changes made through it are saved later but do not set modified on
     * their own.
     */
    public Vector getProjectFiles() {
        return this.projectFiles;
    }

    public File getProjectFileAtIndex(int index) {
        return (File)this.projectFiles.elementAt(index);
    }

    /**
     * A missing key reads as true; any stored value other than true, ignoring case, reads as
     * false.
     */
    public boolean getBooleanProperty(String key) {
        String value = this.properties.getProperty(key);
        return value == null ? true : value.toLowerCase().equals("true");
    }

    public void setBooleanProperty(String key, boolean value) {
        this.setProperty(key, value ? "true" : "false");
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = this.properties.getProperty(key);
        return value == null ? defaultValue : value.toLowerCase().equals("true");
    }

    public void setIntegerProperty(String key, int value) {
        this.setProperty(key, Integer.toString(value));
    }

    public int getIntegerProperty(String key, int defaultValue) {
        String value = this.properties.getProperty(key);
        // Integer.decode accepts hex and octal forms, so 0x10 gives 16 and 010 gives 8; malformed
        // text throws NumberFormatException.
        return value == null ? defaultValue : Integer.decode(value);
    }

    public void setStringProperty(String key, String value) {
        this.setProperty(key, value);
    }

    public String getStringProperty(String key, String defaultValue) {
        String value = this.properties.getProperty(key);
        return value == null ? defaultValue : value;
    }

    private void setProperty(String key, String value) {
        // Null or blank keys are ignored and a null value removes the key. Nothing happens when
        // the value is unchanged, so setting a key to its current value neither sets modified nor
        // notifies observers.
        if (key != null && key.trim().length() > 0) {
            String current = this.properties.getProperty(key);
            if (current == null && value != null || current != null && value == null
                    || current != null && value != null && !current.equals(value)) {
                if (value != null) {
                    this.properties.put(key, value);
                } else {
                    this.properties.remove(key);
                }

                this.modified = true;
                this.notifyChange(new ObservablePreferenceChange(key, value));
            }
        }
    }

    /**
     * Reads through the shared instance, so a first call here creates it with the default root and
     * version; an unset key means false.
     */
    public static boolean isSIOn() {
        return getPreferences().getBooleanProperty("ibm.si.functionality.special.on", false);
    }

    /**
     * Holds the observers for this instance; clear does not carry them over to the next instance.
     */
    private PreferenceObservable observable = new PreferenceObservable();

    public void addObserver(Observer observer) {
        this.observable.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        this.observable.deleteObserver(observer);
    }

    public void deleteObservers() {
        this.observable.deleteObservers();
    }

    /**
     * Lets an observer's update method tell whether a notification came from these preferences.
     */
    public boolean isMonitoredObservable(Observable candidate) {
        return candidate == this.observable ? true : false;
    }

    private void notifyChange(Object change) {
        // java.util.Observable sends notifications only when its changed flag is set, so the flag
        // is set before notifyObservers.
        this.observable.setChangedState(true);
        this.observable.notifyObservers(change);
    }

    /**
     * Drops only the shared reference, without saving; the next getPreferences call builds and
     * loads a new instance from disk.
     */
    public void clear() {
        instance = null;
    }
}
