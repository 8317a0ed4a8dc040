/*
 * Builds the installer's bottom bar: four mnemonic buttons in one GridBag row and, once progress
 * starts, a progress indicator with a percentage label. The constructor measures the brand string
 * in a DPI-scaled fallback font, then creates the buttons and lays them out, and paint uses those
 * measurements to place the brand text, mirrored for right-to-left orientation. The navigation
 * roles map onto the buttons: tertiary is next, secondary previous, primary exit and utility help.
 * enterInstall hides the buttons, enterPostInstall switches to the progress layout, and
 * showIndicator adds the indicator row that getIndicator returns.
 */
package unnamed;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.beans.Beans;
import java.util.List;

import javax.swing.SwingConstants;

public class ButtonBarPanel extends GridBagPanel implements ButtonBar,InstallNavigator,BidiButtonProvider{
  public MnemonicButton primaryButton;
  public MnemonicButton secondaryButton;
  public MnemonicButton tertiaryButton;
  public MnemonicButton utilityButton;
  
  public Component indicatorComponent; 
  public ZGGridBagContainer indicatorContainer;
  
  /**
   * Static, so every bar shares it; it is the padding unit, and top insets use twice its value,
   * e.g. with 10 a button gets 20 pixels above and 10 to its left.
   */
  public static int margin = 10;
  
  /**
   * Pixel width of the brand string in textFont, measured once in the constructor; right-to-left
   * painting uses it to right-align the text and end the rule before it.
   */
  public int textWidth; 
  public int textAscent;
  public Font textFont; 
  
  private boolean useUtilityButton = false;
  private boolean shadowStyle = true;
  private boolean drawBrand = true;
  private Color brandColor;
  
  /**
   * Decides left-to-right versus right-to-left placement in paint and layoutButtons, and orients
   * button labels and the indicator.
   */
  private BidiUtil bidiUtil = BidiUtilFactory.getInstance();

  public MirebexLabel progressLabel;

  
  public ButtonBarPanel(){
    super();
    
    textFont = FontSettings.fallbackFont;
    
    // At design time the unscaled fallback font is kept; otherwise the same name and style are
    // rebuilt with the size scaled for the screen DPI.
    if(!Beans.isDesignTime()) {
        textFont =    new Font(FontSettings.fallbackFont.getName(), FontSettings.fallbackFont.getStyle(), ZGUtil.getDPIScaleSize(FontSettings.fallbackFont.getSize()));
    }

    // Measured only here, so later changes to textFont do not update textWidth or textAscent.
    FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
    textWidth = fontMetrics.stringWidth("InstallAnywhere");
    textAscent = fontMetrics.getAscent();
    
    // initButtons must run before layoutDefault, because the layout adds the button fields, which
    // are null until they are created.
    initButtons();
    layoutDefault();
  }
  
  public void setBrandColor(Color color) {
    brandColor = color;
  }
  
  public void setShadowStyle(boolean use) {
    shadowStyle = use;
  }
  
  public void initButtons(){
    MnemonicString mnemonicString1= new MnemonicString(PRIMARY_LABEL);
    MnemonicString mnemonicString2= new MnemonicString(SECONDARY_LABEL);
    MnemonicString mnemonicString3= new MnemonicString(TERTIARY_LABEL);
    MnemonicString mnemonicString4= new MnemonicString(UTILITY_LABEL);
    MnemonicString mnemonicString5= new MnemonicString(INSTALL_SECONDARY_GROUP_LABEL);
    MnemonicString mnemonicString6= new MnemonicString(INSTALL_SECONDARY_GROUP_EXTRA_LABEL);
    MnemonicString mnemonicString7= new MnemonicString(UNINSTALL_SECONDARY_GROUP_LABEL);
    MnemonicString mnemonicString8= new MnemonicString(UNINSTALL_PRIMARY_GROUP_LABEL);
    // Primary and utility share one label set and secondary and tertiary share the other;
    // uninstall mode fills them with two and three labels, install mode with two and four.
    String usedKeySet[]=null;
	String permittedMoveSet[]=null;
    
	if(InstallerModeController.isUninstallMode()){
			usedKeySet = new String [2] ;
			usedKeySet[0]= mnemonicString4.toString();
			usedKeySet[1]= mnemonicString8.toString();
			permittedMoveSet =  new String[3];
			permittedMoveSet[0]=  mnemonicString2.toString();
			permittedMoveSet[1]=  mnemonicString3.toString();
			permittedMoveSet[2]=  mnemonicString7.toString();
	}
	   else{
		   	usedKeySet = new String [2] ;
		   	usedKeySet[0]= mnemonicString1.toString();
		   	usedKeySet[1]= mnemonicString4.toString();
			permittedMoveSet =  new String[4];
			permittedMoveSet[0]=  mnemonicString2.toString();
			permittedMoveSet[1]=  mnemonicString3.toString();
			permittedMoveSet[2]=  mnemonicString5.toString();
			permittedMoveSet[3]=  mnemonicString6.toString();
		   
	   }
    
    	// Button text passes through applyTextOrientation, while each mnemonic char is taken from
    	// the unaltered MnemonicString.
    	primaryButton = new MnemonicButton(bidiUtil.applyTextOrientation((mnemonicString1.toString())),usedKeySet);
    	utilityButton = new MnemonicButton(bidiUtil.applyTextOrientation(mnemonicString4.toString()),usedKeySet);
    	secondaryButton = new MnemonicButton(bidiUtil.applyTextOrientation(mnemonicString2.toString()),permittedMoveSet );
    	tertiaryButton = new MnemonicButton(bidiUtil.applyTextOrientation(mnemonicString3.toString()),permittedMoveSet);
    

    primaryButton.setMnemonic(mnemonicString1.getMnemonicChar());
    secondaryButton.setMnemonic(mnemonicString2.getMnemonicChar());
    tertiaryButton.setMnemonic(mnemonicString3.getMnemonicChar());
    utilityButton.setMnemonic(mnemonicString4.getMnemonicChar());

    tertiaryButton.setFont(FontSettings.getDefaultFont());
    secondaryButton.setFont(FontSettings.getDefaultFont());
    utilityButton.setFont(FontSettings.getDefaultFont());
    primaryButton.setFont(FontSettings.getDefaultFont());

    // The label starts with padded "0%" text, zero size and no background; it only appears once
    // showIndicator places it.
    progressLabel=new MirebexLabel("    0%",SwingConstants.LEFT );
    progressLabel.setSize(0,0);
    progressLabel.setOpaque(false);

	indicatorComponent = (Component)MirebexProgressBars.create(1);         
    // The height is forced to 16 pixels and the preferred width is kept.
    indicatorComponent.setSize(new Dimension(indicatorComponent.getPreferredSize().width,16));
    bidiUtil.applyComponentOrientation(indicatorComponent);
  
  }


  /**
   * The normal layout includes the primary button in column 0.
   */
  public void layoutDefault(){
    layoutButtons(true);
  }
  

  @Override
  public void paint(Graphics g) {
    // Button text is refreshed before super.paint so the children paint their current labels.
    if(ZGUtil.MACOS || MirebexGraphicsUtil.macLookAndFeel) {
      // refresh button text on Mac before painting
      primaryButton.refreshText();
      if(utilityButton != null) utilityButton.refreshText();
    }
    
    super.paint(g);
    
    int anchor = getSize().width - margin;

    g.setFont(textFont);
    // In left-to-right mode the brand sits at the left margin, with its baseline at textAscent so
    // its top meets the panel's top edge; the shadow style draws it twice, a lighter copy at
    // (margin+1, textAscent) and a darker copy one pixel up and left of it.
    if(bidiUtil.getPreferredOrientation().isLeftToRight()){
	    if (drawBrand) {
	        if (shadowStyle) {
	            g.setColor(getBackground().brighter());            
	            g.drawString("InstallAnywhere",margin + 1,textAscent);
	            g.setColor(getBackground().darker()); 
	            g.drawString("InstallAnywhere",margin,textAscent - 1);
	            g.setColor(getBackground().darker());
	    
	            g.setColor(getBackground().brighter());
	        } else {
	            // Without the shadow style the text is drawn once in brandColor, or in black when
	            // none has been set.
	            Color usedColor = brandColor == null ? Color.black : brandColor;
	            g.setColor(usedColor);
	    	    
	            g.drawString("InstallAnywhere",margin + 1,textAscent);
	            g.setColor(usedColor);
	        }
	    }
    }else{
	    // In right-to-left mode the text is right-aligned at x = width - textWidth - margin, e.g.
	    // 500 - 90 - 10 = 400, and a rule runs from margin to 500 - 90 - 20 = 390 at mid-height of
	    // the text (textAscent / 2 + 1).
	    if (drawBrand) {
	        if (shadowStyle) {
	            g.setColor(getBackground().brighter());            
	            g.drawString("InstallAnywhere",getWidth()-textWidth-margin,textAscent);
	            g.setColor(getBackground().darker()); 
	            g.drawString("InstallAnywhere",getWidth()-textWidth-margin-1,textAscent - 1);
	            g.setColor(getBackground().darker());
	            // The darker and brighter rules cover the same pixels, and the brighter one is
	            // drawn last.
	            g.drawLine(margin,textAscent / 2 + 1, getWidth()-textWidth- 2 * margin,textAscent / 2 + 1);
	            g.setColor(getBackground().brighter());
	            g.drawLine(margin,textAscent / 2 + 1, getWidth()-textWidth - 2 * margin,textAscent / 2 + 1);
	        } else {
	            Color usedColor = brandColor == null ? Color.black : brandColor;
	            g.setColor(usedColor);  	
	            g.drawString("InstallAnywhere",getWidth()-textWidth-margin,textAscent);
	            g.setColor(usedColor);
	            g.drawLine(margin,textAscent / 2 + 1, getWidth()-textWidth- 2 * margin,textAscent / 2 + 1);
	        }
	    }
    }
  }

  /**
   * Removes every child, including any indicator container, so the rebuilt layout leaves no spacer
   * or cell behind from the previous one.
   */
  public void setUseUtilityButton(boolean status){
    useUtilityButton = status;
    removeAll(); 
    layoutDefault();
  }
  
  /**
   * Fills the row from a column counter: primary in column 0 only for the normal layout, then the
   * utility button or a spacer, then secondary, then tertiary; e.g. without the utility button the
   * spacer is at 1, secondary at 2 and tertiary at 3.
   */
  private void layoutButtons(boolean normalLayout) {
    int column = 1;
    
   
    if (normalLayout) {
      add(
        primaryButton, 0,0,1,1,0,
        new Insets(margin*2,margin,margin,0),
        GridBagConstraints.WEST,0.0,0.0
      );
    }
    
    // Only the utility button or the spacer in this cell gets a weight of 1.0, so this is the
    // column that takes the spare width.
    if (useUtilityButton) {
      utilityButton.setEnabled(true);
      
      // The utility button's anchor flips with orientation so it stays on the side next to the
      // primary button.
      if(bidiUtil.getPreferredOrientation().isLeftToRight()){
		      add(
		        utilityButton,column++,0,1,1,0,
		        new Insets(margin*2,margin,margin,0),
		        GridBagConstraints.WEST,1.0,0.0
		      );
      }else{
					add(
						utilityButton,column++,0,1,1,0,
						new Insets(margin*2,margin,margin,0),
						GridBagConstraints.EAST,1.0,0.0
					);
      }
    } else {
      SpacerPanel spacer = new SpacerPanel();
      add(
        spacer,column++,0,1,1,0,
        new Insets(0,0,0,0),
        GridBagConstraints.EAST,1.0,0.0
      );
    }
    
    // Secondary is anchored east in left-to-right mode and west otherwise; tertiary always anchors
    // east and alone gets a right inset.
    if(bidiUtil.getPreferredOrientation().isLeftToRight()){	      
		    add(
		      secondaryButton,column++,0,1,1,0,
		      new Insets(margin*2,margin,margin,0),
		      GridBagConstraints.EAST,0.0,0.0
		    );
    }else{
		   add(
		     secondaryButton,column++,0,1,1,0,
		     new Insets(margin*2,margin,margin,0),
		     GridBagConstraints.WEST,0.0,0.0
		   );
    }
    add(
      tertiaryButton,column++,0,1,1,0,
      new Insets(margin*2,margin,margin,margin),
      GridBagConstraints.EAST,0.0,0.0
    );
  }
  
  
  /**
   * Switches to the progress layout: it drops any indicator, blanks the label, re-adds the buttons
   * without the primary one, disables secondary and enables utility.
   */
  public void showProgress(){
    remove(indicatorComponent);

    if (indicatorContainer!=null)
      remove(indicatorContainer);
    
    progressLabel.setText("     ");
    
    layoutButtons(false);

    secondaryButton.setEnabled(false);
    utilityButton.setEnabled(true);
    
    // make the tertiary button the default button on Mac
    if(ZGUtil.MACOS || ZGUtil.MACOSX) {
      // If the panel is not yet inside a root pane, the resulting exception is caught and ignored.
      try {
        javax.swing.SwingUtilities.getRootPane(this).setDefaultButton(tertiaryButton);
      } catch(Exception x) {
      }
    }
    
    // validate comes before repaint so the new cells are laid out when they are painted.
    validate();
    repaint();
  }

  /**
   * The primary button stays; only the three other buttons are removed.
   */
  public void hideButtons(){
    remove(tertiaryButton);
    remove(secondaryButton);
    remove(utilityButton);
    
    validate();
    repaint();
  }

  /**
   * The left inset is columnWidth - primary width + margin, e.g. 150 - 80 + 10 = 80 pixels; if the
   * primary button has not been laid out its width is 0, so the inset becomes columnWidth +
   * margin.
   */
  public ProgressIndicator showIndicator(){
        
    int columnSize=FontSettings.columnWidth-primaryButton.getWidth()+margin;
  
    indicatorContainer = new ZGGridBagContainer();
    // Inside the container the indicator stretches in column 1 and the label holds its own width
    // in column 2.
    indicatorContainer.add(
      indicatorComponent, 1,0,1,1, GridBagConstraints.HORIZONTAL,
      new Insets(0,0,margin,5),
      GridBagConstraints.WEST,1.0,0.0
    );
    indicatorContainer.add(
      progressLabel, 2,0,1,1, GridBagConstraints.HORIZONTAL,
      new Insets(0,0,margin,0),
      GridBagConstraints.WEST,0.0,0.0
    );
    add(indicatorContainer,1,0,0,0,GridBagConstraints.HORIZONTAL,
      new Insets(margin*2,columnSize,margin,5),
      GridBagConstraints.WEST,1.0,0.0
    );
    
    validate();
    repaint();
    
    // The cast needs the created component to implement ProgressIndicator, otherwise it throws
    // ClassCastException.
    return (ProgressIndicator)indicatorComponent;
  }
  public MirebexLabel getProgressLabel(){
    return progressLabel;
  }

  public ProgressIndicator getIndicator() {
    return (ProgressIndicator)indicatorComponent;
  }
  
  public ButtonControl getPrimaryButton(){
    return primaryButton;
  }
  
  public ButtonControl getUtilityButton(){
    return utilityButton;    
  }
  
  public ButtonControl getSecondaryButton(){
    return secondaryButton;    
  }

  public ButtonControl getTertiaryButton(){
    return tertiaryButton;
  }

  public NavigatorButton getNextButton(){
    return tertiaryButton;
  }

  public NavigatorButton getPreviousButton(){
    return secondaryButton;
  }

  public NavigatorButton getExitButton(){
    return primaryButton;
  }

  public NavigatorButton getHelpButton(){
    return utilityButton;
  }

  // the button that Enter in a panel's field presses: the focused one, else the tertiary button
  public NavigatorButton getActiveButton(){
    // Only these three are checked for focus, in this order; tertiary is left out because it is
    // the fallback anyway.
    MnemonicButton[] buttons = {primaryButton, utilityButton, secondaryButton};
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].isFocusOwner()) {
        return buttons[i];
      }
    }
    return tertiaryButton;
  }

  public void setHelpEnabled(boolean enabled){
    // Turning help on or off rebuilds the whole button row.
    setUseUtilityButton(enabled);
  }

  public void enterInstall(){
    hideButtons();
  }

  public void enterPostInstall(){
    showProgress();
  }

  public void refresh(){
    // invalidate comes first so validate recomputes the layout even if nothing had marked it
    // dirty.
    invalidate();
    validate();
    repaint();
  }
  
  public void setBrandVisible(boolean visible) {
    drawBrand = visible;
  }
  
  /**
   * Appends, in the order primary, secondary, tertiary, utility, only the buttons that are both
   * enabled and currently showing.
   */
  public void provideBidiButtons(List theList){
	if (primaryButton.isEnabled() && primaryButton.isShowing()) {
		theList.add(primaryButton);
	}
	if (secondaryButton.isEnabled() && secondaryButton.isShowing()) {
		theList.add(secondaryButton);
	}
	if (tertiaryButton.isEnabled() && tertiaryButton.isShowing()) {
		theList.add(tertiaryButton);
	}
	if (utilityButton.isEnabled() && utilityButton.isShowing()) {
		theList.add(utilityButton);
	}
  }
  
public MirebexLabel getStatusLabel() {
	return progressLabel;
}
@Override
public Dimension getPreferredSize() {
	// On high-DPI screens half of the scaled growth is added to the height and the width is left
	// as it is; e.g. 50 scaled to 75 gives 50 + 25 / 2 = 62.
	if(ZGUtil.hasHighDPISettings() && !Beans.isDesignTime())
	{
		int widthPreferred  =super.getPreferredSize().width;
		int heightPreferred = super.getPreferredSize().height + (ZGUtil. getDPIScaleSize(super.getPreferredSize().height) - super.getPreferredSize().height) / 2;

		return new Dimension(widthPreferred,heightPreferred);
	}
	 return new Dimension(super.getPreferredSize());
}

/**
 * The maximum and minimum equal the preferred size, so layouts that honour them keep the bar at a
 * fixed size.
 */
@Override
public Dimension getMaximumSize() {
	return getPreferredSize();
}

@Override
public Dimension getMinimumSize() {
	return getPreferredSize();
}


}
