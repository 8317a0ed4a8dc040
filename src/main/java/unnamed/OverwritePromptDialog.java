package unnamed;

import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/*
 * Asks whether an existing file is overwritten. The last answer of any overwrite prompt (dialog or
 * console) is kept in result: 0 not asked yet, 1 yes to all, 2 no to all, 3 no, 4 yes.
 */
public class OverwritePromptDialog extends JDialog implements ActionListener {
    public static int result = 0;

    private int answer = 3;
    private JButton yes;
    private JButton yesAll;
    private JButton noAll;
    private JButton no;

    public OverwritePromptDialog(Frame parent, String message) {
        super(parent, IAResourceBundle.getValue("FileAlreadyExists.title"), true);
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        text.setColumns(40);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.yes = addButton(buttons, "FileAlreadyExists.yes");
        this.yesAll = addButton(buttons, "FileAlreadyExists.yesAll");
        this.noAll = addButton(buttons, "FileAlreadyExists.noAll");
        this.no = addButton(buttons, "FileAlreadyExists.no");
        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(parent);
    }

    private JButton addButton(JPanel panel, String key) {
        JButton button = new JButton(IAResourceBundle.getValue(key));
        button.addActionListener(this);
        panel.add(button);
        return button;
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this.yes) {
            this.answer = 4;
        } else if (source == this.yesAll) {
            this.answer = 1;
        } else if (source == this.noAll) {
            this.answer = 2;
        } else {
            this.answer = 3;
        }
        dispose();
    }

    // Shows the dialog (modal) and returns the answer; closing it means no.
    public int showAndGetResult() {
        setVisible(true);
        result = this.answer;
        return this.answer;
    }
}
