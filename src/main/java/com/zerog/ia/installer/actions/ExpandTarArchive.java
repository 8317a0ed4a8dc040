/*
 * Installer action that expands a TAR archive into the destination directory. The archive comes
 * either from a bundled resource (source type 0) or from an existing file path with variables
 * substituted (type 1). updatePieceSelf sums entry sizes into sizeOfArchive, which getSizeSelf
 * reports and installSelf uses toward its progress total. installSelf first scans the archive for
 * entry names, their parent folders and a byte total. Off Windows it then runs a generated shell
 * script that calls the system tar and logs each resulting path for uninstall; on Windows it
 * writes each entry itself. Both routes check that every path resolves inside the destination.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

import unnamed.BuildErrorReporter;
import unnamed.FeatureFlags;
import unnamed.ActionProgressEvent;
import unnamed.FileInstaller;
import unnamed.InstallerFactory;
import unnamed.CustomCodeZipper;
import unnamed.DirectoryLogEntry;
import unnamed.InstalledFileResource;
import unnamed.TextUtil;

public class ExpandTarArchive extends FileAction {

	public static final String DESCRIPTION;

	public static final String TAG;

	public static final String INSTALL_TAG;

	public static final String NONE_YET;

	public static final String NULL_STR = "";

	/**
	 * Created in installSelf's Windows route and reused by updateProgress for each entry;
	 * transient, so it is not serialized with the action.
	 */
	public transient ActionProgressEvent progress = null;

	public static final String LOG_DESCRIPTION;

	/**
	 * Stays -1 until updatePieceSelf computes it; installSelf starts its byte total from this
	 * value for resource archives.
	 */
	private long sizeOfArchive = -1L;


	private static final VariableFacade variableFacade3 ;

	public static Vector unRemovableFiles = new Vector();

	/**
	 * 0 reads the bundled resource named by sourceName, 1 reads existingFilePath; the same values
	 * as the two *_SOURCE_TYPE constants below, though the methods compare against the literals.
	 */
	private int sourceFileType = 0;

	private String existingFilePath = null;

	public static final int RESOURCE_SOURCE_TYPE = 0;

	public static final int EXISTING_SOURCE_TYPE = 1;

	public static boolean debugEnabled = false;

	private short defaultStatus = 99;

	/**
	 * -1 means no base yet; the first updateProgress call records the event's progress at that
	 * moment and adds to it from then on.
	 */
	private float progressBase = -1.0F;

	private static boolean ready;

	static {
		variableFacade3 = VariableFacade.getInstance();
		ready = true;
		DESCRIPTION = IAResourceBundle
				.getValue("Designer.Action.ExpandArchive.visualName")
				+ " (TAR)";
		TAG = DESCRIPTION + ": ";

		INSTALL_TAG = IAResourceBundle
				.getValue("Designer.Action.ExpandArchive.expanding")
				+ " (TAR): ";


		NONE_YET = IAResourceBundle
				.getValue("Designer.Action.ExpandArchive.noArchiveSpecified");

		LOG_DESCRIPTION = IAResourceBundle
				.getValue("Installer.installLog.expandFile.description")
				+ " TAR";




		// Registers the class with ClassInfoManager under its display name and icon path.
		ClassInfoManager.register(ExpandTarArchive.class,
				ExpandTarArchive.DESCRIPTION,
				"com/zerog/ia/designer/images/actions/ExpandTar.png");
	}

    /**
     * Bean properties kept with the action; sizeOfArchive is among them, so the total computed by
     * updatePieceSelf is carried into the installer.
     */
    public static String[] getSerializableProperties()
    {
        return (new String[] {
                "sourceName", "sourcePath", "existingFilePath", "sourceFileType", "shouldUninstall", "rollbackEnabledCancel", "rollbackEnabledError", "destinationName", "sizeOfArchive",
                "ruleExpression"
            });
    }

    public long getSizeSelf()
    {
        return getSizeOfArchive();
    }

    public void setSizeOfArchive(long l)
    {
        sizeOfArchive = l;
    }

    public long getSizeOfArchive()
    {
        return sizeOfArchive;
    }

    public int getSourceFileType()
    {
        return sourceFileType;
    }

    public void setSourceFileType(int i)
    {
        sourceFileType = i;
    }

    public String getExistingFilePath()
    {
        return existingFilePath;
    }

    public void setExistingFilePath(String s)
    {
        existingFilePath = s;
    }

    /**
     * Uses TAG at design time and INSTALL_TAG when installing. The name is the source name for
     * type 0 or the trimmed, substituted path for type 1; a null or blank name, or any other type,
     * gives the prefix plus NONE_YET.
     */
    public String getVisualNameSelf()
    {
        String s = Beans.isDesignTime() ? TAG : INSTALL_TAG;
        String s1 = null;
        if(getSourceFileType() == 0)
            s1 = getSourceName();
        else
	if(getSourceFileType() == 1 && getExistingFilePath() != null && !"".equals(getExistingFilePath()))
		s1 = trimVisualName(variableFacade3.substitute(getExistingFilePath()));
	if(s1 == null || s1.trim().equals(""))
	    return s + NONE_YET;
	else
	    return s + s1;
    }

    /**
     * Invalid only when the field that the current source type reads is null or blank; any other
     * type value is never invalid.
     */
    public boolean isInInvalidState()
    {
	return getSourceFileType() == 0 
	    && (getSourceName() == null || getSourceName().trim().equals(""))
	    || getSourceFileType() == 1
	    && (getExistingFilePath() == null || getExistingFilePath().trim().equals(""));
    }

    public void updatePieceSelf()
    {
	// Returns without touching sizeOfArchive when findCustomActions reports false.
	if(!findCustomActions())
	    return;
	// Reset first so repeated calls do not add to an earlier total.
	sizeOfArchive = 0L;
	if(getSourceFileType() == 0)
	    try
	    {
		TarInputStream tarinputstream = null;
		// In merge mode the raw source path is opened directly; otherwise a missing archive leaves
		// no stream and the size stays 0.
		if(InstallPiece.pathManager.isMergeModeActive())
		{
		    tarinputstream = new TarInputStream(new FileInputStream(makeRawSourcePath()));
		} else
		{
		    String s = makeSourcePath();
		    if((new File(s)).exists())
			tarinputstream = new TarInputStream(new FileInputStream(makeSourcePath()));
		}
		TarEntry tarentry = null;
		if(tarinputstream != null)
		    tarentry = tarinputstream.getNextEntry();
		for(; tarentry != null; tarentry = tarinputstream.getNextEntry())
		{
		    long l = tarentry.getSize();
		    // Only positive sizes count, so directory entries of size 0 add nothing.
		    if(l > 0L)
			sizeOfArchive += l;
		}

	    }
	    catch(Exception exception)
	    {
		// Any read failure yields 0 rather than a partial sum.
		sizeOfArchive = 0L;
		exception.printStackTrace();
	    }
    }

    public void zipCustomCodeSelf(ZipCreator zipcreator)
    {
        CustomCodeZipper.addResourceJar(zipcreator, this, (new File(ZGUtil.getResourceDirectory(), "ant")).getAbsolutePath(), "ant.jar");
    }

    /**
     * Returns status 95 on success, 98 when an existing-file archive is missing or lacks a tar
     * suffix, and 97 for a zero size or any extraction failure.
     */
    public IAStatus installSelf() throws Exception
    {
        Vector vector = new Vector();
        long l = 0L;
        TarInputStream tarinputstream = null;
        Object obj = null;
        Object obj1 = null;
        FileInputStream fileinputstream = null;
        String s = getArchiveSourcePath();
        IAStatus iastatus = new IAStatus(this, (short)95);
        iastatus.setDestinationName(s != null && !s.trim().equals("") ? s : "No Target Specified");
        String s1 = null;
        if(getSourceFileType() == 0) {
			s1 = makeZipArchivePath();
			// For resource archives the total starts from the stored size, and the scan below adds
			// each entry's size on top.
			l = sizeOfArchive;
			ZGExternalMediaLoader zgexternalmedialoader1 = ZGExternalMediaLoader.getInstance();
			FileActionResource fileactionresource1 = zgexternalmedialoader1.getFileActionResource(s1);
			InputStream inputstream2 = fileactionresource1.getInputStream();
			tarinputstream = new TarInputStream(inputstream2);
		}
        else
        if(getSourceFileType() == 1)
        {
            String s2 = getExistingFilePath();
            s1 = variableFacade3.substitute(s2);
            if(!(new File(s1)).exists())
            {
                iastatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandArchive.UnknownTypeTAR") + " " + s1, (short)98);
                return iastatus;
            }
            // Case-sensitive: a name ending in "tar" or "TAR" passes, while "x.Tar" is rejected.
            if(!s1.endsWith("tar") && !s1.endsWith("TAR"))
            {
                iastatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandArchive.UnknownTypeTAR") + " " + s1, (short)98);
                return iastatus;
            }
            File file = new File(s1);
			fileinputstream = new FileInputStream(file);
			tarinputstream = new TarInputStream(fileinputstream);
		}
        try
        {
            Object obj2 = null;
            for(TarEntry tarentry = tarinputstream.getNextEntry(); tarentry != null; tarentry = tarinputstream.getNextEntry())
            {
                l += tarentry.getSize();
                // Example: entry "a/b/c.txt" records "a/", "a/b/" and then itself. Because the
                // search starts at index 1, a leading slash does not produce a bare "/" entry.
                String name = tarentry.getName();
                // the folders of the entry's path too, which tar makes when the archive has no entries of them
                for(int i = name.indexOf('/', 1); i > 0; i = name.indexOf('/', i + 1))
                    if(!vector.contains(name.substring(0, i + 1)))
                        vector.add(name.substring(0, i + 1));
                if(!vector.contains(name))
                    vector.add(name);
            }
            tarinputstream.close();
            if(fileinputstream != null)
                fileinputstream.close();
            Object obj3 = null;
        }
        catch(Exception exception)
        {
            // A scan failure zeroes the total, so the size check below returns 97.
            l = 0L;
            exception.printStackTrace();
        }
        // An archive that holds only empty files or directories also totals 0 and is refused.
        if(l <= 0L)
            return new IAStatus(this, (short)97, TextUtil.pad(LOG_DESCRIPTION, 26) + IAResourceBundle.getValue("Installlog.ExpandErchive.InvalidSize") + " " + s1);
        if(!ZGUtil.WIN32)
        {
            File file1;
            if(getSourceFileType() == 0)
            {
                // A resource archive is first written over any file named s in the destination,
                // and s1 switches to that copy so the script extracts it.
                FileActionResource fileactionresource = getInstaller().getFileActionResource(ZGUtil.makeZipArchivePath(getSourcePath(), getSourceName(), false));
                FileInstaller targetFile = InstallerFactory.getInstance().createInstaller(getDestinationPath() + File.separator + s);
                targetFile.setOverwrite(true) ;
                unnamed.InstallResult installfile = InstallFile.installFile(fileactionresource.getInputStream(), targetFile, this, fileactionresource.getSize());
                s1 = installfile.getInstalledPath() ;
            }
            // The script is made owner-only executable with chmod 700 and then run; the sleeps put
            // fixed pauses between these steps.
            file1 = writeExtractScript(s1);
            String as[] = {
                "chmod", "700", file1.getPath()
            };
            String as1[] = {
                file1.getPath()
            };
            try
            {
                Runtime runtime = Runtime.getRuntime();
                Thread.currentThread();
                Thread.sleep(2000L);
                runtime.exec(as);
                Thread.currentThread();
                Thread.sleep(5000L);
                Process process = runtime.exec(as1);
                Thread.currentThread();
                Thread.sleep(2000L);
                // i holds the script's exit status; any nonzero value returns 97.
                int i = process.waitFor();
                System.out.println("Time taken to untar " + s1 + " is " + i);
                if(i != 0)
                    return new IAStatus(this, (short)97);
                // Each recorded name that resolves inside the destination and exists after
                // extraction is logged as a directory or a file, so uninstall and rollback can
                // find it; names outside the destination are skipped here.
                Enumeration enumeration = vector.elements();
                while(enumeration.hasMoreElements()) 
                {
                    File file3 = new File(getDestinationPath() + File.separator + enumeration.nextElement());				
                    if(!isWithinDirectory(new File(getDestinationPath() + File.separator), file3))
                        continue;
                    if(file3.exists())
                        if(file3.isDirectory())
                            addListener2(new DirectoryLogEntry(getInstallComponent(), file3.getAbsolutePath(), getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError(), false));
                        else
                            addListener2(new InstalledFileResource(getInstallComponent(), file3.getAbsolutePath(), getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError()));
                }
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
                return new IAStatus(this, (short)97);
            }
            finally
            {
                // Runs on every exit from the try, including the early 97 return: the copied
                // archive, if present, and the script are deleted.
                File file2 = new File(getDestinationPath(), s);
                if(file2.exists())
                    file2.delete();
                file1.delete();
                Object obj5 = null;
            }
            return iastatus;
        }
        try
        {
            // The archive is opened again because the scan consumed the first stream.
            progress = new ActionProgressEvent(this, 0.0F);
			long l1 = 0L;
			if(getSourceFileType() == 0)
			{
				ZGExternalMediaLoader zgexternalmedialoader = ZGExternalMediaLoader.getInstance();
				FileActionResource fileactionresource1 = zgexternalmedialoader.getFileActionResource(s1);
				InputStream inputstream = fileactionresource1.getInputStream();
				tarinputstream = new TarInputStream(inputstream);
			} else
			if(getSourceFileType() == 1)
			{
				String s3 = variableFacade3.substitute(getExistingFilePath(), false);
				File file3 = new File(s3);
				fileinputstream = new FileInputStream(file3);
				tarinputstream = new TarInputStream(fileinputstream);
			}
			for(TarEntry tarentry1 = tarinputstream.getNextEntry(); tarentry1 != null; tarentry1 = tarinputstream.getNextEntry())
			{
				tarentry1.getName();
				File file4 = new File(getDestinationPath() + File.separator + tarentry1.getName());
				// An escaping entry throws, the catch turns this into 97, and entries written
				// before it stay on disk.
				if(!isWithinDirectory(new File(getDestinationPath() + File.separator), file4))
					throw new IOException("Archive entry is outside of the destination directory: " + tarentry1.getName());
				if(tarentry1.isDirectory())
				{
					// mkdir creates a single level only; the parent must already exist.
					file4.mkdir();
					addListener2(new DirectoryLogEntry(getInstallComponent(), file4.getAbsolutePath(), getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError(), false));
				} else
				{
					String s4 = file4.getAbsolutePath();
					// The parent folder is cut at the last backslash, the Windows separator,
					// because only the Windows route reaches here; mkdirs then creates any missing
					// levels.
					String s5 = s4.substring(0, s4.lastIndexOf("\\"));
					(new File(s5)).mkdirs();
					// The entry is logged before its contents are written.
					addListener2(new InstalledFileResource(getInstallComponent(), file4.getAbsolutePath(), getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError()));
					FileOutputStream fileoutputstream = new FileOutputStream(file4);
					tarinputstream.copyEntryContents(fileoutputstream);
					fileoutputstream.close();
				}
				l1 += tarentry1.getSize();
				// Running bytes against the total l drive the progress event.
				updateProgress(l1, l);
			}

			tarinputstream.close();
			if(fileinputstream != null)
				fileinputstream.close();
			Object obj6 = null;
		}
		catch(Exception exception2)
		{
			exception2.printStackTrace();
			return new IAStatus(this, (short)97);
		}
		return iastatus;
	}

	/**
	 * Writes a randomly named sh script into the destination that changes to the destination and
	 * runs tar -xf on the archive. The File is returned even when writing failed, so it may be
	 * incomplete.
	 */
	private File writeExtractScript(String s)
	{
		File file = null;
		try
		{
			String s1 = "tarScript" + Math.random() + ".sh";
			file = new File(getDestinationPath(), s1);
			PrintWriter printwriter = new PrintWriter(new FileWriter(file));
			printwriter.println("#!/bin/sh");
			printwriter.println("cd " + shellQuote(getDestinationPath()));
			printwriter.println("tar -xf " + shellQuote(s));
			printwriter.flush();
			printwriter.close();
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		return file;
	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the base itself counts as
	 * inside. The trailing separator stops a sibling from matching: with base "/opt/app",
	 * "/opt/app2/x" is refused while "/opt/app/x" passes.
	 */
	private static boolean isWithinDirectory(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if(filePath.equals(basePath))
			return true;
		if(!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return filePath.startsWith(basePath);
	}

	// Wraps a value in single quotes so the shell reads it as one literal word
	private static String shellQuote(String s)
	{
		// Each embedded quote becomes '\'' to close, escape and reopen the quotes: it's becomes
		// 'it'\''s'. A null turns into 'null' through String.valueOf.
		return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
	}

	/**
	 * Returns the resource name for type 0, the substituted path for type 1 and null for any other
	 * type.
	 */
	private String getArchiveSourcePath()
	{
		String s = null;
		if(getSourceFileType() == 0)
			s = getSourceName();
		else
		if(getSourceFileType() == 1)
		{
			String s1 = getExistingFilePath();
			s = variableFacade3.substitute(s1);
		}
		return s;
	}

	public String getLogDescription()
	{
		return TextUtil.pad(LOG_DESCRIPTION, 26) + getDestinationPath() + trimVisualName(getArchiveSourcePath());
	}

	public static boolean canBeDisplayed()
	{
		// Both this and hasInstallPermissions depend only on the display feature flag.
		return FeatureFlags.hasFlags(Action.displayFlag);
	}

	public boolean hasInstallPermissions()
	{
		return FeatureFlags.hasFlags(Action.displayFlag);
	}

	public static boolean canBePreAction()
	{
		return false;
	}

	public static boolean canBePostAction()
	{
		return false;
	}

    /**
     * Calls the designer's ZipToUtility through reflection. Any Throwable, including a missing
     * class, is printed and reported to BuildErrorReporter under this action's visual name.
     */
    public void zipTo(ZGBuildOutputStream zgbuildoutputstream, Hashtable hashtable)
    {
        try
        {
            Class class1 = Class.forName("com.zerog.ia.designer.build.ZipToUtility");
            Method method = class1.getMethod("expandTarArchiveZipTo", new Class[] {
                com.zerog.ia.installer.actions.ExpandTarArchive.class, Installer.class, com.zerog.resources.ZGBuildOutputStream.class, java.util.Hashtable.class
            });
            method.invoke(this, new Object[] {
                this, getInstaller(), zgbuildoutputstream, hashtable
            });
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
            BuildErrorReporter.getInstance().reportError(getVisualNameSelf(), null, null, "Zipping of an InstallFile has failed: " + throwable.getMessage());
        }
    }

	/**
	 * The fraction l/l1 is 0 when l1 is 0 and capped at 1. This action adds at most 0.05 to the
	 * base captured on the first call: with base 0.4 and 500 of 1000 bytes, progress becomes 0.4 +
	 * 0.5 × 0.05 = 0.425.
	 */
	public void updateProgress(long l, long l1)
	{
		double d = 0.0;
		if(l1 != 0L)
			d = (double)l / (double)l1;
		if(d >= 1.0D)
			d = 1.0D;
		float f = new Float(d);
		if(progressBase == -1F)
			progressBase = progress.getProgress();
		f = progressBase + (float)(f * 0.050000000000000003D);
		progress.setProgress(f);
		processEvent(progress);
	}
}
