/*
 * Wraps a factory-built text or password input as an IAControl and re-broadcasts its action and
 * key events to listeners registered on the wrapper. The constructor creates the input from an
 * integer type, attaches one forwarding action listener and one forwarding key listener to it,
 * then passes it to setComponent. Each forwarded event has its source replaced with this wrapper
 * before every listener in the matching Vector is called, in registration order. The styling and
 * text accessors delegate to the internal input.
 */
package com.zerog.ia.api.pub.controls;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexTextInput;

public class IATextField extends IAControl
{
   public static final int TEXT_FIELD = 0;
   public static final int PASSWORD_FIELD = 1;

   private MirebexTextInput internalComponent;

   /**
    * These lists are kept apart from the internal input's own listeners; duplicates are allowed
    * and each copy is called.
    */
   private Vector actionListeners = new Vector();
   private Vector keyListeners = new Vector();

   public IATextField()
   {
      this(TEXT_FIELD);
   }

   public IATextField(int type)
   {
      internalComponent = createInternalComponent(type);
      addListeners(internalComponent);
      setComponent(internalComponent);
   }

   public IATextField(int type, String text)
   {
      this(type);
      // The text is applied only after the one-argument constructor has built the internal input,
      // which setText needs.
      setText(text);
   }

   public IATextField(String text)
   {
      this(TEXT_FIELD, text);
   }

   /**
    * Both kinds start empty; a type other than TEXT_FIELD or PASSWORD_FIELD returns null.
    */
   private MirebexTextInput createInternalComponent(int type)
   {
      switch (type)
      {
         case TEXT_FIELD:
            return MirebexSwingComponentFactory.createTextField("", true);
         case PASSWORD_FIELD:
            return MirebexSwingComponentFactory.createPasswordField(true);
         default:
            return null;
      }
   }

   private void addListeners(MirebexTextInput ta)
   {
      // The wrapper is captured as a final local so the anonymous adapters can pass it as the
      // event source.
      final IATextField thisTextField = this;
      ta.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            e.setSource(thisTextField);
            Enumeration listeners = actionListeners.elements();
            while (listeners.hasMoreElements())
            {
               ((ActionListener) listeners.nextElement()).actionPerformed(e);
            }
         }
      }
      );
      ta.addKeyListener(new KeyListener()
      {
         // Each key callback forwards the same KeyEvent to the same-named callback on every
         // registered KeyListener.
         public void keyPressed(KeyEvent e)
         {
            e.setSource(thisTextField);
            Enumeration listeners = keyListeners.elements();
            while (listeners.hasMoreElements())
            {
               ((KeyListener) listeners.nextElement()).keyPressed(e);
            }
         }

         public void keyReleased(KeyEvent e)
         {
            e.setSource(thisTextField);
            Enumeration listeners = keyListeners.elements();
            while (listeners.hasMoreElements())
            {
               ((KeyListener) listeners.nextElement()).keyReleased(e);
            }
         }

         public void keyTyped(KeyEvent e)
         {
            e.setSource(thisTextField);
            Enumeration listeners = keyListeners.elements();
            while (listeners.hasMoreElements())
            {
               ((KeyListener) listeners.nextElement()).keyTyped(e);
            }
         }
      }
      );
   }

   public void setBackground(Color color)
   {
      // Unlike the other setters, this one updates both the wrapper and the internal input, while
      // getBackground reads only the internal input.
      super.setBackground(color);
      internalComponent.setBackground(color);
   }

   public Color getBackground()
   {
      return internalComponent.getBackground();
   }

   public void setForeground(Color color)
   {
      internalComponent.setForeground(color);
   }

   public Color getForeground()
   {
      return internalComponent.getForeground();
   }

   public void setFont(Font font)
   {
      internalComponent.setFont(font);
   }

   public Font getFont()
   {
      return internalComponent.getFont();
   }

   public void setText(String text)
   {
      internalComponent.setText(text);
   }

   public String getText()
   {
      return internalComponent.getText();
   }

   public void addActionListener(ActionListener actionListener)
   {
      actionListeners.add(actionListener);
   }

   public void removeActionListener(ActionListener actionListener)
   {
      // Vector.remove drops only the first matching entry.
      actionListeners.remove(actionListener);
   }

   public void addKeyListener(KeyListener keyListener)
   {
      keyListeners.add(keyListener);
   }

   public void removeKeyListener(KeyListener keyListener)
   {
      keyListeners.remove(keyListener);
   }
}
