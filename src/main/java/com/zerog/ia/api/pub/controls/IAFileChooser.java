/*
 * Wraps a factory-built file or directory chooser as an IAControl, selected by an integer type,
 * and republishes its path events to listeners registered here. The constructor builds the
 * internal component, attaches one forwarding listener to it, then hands it to setComponent. The
 * path and path-field styling accessors delegate straight to that component. Events reach callers
 * with their source rewritten to this wrapper.
 */
package com.zerog.ia.api.pub.controls;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexFileChooser;

public class IAFileChooser extends IAControl
{
   public static final int FILE_CHOOSER = 0;
   public static final int DIRECTORY_CHOOSER = 1;

   /**
    * Listeners are kept here rather than on the internal component so they see the wrapper as
    * source; Vector accepts the same listener twice, which then gets two calls per event.
    */
   private Vector actionListeners = new Vector();

   private MirebexFileChooser internalComponent;

   public IAFileChooser()
   {
      this(FILE_CHOOSER);
   }

   public IAFileChooser(int type)
   {
      this(type, "");
   }

   public IAFileChooser(int type, String path)
   {
      internalComponent = createInternalComponent(type, path);
      addListeners(internalComponent);
      setComponent(internalComponent);
   }

   public IAFileChooser(String path)
   {
      this(FILE_CHOOSER, path);
   }

   /**
    * The type must be FILE_CHOOSER or DIRECTORY_CHOOSER; any other value returns null.
    */
   private MirebexFileChooser createInternalComponent(int type, String path)
   {
      switch (type)
      {
         case FILE_CHOOSER:
            return MirebexSwingComponentFactory.createFileChooser(path);
         case DIRECTORY_CHOOSER:
            return MirebexSwingComponentFactory.createDirectoryChooser(path);
         default:
            return null;
      }
   }

   private void addListeners(MirebexFileChooser internalComponent)
   {
      internalComponent.addPathActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The source is rewritten before the fan-out so every registered listener sees the
            // IAFileChooser rather than the internal chooser; listeners run in registration order.
            e.setSource(IAFileChooser.this);
            for (Enumeration listeners = IAFileChooser.this.actionListeners.elements(); listeners.hasMoreElements();)
               ((ActionListener)listeners.nextElement()).actionPerformed(e);
         }
      }
      );
   }

   public void setPathFieldFont(Font font)
   {
      internalComponent.setPathFieldFont(font);
   }

   public Font getPathFieldFont()
   {
      return internalComponent.getPathFieldFont();
   }

   public void setPathFieldForeground(Color color)
   {
      internalComponent.setPathFieldForeground(color);
   }

   public Color getPathFieldForeground()
   {
      return internalComponent.getPathFieldForeground();
   }

   public void setPathFieldBackground(Color color)
   {
      internalComponent.setPathFieldBackground(color);
   }

   public Color getPathFieldBackground()
   {
      return internalComponent.getPathFieldBackground();
   }

   public void setPath(String path)
   {
      internalComponent.setPath(path);
   }

   public String getPath()
   {
      return internalComponent.getPath();
   }

   public void addActionListener(ActionListener actionListener)
   {
      actionListeners.add(actionListener);
   }

   public void removeActionListener(ActionListener actionListener)
   {
      // Vector.remove drops only the first matching entry, so a listener added twice stays
      // registered once.
      actionListeners.remove(actionListener);
   }
}
