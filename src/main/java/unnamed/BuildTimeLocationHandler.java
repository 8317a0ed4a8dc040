package unnamed;

import com.zerog.resources.BuildInfo;
import com.zerog.resources.Media;
import com.zerog.resources.MediaID;
import com.zerog.resources.Medias;

import java.io.File;
import java.io.IOException;

/**
 * Build-time media provider. It keeps a growing record of volumes and parts under rootPath, and a
 * lookup that runs past the end of the record adds one more entry.
 */
public class BuildTimeLocationHandler implements MediaProvider
{
   private String rootPath;
   private Medias medias;
   private InstalledMedias installedMedias;

   public BuildTimeLocationHandler(String rootPath, Medias medias)
   {
      this.rootPath = rootPath;
      this.medias = medias;
      installedMedias = new InstalledMedias();
      initializeMediaRecord();
   }

	public MediaID getFirstMediaId() 
	{
		return installedMedias.first().getMediaID();
	}

   public InstalledMedia getInstalledMedia(MediaID id)
   {
      return installedMedias.findByMediaId(id);
   }

   public File getFile(MediaID id)
   {
      File result = null;
      InstalledMedia installedMedia = getInstalledMedia(id);
      if (installedMedia != null)
      {
         result = ZGMediaSpanUtil.resourceFile(rootPath, installedMedia.getVolume(), installedMedia.getPart());
      }

      return result;
   }

   public MediaID getNextMediaId(MediaID id)
   {
      MediaID result = installedMedias.getNextMediaId(id);
      if (result == null)
      {
         // No next id is recorded yet, so a record for the next volume is added and the lookup is
         // retried once.
         initializeMediaRecord();
         result = installedMedias.getNextMediaId(id);
      }

      return result;
   }

   public MediaID findMediaIDByVolume(MediaID previousMediaID)
   {
      // Do we have an entry in our record
      MediaID result = installedMedias.getNextDiskMediaId(previousMediaID);
      if (result == null)
      {
         initializeMediaRecord();
         result = installedMedias.getNextDiskMediaId(previousMediaID);
      }

      return result;
   }

   public MediaID findMediaIDByCount(MediaID currentMediaId)
   {
      // Do we have this sequence in our record
      MediaID result = installedMedias.getNextSequenceMediaId(currentMediaId);
      if (result == null)
      {
         // A missing next part is added on the same volume as currentMediaId, not on a new volume.
         advanceMediaRecord(currentMediaId);
         result = installedMedias.getNextSequenceMediaId(currentMediaId);
      }

      return result;
   }

   public MediaID getFirstOnDisk(MediaID currentMediaId)
   {
      return installedMedias.getFirstOnDisk(currentMediaId);
   }

   public void saveMediaInfo(File destination, BuildInfo buildInfo) throws IOException
   {
      installedMedias.save(destination, buildInfo);
   }

   /**
    * Adds a record for the next volume, taken from the configured
    * media if there is one for it, otherwise created as a span
    */
   private void initializeMediaRecord()
   {
      installedMedias.size();
      // With no configured medias, every volume is created as a span.
      int defaultMediaCount = medias == null ? 0 : medias.size();

      // Volumes count from 1. With a maximum disk number of 2, nextVolume is 3 and uses medias
      // index 2.
      int nextVolume = installedMedias.getMaxDiskNumber() + 1;
      if (nextVolume - 1 < defaultMediaCount)
      {
         Media currentMedia = medias.get(nextVolume - 1);
         File zipLocation = ZGMediaSpanUtil.resourceFile(rootPath, nextVolume, 1);
         InstalledMedia defaultMedia = new InstalledMedia(currentMedia, zipLocation.getName(),
               zipLocation.getParent(), nextVolume, 1);
         installedMedias.addItem(defaultMedia);
      }
      else
      {
         // No configured media for this volume so we need to span
         installedMedias.addItem(ZGMediaSpanUtil.createSpan(rootPath, nextVolume, 1));
      }
   }

   /**
    * Advance the working media record by adding the next part
    * on the same volume
    */
   private void advanceMediaRecord(MediaID id)
   {
      // Know we have a previously entered media record
      InstalledMedia previousStart = getInstalledMedia(id);
      // Requires id to be in the record already; otherwise previousStart is null and this throws
      // NullPointerException.
      long nextVolume = previousStart.getVolume();
      long nextPart = previousStart.getPart() + 1;
      // For example, volume 2 part 1 gets a span for volume 2 part 2.
      installedMedias.insertAfter(ZGMediaSpanUtil.createSpan(rootPath, nextVolume, nextPart));
   }

   public void register(FileMediaMapEventListener handler)
   {
      // At build time this method is not needed
      System.err.println("At build time we currenlty dont need this method");
   }
}
