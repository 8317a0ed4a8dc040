/*
 * Rebuilds the tag panel on every setup call. It shows either one "no tags" label or one check box
 * for each tag of the project, followed by a filler that takes the leftover space. Each box starts
 * checked when the piece already has that tag. Toggling a box adds or removes the tag and then
 * reports a property change for the piece.
 */
package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.Dashboard;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Tag;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import unnamed.FillerComponent;

/**
 * The tags of the piece selected in a task's tree: one check box for each tag of the project; checking
 * it tags the piece and what it holds, clearing it removes the tag from them.
 */
public class TagsContainer extends Dashboard {

    public void setup() {
        // Old boxes are removed first, so repeated setup calls never stack a second set.
        removeAll();
        final InstallPiece piece = getObject() instanceof InstallPiece ? (InstallPiece) getObject() : null;
        Vector tags = piece != null && piece.getInstaller() != null ? piece.getInstaller().getTags() : null;
        int row = 0;
        // The single label covers four cases: no piece, a piece that doesn't support tags, no
        // installer or tag list, and an empty list.
        if (piece == null || !piece.supportsTags() || tags == null || tags.isEmpty()) {
            add(new JLabel(IAResourceBundle.getValue("Designer.Customizer.TagsContainer.noTags")), 0, row++, 1, 1, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), GridBagConstraints.NORTHWEST, 0.0, 0.0);
        } else {
            for (int i = 0; i < tags.size(); i++) {
                final Tag tag = (Tag) tags.elementAt(i);
                final JCheckBox box = new JCheckBox(tag.getTagName(), piece.isThisTagPresentInInstallPiece(tag));
                // Read-only pieces still show their tags but cannot change them.
                box.setEnabled(!piece.isReadOnly());
                box.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (box.isSelected()) {
                            piece.addTagToInstallPiece(tag);
                        } else {
                            piece.removeTagFromInstallPiece(tag);
                        }
                        // The change is reported only after the piece itself has been updated, so
                        // listeners see the new tag state.
                        propertyChange(piece, null, null, null);
                    }
                });
                add(box, 0, row++, 1, 1, GridBagConstraints.NONE, new Insets(2, 6, 2, 6), GridBagConstraints.WEST, 0.0, 0.0);
            }
        }
        // row is one past the last used row here; the filler's weights of 1.0 push the label or
        // boxes to the top.
        add(new FillerComponent(), 0, row, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
        // Components are replaced while the panel may already be on screen, so layout and painting
        // must be redone.
        revalidate();
        repaint();
    }
}
