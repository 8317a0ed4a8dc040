/*
 * Wraps a content component, optionally inside a titled etched border, above a right-aligned row
 * with Cancel and OK buttons. Both buttons report to actionPerformed: OK fires the accepted event
 * to acceptedListeners unless the vetoer vetoes it, and Cancel fires the cancel event to
 * cancelListeners. Each event carries the wrapped component as its source and a fixed command
 * string. The constructor must build the layout before attaching listeners, because majorLayout
 * creates the buttons.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import unnamed.FontSettings;
import unnamed.DesignerButton;
import unnamed.PlainPanel;
import unnamed.GridPanel;
import unnamed.GridPanel;
import unnamed.Vetoer;

public class OkCancelPanel extends GridPanel implements ActionListener{
    public DesignerButton cancelButton;
  public DesignerButton okButton;

    public JComponent component;

    /**
     * Lists of ActionListener, notified in order; addFirstCancelListener puts a listener ahead of
     * those already added.
     */
    public Vector cancelListeners = new Vector();
    public Vector acceptedListeners = new Vector();

    public Vetoer vetoer = null;

    public boolean bordered = true;

    public static final String CANCEL_ACTION_COMMAND = "Cancel";
    public static final String ACCEPTED_ACTION_COMMAND = "Accepted";

    public OkCancelPanel(JComponent component, String borderTitle){
	this(component,borderTitle,true);
    }
    public OkCancelPanel(JComponent component, String borderTitle, boolean bordered){
	super();
	// bordered must be assigned before majorLayout, which reads it to choose whether to add the
	// border.
	this.bordered = bordered;
	this.component = component;
	majorLayout(borderTitle);
	setSize(200,200);
	addButtonListeners();
    }
    public boolean isBordered(){
	return bordered;
    }
    private void addButtonListeners(){
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
    }
    public void addDataChangeAcceptedListener(ActionListener l){
	acceptedListeners.addElement(l);
    }
    public void removeDataChangeAcceptedListener(ActionListener l){
	acceptedListeners.removeElement(l);
    }
    public void addCancelListener(ActionListener l){
	cancelListeners.addElement(l);
    }
    public void addFirstCancelListener(ActionListener l){
	cancelListeners.insertElementAt(l,0);
    }
    public void removeCancelListener(ActionListener l){
	cancelListeners.removeElement(l);
    }
    public void fireCancelEvent(){
	// The event's source is the wrapped component, not this panel or the button.
	ActionEvent action = new ActionEvent(component,ActionEvent.ACTION_PERFORMED,CANCEL_ACTION_COMMAND);
	for(int i=0;i<cancelListeners.size();i++){
	    ((ActionListener)cancelListeners.elementAt(i)).actionPerformed(action);
	}
    }
    public void fireDataChangeAcceptedEvent(){
	ActionEvent action = new ActionEvent(component,ActionEvent.ACTION_PERFORMED,ACCEPTED_ACTION_COMMAND);
	for(int i=0;i<acceptedListeners.size();i++){
	    ((ActionListener)acceptedListeners.elementAt(i)).actionPerformed(action);
	}
    }
    public void setVetoer(Vetoer vetoer){
	this.vetoer = vetoer;
    }

    public void majorLayout(String borderTitle){
	cancelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));
	okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
	//------  Monkey with components  -------
	PlainPanel innerButtonsPanel = new PlainPanel();
	// One row and two columns with a 10-pixel gap, placing Cancel to the left of OK.
	innerButtonsPanel.setLayout(new GridLayout(1,2,10,0));
	innerButtonsPanel.add(cancelButton);
	innerButtonsPanel.add(okButton);
	//------  Assemble Panels  --------
	JComponent contentComponent;
	if(bordered){
	    GridPanel deeperPanel = new GridPanel();
	    deeperPanel.add(component,0,0,GridBagConstraints.REMAINDER,GridBagConstraints.REMAINDER,GridBagConstraints.BOTH,new Insets(5,10,10,10),GridBagConstraints.CENTER,1.0,1.0);
	    // The title is padded with a space on each side so the etched line does not touch the
	    // text.
	    deeperPanel.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder()," "+borderTitle+" ",TitledBorder.LEFT,TitledBorder.TOP, FontSettings.buttonFont));
	    contentComponent = deeperPanel;
	}
	else{
	    contentComponent = component;
	}
	// The content row takes all the vertical weight, while the button row has weighty 0 and is
	// anchored east, so resizing only grows the content.
	add(contentComponent,0,0,GridBagConstraints.REMAINDER,1,GridBagConstraints.BOTH,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST,1.0,1.0);
	add(innerButtonsPanel,0,1,GridBagConstraints.REMAINDER,GridBagConstraints.REMAINDER,GridBagConstraints.NONE,new Insets(10,0,0,0),GridBagConstraints.EAST,1.0,0.0);
    }

    public void actionPerformed(ActionEvent f){
	Object thatObject = f.getSource();
	if(thatObject == okButton){
	    // When the vetoer vetoes, nothing is fired and the panel stays open.
	    if(vetoer != null && vetoer.veto()){
	    }
	    else{
		fireDataChangeAcceptedEvent();
	    }
	}
	else if(thatObject == cancelButton){
	    fireCancelEvent();
	}
    }
    public void requestFocusCancel(){
	cancelButton.requestFocus();
    }
    public void requestFocusOK(){
	okButton.requestFocus();
    }
}
