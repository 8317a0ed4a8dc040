package com.zerog.ia.installer.util;

import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * A tree shown without a tree control: one CheckboxNode a row, indented by its depth.
 */
public class FakeNdTree extends ZGGridBagContainer {
    private int rows = 0;

    public CheckboxNode addNode(String text, int depth) {
        CheckboxNode node = new CheckboxNode(this, text);
        // Each node takes the next row, indented 16 pixels per level; depth 2 gives 32.
        add(node, 0, rows++, 0, 1, GridBagConstraints.NONE, new Insets(0, depth * 16, 0, 0), GridBagConstraints.WEST, 1.0D, 0.0D);
        return node;
    }
}
