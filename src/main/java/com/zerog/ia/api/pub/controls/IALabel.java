/*
 * Wraps either a plain or a word-wrapping label as an IAControl, chosen by an integer type at
 * construction. The text accessors branch on the runtime class: a PlainLabel uses plain text, and
 * anything else is cast to WrappingLabel and uses its wrapped-text methods.
 */
package com.zerog.ia.api.pub.controls;

import java.awt.Color;
import java.awt.Font;

import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexLabel;
import unnamed.WrappingLabel;
import unnamed.PlainLabel;

public class IALabel extends IAControl
{
   public static final int PLAIN_LABEL = 0;
   public static final int WRAPPING_LABEL = 1;

   private MirebexLabel internalComponent;

   public IALabel()
   {
      this(PLAIN_LABEL);
   }

   public IALabel(int type)
   {
      internalComponent = createInternalComponent(type);
      setComponent(internalComponent);
   }

   public IALabel(int type, String text)
   {
      this(type);
      setText(text);
   }

   public IALabel(String text)
   {
      this(PLAIN_LABEL, text);
   }

   /**
    * Both kinds start with empty text; any type other than the two constants returns null.
    */
   private MirebexLabel createInternalComponent(int type)
   {
      switch (type)
      {
         case PLAIN_LABEL:
            return MirebexSwingComponentFactory.createLabel("");
         case WRAPPING_LABEL:
            return new WrappingLabel("");
         default:
            return null;
      }
   }

   public void setForeground(Color color)
   {
      internalComponent.setForeground(color);
   }

   public Color getForeground()
   {
      // Only a PlainLabel reports its own foreground; for the other kind the value comes from the
      // IAControl superclass.
      if (internalComponent instanceof PlainLabel)
         return internalComponent.getForeground();
      return super.getForeground();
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
      // The else branch casts without a check, so it relies on the internal component being one of
      // the two kinds that createInternalComponent builds.
      if (internalComponent instanceof PlainLabel)
      {
         ((PlainLabel) internalComponent).setText(text);
      } else
      {
         ((WrappingLabel) internalComponent).setWrappedText(text);
      }
   }

   public String getText()
   {
      if (internalComponent instanceof PlainLabel)
         return ((PlainLabel) internalComponent).getText();
      return ((WrappingLabel) internalComponent).getWrappedText();
   }
}
