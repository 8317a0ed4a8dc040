/*
 * Builds a folder path from a base magic folder plus a relative sub path, unless setPath has
 * stored an explicit path. Setting the base or the sub path clears pathExplicit, and setPath sets
 * it. The sub path is normalized lazily on the first read after it changes. getPath joins the base
 * and sub path, adjusts the leading separator and surrounding whitespace per platform, then
 * substitutes variables through VariableManager. Subclasses decide which base folder applies
 * through getMagicFolder.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGUtil;

import java.io.File;

import unnamed.VariableValue;

public abstract class CustomizableMF extends MagicFolder {
    /**
     * Transient, so Java serialization skips it; getPath uses it to substitute variables.
     */
    public transient VariableManager variables = VariableManager.getInstance();
    public String magicFolderPath;
    public boolean pathExplicit;
    public MagicFolder magicFolder;
    public boolean pathNeedsNormalizing;

    public static String[] getSerializableProperties() {
        return new String[]{"magicFolder", "magicFolderPath"};
    }

    public CustomizableMF(MagicFolder magicFolder) {
        super();
        this.magicFolder = magicFolder;
        magicFolderPath = null;
        pathExplicit = false;
        pathNeedsNormalizing = false;
    }

    public void setMagicFolder(MagicFolder magicFolder) {
        this.magicFolder = magicFolder;
        pathExplicit = false;
    }

    public void setMagicFolderPath(String magicFolderPath) {
        this.magicFolderPath = magicFolderPath;
        pathExplicit = false;
        pathNeedsNormalizing = true;
    }

    public abstract MagicFolder getMagicFolder();

    /**
     * Normalizes once per change. Backslashes become slashes, slashes become
     * ZGUtil.FILE_SEPARATOR, and doubled separators collapse, so App\bin//x with separator / gives
     * App/bin/x.
     */
    public String getMagicFolderPath() {
        if (pathNeedsNormalizing && magicFolderPath != null) {
            magicFolderPath = magicFolderPath.replace('\\', '/');
            magicFolderPath = magicFolderPath.replace('/', ZGUtil.FILE_SEPARATOR);
            magicFolderPath = ZGUtil.removeDoubleSlashes(magicFolderPath);
            pathNeedsNormalizing = false;
        }
        return ZGUtil.removeDoubleSlashes(magicFolderPath);
    }

    @Override
    public void resolvePath() {
        //Do nothing;
    }

    @Override
    public void setPath(String path) {
        super.setPath(path);
        pathExplicit = true;
    }

    @Override
    public void update(Object arg) {
        // A DoNotInstallMF argument becomes the base folder. A VariableValue is reduced to its
        // string, and any other non-String type fails at the String cast.
        if (arg instanceof DoNotInstallMF) {
            setMagicFolder((MagicFolder) arg);
            return;
        }

        if (arg instanceof VariableValue) {
            arg = arg.toString();
        }

        // The text Do Not Install, in any letter case, selects the folder registered under 993,
        // the id DoNotInstallMF sets. Anything else becomes an explicit path.
        if (((String) arg).equalsIgnoreCase("Do Not Install")) {
            setMagicFolder(MagicFolder.get(993));
        } else {
            setPath((String) arg);
        }
    }

    //METHODS FROM MF
    @Override
    public String getPath() {
        String result_path = "";

        // When MagicFolder.isInitializePaths() is false, the result is the substituted empty
        // string.
        if (MagicFolder.isInitializePaths()) {
            if (pathExplicit) {
                result_path = super.getPath();
            } else {
                // The base folder text, then a separator, then the sub path. For example, base
                // C:\Program Files and sub path $PRODUCT_NAME$ give C:\Program
                // Files\$PRODUCT_NAME$ before substitution.
                result_path = getMagicFolder().toString();

                String mfPath = getMagicFolderPath();
                if (mfPath != null && !mfPath.trim().equals("")) {
                    result_path += File.separator + mfPath;
                }

                if (result_path != null && !result_path.trim().equals("")) {
                    // In pure mode on non-Unix systems a leading separator is dropped, so \Apps
                    // becomes Apps.
                    if (ZGUtil.getRunningPure()) {
                        if (result_path.startsWith(File.separator) && !ZGUtil.UNIX) {
                            result_path = result_path.substring(1, result_path.length());
                        }
                    }

                    // Check to make sure that each Unix path does not have any
                    // white space at the beginning or end.
                    if ((ZGUtil.SOLARIS || ZGUtil.UNIX) && !(ZGUtil.MACOSX)) {
                        result_path = result_path.toString().trim();
                    }
                } else {
                    result_path = "";
                }
            }
        }
        // Variables are substituted after the path is built, and doubled slashes are collapsed in
        // the substituted result.
        return ZGUtil.removeDoubleSlashes(variables.substitute(result_path));
    }

    /**
     * True only when the path is built from parts and the base is not a UserMagicFolder.
     */
    public boolean usesMagicFolder() {
        return !pathExplicit && !(getMagicFolder() instanceof UserMagicFolder);
    }
}
