/*
 * Describes a billboard image by folder and file name, and at build time copies that image into
 * the installer archive. The folder is stored in access-path form and restored on read. While
 * feature flag 17 is off, every read of the folder resets it to the built-in images folder, so the
 * name checks and the zip entry all see that location. The billboard's rules pass when any install
 * parent's rules pass.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.BuildErrorReporter;
import unnamed.FeatureFlags;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;
import unnamed.FileBuildEntry;

public class Billboard extends InstallPiece
        implements Cloneable, SimpleImageResourceUser {
    public String imagePath;
    public String imageName;
    public static final String defaultBillboardPath = "com/zerog/ia/installer/images/";
    public static final String defaultBillboardName = "billboard_default.png";
    public static final String defaultBillboardVisualName = "(default)";
    public static final String DESCRIPTION = "Billboard";

    public static String[] getSerializableProperties() {
       return new String[] {"imagePath", "imageName"};
    }

    public static String getDefaultImagePath() {
        return defaultBillboardPath + defaultBillboardName;
    }

    public Billboard()
    {
    }

    @Override
    public void setDefaultLocaleStrings()
    {
        setImagePath(defaultBillboardPath);
        setImageName(defaultBillboardName);
    }

    public void setImageAbsolute(boolean bIsAbsolute)
    {
    }

    public void setImagePath(String imagePath) {
        // Stored through pathManager in access-path form: getImagePath restores it, while
        // getRawImagePath returns it as stored.
        this.imagePath = InstallPiece.pathManager.createPathBasedOnAccessPath(imagePath);
    }

    public String getImagePath() {
        if (!FeatureFlags.hasFlags(FeatureFlags.flagBit17))
        {
            this.imagePath = defaultBillboardPath;
        }
        return InstallPiece.pathManager.restorePath(this.imagePath);
    }

    public String getRawImagePath()
    {
        if (!FeatureFlags.hasFlags(FeatureFlags.flagBit17))
        {
            this.imagePath = defaultBillboardPath;
        }
        return this.imagePath;
    }

    @Override
    public String getVisualNameSelf() {
        String rv = getImageName();

        // Shows "(default)" whenever flag 17 is off, or when both the name and the restored folder
        // are the built-in ones.
        if (!FeatureFlags.hasFlags(FeatureFlags.flagBit17)
                || (("billboard_default.png".equals(rv)) && (getImagePath().equals(defaultBillboardPath))))
            rv = defaultBillboardVisualName;
        return rv;
    }

    public void setImageName(String v) {
        this.imageName = v;
    }

    public String getImageName() {
        // A name that, joined to its folder, gives the built-in folder plus "BillboardGen.jpg" is
        // rewritten on read to the default image name. That image is then listed and zipped as
        // billboard_default.png.
        if ((defaultBillboardPath + "BillboardGen.jpg").equals(this.imagePath + this.imageName))
        {
           this.imageName = defaultBillboardName;
        }
        return this.imageName;
    }

    @Override
    public boolean checkRules() {
        Enumeration installParents = getInstallParents();
        // With no parents the rules fail; one passing parent is enough.
        if (installParents == null) return false;
        while (installParents.hasMoreElements()) {
            InstallPiece installParent = (InstallPiece)installParents.nextElement();
            if (installParent.checkRules()) return true;
        }
        return false;
    }

    @Override
    public void executeZipTo(ZGBuildOutputStream outputStream, Hashtable fileInstallatorSourceDirectories)
    {
        // A missing folder or name reports a build error and adds nothing; no start or end event
        // is sent.
        if ((getImagePath() == null) || (getImageName() == null)) {
            BuildErrorReporter installLog = BuildErrorReporter.getInstance();
            installLog.reportError(getVisualNameSelf() + " <> ", false);

            return;
        }

        processEvent(new ZipStartEvent(this));
        try
        {
            // The source file is read from the raw folder after pathManager substitution. The
            // archive entry is named from the restored folder and the image name.
            String iconFileSource = this.getRawImagePath();
            iconFileSource = pathManager.getSubstitutedFilePath(iconFileSource);
            outputStream.addFile(new FileBuildEntry(ZGUtil.makeZipArchivePath(getImagePath(), getImageName()), 0, -1L, iconFileSource + File.separator + getImageName()));
        } catch (Exception createEx) {
            // A failure is reported as a resource error, and the end event below still fires, so
            // start and end events stay paired.
            createEx.printStackTrace();

            BuildErrorReporter.getInstance().reportResourceError(getVisualNameSelf(), getImageName(), pathManager.getSubstitutedFilePath(getImagePath()), createEx.getMessage());
        }

        processEvent(new ZipEndEvent(this));
    }

    @Override
    public Object clone() {
        return super.clone(new Billboard());
    }

    @Override
    public String[] getExternalizedProperties() {
        return new String[] { "imagePath", "imageName" };
    }

    static {
        ClassInfoManager.register(Billboard.class, DESCRIPTION, "com/zerog/ia/designer/images/billboardIcon.png");
    }
}
