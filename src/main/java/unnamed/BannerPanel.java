/*
 * Holds a text label above a ButtonBarPanel. When path substitution is on, setText replaces
 * install variables through VariableFacade. When banner UI is on, paintComponent draws a two-pixel
 * rule along the top edge.
 */
package unnamed;

import com.zerog.ia.installer.util.VariableFacade;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The install frame's bottom strip: a text line (with install variables substituted when path
 * substitution is on) above the navigator buttons, drawn as a banner with a rule on top when the
 * banner UI is on.
 */
public class BannerPanel extends JPanel implements Banner {

    /**
     * Starts as a single space so the label keeps its line height while empty.
     */
    private final JLabel textLabel = new JLabel(" ");
    private final ButtonBarPanel navigator = new ButtonBarPanel();
    private boolean bannerUI = false;
    private boolean pathSubstitution = false;

    public BannerPanel() {
        super(new BorderLayout());
        this.textLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        this.add(this.textLabel, BorderLayout.NORTH);
        this.add(this.navigator, BorderLayout.SOUTH);
    }

    public void setBannerUI(boolean bannerUI) {
        this.bannerUI = bannerUI;
        this.repaint();
    }

    public void setTextColor(Color color) {
        this.textLabel.setForeground(color);
    }

    public JLabel getTextLabel() {
        return this.textLabel;
    }

    public void setPathSubstitutionEnabled(boolean enabled) {
        this.pathSubstitution = enabled;
    }

    public void setText(String text) {
        // Substitution happens only when text is set; switching it on later does not change text
        // already shown.
        if (text != null && this.pathSubstitution) {
            text = VariableFacade.getInstance().substitute(text);
        }
        // Null or empty text becomes a space for the same reason, so the strip does not collapse.
        this.textLabel.setText(text == null || text.length() == 0 ? " " : text);
    }

    public JButton getDefaultButton() {
        // The default button is the navigator's Next button.
        return (JButton) this.navigator.getNextButton();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.bannerUI) {
            // A darker line with a brighter one below it gives an etched two-pixel rule in the
            // panel's own color.
            g.setColor(this.getBackground().darker());
            g.drawLine(0, 0, this.getWidth(), 0);
            g.setColor(this.getBackground().brighter());
            g.drawLine(0, 1, this.getWidth(), 1);
        }
    }
}
