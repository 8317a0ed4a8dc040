/*
 * Holds the record for one media part: its id, name, zip file name, volume, part number, capacity
 * and the space used so far. A record is built either from a configured Media at build time, where
 * its capacity comes from the media size, or from a properties set under a key prefix.
 * writeProperties writes back the same keys that the second constructor reads. Callers add used
 * space as content is placed and read the capacity left.
 */
package unnamed;

import com.zerog.resources.Media;
import com.zerog.resources.MediaID;

import java.util.Properties;

/**
 * A record of one installed media part
 */
public class InstalledMedia
{
   private MediaID mediaID;
   private String mediaName;
   private String zipName;
   private String zipBuildLocation = null;
   private long size;
   private long volume;
   private long usedSpace;
   private long part;
   /**
    * Kept as true when the record is built from a Media; the properties constructor replaces it,
    * and there a missing ResourcesBundled key parses as false.
    */
   private boolean resourcesBundled = true; // Defaults to true

   public InstalledMedia(Media currentMedia, String zipLocation, String zipDir, long volume, long part)
   {
      mediaID = new MediaID();
      mediaName = currentMedia.getName();
      zipName = zipLocation;
      this.zipBuildLocation = zipDir;
      size = validateSize(currentMedia.getSize());
      this.volume = volume;
      this.part = part;
      usedSpace = 0;
   }

   /**
    * Reads only name, zip name, volume, part and the bundled flag, so size stays 0 and
    * zipBuildLocation null, and getRemainingSpace on such a record returns 0. A missing Volume or
    * Part key makes the Long parse throw NumberFormatException.
    */
   public InstalledMedia(Properties mediaProperties, String key)
   {
      mediaID = new MediaID(mediaProperties, key);
      mediaName = mediaProperties.getProperty(key + ".INSTALLED_MEDIA.MediaName");
      zipName = mediaProperties.getProperty(key + ".INSTALLED_MEDIA.ZipName");
      volume = new Long(mediaProperties.getProperty(key + ".INSTALLED_MEDIA.Volume")).longValue();
      part = new Long(mediaProperties.getProperty(key + ".INSTALLED_MEDIA.Part")).longValue();
      resourcesBundled =
         new Boolean(mediaProperties.getProperty(key + ".INSTALLED_MEDIA.ResourcesBundled"))
            .booleanValue();
      usedSpace = 0;
   }

   public void addUsedSpace(long size)
   {
      usedSpace += size;
      Assert.check(usedSpace >= 0);
   }

   public MediaID getMediaID()
   {
      return mediaID;
   }

   public String getZipName()
   {
      return zipName;
   }

   public long getSize()
   {
      return size;
   }

   public void setSize(long size)
   {
      this.size = size;
   }

   public long getUsedSpace()
   {
      return usedSpace;
   }

   public String getMediaName()
   {
      return mediaName;
   }

   public long getVolume()
   {
      return volume;
   }

   public long getPart()
   {
      return part;
   }

   public boolean isResourcesBundled()
   {
      return resourcesBundled;
   }

   public void setResourcesBundled(boolean resourcesBundled)
   {
      this.resourcesBundled = resourcesBundled;
   }

   public long getRemainingSpace()
   {
      // Clamped at zero: a size of 100 with 150 used gives 0, not -50.
      long result = getSize() - getUsedSpace();

      if (result < 0)
      {
         result = 0;
      }

      return result;
   }

   public Properties writeProperties(Properties p, String key)
   {
      mediaID.ac(p, key);
      p.setProperty(key + ".INSTALLED_MEDIA.MediaName", getMediaName());
      p.setProperty(key + ".INSTALLED_MEDIA.ZipName", getZipName());
      p.setProperty(key + ".INSTALLED_MEDIA.Volume", Long.toString(getVolume()));
      p.setProperty(key + ".INSTALLED_MEDIA.Part", Long.toString(getPart()));
      p.setProperty(key + ".INSTALLED_MEDIA.ResourcesBundled", new Boolean(isResourcesBundled()).toString());

      return p;
   }

   /**
    * Raises the media size to at least 1048676 and returns it
    * less 1048576
    */
   private long validateSize(long mediaSize)
   {
      long newSize = mediaSize;
      // Example: a size of 500000 is raised to 1048676 and yields 100; a size of 2000000 yields
      // 951424. Every result is at least 100.
      if (mediaSize < 1048676L)
      {
         DebugLog.logWarning("Warning: Users cannot specify CD smaller than: 1048676Overriding user setting");
         newSize = 1048676L;
      }

      return newSize - 1048576L;
   }


   @Override
   public String toString()
   {
      StringBuffer result = new StringBuffer();
      result.append("   InstalledMedia:\n");
      result.append("      mediaID: " + mediaID.toString() + "\n");
      result.append("      zipName: " + zipName + "\n");
      result.append("      zipBuildLocation: " + zipBuildLocation + "\n");
      result.append("      usedSpace: " + usedSpace + "\n");
      result.append("   :InstalledMedia");

      return result.toString();
   }
}
