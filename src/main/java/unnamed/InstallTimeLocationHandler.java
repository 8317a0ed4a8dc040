package unnamed;

import com.zerog.resources.MediaID;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Install-time media provider. It reads the prebuilt media table and finds each part's file on
 * disk, asking the registered listener for media when the file cannot be found.
 */
public class InstallTimeLocationHandler implements MediaProvider
{
   private String resourceDir = null;
   private InstalledMedias installedMedias = null;
   private Vector searchPaths = new Vector();
   private FileMediaMapEventListener mediaHandler; 

   public InstallTimeLocationHandler(String location)
   {
      // First load the Medias information
      loadInstalledMedias(location);
      // The table must be loaded first because the resource directory is located through its build
      // info.
      resourceDir = installedMedias.getBuildInfo().locateResourceFiles(location);
      addSearchPath(resourceDir);
   }

	public MediaID getFirstMediaId() 
	{
		return installedMedias.firstMediaId();
	}


   public void addSearchPath(String path)
   {
      // Paths are searched newest first. On Unix the parent is added before the path itself, so
      // the path is searched ahead of its parent.
      if (!searchPaths.contains(path))
      {
         if (ZGUtil.UNIX)
         {
            // On Unix also search the parent directory of the path
            File searchPath = new File(path);
            // Made absolute so that getParent yields a directory even for a relative path such as
            // "InstData".
            searchPath = new File(searchPath.getAbsolutePath());
            String parent = searchPath.getParent();
            if ((parent != null)&& (!searchPaths.contains(parent)))
            {
               searchPaths.addElement(parent);
            }
         }
         searchPaths.addElement(path);
      }
   }
   

   public File getFile(MediaID id)
   {
      File result = null;

      // Get the installedMedia
      InstalledMedia installedMedia = installedMedias.findByMediaId(id);
      if (installedMedia == null)
      {
         // This is an error case where the
         // mediaId is not in our pre-built table
         return result;
      }

      boolean mediaFound = false;
      File mediaFile = null;
      String searchFor = null;

      boolean webInstaller = installedMedias.getBuildInfo().getIsWebInstaller(); 
      // Outside maintenance actions 1 and 3, when input is bypassed, or for a non-web installer,
      // the file is looked up as Disk<volume>/InstData/<zip>, for example Disk2/InstData/x.zip;
      // otherwise it is looked up by zip name alone.
      if (((InstallerModeController.getMaintenanceAction() != 1) &&
         (InstallerModeController.getMaintenanceAction() != 3)) || 
         InstallerModeController.isBypassUserInput() || !webInstaller)
      {
         searchFor = "Disk" + installedMedia.getVolume() + File.separator + "InstData" +
                     File.separator + installedMedia.getZipName();
      }
      else
      {   
         searchFor = installedMedia.getZipName();
      }

      // First do a naive search of the search paths
      if (fileExistsInSearchPaths(searchFor))
      {
         // Search for finds in searchPaths so return actual file here
         mediaFile = searchForFile(searchFor);
         //Do a media file check here
         mediaFound =
            isMediaFileValid(
               mediaFile,
               installedMedias.findItem(installedMedia.getVolume(), 1L).getMediaID());
      }
      else if (ZGUtil.UNIX){
         //Now search for the file inside the media directory on unix 
         String mediaSearchFor = installedMedia.getMediaName() + File.separator + searchFor;
         // This Unix fallback looks under <media name>/<searchFor> and validates against id
         // itself, while the plain search above validates against part 1 of the same volume.
         if (fileExistsInSearchPaths(mediaSearchFor))
         {   
            // Search for finds in searchPaths so return actual file here
            mediaFile = searchForFile(mediaSearchFor);
            //Do a media file check here for UNIX here 
            mediaFound = isMediaFileValid(mediaFile, id); 
         }
      }

      String currentDiskLabel = null;
      // Each pass asks the listener for the media, passing back its previous answer, and adds the
      // returned label as a search path. Only a missing listener or a null answer ends the loop
      // without a valid file.
      while (!mediaFound) {
         if (mediaHandler == null)
         {
         	System.err.println("**** MEdiaHandler is NULL - NOT GOOD");
         	return null;
         }
         
         // Ask the media handler for the media
         currentDiskLabel = mediaHandler.requestMedia(installedMedia.getMediaName(),currentDiskLabel);
         if (currentDiskLabel == null)
            return null; // no answer (cancelled, or the end of the input): the media stays missing
         // Added last, so it is searched first.
         addSearchPath(currentDiskLabel);

         // Now that we are going to check that the disk we just inserted
         // contains the file
         if (fileExistsInSearchPaths(searchFor))
         {
            //Set the mediaFile here
            mediaFile = searchForFile(searchFor);
            mediaFound = isMediaFileValid(mediaFile, id);
         }

         // if the media isn't found then
         // try again with both prepended
         if (!mediaFound){
            // Now search for the file in the Media Directory on Unix
            if (ZGUtil.UNIX){
               String mediaSearchFor = installedMedia.getMediaName() + File.separator + searchFor;
               if (fileExistsInSearchPaths(mediaSearchFor))
               {
                  // Search for finds in searchPaths so return actual file here
                  mediaFile = searchForFile(mediaSearchFor);
                  mediaFound = isMediaFileValid(mediaFile, id);
               }
            }
         }

      }

      return mediaFile;
   }

   public void register(FileMediaMapEventListener handler)
   {
      mediaHandler = handler;
   }

   public MediaID getNextMediaId(MediaID id)
   {
      return installedMedias.getNextMediaId(id);
   }

   public boolean isMediaBundled(MediaID id)
   {
      InstalledMedia m = installedMedias.findByMediaId(id);

      // Throws NullPointerException for an id that is not in the table.
      return m.isResourcesBundled();

   }

   /**
    * Return true if the find was successful otherwise false
    */
   private boolean fileExistsInSearchPaths(String searchFor)
   {
      boolean result = false;
      // Searching from the end lets the most recently added paths win. searchForFile uses the same
      // order, so both agree on which file is found.
      for (int i = searchPaths.size() - 1; i >= 0; i--)
      {
         File findFile = new File(searchPaths.elementAt(i) + File.separator + searchFor);
         DebugLog.logDebug("In searchIfFileExists: Searching for: " + findFile.getAbsolutePath());
         if (findFile.exists())
         {
            result = true;
            break;
         }

      }
      return result;
   }

   /**
    * Return the actual file on disk
    */
   private File searchForFile(String searchFor)
   {
      File result = null;
      for (int i = searchPaths.size() - 1; i >= 0; i--)
      {
         File findFile = new File(searchPaths.elementAt(i) + File.separator + searchFor);
         DebugLog.logDebug("In searchForFile - Searching for: " + findFile.getAbsolutePath());
         if (findFile.exists())
         {
            result = findFile;
            break;
         }

      }
      return result;
   }

   private void loadInstalledMedias(String installLocation)
   {
      // The table is read from InstalledMedias.properties in the install location.
      File mediaFile = new File(installLocation, "InstalledMedias.properties");
      Properties mediaInfo = ZGMediaSpanUtil.loadProperties(mediaFile);
      installedMedias = new InstalledMedias(mediaInfo);
   }

   private boolean isMediaFileValid(File mediaFile, MediaID id)
   {
      if (mediaFile == null)
      {
         return false;
      }

      if (!mediaFile.exists())
      {
         return false;
      }

      // A media file counts as valid only if a MediaId.properties in the same directory holds the
      // expected id.
      File mediaInfoFile = new File(mediaFile.getParent(), "MediaId.properties");
      if (!mediaInfoFile.exists())
      {
         return false;
      }

      return verifyMediaID(mediaInfoFile, id);
   }

   private boolean verifyMediaID(File mediaFile, MediaID id)
   {
      boolean result = true;

      FileInputStream fs = null;
      try
      {
         fs = new FileInputStream(mediaFile);
         Properties p = new Properties();
         p.load(fs);
         MediaID mediaId = new MediaID(p);
         result = id.equals(mediaId);
      }
      catch (IOException e)
      {
         // A read failure counts as a mismatch, so the caller keeps searching or asks for the
         // media again.
         result = false;
         ZGMediaSpanUtil.logError(System.err,
                            "InstallTimeLocationHandler::verifyMediaID",
                            "Issues opening mediaFile: " + mediaFile.getAbsolutePath(),
                            e);
      }
      finally
      {
         try
         {
            if (fs != null)
            {
               fs.close();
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

      return result;
   }
}
