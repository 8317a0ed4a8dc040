package unnamed;

import com.zerog.ia.installer.util.VariableFacade;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The splash shown while the installer loads: the splash image (or, without one, the product name),
 * a progress bar fed by ProgressMonitor through getProgressModel(), and, when frameless, its own
 * minimize / close buttons. Closing it quits the installer. It is only shown in a GUI run.
 */
public class SplashWindow extends JFrame implements PreInstallWindow {

    /**
     * The same model is shared with the progress bar, so updates to getProgressModel() move the
     * bar.
     */
    protected ProgressModel progressModel = new ProgressModel();
    protected JPanel content;
    protected JProgressBar progressBar;
    protected Color fontColor;
    protected Font textFont;
    // display, hover, selected, disabled: each a behaviour (0 = the look and feel's) and an RGB colour
    protected List buttonStates;
    private boolean frameless;
    private Frame attachedFrame;

    public SplashWindow(String title, Image image, boolean showProgress, Color fontColor, Font textFont,
            Image iconImage, boolean frameless, List buttonStates, Color progressBarColor) {
        // A null title becomes an empty one.
        super(title == null ? "" : title);
        this.fontColor = fontColor;
        this.textFont = textFont;
        this.frameless = frameless;
        this.buttonStates = buttonStates;
        // Must be called while the frame is not yet displayable; the constructor runs before any
        // pack.
        this.setUndecorated(frameless);
        this.setResizable(false);
        if (iconImage != null) {
            this.setIconImage(iconImage);
        }
        // The window's own close does nothing by itself; the listener below routes it to
        // closeRequested, which quits.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                SplashWindow.this.closeRequested();
            }
        });

        this.content = new JPanel(new BorderLayout());
        if (frameless) {
            this.content.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        }
        JLabel picture;
        if (image != null) {
            picture = new JLabel(new ImageIcon(image));
        } else {
            // no image: the splash draws the product name itself
            String text = title;
            // A blank title falls back to the substituted product name.
            if (text == null || text.trim().length() == 0) {
                text = VariableFacade.getInstance().substitute("$PRODUCT_NAME$");
            }
            picture = new JLabel(text, SwingConstants.CENTER);
            picture.setBorder(BorderFactory.createEmptyBorder(40, 60, 40, 60));
            this.styleText(picture);
            // The default font is enlarged only when no font was given. For example, 12 points
            // becomes 18 points bold.
            if (picture.getFont() != null && textFont == null) {
                picture.setFont(picture.getFont().deriveFont(Font.BOLD, picture.getFont().getSize2D() + 6));
            }
        }
        this.content.add(picture, BorderLayout.CENTER);

        this.progressBar = new JProgressBar(this.progressModel);
        if (progressBarColor != null) {
            this.progressBar.setForeground(progressBarColor);
        }
        // The bar is always added and only hidden, so the model is still fed when it is not shown.
        this.progressBar.setVisible(showProgress);
        this.content.add(this.progressBar, BorderLayout.SOUTH);
        this.getContentPane().add(this.content, BorderLayout.CENTER);
    }

    // Frameless splashes carry their own window buttons; the close one quits like the window's.
    public void addWindowButtons(Image minimizeImage, Image closeImage, boolean onRight) {
        // Decorated windows already have the system's buttons.
        if (!this.frameless) {
            return;
        }
        JPanel bar = new JPanel(new FlowLayout(onRight ? FlowLayout.RIGHT : FlowLayout.LEFT, 2, 2));
        bar.setOpaque(false);
        JButton minimize = this.createWindowButton(minimizeImage, "_");
        minimize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SplashWindow.this.setExtendedState(Frame.ICONIFIED);
            }
        });
        JButton close = this.createWindowButton(closeImage, "X");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SplashWindow.this.closeRequested();
            }
        });
        // The close button sits outermost on either side.
        if (onRight) {
            bar.add(minimize);
            bar.add(close);
        } else {
            bar.add(close);
            bar.add(minimize);
        }
        this.content.add(bar, BorderLayout.NORTH);
    }

    private JButton createWindowButton(Image image, String text) {
        // Without an image, the button shows "_" or "X" as text.
        JButton button = image != null ? new JButton(new ImageIcon(image)) : new JButton(text);
        button.setFocusable(false);
        button.setMargin(new java.awt.Insets(0, 2, 0, 2));
        // Image buttons show only the image, with no border or fill.
        if (image != null) {
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
        }
        return button;
    }

    protected void styleText(JLabel label) {
        if (this.textFont != null) {
            label.setFont(this.textFont);
        }
        if (this.fontColor != null) {
            label.setForeground(this.fontColor);
        }
    }

    // Gives the button the colours the project chose for its display, hover, selected and disabled states.
    protected void styleButton(final AbstractButton button) {
        if (this.textFont != null) {
            button.setFont(this.textFont);
        }
        // Four states with two entries each need 8 entries; with fewer, only the font is applied.
        if (this.buttonStates == null || this.buttonStates.size() < 8) {
            return;
        }
        // The look and feel's background is kept for states whose behaviour is 0.
        final Color normal = button.getBackground();
        button.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                ButtonModel model = button.getModel();
                // Disabled wins over pressed, pressed over rollover: 3 disabled, 2 selected, 1
                // hover, 0 display.
                int state = !model.isEnabled() ? 3 : model.isPressed() ? 2 : model.isRollover() ? 1 : 0;
                Color c = SplashWindow.this.stateColor(state);
                button.setBackground(c != null ? c : normal);
            }
        });
        Color c = this.stateColor(0);
        if (c != null) {
            button.setBackground(c);
        }
        // Without rollover enabled, isRollover never turns true and the hover colour is never
        // used.
        button.setRolloverEnabled(true);
    }

    private Color stateColor(int state) {
        // State s reads its behaviour at index 2s and its colour at 2s+1. For example, hover (1)
        // uses entries 2 and 3. Entries must be Integers.
        int behaviour = ((Integer) this.buttonStates.get(state * 2)).intValue();
        if (behaviour == 0) {
            return null;
        }
        return new Color(((Integer) this.buttonStates.get(state * 2 + 1)).intValue());
    }

    public ProgressModel getProgressModel() {
        return this.progressModel;
    }

    // The frame the splash was made for takes its title and icon, and goes with it on dispose.
    public void attachToFrame(Frame frame) {
        this.attachedFrame = frame;
        // A null frame detaches, so dispose closes only the splash.
        if (frame == null) {
            return;
        }
        frame.setTitle(this.getTitle());
        if (this.getIconImage() != null) {
            frame.setIconImage(this.getIconImage());
        }
        // The splash is packed and centred on the screen.
        this.pack();
        this.setLocationRelativeTo(null);
    }

    // The splash carries no authorization bytes of its own, so the installer keeps checking the
    // ones of its script (Installer.authorizeGUIInstaller only takes a byte[] from here).
    public Object getAuthorization() {
        return null;
    }

    // Shown only in a GUI run with a display.
    public void setVisible(boolean visible) {
        // Showing is ignored when headless or outside GUI mode. Hiding always goes through.
        if (visible && (GraphicsEnvironment.isHeadless() || !InstallerModeController.isGuiMode())) {
            return;
        }
        // The first show packs and centres the window.
        if (visible && !this.isDisplayable()) {
            this.pack();
            this.setLocationRelativeTo(null);
        }
        super.setVisible(visible);
    }

    public void dispose() {
        super.dispose();
        // The attached frame is disposed once and then forgotten.
        if (this.attachedFrame != null) {
            this.attachedFrame.dispose();
            this.attachedFrame = null;
        }
    }

    // The user closed the splash while the installer loads: quit, as the console's "quit" does.
    protected void closeRequested() {
        // Dispose comes first, so the attached frame closes before the JVM exits.
        this.dispose();
        // On POSIX systems the parent sees only the low 8 bits of the status: 1000 & 255 = 232.
        System.exit(1000);
    }
}
