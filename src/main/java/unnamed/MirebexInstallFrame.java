package unnamed;

import com.zerog.ia.installer.util.InstallFrameConfigurator;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window of the install frame that shows an HTML text, in the font color the frame is configured with.
 */
public class MirebexInstallFrame extends JFrame {

    private JEditorPane textPane;

    public MirebexInstallFrame(String text, InstallFrameConfigurator configurator, String title) {
        super(title);
        this.textPane = new JEditorPane("text/html", text);
        this.textPane.setEditable(false);
        this.textPane.setFont(FontSettings.getDefaultFont());
        if (configurator != null) {
            this.textPane.setForeground(new Color(configurator.getFontColorRGB()));
        }
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(new JScrollPane(this.textPane), BorderLayout.CENTER);
    }
}
