package com.zerog.ui.gui.swing;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Map;
import java.util.StringTokenizer;

import unnamed.DebugLog;

public class OSXUtility
{
    public final static String OSX_BUNDLE_VERSION = "version";
    public final static String OSX_BUNDLE_SHORT_VERSION = "shortVersion";
    public final static String OSX_HUMAN_READABLE_COPYRIGHT = "copyright";

    public static boolean libraryLoaded;
    static private String libName;
    static {
        libraryLoaded = false;
        libName = "IAMac";
        // In this case no load is tried, libraryLoaded stays false and prepareGetInfoDialog does
        // nothing.
        if (!ZGUtil.isThisGenericUnixRunningOnOSX()) {

            try {
                DebugLog.log("Trying to load library " + libName);
                LoadMacUtilityLibrary();
                DebugLog.log("IAMac utility library loaded");
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {

                libraryLoaded = false;
                DebugLog.log("Error trying to load library " + e.getMessage());
            }
        }
    }

    /**
     * Returns at once when the library did not load, so the native setters are never called
     * unlinked. Each setter runs only when its key maps to a non-null value, so a missing key
     * leaves that native value as it was.
     */
    public static void prepareGetInfoDialog(Map<String,String> args) {

        if (!libraryLoaded)
            return;

        if(args.get(OSX_BUNDLE_VERSION) != null) {
            setBundleVersion(args.get(OSX_BUNDLE_VERSION));
        }

        if(args.get(OSX_BUNDLE_SHORT_VERSION) != null) {
            setBundleShortVersion(args.get(OSX_BUNDLE_SHORT_VERSION));
        }

        if(args.get(OSX_HUMAN_READABLE_COPYRIGHT) != null) {
            setHumanReadableCopyright(args.get(OSX_HUMAN_READABLE_COPYRIGHT));
        }
    }

     /**
      * Strips quotes from each path entry and loads the first existing <name>.dylib; unlike the
      * secure text loader, there is no "lib" prefix, so the file is IAMac.dylib.
      */
     private static void LoadMacUtilityLibrary() {

        String libraryPath = System.getProperty("java.library.path");
        StringTokenizer tokenizer = new StringTokenizer(libraryPath,File.pathSeparator);

        while(tokenizer.hasMoreTokens()) {
            String libraryDirectoryPath = tokenizer.nextToken();
            if (libraryDirectoryPath != null && (!libraryDirectoryPath.isEmpty())) {
                if (libraryDirectoryPath.indexOf("\"") >= 0) {
                    libraryDirectoryPath = libraryDirectoryPath.replace("\"","");
                }
                File libraryDirectory = new File(libraryDirectoryPath);
                if (libraryDirectory.exists()) {
                    File libraryFile = new File(libraryDirectory.getAbsolutePath() + File.separator + libName + ".dylib");
                    if (libraryFile.exists()) {
                        System.load(libraryFile.getAbsolutePath());
                        return;
                    }
                }
            }
        }
        // Caught in the static block, which logs it and leaves libraryLoaded false.
        throw new UnsatisfiedLinkError("no " + libName + " in java.library.path");
     }

    private static native void setBundleVersion(String version);
    private static native void setBundleShortVersion(String version);
    private static native void setHumanReadableCopyright(String copyright);
}
