/*
 * Shared static helpers for an AWT/Swing user interface. They choose and apply the look and feel
 * once, position windows on screen, attach a one-at-a-time window close handler, and load images.
 * Image loading tries, in order, a cache, a supplied stream, resource loaders, files on disk and
 * entries inside ZIP or JAR archives. It then waits for the pixels with MediaTracker and caches
 * small results. Every method except setListenerInstalled is synchronized on the class, so loads
 * and window operations run one at a time. The static initializer at the end sets the toolkit and
 * the default observer component that many methods rely on.
 */
package unnamed;

import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;
import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.zip.ZipFile;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class MirebexGraphicsUtil {
  /**
   * Keys are either the normalized path (loadImageFull) or, for scaled copies, the raw path plus
   * "(width,height)". Only small images are stored; see cacheImage.
   */
  private static Hashtable imageCache = new Hashtable(163, 0.8F);
  public static boolean enabled = true;
  /**
   * A shared 128 KiB chunk buffer for readImage. Copies through it are made while holding its own
   * lock.
   */
  private static byte[] readBuffer = new byte[131072];
  /**
   * Class name of the last look and feel that setLookAndFeelSafely installed successfully.
   */
  private static String currentLookAndFeel = null;
  /**
   * True on Mac OS X when the active look and feel's description contains "mac", or when
   * determining it failed. It is false on every other platform.
   */
  public static final boolean macLookAndFeel;
  public static Toolkit toolkit;
  /**
   * Set on the first initLookAndFeel call so the selection runs only once. lookAndFeelError keeps
   * a failure from that run so later calls can rethrow it.
   */
  private static boolean lookAndFeelSet;
  private static Throwable lookAndFeelError;
  /**
   * Global guard for installCloseHandlerFull: while it is true, no new close handler is added. The
   * installed handler clears it when its window closes.
   */
  private static boolean listenerInstalled;
  /**
   * An empty lightweight component used as MediaTracker owner and image observer whenever a caller
   * passes null.
   */
  private static final Component defaultComponent;
  
  public static synchronized void initLookAndFeel()
    throws Throwable
  {
    // Only the first call does the selection. Later calls just rethrow the stored failure, if
    // there is one.
    if (!lookAndFeelSet)
    {
      lookAndFeelSet = true;
      try
      {
        String lookAndFeelName = null;
        if ((lookAndFeelName = System.getProperty("swing.defaultlaf")) == null) {
          System.getProperty("lax.easteregg.lookandfeel");
        }
        if (lookAndFeelName != null)
        {
          // The value "random" (any case) picks one installed look and feel; with 4 installed,
          // Math.random()*4 truncated gives an index from 0 to 3. With none installed, the index
          // lookup throws and the outer catch records the error.
          if (lookAndFeelName.toLowerCase().equals("random"))
          {
            UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
            int index = (int)(Math.random() * installed.length);
            lookAndFeelName = installed[index].getClassName();
            System.err.println("Using Random Look and Feel: " + installed[index].getName() + " (" + lookAndFeelName + ")");
          }
          // A requested name containing "motif" is refused. Any failure to apply a requested name
          // falls through to the platform default chosen below.
          if (lookAndFeelName.toLowerCase().indexOf("motif") == -1)
          {
            try
            {
              setLookAndFeelSafely(lookAndFeelName);
              return;
            }
            catch (Exception e)
            {
              System.err.println("Couldn't set the custom look and feel: " + lookAndFeelName);
            }
          }
          else
          {
            System.err.println("Ignoring custom look and feel because Motif is unsupported in this release.");
          }
        }
        // The default is chosen as follows. Windows uses Windows Classic under Java 1.5 or 1.6 at
        // design time. Non-Mac Unix uses Metal under Java 1.5 or 1.6, or under 1.7 or 1.8 at
        // design time. Otherwise the system look and feel is used.
        String className;
        if (((System.getProperty("java.version").startsWith("1.5")) || (System.getProperty("java.version").startsWith("1.6"))) && (ZGUtil.WIN32) && (Beans.isDesignTime())) {
          className = "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel";
        } else if (((System.getProperty("java.version").startsWith("1.5")) || (System.getProperty("java.version").startsWith("1.6")) || ((System.getProperty("java.version").startsWith("1.7")) && (Beans.isDesignTime())) || ((System.getProperty("java.version").startsWith("1.8")) && (Beans.isDesignTime()))) && (ZGUtil.UNIX) && (!ZGUtil.MACOSX)) {
          className = "javax.swing.plaf.metal.MetalLookAndFeel";
        } else {
          className = UIManager.getSystemLookAndFeelClassName();
        }
        // A Motif result is replaced by Metal. A name containing "maclook" is replaced by the
        // MacOS look and feel class, and only that class gets a second try with the system look
        // and feel if it cannot be set.
        if (className.toLowerCase().indexOf("motif") != -1) {
          className = "javax.swing.plaf.metal.MetalLookAndFeel";
        } else if (className.toLowerCase().indexOf("maclook") != -1) {
          className = "it.unitn.ing.swing.plaf.macos.MacOSLookAndFeel";
        }
        try
        {
          setLookAndFeelSafely(className);
          return;
        }
        catch (Exception e)
        {
          if (className.equals("it.unitn.ing.swing.plaf.macos.MacOSLookAndFeel")) {
            try
            {
              setLookAndFeelSafely(UIManager.getSystemLookAndFeelClassName());
              return;
            }
            catch (Exception fallbackError)
            {
              System.err.println(fallbackError);
              return;
            }
          }
          // Other failures are printed and leave the previous look and feel in place;
          // lookAndFeelError stays null.
          System.err.println(e);
        }
      }
      catch (Throwable t)
      {
        // Anything not caught above is stored, so every later call fails the same way. Examples
        // are an Error while setting the look and feel or a failure in the random pick.
        lookAndFeelError = t;
        throw lookAndFeelError;
      }
    }
    if (lookAndFeelError != null) {
      throw lookAndFeelError;
    }
  }
  
  /**
   * Applies a look and feel by class name. On any failure it reinstalls the look and feel that was
   * active before the call and rethrows, so currentLookAndFeel changes only on success.
   */
  private static synchronized void setLookAndFeelSafely(String className)
    throws Throwable
  {
    LookAndFeel previous = UIManager.getLookAndFeel();
    try
    {
      UIManager.setLookAndFeel(className);
      currentLookAndFeel = className;
    }
    catch (Throwable t)
    {
      UIManager.setLookAndFeel(previous);
      throw t;
    }
  }
  
  /**
   * Centers the window over its nearest enclosing Window. If there is none, or it is hidden, the
   * window is centered on the screen.
   */
  public static synchronized void centerOnParent(Window window)
  {
    centerOn(window, getWindowAncestor(window));
  }
  
  /**
   * Walks up from the component's parent, not the component itself, and returns the first Window
   * found. It returns null at the top of the hierarchy.
   */
  public static synchronized Window getWindowAncestor(Component component)
  {
    Component parent = component.getParent();
    while ((parent != null) && (!(parent instanceof Window))) {
      parent = parent.getParent();
    }
    return (Window)parent;
  }
  
  /**
   * Centers window over component, or over the component's Window ancestor, keeping it at least 10
   * pixels short of the right and bottom screen edges before clamping. Example: parent at
   * (100,100) sized 800x600, window 400x300, screen 1920x1080 on Windows. Then x = min(100+200,
   * 1510) = 300 and y = min(100+150, 770) = 250, and clampToScreen leaves (300,250).
   */
  public static synchronized void centerOn(Window window, Component component)
  {
    if (!(component instanceof Window)) {
      component = getWindowAncestor(component);
    }
    // getLocationOnScreen needs a displayed component, so a hidden or absent parent falls back to
    // screen centering.
    if ((component != null) && (component.isVisible()))
    {
      Point location = component.getLocationOnScreen();
      Dimension parentSize = component.getSize();
      Dimension windowSize = window.getSize();
      Dimension screenSize = toolkit.getScreenSize();
      window.setLocation(clampToScreen(window, Math.min(location.x + (parentSize.width - windowSize.width) / 2, screenSize.width - windowSize.width - 10), Math.min(location.y + (parentSize.height - windowSize.height) / 2, screenSize.height - windowSize.height - 10)));
    }
    else
    {
      centerOnScreen(window);
    }
  }
  
  public static synchronized Point clampLocation(Window window, Point point)
  {
    return clampToScreen(window, point.x, point.y);
  }
  
  /**
   * A negative coordinate becomes 20, and one that would push the window past the right or bottom
   * edge becomes that maximum minus 20. Example: screen 1920 wide, window 400 wide, x = 1600 gives
   * maxX = 1520, which is less than 1600, so x becomes 1500. When the window is at least as large
   * as the screen in a direction, only the negative check applies there.
   */
  public static synchronized Point clampToScreen(Window window, int x, int y)
  {
    Dimension screenSize = toolkit.getScreenSize();
    Dimension windowSize = window.getSize();
    int maxX = screenSize.width - windowSize.width;
    int clampedX = x < 0 ? 20 : x;
    if (maxX > 0) {
      clampedX = maxX - clampedX < 0 ? maxX - 20 : clampedX;
    }
    // leave room for the taskbar / dock on Windows and Mac OS X
    int maxY = screenSize.height - windowSize.height - (ZGUtil.WIN32 ? 35 : ZGUtil.MACOSX ? 35 : 0);
    int clampedY = y < 0 ? 20 : y;
    if (maxY > 0) {
      clampedY = maxY - clampedY < 0 ? maxY - 20 : clampedY;
    }
    return new Point(clampedX, clampedY);
  }
  
  /**
   * Uses the window's current bounds, so the window should already have its final size.
   */
  public static synchronized void centerOnScreen(Window window)
  {
    Dimension screenSize = toolkit.getScreenSize();
    Rectangle bounds = window.getBounds();
    window.setLocation((screenSize.width - bounds.width) / 2, (screenSize.height - bounds.height) / 2);
  }
  
  /**
   * Sets a black foreground and a plain (style 0) font using the face of
   * FontSettings.hebrewBoldFont at FontSettings.fontSize.
   */
  public static synchronized void styleWindow(Window window)
  {
    window.setForeground(Color.black);
    window.setFont(new Font(FontSettings.hebrewBoldFont.getFontName(), 0, FontSettings.fontSize));
  }
  
  public static synchronized void installCloseHandler(Window window)
  {
    installCloseHandlerFull(window, false, null);
  }
  
  /**
   * With closeOnIconify, minimizing the window also closes it, except where ZGUtil.MACOS is true.
   */
  public static synchronized void installCloseHandlerFlagged(Window window, boolean closeOnIconify)
  {
    installCloseHandlerFull(window, closeOnIconify, null);
  }
  
  /**
   * Adds a WindowAdapter that hides and disposes the window on close, keeps it in front while it
   * is open, and disables ownerWindowList meanwhile. Only one such handler can be pending at a
   * time: listenerInstalled makes later calls no-ops until a handled window closes.
   */
  public static synchronized void installCloseHandlerFull(Window window, final boolean closeOnIconifyFlag, final Window[] ownerWindowList)
  {
    if (listenerInstalled) {
      return;
    }
    listenerInstalled = true;
    window.addWindowListener(new WindowAdapter()
    {
      private final boolean closeOnIconify = closeOnIconifyFlag;
      private final Window[] ownerWindows = ownerWindowList;
      
      public void windowClosing(WindowEvent event)
      {
        // The visibility check lets this run twice safely. dispose fires windowClosed, which calls
        // back here, and the second pass skips hiding and disposing but re-enables owners and
        // clears the flag again.
        Window source = (Window)event.getSource();
        if (source.isVisible())
        {
          source.setVisible(false);
          source.dispose();
        }
        MirebexGraphicsUtil.setListenerInstalled(false);
        // Owners are restored from last to first, so the first entry is brought to front last.
        // Dialogs never restore owners.
        if ((!(source instanceof Dialog)) && (this.ownerWindows != null)) {
          for (int i = this.ownerWindows.length - 1; i >= 0; i--) {
            if (this.ownerWindows[i] != null)
            {
              this.ownerWindows[i].setEnabled(true);
              this.ownerWindows[i].toFront();
            }
          }
        }
      }
      
      public void windowClosed(WindowEvent event)
      {
        windowClosing(event);
      }
      
      public void windowIconified(WindowEvent event)
      {
        // Iconifying counts as closing only when closeOnIconify was requested and ZGUtil.MACOS is
        // false.
        if ((!ZGUtil.MACOS) && (this.closeOnIconify)) {
          windowClosing(event);
        }
      }
      
      public void windowOpened(WindowEvent event)
      {
        // While a non-dialog window is open, its owner windows are disabled, so it behaves modally
        // toward them.
        if ((!(event.getSource() instanceof Dialog)) && (this.ownerWindows != null)) {
          for (int i = 0; i < this.ownerWindows.length; i++) {
            if (this.ownerWindows[i] != null) {
              this.ownerWindows[i].setEnabled(false);
            }
          }
        }
        try
        {
          // Brings the window to front from a separate thread rather than inside this event
          // handler. The call is skipped if the window has become hidden by then.
          new Thread()
          {
            private Window target = null;
            
            public void startFor(Window window)
            {
              this.target = window;
              start();
            }
            
            public void run()
            {
              if ((this.target != null) && (this.target.isVisible())) {
                this.target.toFront();
              }
            }
          }.startFor((Window)event.getSource());
        }
        catch (Exception e) {}
      }
      
      public void windowDeactivated(WindowEvent event)
      {
        // A visible window that loses focus is pushed back to front, which keeps it above other
        // windows. Losing focus while hidden is treated as closing.
        if (((Window)event.getSource()).isVisible()) {
          try
          {
            new Thread()
            {
              private Window target = null;
              
              public void startFor(Window window)
              {
                this.target = window;
                start();
              }
              
              public void run()
              {
                if (this.target != null) {
                  this.target.toFront();
                }
              }
            }.startFor((Window)event.getSource());
          }
          catch (Exception e) {}
        } else {
          windowClosing(event);
        }
      }
    });
  }
  
  /**
   * Returns the image's pixels in default RGB form, row by row with scan width equal to the image
   * width, so pixel (x,y) is at index y*width + x. The image must already be loaded so its width
   * and height are known. Interruption, or an ABORT status (0x80, ImageObserver.ABORT), is turned
   * into a plain Exception.
   */
  public static synchronized int[] getPixels(Image image)
    throws Exception
  {
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    int[] pixels = new int[width * height];
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
    try
    {
      grabber.grabPixels();
    }
    catch (InterruptedException e)
    {
      throw new Exception("PixelGrabber interrupted while getting pixels for Image");
    }
    if ((grabber.getStatus() & 0x80) != 0) {
      throw new Exception("PixelGrabber aborted while getting pixels for Image");
    }
    return pixels;
  }
  
  /**
   * Like getWindowAncestor, but stops at the first Frame; returns null when there is none.
   */
  public static synchronized Frame getFrameAncestor(Component component)
  {
    Component parent = component.getParent();
    while ((!(parent instanceof Frame)) && (parent != null)) {
      parent = parent.getParent();
    }
    return (Frame)parent;
  }
  
  /**
   * Reads length bytes, or fewer if the stream ends early, into one array and lets the toolkit
   * decode it. The stream is closed afterwards. length must fit in an int and must not be
   * negative.
   */
  public static synchronized Image readImage(InputStream stream, long length)
    throws IOException
  {
    // In designer console mode nothing is read and null is returned; the other loading methods do
    // the same, so callers must handle null.
    if (ZGUtil.isDesignerConsoleMode()) {
      return null;
    }
    BufferedInputStream bufferedStream = new BufferedInputStream(stream, 65536);
    byte[] data = new byte[(int)length];
    int done = 0;
    int offset = 0;
    synchronized (readBuffer)
    {
      // Copies in chunks of at most 128 KiB through the shared buffer; with full reads, length
      // 300000 takes 131072, 131072, then 37856 bytes. If the stream ends early, the unread tail
      // of data stays zero.
      while ((done == 0) && ((int)length - offset > 0))
      {
        int count = (int)length - offset;
        count = bufferedStream.read(readBuffer, 0, count > readBuffer.length ? readBuffer.length : count);
        if (count == -1)
        {
          done = 1;
        }
        else
        {
          System.arraycopy(readBuffer, 0, data, offset, count);
          offset += count;
        }
      }
    }
    bufferedStream.close();
    return toolkit.createImage(data);
  }
  
  /**
   * Opens the archive through ZGUtil, reads one entry as an image and closes the archive.
   */
  private static synchronized Image loadImageFromZip(String zipPath, String entryName)
    throws IOException
  {
    if (ZGUtil.isDesignerConsoleMode()) {
      return null;
    }
    ZipFile zipFile = null;
    zipFile = ZGUtil.openZipFile(zipPath);
    Image image = loadImageFromZipEntry(zipFile, entryName);
    zipFile.close();
    return image;
  }
  
  /**
   * The entry's recorded size is used as the read length for readImage.
   */
  private static synchronized Image loadImageFromZipEntry(ZipFile zipFile, String entryName)
    throws IOException
  {
    if (ZGUtil.isDesignerConsoleMode()) {
      return null;
    }
    long size = 0L;
    InputStream stream = null;
    size = ZGUtil.getSizeOfZipEntry(zipFile, entryName);
    stream = ZGUtil.getInputStreamFromZipEntry(zipFile, entryName);
    return readImage(stream, size);
  }
  
  public static synchronized Image loadImageScaled(String path, int width, int height)
  {
    return loadImageScaledFor(path, defaultComponent, width, height);
  }
  
  public static synchronized Image loadImageScaledExternal(String path, int width, int height, boolean external)
  {
    return loadImageScaledFull(path, defaultComponent, width, height, null, -1L, external);
  }
  
  public static synchronized Image loadImageScaledFor(String path, Component component, int width, int height)
  {
    return loadImageScaledFull(path, component, width, height, null, -1L, false);
  }
  
  /**
   * Returns a width x height copy of the image at path, cached under the raw path plus
   * "(width,height)", such as "img/logo.gif(32,32)"; loadImageFull uses the normalized path
   * instead. The base image is loaded with caching off. Any exception is printed and null is
   * returned.
   */
  public static synchronized Image loadImageScaledFull(String path, Component component, int width, int height, InputStream stream, long length, boolean external)
  {
    if (ZGUtil.isDesignerConsoleMode()) {
      return null;
    }
    Image cached = (Image)imageCache.get(path + "(" + width + "," + height + ")");
    if (cached != null) {
      return cached;
    }
    if (component == null) {
      component = defaultComponent;
    }
    try
    {
      // stream, length and external are passed through unchanged; a length of -1 marks that no
      // stream is supplied.
      Image image = loadImageFull(path, component, false, stream, length, external);
      if (image == null) {
        return null;
      }
      int imageWidth = image.getWidth(component);
      int imageHeight = image.getHeight(component);
      // If the base image already has the requested size it is used as is; otherwise
      // getScaledInstance with hint 1 (Image.SCALE_DEFAULT) makes the copy. getWidth and getHeight
      // return -1 while the base image is still loading, which also leads to the scaled branch.
      if ((imageWidth == width) && (imageHeight == height))
      {
        blockUntilImageLoaded(image, width, height, component);
        cacheImage(path + "(" + width + "," + height + ")", image, component);
        return image;
      }
      Image scaled = image.getScaledInstance(width, height, 1);
      blockUntilImageLoaded(scaled, width, height, component);
      cacheImage(path + "(" + width + "," + height + ")", scaled, component);
      return scaled;
    }
    catch (Exception e)
    {
      System.err.println("ZGGfxUtil.loadImageScaled(): " + e.getMessage());
      e.printStackTrace();
    }
    return null;
  }
  
  public static synchronized Image loadImage(String path)
  {
    if (ZGUtil.isDesignerConsoleMode()) {
      return null;
    }
    return loadImageWithOptions(path, defaultComponent, true);
  }
  
  public static synchronized Image loadImageFor(String path, Component component)
  {
    return loadImageWithOptions(path, component, true);
  }
  
  public static synchronized Image loadImageWithOptions(String path, Component component, boolean cache)
  {
    return loadImageFull(path, component, cache, null, -1L, false);
  }
  
  /**
   * Tries sources in order and returns the first that yields an image. The order is: the cache; at
   * design time, a supplied stream for a .gif, .jpg or .png path with a known length; outside
   * design time and uninstall mode, the external media or ZIP resource loader; at design time, a
   * file on disk; an archive named in the path; a directory from ZGUtil.findDirectory; and finally
   * the file path. With cache true, each hit is waited for and then offered to the cache.
   */
  public static synchronized Image loadImageFull(String path, Component component, boolean cache, InputStream stream, long length, boolean external)
  {
    if (ZGUtil.isDesignerConsoleMode()) {
      return null;
    }
    if ((path == null) || (path.length() == 0))
    {
      DebugLog.logWarning("Error loading image. The image path should be provided.");
      return null;
    }
    Image image = null;
    // Trimming, turning backslashes into slashes and removing double slashes make
    // "images\logo.gif" and "images/logo.gif" share one cache key.
    String normalizedPath = ZGUtil.removeDoubleSlashes(path.trim().replace('\\', '/'));
    image = (Image)imageCache.get(normalizedPath);
    if (image != null) {
      return image;
    }
    if (component == null) {
      component = defaultComponent;
    }
    if ((Beans.isDesignTime()) && (stream != null) && ((normalizedPath.toLowerCase(Locale.ENGLISH).endsWith(".gif")) || (normalizedPath.toLowerCase(Locale.ENGLISH).endsWith(".jpg")) || (normalizedPath.toLowerCase(Locale.ENGLISH).endsWith(".png"))) && (length != -1L))
    {
      try
      {
        image = readImage(stream, length);
      }
      catch (Exception e)
      {
        DebugLog.logError(e.toString());
      }
      if (image != null)
      {
        if (cache)
        {
          waitForImage(image, component);
          cacheImage(normalizedPath, image, component);
        }
        return image;
      }
    }
    if ((!Beans.isDesignTime()) && (!InstallerModeController.isUninstallMode()))
    {
      try
      {
        InputStream resourceStream = null;
        long size = 0L;
        if (external)
        {
          ZGExternalMediaLoader mediaLoader = ZGExternalMediaLoader.getInstance();
          size = mediaLoader.getFileActionResource(normalizedPath).getSize();
          resourceStream = mediaLoader.getInputStream(normalizedPath);
        }
        else
        {
          ZipResourceLoader resourceLoader = ZipResourceLoader.getInstance();
          size = resourceLoader.getFileActionResource(normalizedPath).getSize();
          resourceStream = resourceLoader.getEntryStream(normalizedPath);
        }
        image = readImage(resourceStream, size);
      }
      catch (Throwable t) {}
      if (image != null)
      {
        if (cache)
        {
          waitForImage(image, component);
          cacheImage(normalizedPath, image, component);
        }
        return image;
      }
    }
    String filePath = ZGPathManager.getInstance().getSubstitutedFilePath(normalizedPath);
    // On Mac and Unix, a path without a leading separator gets one prefixed, replacing the
    // substituted path; "images/a.gif" becomes "/images/a.gif".
    if (((ZGUtil.MACOS) || (ZGUtil.MACOSX) || (ZGUtil.UNIX)) && (normalizedPath.charAt(0) != ZGUtil.FILE_SEPARATOR)) {
      filePath = ZGUtil.FILE_SEPARATOR + normalizedPath;
    }
    if (Beans.isDesignTime()) {
      if (new File(filePath).exists())
      {
        try
        {
          image = toolkit.getImage(filePath);
        }
        catch (Exception e) {}
        if (image != null)
        {
          if (cache)
          {
            waitForImage(image, component);
            cacheImage(normalizedPath, image, component);
          }
          return image;
        }
      }
    }
    try
    {
      String lowerPath = normalizedPath.toLowerCase();
      try
      {
        // An archive inside the path is found by the last ".zip", or else the last ".jar". For
        // example, "lib/res.jar/img/a.gif" gives archive "lib/res.jar" and entry "/img/a.gif".
        int archiveEnd = lowerPath.lastIndexOf(".zip");
        if (archiveEnd == -1) {
          archiveEnd = lowerPath.lastIndexOf(".jar");
        }
        if (archiveEnd != -1)
        {
          String archivePath = normalizedPath.substring(0, archiveEnd + 4);
          if (new File(archivePath).exists())
          {
            image = loadImageFromZip(archivePath, normalizedPath.substring(archiveEnd + 4));
            if ((image != null) && (cache))
            {
              waitForImage(image, component);
              cacheImage(normalizedPath, image, component);
            }
          }
        }
      }
      catch (Exception e)
      {
        System.err.println("ZGGfxUtil.loadImage(): image not found in ZIP or JAR.");
        System.err.println("    " + e);
      }
      if (image == null)
      {
        // When findDirectory returns a directory ending in ".zip/" or ".jar/", the trailing slash
        // is dropped to get the archive file. The whole normalized path is then used as the entry
        // name.
        String directory = ZGUtil.findDirectory(normalizedPath);
        if (directory != null)
        {
          if ((directory.toLowerCase().endsWith(".zip/")) || (directory.toLowerCase().endsWith(".jar/")))
          {
            image = loadImageFromZip(directory.substring(0, directory.length() - 1), normalizedPath);
            if ((image != null) && (cache))
            {
              waitForImage(image, component);
              cacheImage(normalizedPath, image, component);
            }
          }
          else if (new File(directory + normalizedPath).exists())
          {
            image = toolkit.getImage(directory + normalizedPath);
            if ((image != null) && (cache))
            {
              waitForImage(image, component);
              cacheImage(normalizedPath, image, component);
            }
          }
        }
        else if (new File(filePath).exists())
        {
          image = toolkit.getImage(filePath);
          if ((image != null) && (cache))
          {
            waitForImage(image, component);
            cacheImage(normalizedPath, image, component);
          }
        }
      }
    }
    catch (Exception e)
    {
      // After an unexpected error, the plain file path is tried once more before giving up with
      // null.
      if (new File(filePath).exists()) {
        try
        {
          image = toolkit.getImage(filePath);
          if ((image != null) && (cache))
          {
            waitForImage(image, component);
            cacheImage(normalizedPath, image, component);
          }
        }
        catch (Exception fallbackError) {}
      }
      if (image == null)
      {
        System.err.println("ZGGfxUtil.loadImage: loading failed for: ");
        System.err.println("    " + path);
        e.printStackTrace();
        return null;
      }
    }
    // Reaching here with null means no source produced an image; the failure is only printed.
    if (image == null)
    {
      System.err.println("ZGGfxUtil.loadImage: loading failed for: ");
      System.err.println("    " + path);
    }
    return image;
  }
  
  /**
   * Waits for the image at its natural size, signalled by -1 for both dimensions.
   */
  public static synchronized void waitForImage(Image image, Component component)
  {
    blockUntilImageLoaded(image, -1, -1, component);
  }
  
  /**
   * Waits up to 2 seconds through a fresh MediaTracker, tracking the scaled size when both sizes
   * are given and the natural size otherwise. It then keeps polling every 50 ms until width and
   * height are known or checkImage reports ERROR or ABORT.
   */
  public static synchronized void blockUntilImageLoaded(Image image, int width, int height, Component component)
  {
    if (image != null)
    {
      if (component == null) {
        component = defaultComponent;
      }
      MediaTracker tracker = new MediaTracker(component);
      synchronized (tracker)
      {
        if ((width != -1) && (height != -1)) {
          tracker.addImage(image, 0, width, height);
        } else {
          tracker.addImage(image, 0);
        }
        try
        {
          tracker.waitForID(0, 2000L);
        }
        catch (InterruptedException e)
        {
          System.err.println("ZGGfxUtil.blockUntilImageLoaded(), INTERRUPTED while loading Image:");
          e.printStackTrace();
          image = null;
        }
        tracker.removeImage(image, 0);
        while ((image.getWidth(component) < 0) && ((toolkit.checkImage(image, -1, -1, component) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0)) {
          try
          {
            DebugLog.logDebug("Image still not fully loaded: width < 0");
            Thread.sleep(50L);
          }
          catch (Exception e) {}
        }
        while ((image.getHeight(component) < 0) && ((toolkit.checkImage(image, -1, -1, component) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0)) {
          try
          {
            DebugLog.logDebug("Image still not fully loaded: height < 0");
            Thread.sleep(50L);
          }
          catch (Exception e) {}
        }
      }
    }
  }
  
  // only small images (up to 55x55 pixels) are kept in the cache
  private static synchronized void cacheImage(String key, Image image, Component component)
  {
    // Null keys or images are ignored, and a new image under an existing key replaces the old one.
    // The size test reads the dimensions with the component as observer.
    if ((image == null) || (key == null)) {
      return;
    }
    if (component == null) {
      component = defaultComponent;
    }
    if (image.getWidth(component) * image.getHeight(component) <= 3025) {
      imageCache.put(key, image);
    }
  }
  
  // the image ready to draw on the component: its white background made transparent, fully loaded
  public static synchronized Image toDisplayImage(Image image, Component component)
  {
    if (image == null) {
      return null;
    }
    if (component == null) {
      component = defaultComponent;
    }
    RGBImageFilter filter = new RGBImageFilter() {
      public int filterRGB(int x, int y, int rgb) {
        // Only pure white RGB, with any alpha, becomes 0 (fully transparent): 0xFFFFFFFF turns
        // into 0, while 0xFFFEFFFF is kept.
        return (rgb & 0xFFFFFF) == 0xFFFFFF ? 0 : rgb;
      }
    };
    // The toolkit produces the filtered image lazily, so it is waited for before returning.
    Image result = toolkit.createImage(new FilteredImageSource(image.getSource(), filter));
    waitForImage(result, component);
    return result;
  }
  
  /**
   * Lets the close handler clear the guard. Unlike the other methods it is not synchronized, and
   * it returns its argument.
   */
  public static boolean setListenerInstalled(boolean installed)
  {
    listenerInstalled = installed;
    return installed;
  }
  
  static
  {
    // On Mac OS X the look and feel is applied now to decide macLookAndFeel. Elsewhere
    // macLookAndFeel stays false and no look and feel is set here.
    boolean isMac = false;
    if (ZGUtil.MACOSX) {
      try
      {
        initLookAndFeel();
        isMac = UIManager.getLookAndFeel().toString().toLowerCase().indexOf("mac") != -1;
      }
      catch (Throwable t)
      {
        System.err.println("ZGGfxUtil: exception determining L&F: " + t);
        isMac = true;
      }
    }
    macLookAndFeel = isMac;
    toolkit = Toolkit.getDefaultToolkit();
    
    // These flags are reset after the probe. On Mac OS X this makes the next initLookAndFeel call
    // run the selection again, and any failure stored during the probe is forgotten.
    lookAndFeelSet = false;
    lookAndFeelError = null;
    
    listenerInstalled = false;
    defaultComponent = new Component() {};
  }
}
