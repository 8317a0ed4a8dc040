/*
 * Puts a language chooser into the splash window: the offered locales, listed by native name, fill
 * a combo box set to the preferred locale, and the chooser panel stands in for the hidden progress
 * bar. OK stores the chosen locale, puts the progress bar back and sets done; Cancel, or a close
 * before that, sets cancelled and disposes the window. The two flags are volatile so that a thread
 * other than the event thread sees them.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The splash of an installer with several languages: it asks for the installer's language first
 * (OK / Cancel), then goes on as the loading splash. The LifeCycleManager waits for isDone() or
 * isCancelled() and reads getSelectedLocale().
 */
public class InteractiveSplash extends SplashWindow {

    /**
     * Sorted once in the constructor; entry i of the combo box is the native name of choices[i],
     * and confirm relies on that matching.
     */
    private LocaleInfo[] choices;
    private JComboBox localeBox;
    private JPanel chooser;
    /**
     * Starts as the preferred locale, so getSelectedLocale returns that even if the user cancels.
     */
    private Locale selectedLocale;
    private volatile boolean done = false;
    private volatile boolean cancelled = false;

    public InteractiveSplash(String title, String confirmMessage, String instructions, Image image, Locale[] locales,
            Color fontColor, Font textFont, Image iconImage, boolean frameless, List buttonStates, Color progressBarColor) {
        super(title, image, true, fontColor, textFont, iconImage, frameless, buttonStates, progressBarColor);
        // A null or empty array falls back to the VM's default locale, so the support object
        // always gets at least one locale.
        Locale[] offered = locales != null && locales.length > 0 ? locales : new Locale[] { Locale.getDefault() };
        LocaleSupport support = new LocaleSupport(offered);
        this.selectedLocale = support.getPreferredLocale();
        this.choices = support.sortByNativeName(support.getAllLocales());

        this.localeBox = new JComboBox();
        // Stays 0 if no entry equals the preferred locale. For example, with [Deutsch, English,
        // Français] and English preferred, it ends as 1.
        int preferred = 0;
        for (int i = 0; i < this.choices.length; i++) {
            this.localeBox.addItem(this.choices[i].getNativeName());
            if (this.choices[i].getLocale().equals(this.selectedLocale)) {
                preferred = i;
            }
        }
        // JComboBox rejects index 0 when it has no items, hence the guard.
        if (this.choices.length > 0) {
            this.localeBox.setSelectedIndex(preferred);
        }

        this.chooser = new JPanel(new BorderLayout(0, 6));
        this.chooser.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
        JPanel texts = new JPanel(new GridLayout(0, 1, 0, 4));
        // Blank instructions add no label, which leaves only the combo box in the grid.
        if (instructions != null && instructions.trim().length() > 0) {
            JLabel label = new JLabel(instructions);
            this.styleText(label);
            texts.add(label);
        }
        texts.add(this.localeBox);
        this.chooser.add(texts, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        JButton cancel = new JButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));
        JButton ok = new JButton(confirmMessage != null && confirmMessage.trim().length() > 0
                ? confirmMessage : IAResourceBundle.getValue("Designer.Customizer.ok"));
        this.styleButton(cancel);
        this.styleButton(ok);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                InteractiveSplash.this.closeRequested();
            }
        });
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                InteractiveSplash.this.confirm();
            }
        });
        buttons.add(cancel);
        buttons.add(ok);
        this.chooser.add(buttons, BorderLayout.SOUTH);
        // Enter in the window presses OK.
        this.getRootPane().setDefaultButton(ok);

        // the chooser takes the place of the progress bar until a language is chosen
        this.progressBar.setVisible(false);
        this.getContentPane().add(this.chooser, BorderLayout.SOUTH);
    }

    private void confirm() {
        int index = this.localeBox.getSelectedIndex();
        // -1 (nothing selected) keeps the locale already held.
        if (index >= 0 && index < this.choices.length) {
            this.selectedLocale = this.choices[index].getLocale();
        }
        this.getContentPane().remove(this.chooser);
        this.progressBar.setVisible(true);
        // Repacks because the window's content has changed.
        this.pack();
        // Set last, so a thread that sees done true also sees the new selectedLocale and the
        // restored bar.
        this.done = true;
    }

    // Cancelling the language choice is reported to the LifeCycleManager, which shuts down.
    protected void closeRequested() {
        // Once a language is confirmed, a close is handled as an ordinary splash close.
        if (this.done) {
            super.closeRequested();
            return;
        }
        this.cancelled = true;
        this.dispose();
    }

    public boolean isDone() {
        return this.done;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public Locale getSelectedLocale() {
        return this.selectedLocale;
    }
}
