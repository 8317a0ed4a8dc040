package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;

import java.awt.Component;
import java.awt.GridLayout;

public class GrowingGridPanel extends BasicPanel {

    private GridLayout layout;

    public boolean byColumns;

    public GrowingGridPanel() {
        super();
        layout = new GridLayout(0, 1, 10, 0);
        setLayout(layout);
        setBackground(DesignerColorPalette.getDesignerColorOne());
    }

    public GrowingGridPanel(boolean b) {
        super();
        byColumns = b;
        layout = new GridLayout(1, 0);
        setLayout(layout);
        setBackground(DesignerColorPalette.getDesignerColorOne());
    }

    public Component add(Component component) {
        if (byColumns) {
            layout.setColumns(layout.getColumns() + 1);
        } else {
            layout.setRows(layout.getRows() + 1);
        }
        return super.add(component);
    }
}
