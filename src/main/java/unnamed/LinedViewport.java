package unnamed;

import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JViewport;
import javax.swing.UIManager;

public class LinedViewport extends JViewport {
    private Component target;
    private static Color scrollBarColor;
    private int lineSpacing = 18;
    private boolean painting = false;

    static {
        if (ZGUtil.MACOSX || ZGUtil.MACOS) {
            scrollBarColor = SystemColor.control;
        } else if (ZGUtil.WIN32 && UIManager.getLookAndFeel().getName().toLowerCase().indexOf("windows") != -1) {
            scrollBarColor = SystemColor.scrollbar;
        } else {
            scrollBarColor = UIManager.getColor("ScrollBar.background");
        }
    }

    public LinedViewport(Component component) {
        super();
        target = component;
        setBackground(scrollBarColor);
        setOpaque(true);
    }

    public void setLineSpacing(int spacing) {
        if (spacing > 0)
            lineSpacing = spacing;
    }

    public void paintComponent(Graphics g) {
        if (!painting) {
            painting = true;
            super.paintComponent(g);
            int height = getExtentSize().height;
            int width = getExtentSize().width;
            int y = -1;
            int spillover = getViewPosition().y % lineSpacing;

            if (spillover > 0) {
                y = lineSpacing - spillover;
                g.setColor(Color.white);
                g.drawLine(0, y, width, y);
            }
            while (y < height) {
                y += lineSpacing;
                g.setColor(Color.white);
                g.drawLine(0, y, width, y);
            }
            painting = false;
        }
    }
}
