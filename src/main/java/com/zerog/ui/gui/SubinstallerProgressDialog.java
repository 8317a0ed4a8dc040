package com.zerog.ui.gui;

import com.zerog.ia.installer.events.MergeModuleProgressListener;

import java.awt.Frame;

import unnamed.ProgressDialog;

/**
 * Progress dialog for sub-installers that were executed externally. This is a Merge Module Progress Listener
 * and will be notified of % progress via the 'setPercentDone' method.
 * 
 */
public class SubinstallerProgressDialog extends ProgressDialog implements MergeModuleProgressListener {
   /**
    * Progress is only reported through setPercentDone, which goes through the forward-only
    * setValue below.
    */
   public SubinstallerProgressDialog(Frame frame, String title, String message) {
      super(frame, title, message);
   }

   // Set the percent for the progress bar.
   public void setPercentDone(int value) {
      setValue(value);
   }

   public void disconnected() {
      dispose();
   }

   /**
    * A value at or below the current progress is ignored, so late or repeated percentages never
    * move the bar backwards.
    */
   @Override
   public void setValue(int value) {
      if (value > super.getProgress()) {
         super.setValue(value);
      }
   }
}
