package unnamed;

import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;

public class FeatureCheckBoxRenderer extends TriStateCheckBox implements TableCellRenderer {
    private GridBagPanel layout = new GridBagPanel();

    private BasicPanel blankPanel = new BasicPanel();

    private int width;

    private static final GridBagConstraints constraints = null;

    public FeatureCheckBoxRenderer(int width) {
        super();
        this.width = width;
        GridBagPanel panel = layout;
        Component component = this;
        Insets insets = new Insets(0, 0, 0, 0);
        panel.add(component, 0, 0, 0, 0, 0, insets, GridBagConstraints.CENTER, 0.0D, 0.0D);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        if (value != null
                && (shouldRender(table, row, column))) {
            boolean selected = ((Boolean) value).booleanValue();
            boolean allSelected = false;
            if (selected) {
                Container container2 = table.getParent();
                if (container2 instanceof JViewport) {

                    Container container3 = container2.getParent();
                    if (container3 instanceof TreeTable) {

                        InstallPiece nodeObject = (InstallPiece) ((TreeTable) container3).getTreeTable().getNodeAtRow(row);

                        allSelected = DesignerUtil.checkAllChildrenHaveFeature(nodeObject, (InstallBundle) nodeObject.getInstaller().getBundleListFlattened().elementAt(column));

                    } else {
                        System.err.println("GrandParent was not a TreeTable");
                    }
                } else {
                    System.err.println("Parent was not a JViewport");
                }
            }
            super.setState(selected ? (allSelected ? CheckboxState.SELECTED : CheckboxState.THIRD_STATE) : CheckboxState.UNSELECTED);
            return layout;
        }
        return blankPanel;
    }

    public int getWidth() {
        return width;
    }

    public void validate() {
    }

    public void invalidate() {
    }

    public void revalidate() {
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void repaint(Rectangle r) {
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    public boolean shouldRender(JTable table, int row, int column) {
        return true;
    }
}
