/*
 * Builds a panel holding a single label whose localized text and mnemonic come from the package
 * resource bundle, laid out with GroupLayout so the label can stretch in both directions.
 */
package uk.cytevo.nbreleaseplugin;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * @noinspection ALL
 */
public class ViewerWarningPanel extends JPanel {

    private javax.swing.JLabel jLabel1;

    /**
     * Creates new form ViewerWarningPanel
     */
    public ViewerWarningPanel() {
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();

        setName("changeText");

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ViewerWarningPanel.class, "ViewerWarningPanel.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The label prefers 549 pixels of width and, in the vertical group below, 74 pixels of
        // height, each able to grow to Short.MAX_VALUE with the panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 549, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
        );
    }
}
