/*
 * Shows a vertical list of check boxes, one per EntryAtom, and reads and writes their states.
 * createComponents lays the boxes out in a GridBag panel and keeps them in checkBoxes. The other
 * methods walk that array by index, so any EntryAtom array passed later must match the creation
 * one in order. collectValues emits one Boolean per box, and the color and font setters pass their
 * value on to the boxes.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.EntryAtom;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.CheckBoxControl;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexProgressDialog;

public class CheckBoxInput
    extends InputComponent
{

    /**
     * Filled once at the end of createComponents, with index n belonging to aes[n].
     */
    private CheckBoxControl[] checkBoxes;

    public CheckBoxInput(EntryAtom[] aes, int locale)
    {
        super(aes, locale);
    }

    @Override
    public void createComponents(EntryAtom[] aes, int locale)
    {
        MirebexProgressDialog p;
        JPanel innerPanel;
        int vCount = 0;
        Vector comps = new Vector();
        BidiUtil em = BidiUtilFactory.getInstance();

        p = MirebexSwingComponentFactory.createProgressDialog();
        p.setFilled(false);
        p.setBackground(this.getBackground());
        innerPanel = new JPanel();
        innerPanel.setBackground(p.getBackground());
        innerPanel.setLayout(new GridBagLayout());
        innerPanel.setBorder(null);
        // Both panels are made transparent so the surrounding background shows through.
        ZGUtil.makePanelTransparent((JComponent) p);
        ZGUtil.makePanelTransparent(innerPanel);

        for (int n = 0; n < aes.length; ++n)
        {
            MnemonicString label = new MnemonicString(aes[n].getUnquotedLabel());
            CheckBoxControl cb = MirebexSwingComponentFactory.createTextField2(em.applyTextOrientation(
                label.toString(),
                em.getPreferredOrientation(aes[n].getBidiOption())));
            cb.setMnemonic(label.getMnemonicChar());

            if (BidiUtilFactory.getInstance().isBidiLocale() && label.isMnemonicSpecified() && BidiUtilFactory.getInstance().isBiDiString(label.toString()))
            {
                this.addObjectToMnemonicList(cb);
            }

            comps.addElement(cb);

			// the last check box takes up the remaining vertical space
			if(em.getPreferredOrientation(locale).isLeftToRight()){
				// A width of 0 is GridBagConstraints.REMAINDER, so each box fills a whole row.
				// Only the last box gets vertical weight 1.0. With three atoms the rows get 0, 0
				// and 1, so spare height falls below the last box and the list stays packed at the
				// top. Right-to-left locales use column 2 and a north-east anchor instead.
				innerPanel.add((Component)cb,new GridBagConstraints(0,vCount++,0,1,1.0,n==(aes.length-1)?1.0:0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			}else{
				innerPanel.add((Component)cb,new GridBagConstraints(2,vCount++,0,1,1.0,n==(aes.length-1)?1.0:0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			}
			// Component orientation follows the locale argument, while each atom's bidi option
			// only shapes its label text.
			em.applyComponentOrientation(this, em.getPreferredOrientation(locale));
        }

		p.add(innerPanel);
		add((Component)p,0,0,0,0,1,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST,1.0,1.0);
        // Copied into a fixed array after the loop so that the later methods can index it
        // directly.
        checkBoxes = new CheckBoxControl[comps.size()];
        comps.copyInto(checkBoxes);
    }

    @Override
    public void updateLabels(EntryAtom[] aes)
    {
        BidiUtil em = BidiUtilFactory.getInstance();
        // Iterates over aes, so aes must not be longer than the array built at creation.
        for (int n = 0; n < aes.length; ++n)
        {
            MnemonicString labelString = new MnemonicString(aes[n].getUnquotedLabel());
            checkBoxes[n].setLabel(em.applyTextOrientation(labelString.toString(), em.getPreferredOrientation(aes[n].getBidiOption())));
        }
    }

    @Override
    public void setDefaultValues(EntryAtom[] aes)
    {
        // Each atom's default selection goes to the box at the same index.
        for (int n = 0; n < aes.length; ++n)
        {
            EntryAtom ea = aes[n];
            checkBoxes[n].setSelected(ea.getDefaultSelected());
        }
    }

    @Override
    public void collectValues(Vector results)
    {
        for (int n = 0; n < checkBoxes.length; ++n)
        {
            // Appends one Boolean per box, in creation order, after whatever results already
            // holds.
            results.addElement(new Boolean(checkBoxes[n].isSelected()));
        }
    }

    @Override
    public void setValues(String[] options)
    {
        for (int n = 0; n < checkBoxes.length; ++n)
        {
            CheckBoxControl cb = checkBoxes[n];
            // A box ends up checked only when containsLabel finds its current label in options;
            // every other box is cleared.
            cb.setSelected(containsLabel(options, cb.getLabel()));
        }
    }

    @Override
    public void setForeground(Color color) 
    {
        int i;
		
        for (i=0;i<checkBoxes.length;i++)
          checkBoxes[i].setForeground(color);
		
    }

    @Override
    public void setBackground(Color color)
    {
        int i;

        // Returns early while the array is still unset, so a call before createComponents does
        // nothing. Only the check boxes are recolored, not this component itself.
        if (checkBoxes == null)
          return;
		
        for (i=0;i<checkBoxes.length;i++)
          checkBoxes[i].setBackground(color);
		
    }

    @Override
    public void setFont(Font font) 
    {
        int i;
		
        for (i=0;i<checkBoxes.length;i++)
          checkBoxes[i].setFont(font);
		
    }
}
