/*
 * Builds the main installer window and keeps it updated while the installer runs. The constructor
 * reads display settings from an InstallFrameConfigurator. initComponents then creates the title,
 * step decoration, content panel and banner, and layoutComponents places them on a fixed-size
 * BackgroundPanel grid, so initComponents must run first. Callers later swap the centre page with
 * setContent and drive the title, step labels, bevel image and banner through the public methods.
 * For a frameless window the frame drops native decoration and supplies its own title, minimize
 * and close buttons, window shape and mouse dragging. Background images are optionally mirrored
 * for right-to-left layouts and scaled once.
 */
package unnamed;

import com.sun.awt.AWTUtilities;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.ia.designer.gui.FontChooserImporter;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class InstallerFrame extends JFrame implements InstallerFrameView, QuitApprovalSource {

    /**
     * Holds this same instance, so the anonymous button listeners and the static getFrame can
     * reach the frame.
     */
    private JFrame frame;

    public JLabel titleLabel;
    public ZGGridBagContainer framePanel;
    public BackgroundPanel layoutPanel;
    public BannerPanel bannerPanel;
    public BevelPanel bevelPanel;
    public StepLabelsPanel stepLabelsPanel;
    public InstallPanel contentContainer;
    public InstallGlassPane glassPane;
    public Color installPanelBackground;
    public Color titleTextColor;
    public Color currentFontColor;
    public Color previousFontColor;
    public Color futureFontColor;
    public Font currentFont;
    public Font previousFont;
    public Font futureFont;

    /**
     * Delegate that receives quit approval listeners; while it is null, add and remove calls are
     * ignored.
     */
    public QuitApprovalSource quitListener = null;
    /**
     * Read by framePanel's paintComponent to decide whether to draw the two-pixel edge;
     * initComponents overwrites it from the configurator.
     */
    private boolean panelBorder = true;
    public static final GridBagConstraints defaultConstraints = null;
    public InstallFrameConfigurator configurator;
    public JPanel buttonPanel;
    /**
     * Point inside the window where the current drag began, set on mouse press and cleared on
     * release; it is static, so every instance of this class shares it.
     */
    public static Point dragOffset;
    public JButton closeButton;
    public JButton minimizeButton;
    public JLabel framelessTitleLabel;
    private final int defaultIconSize = 16;
    /**
     * Icon edge of 16 scaled for the screen DPI, used for the frameless buttons at run time, while
     * design time uses the unscaled 16.
     */
    private final int scaledIconSize = ZGUtil.getDPIScaleSize((float) defaultIconSize);
    private BidiUtil bidiUtil;
    private boolean fitBackgroundHorizontally;
    private boolean fitBackgroundVertically;
    /**
     * Set in the constructor and read by BackgroundPanel.scaleBackgroundImage through the static
     * getters below.
     */
    private boolean backgroundScaleNeeded;
    /**
     * Shown in the frameless title label only when layoutComponents finds no loaded installer.
     */
    private String title = ""; //For Frameless Title Bar
    

    public InstallerFrame(String frameTitle, InstallFrameConfigurator configurator, String userTitle) {

        // frameTitle becomes the native window title; userTitle is kept separately for the
        // frameless title bar.
        super(frameTitle);
        
        frame = this;
        title = userTitle;
        
        bidiUtil = BidiUtilFactory.getInstance();

        // Closing from the native decoration does nothing; in frameless mode the close button
        // shows the exit dialog instead.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setFont(FontSettings.listFont);
        this.configurator = configurator;
        fitBackgroundVertically = configurator.getFitBackgroundImageVertically();
        fitBackgroundHorizontally = configurator.getFitBackgroundImageHorizontally();
        // True unless both fit flags are set, for example fit horizontally only gives true, while
        // fit both ways gives false and selects exact scaling to the panel size.
        backgroundScaleNeeded = !fitBackgroundHorizontally || !fitBackgroundVertically;
        
        // Order matters: layoutComponents adds the components that initComponents creates, and
        // setBackgroundImage below needs layoutPanel to exist.
        initComponents();
        layoutComponents();


        // The background image is skipped whenever getGuiUiMode returns 1, even if one is
        // configured.
        if (configurator.getUseBackgroundImage() && InstallerModeController.getGuiUiMode() != 1) {

            // Beans.isDesignTime is true inside a visual builder, so the image is read from its
            // file source path; at run time it comes from an archive path.
            if (Beans.isDesignTime()) {
                setBackgroundImage(MirebexGraphicsUtil.loadImage(ZGUtil.makeFileSourcePath(configurator.getBackgroundImagePath(), configurator.getBackgroundImageName())));
           }
            else {             
                setBackgroundImage(MirebexGraphicsUtil.loadImage(ZGUtil.makeZipArchivePath(configurator.getBackgroundImagePath(), configurator.getBackgroundImageName())));
            }
        }

        // Copied into a final local so the anonymous resize listener can read it.
        final String javaVersion = ZGUtil.JAVA_VERSION;

        if (configurator.isDisplayFramelessWindow()) {
            // setUndecorated has to run before the frame becomes displayable, which is why it
            // happens here and not after pack in showFrame.
            setUndecorated(true);
            // On every resize the window shape is reset to a plain rectangle of the current size
            // (arc width and height 0); if translucency is unsupported or a call throws, this is
            // only logged.
            addComponentListener(new ComponentAdapter() {

                @Override
                public void componentResized(ComponentEvent e) {
                    //Execution in jdk 1.6 and 1.5 and using Transclucent Library
                    try {
                       // Versions 1.5 and 1.6 use the AWTUtilities shape call, and later versions
                       // use Window.setShape, which exists from Java 7 on.
                       if (javaVersion.startsWith("1.5") || javaVersion.startsWith("1.6"))
                       {
                         if (AWTUtilities.isTranslucencySupported(AWTUtilities.Translucency.PERPIXEL_TRANSLUCENT)) {
                        AWTUtilities.setWindowShape(InstallerFrame.this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 0, 0));
                            }
                        else {
                         DebugLog.log("Translucency is not supported");
                        }
                     }
                     //Execution in jdk 1.7 and above
                      else {   //1.7
                         GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                         GraphicsDevice gd = ge.getDefaultScreenDevice();
                         //Determine if the GraphicsDevice supports translucency.
                        if (gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
                          setShape(new RoundRectangle2D.Double(0, 0, getWidth(),getHeight(), 0, 0));
                       } else {
                          DebugLog.log("Translucency is not supported");
                       }
                     }
                       
                    } catch (Exception exception) {
                        DebugLog.log("Exception : Translucency is not supported");
                    }

                }
            });

            dragOffset = null;
            // Press records where in the window the drag starts and release clears it; the other
            // mouse events are ignored.
            addMouseListener(new MouseListener() {

                public void mouseReleased(MouseEvent e) {
                    dragOffset = null;
                }

                public void mousePressed(MouseEvent e) {
                    dragOffset = e.getPoint();
                }

                public void mouseExited(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseClicked(MouseEvent e) {
                }
            });

            addMouseMotionListener(new MouseMotionListener() {

                public void mouseMoved(MouseEvent e) {

                }

                public void mouseDragged(MouseEvent e) {
                    Point currentScreenPixelOnPanel = e.getLocationOnScreen();
                    // Keeps the grabbed point under the cursor: pressed at (30,10) inside the
                    // window with the cursor now at screen (530,210) moves the window to
                    // (500,200).
                    setLocation((int) (currentScreenPixelOnPanel.x - dragOffset.x), (int) (currentScreenPixelOnPanel.y - dragOffset.y));
                }
            });
        }
    }

    /** Initializes the frame's components. */
    public void initComponents() {
        // The title aligns to the trailing edge: right for left-to-right locales, left otherwise.
        if (bidiUtil.getPreferredOrientation().isLeftToRight()) {
            titleLabel = new JLabel("", SwingConstants.RIGHT);
        } else {
            titleLabel = new JLabel("", SwingConstants.LEFT);
        }

        // The bold fallback font is used only when the system title text colour flag is set;
        // otherwise the configured title font applies.
        Font boldFont = new Font(FontSettings.fallbackFont.getName(), Font.BOLD, FontSettings.fontSizeSixteen);

        if (configurator.getUseSystemTitleTextColorRGB()) {
            titleLabel.setFont(boldFont);
        } else {
            // A non-default font name is loaded through FontSettings.loadFont; the default
            // selection is built directly with the Font constructor, and in both cases the size is
            // scaled for DPI.
            if (!FontChooserImporter.isDefaultFontSelected(configurator.getTitleTextFontName())) {
                titleLabel.setFont(FontSettings.loadFont(configurator.getTitleTextFontName(), configurator.getTitleTextFontStyle(), FontSettings.scaleToDpi(configurator.getTitleTextFontSize())));
            } else {
                titleLabel.setFont(new Font(configurator.getTitleTextFontName(), configurator.getTitleTextFontStyle(), FontSettings.scaleToDpi(configurator.getTitleTextFontSize())));
            }
        }

        installPanelBackground = configurator.getInstallPanelBackgroundColor();

        // Under Windows high contrast, the title and all three step-label colours take the system
        // frame text colour, and the configured colours are ignored.
        if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
            titleTextColor = InstallerColors.getWinFrameTextColor();
            futureFontColor = titleTextColor;
            previousFontColor = titleTextColor;
            currentFontColor = titleTextColor;
        } else {
            titleTextColor = configurator.getTitleTextColor();
            currentFontColor = new Color(configurator.getChooseCurrentFontColorIntValue());
            previousFontColor = new Color(configurator.getChoosePreviousFontColorIntValue());
            futureFontColor = new Color(configurator.getChooseFutureFontColorIntValue());
        }

        // Each step font is first built with the Font constructor and then replaced by a loaded
        // font only when its name is non-null and not the default selection; the same pattern
        // repeats for the previous and future fonts.
        currentFont = new Font(configurator.getChooseCurrentFontName(),
                configurator.getChooseCurrentFontStyle(), configurator.getChooseCurrentFontSize());
        if (configurator.getChooseCurrentFontName() != null && !FontChooserImporter.isDefaultFontSelected(configurator.getChooseCurrentFontName())) {
            currentFont = FontSettings.loadFont(configurator.getChooseCurrentFontName(),
                    configurator.getChooseCurrentFontStyle(), configurator.getChooseCurrentFontSize());
        }

        previousFont = new Font(configurator.getChoosePreviousFontName(),
                configurator.getChoosePreviousFontStyle(), configurator.getChoosePreviousFontSize());
        if (configurator.getChoosePreviousFontName() != null && !FontChooserImporter.isDefaultFontSelected(configurator.getChoosePreviousFontName())) {
            previousFont = FontSettings.loadFont(configurator.getChoosePreviousFontName(),
                    configurator.getChoosePreviousFontStyle(), configurator.getChoosePreviousFontSize());
        }

        futureFont = new Font(configurator.getChooseFutureFontName(),
                configurator.getChooseFutureFontStyle(), configurator.getChooseFutureFontSize());
        if (configurator.getChooseFutureFontName() != null && !FontChooserImporter.isDefaultFontSelected(configurator.getChooseFutureFontName())) {
            futureFont = FontSettings.loadFont(configurator.getChooseFutureFontName(),
                    configurator.getChooseFutureFontStyle(), configurator.getChooseFutureFontSize());
        }

        panelBorder = configurator.getPanelBorder();

        FontSettings.applyConfigurator(configurator);

        titleLabel.setForeground(titleTextColor);
        titleLabel.setOpaque(false);
        // Transparent variant: non-opaque and draws no border, so the frame background shows
        // through the content area.
        if (configurator.getAllowTransparentInstallerFrameUI()) {
            framePanel = new ZGGridBagContainer() {
                @Override
                public void paintComponent(Graphics graphics) {
                    super.paintComponent(graphics);
                    repaint();
                }
            };
            framePanel.setOpaque(false);
        } else {    // standard background
            framePanel = new ZGGridBagContainer() {

                @Override
                public void paintComponent(Graphics graphics) {
                    super.paintComponent(graphics);

                    // With the panel border turned off only the standard background is painted.
                    if (!isPanelBorder(InstallerFrame.this)) {
                        return;
                    }

                    // Draws a two-pixel sunken edge: the outer right and bottom lines are
                    // brighter, the inner ones normal, the outer top and left darker, and the
                    // inner top and left four times darker. For a 200 by 100 panel the outer right
                    // line runs at x=199 from y=0 to y=99.
                    Color darkerBackgroundColor = InstallerColors.getPanelBackground().darker();
                    Color evenDarkerBackgroundColor = InstallerColors.getPanelBackground().darker().darker().darker().darker();
                    Color normalBackgroundColor = InstallerColors.getPanelBackground();
                    graphics.setColor(InstallerColors.getPanelBackground().brighter());
                    graphics.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height - 1);
                    graphics.drawLine(0, getSize().height - 1, getSize().width - 1, getSize().height - 1);

                    graphics.setColor(normalBackgroundColor);
                    graphics.drawLine(getSize().width - 2, 1, getSize().width - 2, getSize().height - 2);
                    graphics.drawLine(1, getSize().height - 2, getSize().width - 2, getSize().height - 2);

                    graphics.setColor(darkerBackgroundColor);
                    graphics.drawLine(0, 0, getSize().width - 1, 0);
                    graphics.drawLine(0, 0, 0, getSize().height - 1);

                    graphics.setColor(evenDarkerBackgroundColor);
                    graphics.drawLine(1, 1, getSize().width - 2, 1);
                    graphics.drawLine(1, 1, 1, getSize().height - 2);
                }
            };
            framePanel.setBackground(installPanelBackground);
        }

//Code Specific to Frameless Window
        if (configurator.isDisplayFramelessWindow()) {
            buttonPanel = new JPanel();
            // Fully transparent colour plus setOpaque(false), so the background image shows behind
            // the buttons.
            buttonPanel.setBackground(new Color(0, 0, 0, 0));
            buttonPanel.setOpaque(false);
            buttonPanel.setLayout(new FlowLayout());
            framelessTitleLabel = new JLabel();
            if (!FontChooserImporter.isDefaultFontSelected(configurator.getTitleTextFontName())) {
                // The frameless title uses the configured family and style, but always at 12
                // points scaled for DPI.
                framelessTitleLabel.setFont(FontSettings.loadFont(configurator.getTitleTextFontName(), configurator.getTitleTextFontStyle(), FontSettings.scaleToDpi(12)));
            } else {
                framelessTitleLabel.setFont(new Font(configurator.getTitleTextFontName(), configurator.getTitleTextFontStyle(), FontSettings.scaleToDpi(12)));
            }

            framelessTitleLabel.setForeground(configurator.getTitleTextColor());
            framelessTitleLabel.setOpaque(false);
            minimizeButton = null;
            if (Beans.isDesignTime()) {
                // Design time scales the icon to a fixed 16 pixels; run time uses scaledIconSize.
                minimizeButton = new JButton(new ImageIcon((new ImageIcon(MirebexGraphicsUtil.loadImage(ZGUtil.makeFileSourcePath(configurator.getMinimizeBttnImagePath(), configurator.getMinimzeBttnImageName())))).getImage().getScaledInstance(defaultIconSize, defaultIconSize, java.awt.Image.SCALE_SMOOTH)));
            } else {
                minimizeButton = new JButton(new ImageIcon((new ImageIcon(MirebexGraphicsUtil.loadImage(ZGUtil.makeZipArchivePath(configurator.getMinimizeBttnImagePath(), configurator.getMinimzeBttnImageName())))).getImage().getScaledInstance(scaledIconSize, scaledIconSize, java.awt.Image.SCALE_SMOOTH)));
            }
            // Strips border, fill and focus ring so only the icon image is visible.
            minimizeButton.setBorderPainted(false);
            minimizeButton.setContentAreaFilled(false);
            minimizeButton.setFocusPainted(false);
            minimizeButton.setOpaque(false);
            minimizeButton.setBorder(null);
            closeButton = null;
            if (Beans.isDesignTime()) {
                closeButton = new JButton(new ImageIcon((new ImageIcon(MirebexGraphicsUtil.loadImage(ZGUtil.makeFileSourcePath(configurator.getCloseBttnImagePath(), configurator.getCloseBttnImageName())))).getImage().getScaledInstance(defaultIconSize, defaultIconSize, java.awt.Image.SCALE_SMOOTH)));
            } else {
                closeButton = new JButton(new ImageIcon((new ImageIcon(MirebexGraphicsUtil.loadImage(ZGUtil.makeZipArchivePath(configurator.getCloseBttnImagePath(), configurator.getCloseBttnImageName())))).getImage().getScaledInstance(scaledIconSize, scaledIconSize, java.awt.Image.SCALE_SMOOTH)));
            }
            closeButton.setBorderPainted(false);
            closeButton.setContentAreaFilled(false);
            closeButton.setFocusPainted(false);
            closeButton.setOpaque(false);
            closeButton.setBorder(null);
            minimizeButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    if (!Beans.isDesignTime()) {
                        // At run time the window is minimized; in a design-time preview both
                        // buttons simply dispose the frame.
                        setState(ICONIFIED);
                    } else {
                        frame.dispose();
                    }

                }
            });
            closeButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    if (!Beans.isDesignTime()) {
                        // Quitting goes through the installer's exit dialog, not a direct close.
                        AAMgr.getInstance().showExitDialog();
                    } else {
                        frame.dispose();
                    }

                }
            });

     /* For RTL Support.*/
            if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
                // For right-to-left layouts the close button comes first, so it ends up on the
                // left, mirroring the left-to-right order below.
                buttonPanel.add(closeButton);
                buttonPanel.add(new SpacerPanel());
                buttonPanel.add(minimizeButton);
            } else {
                buttonPanel.add(minimizeButton);
                buttonPanel.add(new SpacerPanel());
                buttonPanel.add(closeButton);
            }
        }

//Code specific to Frameless window ends here

        glassPane = new InstallGlassPane();



        bannerPanel = new BannerPanel();
        bannerPanel.setBannerUI(configurator.getZerogBannerUI());
        bannerPanel.setTextColor(titleTextColor);
        // The colour is set both on the banner and on its text label.
        bannerPanel.getTextLabel().setForeground(titleTextColor);
        bannerPanel.setOpaque(false);
        bannerPanel.setPathSubstitutionEnabled(configurator.getEnablePathSubst());

        layoutPanel = new BackgroundPanel();

        // Step icons are 16 pixels, scaled up only at run time on high-DPI screens.
        int iconSize = 16;

        if (ZGUtil.hasHighDPISettings() && !Beans.isDesignTime()) {
            iconSize = ZGUtil.getDPIScaleSize(iconSize);
        }

        // decoration type 2 shows step labels, any other type a bevel panel
        if (configurator.getDecorationType() != 2) {
            // Only one decoration exists: bevelPanel for types other than 2, stepLabelsPanel for
            // type 2; the other field stays null, which is why the step-label methods check for
            // null.
            bevelPanel = new BevelPanel(configurator.getBevelDecoration());
        } else {
            Image arrowUpImage = null;
            Image arrowDownImage = null;
            Image arrowRightImage = null;
            if (Beans.isDesignTime()) {
                // Design time always loads 16 by 16 icons; run time uses iconSize.
                arrowUpImage = MirebexGraphicsUtil.loadImageScaledFor(ZGUtil.makeFileSourcePath(configurator.getCurrentLabelIconPath(), configurator.getCurrentLabelIconName()), null, 16, 16);
                arrowDownImage = MirebexGraphicsUtil.loadImageScaledFor(ZGUtil.makeFileSourcePath(configurator.getPreviousLabelIconPath(), configurator.getPreviousLabelIconName()), null, 16, 16);
                arrowRightImage = MirebexGraphicsUtil.loadImageScaledFor(ZGUtil.makeFileSourcePath(configurator.getFutureLabelIconPath(), configurator.getFutureLabelIconName()), null, 16, 16);
            } else {
                arrowUpImage = MirebexGraphicsUtil.loadImageScaledFor(ZGUtil.makeZipArchivePath(configurator.getCurrentLabelIconPath(), configurator.getCurrentLabelIconName()), null, iconSize, iconSize);
                arrowDownImage = MirebexGraphicsUtil.loadImageScaledFor(ZGUtil.makeZipArchivePath(configurator.getPreviousLabelIconPath(), configurator.getPreviousLabelIconName()), null, iconSize, iconSize);
                arrowRightImage = MirebexGraphicsUtil.loadImageScaledFor(ZGUtil.makeZipArchivePath(configurator.getFutureLabelIconPath(), configurator.getFutureLabelIconName()), null, iconSize, iconSize);
            }

       /* For RTL Support.*/
            if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
                // If a flip throws, the images flipped so far stay flipped and the remaining ones
                // stay as loaded.
                try {
                    arrowUpImage = bidiUtil.flipImage(arrowUpImage, bannerPanel, iconSize, iconSize);
                    arrowDownImage = bidiUtil.flipImage(arrowDownImage, bannerPanel, iconSize, iconSize);
                    arrowRightImage = bidiUtil.flipImage(arrowRightImage, bannerPanel, iconSize, iconSize);
                } catch (Exception e) {
                }
            }

            // The three arrow images mark current, previous and future steps, paired with the
            // matching colours and fonts read in the block above.
            stepLabelsPanel = new StepLabelsPanel(currentFontColor, previousFontColor, futureFontColor, InstallerColors.getWindowTextColor(), configurator.getBevelDecoration(), arrowUpImage, arrowDownImage, arrowRightImage, configurator.getAllowLabelTextToWrap(), currentFont, previousFont, futureFont);
            stepLabelsPanel.setBackground(configurator.getInstallStepsBackgroundSettings().getRuntimeColor());
            if (configurator.getUseLabelBackgroundImage()) {
                if (Beans.isDesignTime()) {
                    stepLabelsPanel.setBackgroundImage(MirebexGraphicsUtil.loadImageFor(ZGUtil.makeFileSourcePath(configurator.getLabelBackgroundImagePath(), configurator.getLabelBackgroundImageName()), stepLabelsPanel));
                } else {
                    stepLabelsPanel.setBackgroundImage(MirebexGraphicsUtil.loadImageFor(ZGUtil.makeZipArchivePath(configurator.getLabelBackgroundImagePath(), configurator.getLabelBackgroundImageName()), stepLabelsPanel));
                }
            }

            if (configurator.getUseSystemBackgroundColorForInstallLabels()) {
                // Making the panel opaque lets the background colour set above actually be
                // painted.
                stepLabelsPanel.setOpaque(true);
            }

        }
    }

    /**
     * Builds the grid. Frameless mode uses rows 0 and 1 for the custom title and buttons, row 2
     * for titleLabel, row 3 for decoration and content, and row 4 for the banner; the decorated
     * window uses rows 0, 1 and 2 for title, content and banner.
     */
    public void layoutComponents() {
        if (configurator.isDisplayFramelessWindow()) {
            // The loaded installer's own title wins; userTitle is the fallback when no installer
            // is present yet.
            if (LifeCycleManager.getInstaller().getInstaller() != null) {
                framelessTitleLabel.setText((LifeCycleManager.getInstaller().getInstaller().getInstallerInfoData().getInstallerTitle()));
            } else {
                framelessTitleLabel.setText(title);
            }

     //***For Handling RTL**

            if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
                layoutPanel.add(buttonPanel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0, 0);
                // The negative top inset of 30 scaled pixels pulls the title up toward the button
                // row placed in the row above it.
                layoutPanel.add(framelessTitleLabel, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(-ZGUtil.getDPIScaleSize(30.0F), 0, 0, 20), GridBagConstraints.WEST, 0, 0);
            } else {
                layoutPanel.add(framelessTitleLabel, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), GridBagConstraints.WEST, 0, 0);
                layoutPanel.add(buttonPanel, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(-ZGUtil.getDPIScaleSize(16.0F), 0, 0, 0), GridBagConstraints.EAST, 0, 0);
            } 

            if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
                layoutPanel.add(titleLabel, 1, 2, GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), GridBagConstraints.WEST, 1.0, 0);
            } else {
                layoutPanel.add(titleLabel, 1, 2, GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), GridBagConstraints.EAST, 1.0, 0);
            }

            // Counts columns taken by the step decoration: framePanel starts in column 1 when a
            // decoration is added, otherwise in column 0.
            int position = 0;
            /**
             * Calculate the vertical vertOffset.
             */
            if (configurator.isShowInstallerStepLabels()) {
                int vertOffset = configurator.getInstallerStepTopOffSetValue();
                // The bevel panel is used for decoration type 1, or for any type other than 2 when
                // getGuiUiMode returns 2; type 2 uses the step labels.
                if (configurator.getDecorationType() == 1
                        || (configurator.getDecorationType() != 2 && InstallerModeController.getGuiUiMode() == 2)) {

                    layoutPanel.add(bevelPanel, position++, 3, 1, 1, GridBagConstraints.NONE, new Insets(vertOffset, 10, 0, 0), GridBagConstraints.NORTHWEST, 0, 1.0);
                } else if (configurator.getDecorationType() == 2) {
                    layoutPanel.add(stepLabelsPanel, position++, 3, 1, 1, GridBagConstraints.VERTICAL, new Insets(vertOffset, 10, 0, 0), GridBagConstraints.NORTHWEST, 0, 1.0);
                }
            }

            // REMAINDER width with weights 1.0 and fill BOTH, so the content area takes all space
            // the decoration leaves.
            layoutPanel.add(framePanel, position, 3, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), GridBagConstraints.NORTHWEST, 1.0, 1.0);
            layoutPanel.add(bannerPanel, 0, 4, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.CENTER, 1, 0);
        } else {

            // In decorated mode titleLabel spans the whole top row and fills it horizontally.
            layoutPanel.add(titleLabel, 0, 0, GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), GridBagConstraints.EAST, 1.0, 0);

            int position = 0;
            /**
             * Calculate the vertical vertOffset.
             */
            if (configurator.isShowInstallerStepLabels()) {
                int vertOffset = configurator.getInstallerStepTopOffSetValue();
                if (configurator.getDecorationType() == 1
                        || (configurator.getDecorationType() != 2 && InstallerModeController.getGuiUiMode() == 2)) {

                    layoutPanel.add(bevelPanel, position++, 1, 1, 1, GridBagConstraints.NONE, new Insets(vertOffset, 10, 0, 0), GridBagConstraints.NORTHWEST, 0, 1.0);
                } else if (configurator.getDecorationType() == 2) {
                    layoutPanel.add(stepLabelsPanel, position++, 1, 1, 1, GridBagConstraints.VERTICAL, new Insets(vertOffset, 10, 0, 0), GridBagConstraints.NORTHWEST, 0, 1.0);
                }
            }


            // Same content placement as the frameless branch, one row higher because no custom
            // title bar rows exist.
            layoutPanel.add(framePanel, position, 1, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), GridBagConstraints.NORTHWEST, 1.0, 1.0);
            layoutPanel.add(bannerPanel, 0, 2, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.CENTER, 1, 0);
        }


        getContentPane().add(layoutPanel);
        // setEnabled shows this glass pane while the frame is disabled.
        setGlassPane(glassPane);

        // Applied after every child is added, so the orientation reaches the whole component tree.
        bidiUtil.applyComponentOrientation(layoutPanel);
    }

    /**
     * Replaces the single page shown in framePanel; contents must be an InstallPanel, otherwise
     * the cast throws ClassCastException.
     */
    public void setContent(Container contents) {
        contentContainer = (InstallPanel) contents;
        contentContainer.setBackground(framePanel.getBackground());

        // With a transparent frame UI, the copied background is replaced by fully transparent
        // colour.
        if (configurator.getAllowTransparentInstallerFrameUI()) {
            contentContainer.setBackground(new Color(0, 0, 0, 0));
        }

        // removeAll first, so only one page is ever present in framePanel.
        framePanel.removeAll();
        framePanel.add(contents, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), GridBagConstraints.CENTER, 1.0, 1.0);
    }

    public Component getBevelPanel() {
        return bevelPanel;
    }
    //To set the background image
    private Image backgroundImage = null;

    /**
     * Ignores null images and repeats of the current image. It mirrors the image for right-to-left
     * locales when the mirror option is "2", keeping the unflipped image if the flip throws.
     */
    private void setBackgroundImage(Image image) {
        if (configurator.getUseBackgroundImage() && image != null) {
            if (backgroundImage != image) {
                backgroundImage = image;
            } else {
                return;
            }
            if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
                String option = configurator.getMirrorBidiImage();
                if (option.equals("2")) {
                    try {
                        backgroundImage = bidiUtil.flipImage(backgroundImage, layoutPanel, backgroundImage.getWidth(this), backgroundImage.getHeight(this));
                    } catch (Exception e) {
                        //Do Nothing
                    }
                }
            }
            // BackgroundPanel scales only on its first image; later images are stored without
            // rescaling because its scaled flag stays set.
            layoutPanel.setBackgroundImage(backgroundImage);
        }

    }
    /**
     * Tracks whether updateBevelImage treats bevelPanel as present in layoutPanel; it starts true.
     */
    private boolean bevelAdded = true;
    private Image bevelImage = null;
    private int index = -1;

    /**
     * Acts only for decoration type 1. A non-null image replaces the bevel image when it differs
     * and re-adds the panel if it was removed. A null image either clears the bevel image (GUI
     * mode 2) or removes the panel once.
     */
    public void updateBevelImage(Image image) {

        if (configurator.getDecorationType() == 1) {   // beveled background decoration
            if (bevelPanel != null && image != null) {
                if (bevelImage != image) {
                    bevelImage = image;
                    bevelPanel.setBevelImage(bevelImage);
                }
                if (!bevelAdded) {
                    // Re-added in column 0 of the content row: row 3 for frameless windows and row
                    // 1 otherwise, using the same top offset as layoutComponents.
                    layoutPanel.add(bevelPanel, 0, configurator.isDisplayFramelessWindow() ? 3 : 1, 1, 1, 0, new Insets(configurator.getInstallerStepTopOffSetValue(), 10, 0, 0), GridBagConstraints.NORTHWEST, 0, 1.0);
                    // invalidate, validate and repaint make the grid lay out again and show the
                    // change immediately.
                    layoutPanel.invalidate();
                    layoutPanel.validate();
                    layoutPanel.repaint();
                }
                bevelAdded = true;
            }
            else if (bevelPanel != null) {
                if (InstallerModeController.getGuiUiMode() == 2) {
                    // In GUI mode 2 the panel stays in place with no image, so the layout does not
                    // shift.
                    bevelImage = image;
                    bevelPanel.setBevelImage((Image) null);
                } else {
                    if (bevelAdded) {
                        layoutPanel.remove(bevelPanel);
                        layoutPanel.invalidate();
                        layoutPanel.validate();
                        layoutPanel.repaint();
                    }
                    bevelAdded = false;
                }
            }
        }
    }

    /**
     * Like the two methods below, this does nothing unless decoration type 2 created
     * stepLabelsPanel.
     */
    public void setStepLabel(Object label, int position) {
        if (stepLabelsPanel != null) {
            stepLabelsPanel.setLabel(label, position);
        }
    }

    public void updateStepLabels(Object labels, Vector v, int startIndex) {
        if (stepLabelsPanel != null) {
            stepLabelsPanel.updateLabels(labels, v, startIndex);
        }
    }

    public void resetStepLabels() {
        if (stepLabelsPanel != null) {
            stepLabelsPanel.resetLabels();
        }
    }

    /**
     * Only acts inside a visual builder; at run time the call returns without touching framePanel.
     */
    public void setDesignTimeContent(Container component) {
        if (!Beans.isDesignTime()) {
            return;
        }
        framePanel.removeAll();
        framePanel.add(component, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), GridBagConstraints.CENTER, 1.0, 1.0);
    }

    public void setTitleText(String title) {
        // An empty title becomes two spaces, so the label keeps its text height in the layout;
        // null passes through unchanged.
        if ("".equals(title)) {
            title = "  ";
        }
        titleLabel.setText(bidiUtil.applyTextOrientation(title));
        titleLabel.setOpaque(false);
    }

    /**
     * Does nothing; the banner stays as initComponents built it.
     */
    public void setBannerEnabled(boolean banners) {
    }

    public Banner getBanner() {
        return bannerPanel;
    }

    /**
     * pack sizes the frame from the fixed BackgroundPanel size before centring. Resizing is then
     * locked, and after the frame is shown the banner's default button gets focus.
     */
    public void showFrame() {
        pack();
        MirebexGraphicsUtil.centerOnScreen(this);

        setResizable(false);
        if (ZGUtil.MACOS || ZGUtil.MACOSX) {
            try {
                // On macOS the banner's default button also becomes the root pane default; any
                // failure here, such as a failed cast, is ignored.
                getRootPane().setDefaultButton((JButton) (bannerPanel.getDefaultButton()));
            } catch (Exception e) {
            }
        }

        setVisible(true);
        Thread.yield();
        (bannerPanel.getDefaultButton()).requestFocus();
    }

    @Override
    public void setEnabled(boolean b) {
        // The glass pane is shown while the frame is disabled and hidden when it is enabled again.
        getGlassPane().setVisible(!b);
        super.setEnabled(b);
    }

    @Override
    public void setVisible(boolean shouldBeVisible) {

        // Showing the window is surrounded by pauses of about 100 ms, each with yields around it;
        // hiding has no delay, and interruptions are ignored.
        if (shouldBeVisible) {
            Thread.yield();
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
            Thread.yield();
        }

        super.setVisible(shouldBeVisible);

        if (shouldBeVisible) {
            Thread.yield();
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
            Thread.yield();
        }
    }

    /**
     * These request handlers are empty.
     */
    public void aboutRequested() {
    }

    public void openDocumentRequested(File file) {
    }

    public void printDocumentRequested(File file) {
    }

    public void quitRequested() {
    }

    public void setQuitListener(QuitApprovalSource quitListener) {
        this.quitListener = quitListener;
    }

    /**
     * Forwarded to quitListener; with no delegate set, the listener is silently dropped.
     */
    public synchronized void addZGQuitApprovalListener(QuitApprovalListener listener) {
        if (quitListener != null) {
            quitListener.addZGQuitApprovalListener(listener);
        }
    }

    public void removeZGQuitApprovalListener(QuitApprovalListener listener) {
        if (quitListener != null) {
            quitListener.removeZGQuitApprovalListener(listener);
        }
    }

    public void setStepsEnabled(boolean enabled) {
        if (stepLabelsPanel != null) {
            stepLabelsPanel.setLabelsEnabled(enabled);
        }
    }

    //*********Getters*********
    public static boolean isPanelBorder(InstallerFrame installerFrame) {
        return installerFrame.panelBorder;
    }

    public static JFrame getFrame(InstallerFrame installerFrame) {
        return installerFrame.frame;
    }

    public static boolean isBackgroundScaleNeeded(InstallerFrame installerFrame) {
        return installerFrame.backgroundScaleNeeded;
    }

    public static boolean isFitHorizontal(InstallerFrame installerFrame) {
        return installerFrame.fitBackgroundHorizontally;
    }

    public static boolean isFitVertical(InstallerFrame installerFrame) {
        return installerFrame.fitBackgroundVertically;
    }

    /**
     * Grid panel of fixed size that paints the scaled background image beneath its children.
     */
    public class BackgroundPanel extends GridBagPanel {

        public Image backgroundImage = null;
        private boolean scaled = false;

        public BackgroundPanel() {
            super();
            setOpaque(false);
        }

        /**
         * Every size query returns the install panel size from FontSettings, so layout managers
         * cannot resize this panel; scaleBackgroundImage also uses this size.
         */
        @Override
        public Dimension getSize() {
            return new Dimension(FontSettings.installPanelWidth, FontSettings.installPanelHeight);
        }

        @Override
        public Dimension getPreferredSize() {
            return getSize();
        }

        @Override
        public Dimension getMinimumSize() {
            return getSize();
        }

        @Override
        public Dimension getMaximumSize() {
            return getSize();
        }

        @Override
        public void paint(Graphics graphics) {
            if ((graphics != null) && (backgroundImage != null)) {
                // The image is drawn at the origin before super.paint, so child components paint
                // over it.
                graphics.drawImage(backgroundImage, 0, 0, null);
            }
            super.paint(graphics);
        }

        public void setBackgroundImage(Image image) {
            backgroundImage = image;
            if (backgroundImage != null) {
                scaleBackgroundImage();
            }
        }

        // Scales the background image once to the panel size
        private synchronized void scaleBackgroundImage() {
            if (scaled) {
                return;
            }
            Dimension size = getSize();

            if (backgroundImage != null) {
                int borderSize = 0;

                // On Windows the internal frame border insets widen the target: left and right
                // insets of 4 give borderSize (4-2)+(4-2)=4, which is added to the width and also
                // to the height.
                if (ZGUtil.WIN32) {
                    Insets insets = UIManager.getBorder("InternalFrame.border").getBorderInsets(this);
                    borderSize = (insets.left - 2) + (insets.right - 2);
                }

                // Set before the image is measured, so a second call returns early even though
                // scaling has not finished.
                scaled = true;
                int imageHeight = backgroundImage.getHeight(this);
                int imageWidth = backgroundImage.getWidth(this);

                if (isBackgroundScaleNeeded(InstallerFrame.this)) {
                    if (InstallerFrame.this.isFitHorizontal(InstallerFrame.this)) {
                        backgroundImage = backgroundImage.getScaledInstance(size.width + borderSize, -1, Image.SCALE_DEFAULT);
                    }

                    if (InstallerFrame.this.isFitVertical(InstallerFrame.this)) {
                        backgroundImage = backgroundImage.getScaledInstance(-1, size.height + borderSize, Image.SCALE_DEFAULT);
                    }
                } else {
                    if (InstallerFrame.this.isFitHorizontal(InstallerFrame.this)) {
                        imageWidth = size.width + borderSize;
                    }
                    if (InstallerFrame.this.isFitVertical(InstallerFrame.this)) {
                        imageHeight = size.height + borderSize;
                    }
                    backgroundImage = backgroundImage.getScaledInstance(imageWidth, imageHeight, Image.SCALE_DEFAULT);
                }

                // Waits for the scaled image and then prepares it at its new size, so the first
                // paint has the pixels ready.
                MirebexGraphicsUtil.waitForImage(backgroundImage, this);
                prepareImage(backgroundImage, backgroundImage.getWidth(this), backgroundImage.getHeight(this), this);
            }
        }
    }
}
