/*
 * Keeps one shared table of resource files, each with a size, a registration count and the
 * container it first came from, and turns sizes into progress and time figures for an install
 * listener. saveToStream writes a plain text form that loadFromStream reads back: one line per
 * file, a dash line, then one line per container. getProgress builds on getTotalSize and
 * getTimeToInstall, and notifyStart and notifyEnd forward events to the listener set by
 * addListener.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MediaRegistry
{
   private Hashtable entries;
   private Vector containers;
   private InstallListener listener = null;
   /**
    * Created lazily by getInstance; the constructor is private, so all callers share this one
    * object.
    */
   private static MediaRegistry instance;
   /**
    * Zero means not yet computed; once a positive total is stored, getTotalSize returns it without
    * summing again.
    */
   private long totalSizeCache = 0;

   private MediaRegistry()
   {
      reset();
   }

   public static MediaRegistry getInstance()
   {
      if (instance == null)
      {
         instance = new MediaRegistry();
      }

      return instance;
   }

   public void reset()
   {
      entries = new Hashtable();
      containers = new Vector();
   }

   public int registerMedia(String file, long size, String container)
   {
      // Repeat registrations keep the first size and container and only raise the count:
      // registering a.zip with 100 and c1 returns 1, then with 200 and c2 returns 2 while size
      // stays 100 and container c1. A null container is stored as the empty string.
      int count = getMediaCount(file) + 1;
      size = containsMedia(file) ? getMediaSize(file) : size;
      container = containsMedia(file) ? getOriginalContainer(file) : container;
      if (container == null)
      {
         container = "";
      }

      Hashtable ht = new Hashtable();
      ht.put("SIZE", new Long(size));
      ht.put("COUNT", new Integer(count));
      ht.put("ORIGINAL_CONTAINER", container);
      entries.put(file, ht);
      return count;
   }

   public boolean containsMedia(String file)
   {
      if (file != null)
      {
         return entries.containsKey(file);
      }
      else
      {
         return false;
      }
   }

   public long getMediaSize(String file)
   {
      if (containsMedia(file))
      {
         return ((Long) ((Hashtable) entries.get(file)).get("SIZE")).longValue();
      }
      else
      {
         return 0;
      }
   }

   public String getOriginalContainer(String file)
   {
      if (containsMedia(file))
      {
         return (String) ((Hashtable) entries.get(file)).get("ORIGINAL_CONTAINER");
      }
      else
      {
         return "";
      }
   }

   public int getMediaCount(String file)
   {
      if (containsMedia(file))
      {
         return ((Integer) ((Hashtable) entries.get(file)).get("COUNT")).intValue();
      }
      else
      {
         return 0;
      }
   }

   public boolean containsContainer(String container)
   {
      return containers.contains(container);
   }

   public InputStream saveToStream(boolean omitMediaCountOf1)
   {
      StringBuffer buf = new StringBuffer();
      containers.clear();
      Enumeration keys = entries.keys();
      while (keys.hasMoreElements())
      {
         String key = (String) keys.nextElement();
         
         // With omitMediaCountOf1, files registered once or with size 0 are left out, and their
         // containers are not listed either, because containers is rebuilt only from written
         // entries.
         if (omitMediaCountOf1 && (getMediaCount(key) == 1 || getMediaSize(key) == 0))
         {
        	 continue;
         }
         
         String size = new Long(getMediaSize(key)).toString();
         String count = new Integer(getMediaCount(key)).toString();
         // Key, size and count separated by single spaces, for example setup.zip 2048 3; line
         // order follows the Hashtable and is not fixed.
         buf.append(key + " " + size + " " + count + "\n");
         String originalContainer = getOriginalContainer(key);
         if (!originalContainer.equals("") && (!containers.contains(originalContainer)))
         {
            containers.add(originalContainer);
         }
      }
      // The dash line ends the entries; loadFromStream stops reading entries there and treats each
      // later line as a container.
      buf.append("-\n");
      Enumeration allContainers = containers.elements();
      while (allContainers.hasMoreElements())
      {
         String originalContainer = (String) allContainers.nextElement();
         buf.append(originalContainer + "\n");
      }
      return new ByteArrayInputStream(buf.toString().getBytes());
   }

   public void loadFromStream(InputStream in) throws IOException
   {
      BufferedReader bufr = new BufferedReader(new InputStreamReader(in));
      try
      {
         String currentLine = null;
         entries.clear();
         while (((currentLine = bufr.readLine()) != null) && !(currentLine.equals("-")))
         {
            StringTokenizer st = new StringTokenizer(currentLine, " ");
            String key = st.nextToken();
            String size = st.nextToken();
            String count = st.nextToken();
            Hashtable ht = new Hashtable();
            ht.put("SIZE", new Long(size));
            ht.put("COUNT", new Integer(count));
            // The text form has no per-entry container, so loaded entries get the empty string and
            // getOriginalContainer returns "" for them.
            ht.put("ORIGINAL_CONTAINER", "");
            entries.put(key, ht);
         }
         containers.clear();
         // If the stream has no dash line, the first loop reads to the end and this one finds
         // nothing, leaving containers empty.
         while ((currentLine = bufr.readLine()) != null)
         {
            containers.add(currentLine);
         }
      }
      finally
      {
         bufr.close();
      }
   }

   /**
    * Gets the total size of all registered media; the first
    * positive result is cached.
    * @return total size.
    */
   public long getTotalSize()
   {
	   if (this.totalSizeCache > 0)
		   return this.totalSizeCache;
	   
      long totalSize = 0;
      Enumeration keys = entries.keys();
      while (keys.hasMoreElements())
      {
         String key = (String) keys.nextElement();
         totalSize += new Long(getMediaSize(key)).longValue();
      }
      
      this.totalSizeCache = totalSize;
      return totalSize;
   }

   public void notifyStart(String resourceID)
   {
      if (listener != null)
      {
         listener.start(new StartEvent(this, resourceID));
      }
   }

   public void notifyEnd(String resourceID)
   {
      if (listener != null)
      {
         listener.end(new EndEvent(this, resourceID));
      }
   }

   public float getProgress(String resourceID)
   {
      if (getTotalSize() > 0)
      {
         // The file's share of the total size scaled by the total install time: size 25 of a total
         // 100 with a time of 40 gives 10.
         return ((float) getMediaSize(resourceID) / (float) getTotalSize()) * (float) getTimeToInstall();
      }
      else
      {
         return (float) 0.0;
      }
   }

   // the share of the install time that extracting this resource takes
   public float getEstimatedTime(String resourceID)
   {
      return getProgress(resourceID);
   }

   /**
    * Obtains the size based time to install for the total size.
    * @return time to install.
    */
   public long getTimeToInstall()
   {
      return InstallPiece.calculateSizeBasedTimeToInstall(1, this.getTotalSize());
   }

   public void addListener(EventListener l) throws ListenerUnknownException
   {
      // Listeners of other types are ignored without an error; each accepted one is combined with
      // those added before.
      if (l instanceof InstallListener)
      {
         listener = InstallListenerMulticaster.add(listener, ((InstallListener) l));
      }
   }
}
