/*
 * Shows a table of ProductInformationProperty key/value rows above an add/remove button panel. The
 * enabled and editable flags are kept separately, and the two buttons are enabled only when both
 * are true, whichever setter runs last. New rows come from a factory that builds an empty
 * ProductInformationProperty.
 */
package com.zerog.ia.designer.gui;

import com.mirebex.ia.vapp.datastructures.ProductInformationProperty;

import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import unnamed.KeyedDatumFactory;
import unnamed.GridPanel;
import unnamed.KeyedDatum;

public class VappInstallerPropertiesEditor extends KeyValueEditor
{
    private boolean enabled;
    private boolean editable;
    
    public VappInstallerPropertiesEditor() {
        super(ProductInformationProperty.class, true);
        this.enabled = true;
        this.editable = true;
        this.initTableModelFactory();
    }
    
    @Override
    public void layoutComponents() {
        final JPanel panel = new JPanel();
        panel.add(super.addButton);
        panel.add(super.removeButton);
        // The scroll pane takes row 0 and all extra space (weights 1.0); the button panel sits
        // under it at the east edge with a 10-pixel top gap and takes no extra space.
        this.add(this.scrollPane, 0, 0, 1, 1, 1, new Insets(0, 0, 0, 0), GridPanel.constraints.NORTHWEST, 1.0, 1.0);
        this.add(panel, 0, 1, 1, 1, 1, new Insets(10, 5, 0, 5), GridPanel.constraints.EAST, 0.0, 0.0);
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        // For example, setEnabled(true) after setEditable(false) leaves both buttons disabled.
        super.addButton.setEnabled(enabled && this.editable);
        super.removeButton.setEnabled(enabled && this.editable);
    }
    
    public void setEditable(final boolean editable) {
        this.editable = editable;
        super.addButton.setEnabled(this.enabled && editable);
        super.removeButton.setEnabled(this.enabled && editable);
    }
    
    private void initTableModelFactory() {
        this.getTableModel().setFactory(new KeyedDatumFactory() {
            public KeyedDatum createInstance() {
                // If construction throws, the stack trace goes to standard output and null is
                // handed back as the new row.
                try {
                    return new ProductInformationProperty();
                }
                catch (Exception ex) {
                    ex.printStackTrace(System.out);
                    return null;
                }
            }
        });
    }
    
    public void normalize() {
        // Copies the parent's background, so the editor must already be inside a container.
        this.setBackground(this.getParent().getBackground());
    }
    
    @Override
    public void setDataAsVector(final Vector vector) {
        super.setDataAsVector(vector);
    }
}
