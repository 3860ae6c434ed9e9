/*
 * Builds a Swing panel for one pom and, nested inside it, one panel per child module, laid out as
 * a two-column grid of labels and values. It shows the pom's own coordinate, its parent coordinate
 * when a parent element exists, and how many child modules point back to it. When the version is
 * declared directly, it is a button that opens an update dialog. Confirming that dialog calls
 * updateElement, which writes the new version and pushes it into every child that refers back to
 * this pom.
 */
package uk.cytevo.nbreleaseplugin;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class VersionUpdaterPanel extends JPanel {

    /**
     * Grid row for the next value. insertLabel reads it and insertValue advances it, so each label
     * shares a row with the value inserted after it.
     */
    private int nextrow = 0;
    private final Pom pom;
    /**
     * Stays null when the pom has no child modules, which is why updateElement checks for null
     * before touching it.
     */
    private List<Pom> referringPoms;
    /**
     * The version element shown in the coordinate row. Only this value gets an editable display.
     */
    private final ElementValue version;

    public static VersionUpdaterPanel create(Pom pom) {
        return new VersionUpdaterPanel(pom);
    }

    /**
     * Nested child panels are built through this constructor recursively, so a deep module tree
     * gives a matching depth of nested bordered panels.
     */
    private VersionUpdaterPanel(Pom pom) {
        this.pom = pom;
        setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), pom.getElementValue("name").getText(), TitledBorder.CENTER, TitledBorder.TOP, new Font("SansSerif", Font.BOLD, 18)));
        setLayout(new GridBagLayout());

        Box box = Box.createHorizontalBox();
        box.add(elementDisplay(pom.getElementValue("groupId")));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        box.add(elementDisplay(pom.getElementValue("artifactId")));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        version = pom.getElementValue("version");
        box.add(elementEditableDisplay(version));
        insertLine("Coordinate", box);
        // The parent coordinate is shown read-only. elementDisplay throws if any of its three
        // parts comes back MISSING or INHERITED_MISSING.
        if (pom.hasElement("parent")) {
            final ElementValue parentelement = pom.getElementValue("parent");
            box = Box.createHorizontalBox();
            box.add(elementDisplay(pom.findElementValue(parentelement, "groupId")));
            box.add(display(SEPARATOR_TEXT, OK_COLOR));
            box.add(elementDisplay(pom.findElementValue(parentelement, "artifactId")));
            box.add(display(SEPARATOR_TEXT, OK_COLOR));
            box.add(elementDisplay(pom.findElementValue(parentelement, "version")));
            insertLine("Parent", box);

        }
        List<Pom> modulePoms = pom.getChildren();
        if (modulePoms.size() > 0) {
            // Keeps only the children whose parent element names this pom. These are the poms that
            // updateElement later keeps in step.
            referringPoms = modulePoms.stream().filter(modulepom -> modulepom.isParent(pom)).collect(Collectors.toList());
            // For example, three modules of which two name this pom as parent gives "2 of 3 refer
            // back to this module in their parent element".
            insertLine("Child Modules", new JLabel(Integer.toString(referringPoms.size()) + " of " + Integer.toString(modulePoms.size())+ " refer back to this module in their parent element"));
        }
        // Each child panel takes a whole value row with no label beside it.
        modulePoms.forEach(modulepom -> insertValue(new VersionUpdaterPanel(modulepom)));
    }

    private static final Color OK_COLOR = Color.BLUE;
    private static final Color PROBLEM_COLOR = Color.RED;
    private static final Color INHERITED_COLOR = Color.BLACK;
    private static final String UNDEFINED_TEXT = "???";
    private static final String SEPARATOR_TEXT = ": ";

    /**
     * Read-only rendering: blue for a value declared here, black for inherited, substituted or
     * default values. MISSING and INHERITED_MISSING fall through to the default branch and throw,
     * so callers may pass only values that resolve.
     */
    private JComponent elementDisplay(ElementValue value) {
        switch (value.getType()) {
            case OK:
                return display(value.getText(), OK_COLOR);
            case INHERITED:
            case SUBSTITUTED:
            case DEFAULTVALUE:
                return display(value.getText(), INHERITED_COLOR);
            default:
                throw new RuntimeException("Cant get here! - unless missing which should not occur");
        }
    }

    /**
     * Only a value declared in this pom (OK) becomes a clickable button. Inherited or derived
     * values are plain black labels, and a missing one shows a red "???".
     */
    private JComponent elementEditableDisplay(ElementValue value) {
        switch (value.getType()) {
            case OK:
                return actionableDisplay(value.getText(), new UpdateListener("Version", value));
            case INHERITED:
            case SUBSTITUTED:
            case DEFAULTVALUE:
                return display(value.getText(), INHERITED_COLOR);
            case MISSING:
            case INHERITED_MISSING:
                return display(UNDEFINED_TEXT, PROBLEM_COLOR);
            default:
                throw new RuntimeException("Cant get here!");
        }
    }

    private JLabel display(String text, Color col) {
        JLabel comp = new JLabel(text);
        comp.setForeground(col);
        return comp;
    }

    /**
     * Unlike ViewerPanel's buttons, this one is drawn in blue.
     */
    private JButton actionableDisplay(String text, ActionListener listener) {
        JButton comp = new JButton(text);
        comp.setForeground(OK_COLOR);
        comp.addActionListener(listener);
        return comp;
    }

    /**
     * Label in column 0 and value in column 1 on the same row. The order matters, because only
     * insertValue moves to the next row.
     */
    private void insertLine(String label, JComponent value) {
        insertLabel(label);
        insertValue(value);
    }

    /**
     * Does not advance nextrow. A label with no insertValue after it would be overlapped by the
     * next line.
     */
    private void insertLabel(String label) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = nextrow;
        constraints.anchor = GridBagConstraints.PAGE_START;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.ipady = 5;
        constraints.ipadx = 10;
        add(new JLabel(label), constraints);
    }

    /**
     * Column 1 takes all extra width (weightx 1.0), while the label column keeps its preferred
     * width.
     */
    private void insertValue(JComponent value) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = nextrow++;
        constraints.anchor = GridBagConstraints.PAGE_START;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.ipady = 5;
        constraints.ipadx = 10;
        add(value, constraints);
    }

    /**
     * Opens the version update dialog with this panel as the callback target and a fresh
     * ChangePanel for input.
     */
    private class UpdateListener implements ActionListener {

        private final ElementValue value;
        private final String title;

        public UpdateListener(String title, ElementValue value) {
            this.value = value;
            this.title = title;
        }

        @Override
        public final void actionPerformed(ActionEvent e) {
            VersionUpdaterDialog.show(title, value, VersionUpdaterPanel.this, new ChangePanel());
        }
    }

    /**
     * Writes the new text into this pom, then calls updateParentVersion with the same text on each
     * child found in the constructor. For example, setting 1.1 here also sets the parent version
     * of every referring child to 1.1.
     */
    public void updateElement(ElementValue elementValue, String newValue) {
        elementValue.updateContent(pom, newValue);
        if (referringPoms != null) {
            referringPoms.stream().forEach(referringPom -> referringPom.updateParentVersion(newValue));
        }
        
    }
}
