/*
 * A Swing panel with one localized label beside a single text field, whose contents are its only
 * state: callers put the current value in with setText and read the edited value back with
 * getText.
 */
package uk.cytevo.nbreleaseplugin;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The body of a change dialog: a label and one text field holding the value.
 */
public class ChangePanel extends JPanel {

    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jTextField1;

    /**
     * Creates new form ChangePanel
     */
    public ChangePanel() {
        // This must run before setText or getText, because it creates the field that both use.
        initComponents();
    }

    public void setText(String text) {
        jTextField1.setText(text);
    }

    public String getText() {
        return jTextField1.getText();
    }

    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();

        setName("changeText");

        // Mnemonics sets the label's text from the bundle and turns a marked character into its
        // mnemonic, and setLabelFor sends that mnemonic's focus to the text field.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ChangePanel.class, "ChangePanel.jLabel1.text")); // NOI18N
        jLabel1.setLabelFor(jTextField1);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The field asks for a width of 400 and takes all spare width, while the label keeps its
        // preferred size.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }
}
