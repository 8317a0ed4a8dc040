package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * The scroll pane of a feature tree: scroll bars as needed, the tree as the view, with the
 * given margin (in pixels) around the tree.
 */
public class TreeScrollPane extends BasicScrollPane {
    private final int margin;

    public TreeScrollPane(int margin) {
        super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.margin = margin;
    }

    public void setTreeComponent(Component tree) {
        // The margin is an empty border on the tree, replacing any border it had. Non-JComponents
        // and a margin of 0 or less are left as they are.
        if (this.margin > 0 && tree instanceof JComponent) {
            ((JComponent) tree).setBorder(BorderFactory.createEmptyBorder(this.margin, this.margin, this.margin, this.margin));
        }
        this.setViewportView(tree);
    }
}
