/*
 * Locates the installer zip, loads its table of duplicate MD5s, and finds or extracts the property
 * files that map each file path to the media holding it. It then serves file resources by that
 * map. getFileActionResource resolves a path to a stream or random-access resource, and falls back
 * to ZipResourceLoader when there is no map or no entry. Opening a media zip through openZipFile
 * first walks the bundled media between the current one and the target, expanding each one's
 * duplicate entries once. The single instance from getInstance holds all shared state: current
 * media and zip, searched and extracted lists, the expanding flag and one deferred "last
 * duplicate".
 */
package com.zerog.resources;

import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.PlatformInfo;
import unnamed.Assert;
import unnamed.StreamFileActionResource;
import unnamed.RandomAccessFileActionResource;
import unnamed.FileResourceFactory;
import unnamed.ResourceException;
import unnamed.GuiMediaMapEventListener;
import unnamed.MediaRegistry;
import unnamed.InstallTimeLocationHandler;
import unnamed.MediaProvider;
import unnamed.DuplicateInputStream;
import unnamed.MediaFile;
import unnamed.MediaLocation;
import unnamed.MediaIds;
import unnamed.MediaEntryList;
import unnamed.ZGMediaSpanUtil;
import unnamed.ZipResourceLoader;
import unnamed.InstallerModeController;
import unnamed.ConsoleMediaMapEventListener;
import unnamed.FileMediaMapEventListener;
import unnamed.DebugLog;
import unnamed.ZipEntryWriter;

public class ZGExternalMediaLoader
{
    /**
     * The one loader, created lazily in the synchronized getInstance; every other method works on
     * its fields without locking.
     */
    private static ZGExternalMediaLoader instance = null;

    /*holds and provides access to mediaInformation and info about the media files*/
    public MediaLocation mediaFilesMgr = null;

    /**
     * Maps media ids to files, gives their order and receives media map listeners. It stays null
     * in merge modules and when initialize returns early; in those cases getFileActionResource
     * goes to ZipResourceLoader instead.
     */
    private MediaProvider locationHandler = null;

    /**
     * The path given to initialize; for a Pure Java uninstaller this is the duplicatesMD5s table
     * file itself rather than a zip.
     */
    private File executeZipFile = null;
    /**
     * The zip behind the stream last returned by getInputStreamForMedia. It is kept open because
     * that stream reads from it, and it is closed when the next one is opened or by
     * closeCurrentZipFile.
     */
    private ZipFile currentZipFile = null;


    /**
     * The media the loader is positioned on. openZipFile sets it to the first media on first use,
     * getInputStreamForMedia and getZipEntry move it, and findBestMediaIDToUse prefers it.
     */
    private MediaID currentMediaId = null;

    /*holds names of entries that have been extracted by MD5 duplication checking*/
    private Vector extractedDuplicateEntries = new Vector();

    /*holds a list of all the mediaIDs of the jar files that have already
     * been searched for duplicates*/
    private Vector searchedMediaIds = new Vector();

    /*this flag is set while duplicates are being expanded so that nested
     * lookups do not start another expansion*/
    private boolean expanding = false;

    private MediaID lastExpandedMediaId = null;
    /**
     * Deferred entry of the media being expanded: one whose zip size differs from the mapped file
     * size. Each such entry overwrites the previous one, so only the last per media is kept until
     * expandLastDuplicate handles it.
     */
    private String lastDuplicateMd5 = null;
    private boolean lastDuplicateIsContainer = false;
    private String lastDuplicateEntryName = null;

    /**
     * Returns the ZGExternalMediaLoader singleton object.
     * @return The ZGExternalMediaLoader singleton object.
     */
    public static synchronized ZGExternalMediaLoader getInstance()
    {
        if (instance == null)
        {
            instance = new ZGExternalMediaLoader();
            // The path comes from the installer property when set, else from
            // ZGUtil.getInstallerZipFilePath().
            if (InstallerModeController.isUninstallMode())
            {
                instance.initialize("C:\\Program Files\\Blank\\Uninstall_blank\\uninstallerResources.zip");
            }
            else
                instance.initialize(InstallerModeController.getInstallerProperties().getProperty("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR", ZGUtil.getInstallerZipFilePath()));
        }

        return instance;
    }

    private ZGExternalMediaLoader() {}


    private void initialize(String zipFilePath)
    {
        // In uninstall mode nothing is opened, so every field stays null and each lookup goes to
        // ZipResourceLoader. For maintenance actions 1 or 3 without bypassed input, the path is
        // replaced below.
        if (InstallerModeController.isUninstallMode())
            return;
        else if ((InstallerModeController.getMaintenanceAction() == 1) || (InstallerModeController.getMaintenanceAction() == 3))
        {
            boolean flag = InstallerModeController.isBypassUserInput();

            if (flag == false)
            {
                VariableManager vm = VariableManager.getInstance();
                String ss = (String)vm.getVariable("IA_INSTALLER_OPTIONS");
                // With IA_INSTALLER_OPTIONS "true" (any case) on Windows or macOS, a given path is
                // kept and only a null one is derived. Otherwise the path is always replaced by a
                // location chosen by platform.
                if ((ss != null) && (ss.equalsIgnoreCase("true")) && ((ZGUtil.UNIX == false) || (ZGUtil.MACOSX == true)))
                {
                    if (zipFilePath == null)
                        if (ZGUtil.MACOSX)
                        {
                            zipFilePath = ZGUtil.getUninstallerLocation() + File.separator + "InstData" + File.separator + "Execute.zip";
                        }
                        else
                        {
                            File f = new File("Execute.zip");
                            String path = ZGUtil.getParentDirectory(f);
                            zipFilePath = new String(path + "InstData" + File.separator + "Execute.zip");
                        }
                }
                else
                    if (ZGUtil.getRunningPure())
                    {
                        // the install data the install copied beside the uninstaller (whatever the working folder)
                        zipFilePath = ZGUtil.getUninstallerLocation() + File.separator + "InstData" + File.separator + "duplicatesMD5s";
                    }
                    else if ((ZGUtil.UNIX == true) && (ZGUtil.MACOSX == false))
                        zipFilePath = ZGUtil.getUninstallerLocation() + File.separator + "InstData" + File.separator + "installer.zip";
                    else
                    {
                        File f = new File("Execute.zip");
                        String path = ZGUtil.getParentDirectory(f);
                        zipFilePath = new String(path + "InstData" + File.separator + "Execute.zip");
                    }
            }
        }

        // Bypassed input plus Pure Java plus options "true" returns before the path is checked.
        // executeZipFile, locationHandler and mediaFilesMgr then stay null, and lookups use
        // ZipResourceLoader.
        if ((InstallerModeController.isBypassUserInput()) && (ZGUtil.getRunningPure()))
        {
            String ss = (String)VariableManager.getInstance().getVariable("IA_INSTALLER_OPTIONS");
            if ("true".equalsIgnoreCase(ss))
            {
                return;
            }
        }

        ZGMediaSpanUtil.logMessage(System.err, "ZGExternalMediaLoader::initialize", "Execute zip path:" + zipFilePath);

        // The path must be non-null and must exist; both failures are reported through
        // Assert.fail.
        if (zipFilePath == null)
            Assert.fail("The Execute.zip file cannot be null: ");
        executeZipFile = new File(zipFilePath);

        if (!executeZipFile.exists())
        {
            Assert.fail("The Execute.zip file could not be located: " + zipFilePath);
        }

        // Fills the MediaRegistry that expandDuplicates and expandLastDuplicate consult when
        // deciding which entries are duplicates.
        loadDuplicateMD5s();

        // Merge modules skip all media setup; getFileActionResource sends them straight to
        // ZipResourceLoader.
        if (!com.zerog.ia.installer.LifeCycleManager.isMergeModule())
        {
            String propertiesFilesLocation = locatePropertyFiles(executeZipFile);

            ZGMediaSpanUtil.logMessage(System.err, "ZGExternalMediaLoader::propertiesFilesLocation", "Location of property files: " + propertiesFilesLocation);

            // The handler and the media map are both built from the one directory that
            // locatePropertyFiles returns, so their media ids agree.
            locationHandler = new InstallTimeLocationHandler(propertiesFilesLocation);

            mediaFilesMgr = new MediaLocation(propertiesFilesLocation);

            if (mediaFilesMgr == null)
            {
                System.err.println("warning MediaFilesMgr created was null");
            }

            // Same maintenance and options condition as above: the media map is set up, but no
            // listener is registered.
            if ((((InstallerModeController.getMaintenanceAction() == 1) || (InstallerModeController.getMaintenanceAction() == 3)) && (!InstallerModeController.isBypassUserInput())) && ("true".equalsIgnoreCase((String)VariableManager.getInstance().getVariable("IA_INSTALLER_OPTIONS"))))
            {
                return;
            }

            // UI modes 1 and 2 get a listener tied to the installer frame and mode 3 a console
            // one; any other mode registers none.
            switch (InstallerModeController.getUiMode())
            {
            case 1:
            case 2:
                addListener(new GuiMediaMapEventListener((Frame)com.zerog.ia.installer.AAMgr.getInstance().getAAFrame()));
                break;
            case 3: // silent mode (4) asks nothing
                addListener(new ConsoleMediaMapEventListener());
            }
        }
    }

    /**
     * Loads the duplicate MD5 table from the "duplicatesMD5s" entry of the
     * Execute.zip file. Failures are logged and otherwise ignored.
     */
    private void loadDuplicateMD5s()
    {
        try
        {
            // Set by the Pure Java uninstaller branch of initialize. The whole file is the table,
            // so it is read directly instead of as a zip entry.
            if (executeZipFile.getName().equals("duplicatesMD5s"))
            {
                // the table itself, as a Pure Java uninstaller keeps it in its InstData
                InputStream is = new FileInputStream(executeZipFile);
                try
                {
                    MediaRegistry.getInstance().loadFromStream(is);
                }
                finally
                {
                    is.close();
                }
                return;
            }
            ZipFile file = new ZipFile(executeZipFile);
            try
            {
                // An entry built by name only serves the lookup. If getInputStream yields null,
                // the registry is left as it was.
                ZipEntry mD5sEntry = new ZipEntry("duplicatesMD5s");
                InputStream is = file.getInputStream(mD5sEntry);
                if (is == null) return;

                try
                {
                    MediaRegistry.getInstance().loadFromStream(is);
                }
                finally
                {
                    is.close();
                }
            }
            finally
            {
                file.close();
            }
        }
        catch (Exception e)
        {
            // Any failure, including an unreadable zip, is only logged and initialization carries
            // on.
            DebugLog.logException("Could not read the duplicatesMD5s file from Execute.zip", e);
        }
    }


    /**
     * Valid only after initialize has created locationHandler.
     */
    public void addListener(FileMediaMapEventListener fileMediaMapEventListener)
    {
        locationHandler.register(fileMediaMapEventListener);
    }

    /**
     * Opens a stream for the specified file from the appropriate media resource.
     *
     * @param filePathName The name of the resource to be loaded.
     * @return A stream for the resource.
     */
    public InputStream getInputStream(String filePathName) throws IOException
    {
        // Goes through getFileActionResource, so it takes the same merge-module, uninstall and
        // missing-map fallbacks.
        return getFileActionResource(filePathName).getInputStream();
    }

    public InputStream getInputStreamForMedia(String filePathName, MediaID mediaID) throws IOException
    {
        // openZipFile may first expand duplicates on every bundled media between the current one
        // and mediaID.
        ZipFile zipFile = openZipFile(mediaID);

        // The zip held for the previous stream is closed either way; a different name only adds a
        // warning to the log.
        if ((currentZipFile != null) && (!currentZipFile.getName().equals(zipFile.getName())))
        {
            ZGMediaSpanUtil.logMessage(System.err,"ZGExternalMediaLoader::getInputStreamForEntry", "WARNING: unclosed zipStream encountered - can be a sign of a serious issue");
            currentZipFile.close();
        }
        else if (currentZipFile != null)
            currentZipFile.close();

        currentZipFile = zipFile;

        // Later duplicate lookups prefer this media; see findBestMediaIDToUse.
        currentMediaId = mediaID;

        ZipEntry ze = currentZipFile.getEntry(filePathName);

        return currentZipFile.getInputStream(ze);
    }

    public FileActionResource getFileActionResource(String filePathName) throws IOException
    {
        String str = "ZGExternalMediaLoader::getFileActionResource";

        MediaFile mediaFile = null;

        ZGMediaSpanUtil.logMessage(System.err,str,"ZGExternalMediaLoader::getFileActionResource - Asking MediaFilesMgr to find: " + filePathName);

        // Checks run in order: merge module, no media map, then path not in the map. Each goes to
        // ZipResourceLoader. In uninstall mode mediaFile stays null, so every lookup ends in that
        // fallback too.
        if (com.zerog.ia.installer.LifeCycleManager.isMergeModule())
        {
            ZipResourceLoader zl = ZipResourceLoader.getInstance();

                return zl.getFileActionResource(filePathName);
        }

        if (!InstallerModeController.isUninstallMode())
        {
            if (mediaFilesMgr == null)
            {
                ZGMediaSpanUtil.logMessage(System.err,str, "ZGExternalMediaLoader::getFileActionResource falling back to ZGResourceLoader");
                ZipResourceLoader zl = ZipResourceLoader.getInstance();
                return zl.getFileActionResource(filePathName);
            }

            mediaFile = mediaFilesMgr.getMediaFile(filePathName);
        }

        if (mediaFile == null)
        {
            ZGMediaSpanUtil.logMessage(System.err,str,"Falling back to ZGResourceLoader since MediaFileMgr couldnt find: " + filePathName);
            ZipResourceLoader zl = ZipResourceLoader.getInstance();
            return zl.getFileActionResource(filePathName);
        }

        MediaIds entry = null;

        // A file held on one media uses its only entry. A duplicated file picks the media closest
        // to where the loader is positioned.
        if (!mediaFile.isDuplicateEntry())
        {
            entry = (MediaIds)mediaFile.getMediaIds().first();
        }
        else
        {
            entry = findBestMediaIDToUse(mediaFile);
        }

        // Both resource kinds get the path, the mapped size and the chosen media entry; the map's
        // random-access flag picks the class.
        if (mediaFile.isRandomAccessRequired())
            return new RandomAccessFileActionResource(filePathName,mediaFile.getFileSize(),entry);
        else
            return new StreamFileActionResource(filePathName,mediaFile.getFileSize(),entry);
    }

    public ZipEntry getZipEntry(String filePathName, MediaID mediaID) throws IOException
    {
        ZGMediaSpanUtil.logMessage(System.err,"ZGExternalMediaLoader::getZipEntry",
                   "Looking for ZipEntry - " + filePathName + " and in MediaID: " + mediaID);

        ZipFile zipFile = null;
        try
        {
            // The zip is opened only to read entry metadata and is closed in the finally block.
            // The returned ZipEntry carries name and sizes, not an open stream.
            zipFile = openZipFile(mediaID);
            currentMediaId = mediaID;

            ZipEntry ze = zipFile.getEntry(filePathName);

            return ze;
        }
        catch (java.io.IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            DebugLog.error(e.getClass().getName() + ": " + e.getMessage() );
            e.printStackTrace();

            throw new NullPointerException("source: " + e.getClass().getName() + ": " + e.getMessage());
        }
        finally
        {
            if (zipFile != null)
                zipFile.close();
        }
    }

    /**
     * Preference order: the current media, then the one locationHandler gives as next after it,
     * else the first listed with a warning. Example: a file on media 1 and 3 with current media 2
     * whose next is 3 yields the entry for 3.
     */
    private MediaIds findBestMediaIDToUse(MediaFile mediaFile)
    {
        MediaIds entry = null;
        MediaEntryList mediaIDs = mediaFile.getMediaIds();

        if (containsMediaID(currentMediaId, mediaIDs))
        {
            entry = findMediaEntry(currentMediaId,mediaIDs);
        }
        else
        {
            MediaID peekMediaID = locationHandler.getNextMediaId(currentMediaId);

            if (containsMediaID(peekMediaID,mediaIDs))
            {
                entry = findMediaEntry(peekMediaID,mediaIDs);
            }
            else
            {
                ZGMediaSpanUtil.logMessage(System.err,"ZGExternalMediaLoader::bestMediaIDsToUse", " WARNING: cant find suitable CD - may result in CD's being requested in strang order " + mediaFile.getFileName());
                entry = (MediaIds)mediaIDs.first();
            }
        }
        return entry;
    }

    /**
     * Linear scan matching each entry's first media id with equals; a null id never matches, by
     * the equals contract.
     */
    private boolean containsMediaID(MediaID id, MediaEntryList mediaIDs)
    {
        Enumeration elements = mediaIDs.elements();
        boolean result = false;

        while (elements.hasMoreElements())
        {
            MediaIds entry = (MediaIds)elements.nextElement();
            if (entry.firstMediaId().equals(id))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first entry whose first media id equals id, or null. Here it is called only
     * after containsMediaID has found a match.
     */
    private MediaIds findMediaEntry(MediaID id, MediaEntryList mediaIDs)
    {
        Enumeration elements = mediaIDs.elements();
        MediaIds result = null;

        while (elements.hasMoreElements())
        {
            MediaIds entry = (MediaIds)elements.nextElement();
            if (entry.firstMediaId().equals(id))
            {
                result = entry;
                break;
            }
        }
        return result;
    }

    /**
     * Subclasses IOException so callers' IOException handling also covers a media whose file
     * cannot be found; getMediaFile throws it.
     */
    public static class ResourceNotFoundException extends IOException
    {
        public ResourceNotFoundException(String message)
        {
            super(message);
        }
    }

    private ZipFile openZipFile(MediaID mediaID) throws IOException
    {
        ZipFile zipFile = null;

        // During an expansion the walk is skipped and only the target is opened. This keeps
        // lookups made from inside expandDuplicates from starting another walk.
        if (!expanding)
        {
            if (currentMediaId == null)
                currentMediaId = locationHandler.getFirstMediaId();

            // The walk runs only when moving to a different media than the current one.
            if ((!mediaID.equals(currentMediaId)))
            {
                // The deferred entry of the media being left is expanded before the walk begins.
                expandLastDuplicate(currentMediaId);

                MediaID id = currentMediaId;

                // Walks forward from the current media, expanding each bundled, unsearched media
                // and then its deferred entry, and stops at the target or at the end. Example:
                // current 1, target 3 expands 1 and 2, breaks on 3, then opens and expands 3
                // below. currentMediaId itself is not moved here.
                do
                {
                    boolean isbundled = true;

                    // Only bundled media gets its duplicates expanded.
                    if (locationHandler instanceof InstallTimeLocationHandler)
                        isbundled = ((InstallTimeLocationHandler)locationHandler).isMediaBundled(id);

                    if ((isbundled) && (!searchedMediaIds.contains(id)))
                    {
                        ZipFile mediaZipFile = new ZipFile(getMediaFile(id));
                        try
                        {
                            expandDuplicates(mediaZipFile, id);
                        }
                        finally
                        {
                            mediaZipFile.close();
                        }
                        expandLastDuplicate(id);
                    }
                    id = locationHandler.getNextMediaId(id);
                    if ((id == null) || (id.equals(mediaID)))
                        break;
                }
                while (true);
            }
        }

        // The returned zip stays open for the caller to close. The expansion below does nothing if
        // this media was already searched or an expansion is running.
        zipFile = new ZipFile(getMediaFile(mediaID));
        expandDuplicates(zipFile, mediaID);

        return zipFile;
    }

    // the file of a media; one that was not found (and not given when asked for) is an error of the file read from it
    private File getMediaFile(MediaID mediaID) throws IOException
    {
        File file = locationHandler.getFile(mediaID);
        if (file == null)
            throw new ResourceNotFoundException("The media " + mediaID.getDisplayName() + " was not found");
        return file;
    }

    /**
     * Each media is expanded at most once, tracked in searchedMediaIds, and never inside another
     * expansion. The deferred entry is reset at the start, so it only ever describes this media.
     */
    private void expandDuplicates(ZipFile mediaIDZipFile, MediaID mediaID) throws IOException
    {
        if ((expanding == false) && (!searchedMediaIds.contains(mediaID)))
        {
            MediaRegistry hashForDuplicates = MediaRegistry.getInstance();
            lastDuplicateMd5 = null;
            lastDuplicateEntryName = null;
            lastDuplicateIsContainer = false;
            expanding = true;

            try
            {
                DebugLog.trace("Expanding duplicates of mediaID " + mediaID.getDisplayName());
                Enumeration entries = mediaIDZipFile.entries();

                while (entries.hasMoreElements())
                {
                    ZipEntry entry = (ZipEntry)entries.nextElement();

                    // Entries already handled, on this or an earlier media, are skipped by name.
                    if (extractedDuplicateEntries.contains(entry.getName()))
                        continue;

                    MediaFile mediaFile = mediaFilesMgr.getMediaFile(entry.getName());

                    // Obtain the MD5 and whether it is a container from the entry
                    String duplicateMD5 = DuplicateInputStream.getMd5(entry);
                    boolean duplicateContainer = DuplicateInputStream.isDuplicateContainer(entry);

                    // Matching sizes mean the entry is handled now and recorded as extracted. A
                    // size difference defers it as the last duplicate, overwriting any earlier
                    // one, and does not record it.
                    if (entry.getSize() == mediaFile.getFileSize())
                    {
                        if ((duplicateMD5 != null) && (hashForDuplicates.containsMedia(duplicateMD5)))
                        {
                            DebugLog.trace("Expanding duplicates - simple - MD5: " + duplicateMD5 + " - Entry name: " + entry.getName() + " - Size: " + entry.getSize());

                            // The stream is opened and closed without reading; only the effects of
                            // opening the resource through getFileActionResource are wanted here.
                            InputStream stream = getFileActionResource(entry.getName()).getInputStream();
                            stream.close();
                        }
                        else if ((duplicateContainer) && (hashForDuplicates.containsContainer(entry.getName())))
                        {
                            DebugLog.trace("Expanding duplicates - container - Entry name: " + entry.getName() + " - Size: " + entry.getSize());

                            InputStream stream = getFileActionResource(entry.getName()).getInputStream();
                            // A container also needs processDuplicates on its DuplicateInputStream
                            // before closing.
                            if (stream instanceof DuplicateInputStream)
                            {
                                DuplicateInputStream containerStream = (DuplicateInputStream) stream;
                                containerStream.processDuplicates();
                            }
                            stream.close();
                            DebugLog.trace("Finished expanding duplicates container - Entry name: " + entry.getName() + " - Size: " + entry.getSize());
                        }
                        else
                        {
                            DebugLog.trace("Expanding duplicates - not a duplicate - Entry name: " + entry.getName() + " - Size: " + entry.getSize());
                        }

                        extractedDuplicateEntries.add(entry.getName());
                    }
                    else
                    {
                        DebugLog.trace("Expanding duplicates - marking as last - Entry name: " + entry.getName() + " - Size: " + entry.getSize() + " - Container: " + duplicateContainer);
                        lastDuplicateMd5 = duplicateMD5;
                        lastDuplicateIsContainer = duplicateContainer;
                        lastDuplicateEntryName = entry.getName();
                    }
                }
                // The media is marked searched only after the whole loop. If an exception escapes,
                // it stays unmarked and may be searched again later.
                searchedMediaIds.add(mediaID);
            }
            finally
            {
                DebugLog.trace("Finished expanding duplicates of mediaID " + mediaID.getDisplayName());
                // Cleared in finally so a failed expansion does not block later ones.
                expanding = false;
                lastExpandedMediaId = mediaID;
            }
        }
    }

    private void expandLastDuplicate(MediaID mediaID) throws IOException
    {
        // Runs only outside an expansion and for an entry not yet extracted. With nothing deferred
        // the name is null. The finally block then adds null to extractedDuplicateEntries, and
        // Vector.contains(null) makes later calls with nothing deferred skip.
        if ((expanding == false) && (!extractedDuplicateEntries.contains(lastDuplicateEntryName)))
        {
            MediaRegistry hashForDuplicates = MediaRegistry.getInstance();
            expanding = true;
            DebugLog.trace("Expanding last duplicate of mediaID " + mediaID.getDisplayName());

            try
            {
                if ((lastDuplicateMd5 != null) && (lastDuplicateEntryName != null) && (hashForDuplicates.containsMedia(lastDuplicateMd5)))
                {
                    DebugLog.trace("Expanding last duplicate - MD5: " + lastDuplicateMd5 + " - Entry name: " + lastDuplicateEntryName);

                    // An MD5 duplicate is extracted only if no file named by that MD5 exists yet
                    // in DuplicateInputStream's temp directory.
                    if (!new File(DuplicateInputStream.getTempDir(), lastDuplicateMd5).exists())
                    {
                        DebugLog.trace("Expanding last duplicate - should be extracted");
                        InputStream stream = getFileActionResource(lastDuplicateEntryName).getInputStream();
                        stream.close();
                    }
                }
                else if ((lastDuplicateIsContainer) && (hashForDuplicates.containsContainer(lastDuplicateEntryName)))
                {
                    DebugLog.trace("Expanding last duplicate - container - Entry name: " + lastDuplicateEntryName);
                    InputStream stream = getFileActionResource(lastDuplicateEntryName).getInputStream();
                    if (stream instanceof DuplicateInputStream)
                    {
                        DuplicateInputStream containerStream = (DuplicateInputStream) stream;
                        containerStream.processDuplicates();
                    }
                    stream.close();
                    DebugLog.trace("Finished expanding last duplicate - container - Entry name: " + lastDuplicateEntryName);
                }
            }
            finally
            {
                DebugLog.trace("Finished expanding last duplicate of mediaID " + mediaID.getDisplayName());
                // The entry is marked extracted and the deferred state cleared even when
                // extraction failed, so it is never retried.
                extractedDuplicateEntries.add(lastDuplicateEntryName);
                expanding = false;
                lastDuplicateMd5 = null;
                lastDuplicateEntryName = null;
                lastDuplicateIsContainer = false;
            }
        }
    }

    public void closeCurrentZipFile()
    {
        try
        {
            // Closing the zip also ends any stream obtained from it. The field is nulled so
            // getInputStreamForMedia does not close it again; a close error is printed only with
            // debug enabled.
            if (currentZipFile != null)
            {
                currentZipFile.close();
                currentZipFile = null;
            }
        }
        catch (IOException e)
        {
            if (DebugLog.isDebugEnabled())
            {
                e.printStackTrace();
            }
        }
    }

    private String locatePropertyFiles(File executeZipFile)
    {
        if (InstallerModeController.isUninstallMode())
            return executeZipFile.getAbsolutePath();

        String str = "ZGExternalMediaLoaer::locatePropertyFile";

        File parentDir = new File(executeZipFile.getParent());
        boolean didTempInstData = false;

        VariableManager.getInstance().substitute("$ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR$");

        // First choice: the property files already sit beside the execute zip, so that directory
        // is used as is.
        File test = new File(parentDir, "InstalledMedias.properties");
        if (test.exists())
        {
            return parentDir.getAbsolutePath();
        }

        File installerFile = new File(parentDir, "installer.zip");

        // Second choice, Unix only: an installer.zip beside the execute zip. An IOException here
        // is logged and the Pure Java path below is tried next.
        if (installerFile.exists() && PlatformInfo.isUnix)
        {
            ZipFile zipFile = null;
            try
            {
                ZGMediaSpanUtil.logMessage(System.err,str," Assuming Unix installer at: " + executeZipFile);
                zipFile = new ZipFile(installerFile);
                File installerResourcesDir = new File(installerFile.getParent());
                // The parent of the directory holding installer.zip. Example: /x/res/installer.zip
                // yields /x, and the files land in /x/InstallerData because the entry names keep
                // their InstallerData folder.
                String installerFontsDirPath = installerResourcesDir.getParent();

                if (!didTempInstData)
                {
                    extractEntry(zipFile, "InstallerData"+ File.separator + "InstalledMedias.properties", installerFontsDirPath);
                    extractEntry(zipFile, "InstallerData"+ File.separator + "MediaFiles.properties", installerFontsDirPath);

                    // The lookup uses the zip form of the name; extractEntry converts the name
                    // itself.
                    ZipEntry test1 = zipFile.getEntry(ZipEntryWriter.toZipName(ZGMediaSpanUtil.diskDirectory(1L) + File.separator + "MediaId.properties"));

                    if (test1 != null)
                            extractEntry(zipFile, ZGMediaSpanUtil.diskDirectory(1L) + "MediaId.properties", installerFontsDirPath + File.separator + "InstallerData");
                }

                ZGMediaSpanUtil.logMessage(System.err,str," Unix installer at: " + installerFontsDirPath + File.separator + "InstallerData");
                return installerFontsDirPath + File.separator + "InstallerData";
            }
            catch (IOException e)
            {
                ZGMediaSpanUtil.logError(System.err, str, "Exception thrown extracting property files from installer",e);
            }
            finally
            {
                try
                {
                    if (zipFile != null)
                        zipFile.close();
                }
                catch (IOException e)
                {
                    ZGMediaSpanUtil.logError(System.err,str," error closing monolithic zip file",e);
                }
            }
        }

        //Otherwise return a temporary location to open the pure java installer
        ZipFile pureJavaInstaller = null;

        try
        {
            ZGMediaSpanUtil.logMessage(System.err, str, " Assuming pure java installer at: " + executeZipFile);
            File tmpDir = getTempDirectory();
            ZGMediaSpanUtil.logMessage(System.err, str, " Using temp dir at " + tmpDir.getPath() + " for pure java extraction");

            // Last choice: the execute zip is read as a Pure Java installer and its property files
            // are extracted under the temp directory.
            pureJavaInstaller = new ZipFile(executeZipFile);

            boolean createdTempInstData = didTempInstData;

            if (!createdTempInstData)
            {
                // InstallerData must exist or be creatable under the temp directory; Assert.check
                // reports it otherwise.
                Assert.check("Could not create InstallerData directory at " + tmpDir + File.separator + "InstallerData",
                                      new File(tmpDir, "InstallerData").isDirectory() || new File(tmpDir, "InstallerData").mkdir());

                extractEntry(pureJavaInstaller, "InstallerData" + File.separator + "InstalledMedias.properties",tmpDir.getAbsolutePath());
                extractEntry(pureJavaInstaller, "InstallerData" + File.separator + "MediaFiles.properties",tmpDir.getAbsolutePath());

                // A Resource1.zip in the first disk directory marks a web pure java installer;
                // it is extracted together with MediaId.properties into InstallerData.
                String firstResourceFile = ZipEntryWriter.toZipName(ZGMediaSpanUtil.diskDirectory(1L) + File.separator + "Resource" + 1 + ".zip");
                ZipEntry web = pureJavaInstaller.getEntry(firstResourceFile);

                if (web != null)
                {
                    ZGMediaSpanUtil.logMessage(System.err, str, "Assuming Web pure java installer - extracting Resource1.zip");

                    // Resource1.zip lands at tmpDir/InstallerData/<disk directory>/Resource1.zip,
                    // so its parent folders are made first.
                    File resourceFile = new File(tmpDir, "InstallerData" + File.separator + firstResourceFile);

                    if (ZGUtil.WIN32)
                    {
                        String propString = System.getProperty("java.version");
                        if (propString.startsWith("1.1"))
                        {
                            // Picks the separator that is not the native one, so replacing it
                            // normalizes the path to native separators before its parent is taken
                            // on 1.1 Java.
                            char actualSeparator = '\\';
                            if (File.separatorChar == '\\')
                                actualSeparator = '/';
                            String newParentDirectory = ZGUtil.getParentDirectory(new File(resourceFile.getAbsolutePath().replace(actualSeparator, File.separatorChar)));
                            File newFileObj = new File(newParentDirectory);
                            newFileObj.mkdirs();
                        }
                        else
                            new File(resourceFile.getParent()).mkdirs();
                    }
                    else
                        new File(resourceFile.getParent()).mkdirs();

                    extractEntry(pureJavaInstaller, firstResourceFile, tmpDir.getAbsolutePath() + File.separator + "InstallerData");
                    extractEntry(pureJavaInstaller, ZGMediaSpanUtil.diskDirectory(1L) + "MediaId.properties", tmpDir.getAbsolutePath() + File.separator + "InstallerData");
                }
            }

            return tmpDir + File.separator + "InstallerData";
        }
        catch (IOException e)
        {
            ZGMediaSpanUtil.logError(System.err,str,"Exception thrown extracting property files from installer",e);
        }
        finally
        {
            try
            {
                if (pureJavaInstaller != null)
                    pureJavaInstaller.close();
            }
            catch (IOException e)
            {
                ZGMediaSpanUtil.logError(System.err,str,"error closing pure java jar file",e);
            }
        }

        // Reached only when an IOException ended the Pure Java branch; it is reported through
        // Assert.fail and null is returned.
        Assert.fail("Cannot continue since could not locate InstalledMedias or MediaFiles property files");
        ZGMediaSpanUtil.logMessage(System.err,str,"COULD NOT FILE A PROPERTY FILE! - IA WILL NOT FUNCTION CORRECTLY");

        return null;
    }


    private File getTempDirectory()
    {
        // After a relaunch the system property "relaunched" names the temp directory to reuse, so
        // files extracted before the relaunch are found again.
        if (System.getProperty("relaunched") != null)
        {
            File tmpDir = new File(System.getProperty("relaunched"));
            DebugLog.info("post-relaunch, pure java temp dir is (" + tmpDir.getAbsolutePath() + ")");
            return tmpDir;
        }
        try
        {
            return TemporaryDirectory.getCommonInstance();
        }
        catch (java.io.IOException e)
        {
            // Failure to create the common temp directory is only logged.
            DebugLog.error("could not create a temporary directory, returning nothing.");
        }

        return new File("");
    }

    private boolean extractEntry(ZipFile zipFile, String entryName, String destination)
    {
        ZipEntry ze;
        // The zip form of the name is used for the lookup, but the name as given is appended to
        // destination. The file therefore lands at destination/entryName with its folders kept.
        String realName = ZipEntryWriter.toZipName(entryName);

        try
        {
            ze = zipFile.getEntry(realName);

            if (ze != null)
            {
                FileResourceFactory.getInstance().createFileResource(new File(destination, entryName).getAbsolutePath()).putStream(zipFile.getInputStream(ze), true);
                return true;
            }
        }
        catch (IOException e)
        {
            ZGMediaSpanUtil.logError(System.err, "ZGExternalMediaLoader::extractEntry", "error finding " + entryName + " in zip", e);
        }
        catch (ResourceException ex)
        {
            ZGMediaSpanUtil.logError(System.err, "ZGExternalMediaLoader::extractEntry", "error finding " + entryName + " in zip", ex);
        }

        // A missing entry, or an I/O or resource error, ends here: Assert.fail is called and false
        // returned.
        Assert.fail("Cannot continue since could not locate: " + entryName);
        return false;
    }
}
