/*
 * Builds a read-only report of one pom, with a nested panel for each child module, in a two-column
 * grid of labels and values. It covers coordinates, parent, name, description, URL, SCM, issue
 * management, licences, developers, properties, managed and direct dependencies, and plugins.
 * Values are colour-coded by how they resolved: blue if declared here, black if inherited,
 * substituted or defaulted, and red for problems. Missing values and snapshot versions become red
 * buttons. Some open ViewerChangeDialog, which calls back into updateElement. Others open a
 * warning dialog.
 */
package uk.cytevo.nbreleaseplugin;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class ViewerPanel extends JPanel {

    /**
     * Next grid row. insertLabel uses it without advancing it and insertValue advances it, so a
     * label lands beside the next inserted value.
     */
    private int nextrow = 0;
    private final Pom pom;

    public static ViewerPanel create(Pom pom) {
        return new ViewerPanel(pom);
    }

    private ViewerPanel(Pom pom) {
        this.pom = pom;
        setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), pom.getElementValue("name").getText(), TitledBorder.CENTER, TitledBorder.TOP, new Font("SansSerif", Font.BOLD, 18)));
        setLayout(new GridBagLayout());

        Box box = Box.createHorizontalBox();
        box.add(elementDisplay(pom.getElementValue("groupId")));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        box.add(elementDisplay(pom.getElementValue("artifactId")));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        // The snapshot check makes a locally declared "-SNAPSHOT" version clickable with usage
        // "version", so it can be changed before a release.
        box.add(elementDisplayWithSnapshotCheck(pom.getElementValue("version"), "version"));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        // Packaging falls back on Maven's default, jar, when it is not declared.
        box.add(elementDisplay(pom.getElementValue("packaging", "jar")));
        insertLine("Coordinate", box);
        if (pom.hasElement("parent")) {
            final ElementValue parentelement = pom.getElementValue("parent");
            // The parent version uses usage "parent/version".
            insertLine("Parent Coordinate", mavenCoordinateDisplay(parentelement,"parent"));
        }
        // These use the overload taking a usage, so a missing name, description or URL is a button
        // opening the change dialog, titled with that usage.
        insertLine("Name", elementDisplay("name",pom.getElementValue("name")));
        insertLine("Description",elementDisplay("description",pom.getElementValue("description")));
        insertLine("URL", elementDisplay("url",pom.getElementValue("url")));
        // Checked with inheritance, so an SCM section inherited from a parent still produces the
        // three rows rather than the warning button.
        if (pom.hasElementWithInheritance("scm")) {
            final ElementValue scmelement = pom.getElementValue("scm");
            box = Box.createVerticalBox();
            box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(scmelement, "connection"),"scm/connection"));
            box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(scmelement, "developerConnection"),"scm/developerConnection"));
            box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(scmelement, "url"),"scm/url"));
            insertLine("SCM", box);
        } else {
            // No SCM section at all: a single red "???" button opens a warning dialog titled
            // "scm".
            insertLine("SCM", actionableDisplay(UNDEFINED_TEXT,new WarningListener("scm")));
        }
        if (pom.hasElementWithInheritance("issueManagement")) {
            final ElementValue issuemanagementelement = pom.getElementValue("issueManagement");
            box = Box.createVerticalBox();
            box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(issuemanagementelement, "system"),"issueManagement/system"));
            box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(issuemanagementelement, "url"),"issueManagement/url"));
            insertLine("Issue Management", box);
        } else {
            insertLine("Issue Management",actionableDisplay(UNDEFINED_TEXT,new WarningListener("issueManagement")));
        }
        // The label sits on the row of the first licence box. Later licences each take a new row
        // with an empty label column, because only insertValue advances nextrow.
        insertLabel("Licences");
        if (pom.hasElementWithInheritance("licenses")) {
            // One vertical box per licence, including licences inherited from a parent.
            for (ElementValue element : pom.getElementValuesWithInheritance("licenses/license")) {
                box = Box.createVerticalBox();
                box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(element, "name"),"licenses/license/name"));
                box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(element, "url"),"licenses/license/url"));
                insertValue(box);
            }
        } else {
            insertValue(actionableDisplay(UNDEFINED_TEXT,new WarningListener("licenses")));
        }
        
        insertLabel("Developers");
        if (pom.hasElementWithInheritance("developers")) {
            for (ElementValue element : pom.getElementValuesWithInheritance("developers/developer")) {
                box = Box.createVerticalBox();
                box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(element, "name"),"developers/developer/name"));
                box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(element, "email"),"developers/developer/email"));
                box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(element, "organization"),"developers/developer/organization"));
                box.add(elementDisplayWarning(pom.findElementValueWithSubstitution(element, "organizationUrl"),"developers/developer/organisationUrl"));
                insertValue(box);
            }
        } else {
            insertValue(actionableDisplay(UNDEFINED_TEXT,new WarningListener("developers")));
        }
        
        // Properties are only listed when this pom has a properties element. Each is shown as tag
        // name = value, and any value ending in "-SNAPSHOT" becomes an edit button.
        if (pom.hasElement("//properties")) {
            insertLabel("Properties");
            for (ElementValue element : pom.getElementValues("//properties/*")) {
                box = Box.createHorizontalBox();
                box.add(display(element.getElement().getTagName(), OK_COLOR));
                box.add(display(" = ", OK_COLOR));
                // The usage here is the property's path, for example "properties/foo.version". It
                // also becomes the change dialog's title.
                box.add(elementDisplayWithSnapshotCheck(element,"properties/"+element.getElement().getTagName()));
                insertValue(box);
            }
        }
        
        if (pom.hasElement("//dependencyManagement")) {
            insertLabel("Dependency Management");
            // Each managed dependency is shown with its type and scope, and a missing or snapshot
            // version uses usage "dependencyManagement/version".
            pom.getElementValues("//dependencyManagement/dependencies/dependency")
                    .stream()
                    .forEach(element -> insertValue(dependencyDisplay(element,"dependencyManagement")));
        }
        // Only the project's own dependencies, not the managed ones nor those of plugins.
        if (pom.hasElement("dependencies/dependency")) {
            insertLabel("Dependencies");
            pom.getElementValues("dependencies/dependency")
                    .stream()
                    .forEach(element -> insertValue(dependencyDisplay(element,"dependency")));
            
        }
        // Plugin rows fill in the default group and take any missing version from a matching
        // pluginManagement entry.
        if (pom.hasElement("//build/pluginManagement/plugins")) {
            insertLabel("Plugin Management");
            pom.getElementValues("//build/pluginManagement/plugins/plugin")
                    .stream()
                    .forEach(element -> insertValue(pluginCoordinateDisplay(element,"pluginManagement")));
        }
        if (pom.hasElement("//build/plugins/plugin")) {
            insertLabel("Plugins");
            pom.getElementValues("//build/plugins/plugin")
                    .stream()
                    .forEach(element -> insertValue(pluginCoordinateDisplay(element,"plugin")));
        }

        List<Pom> modulePoms = pom.getChildren();
        // Child modules are shown recursively, one nested panel per value row, with no label.
        modulePoms.forEach(modulepom -> insertValue(new ViewerPanel(modulepom)));
    }

    private static final Color OK_COLOR = Color.BLUE;
    private static final Color PROBLEM_COLOR = Color.RED;
    private static final Color INHERITED_COLOR = Color.BLACK;
    private static final String UNDEFINED_TEXT = "???";
    private static final String SEPARATOR_TEXT = ": ";

    /**
     * Shared by the parent row and the dependency rows. An empty usage yields "version", and any
     * other usage yields usage + "/version", for example "dependency/version".
     */
    private Box mavenCoordinateDisplay(ElementValue element, String usage) {
        Box box = Box.createHorizontalBox();
        box.add(elementDisplay(pom.findElementValueWithSubstitution(element, "groupId")));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        box.add(elementDisplay(pom.findElementValueWithSubstitution(element, "artifactId")));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        box.add(elementDisplayWithSnapshotCheck(pom.findElementValueWithSubstitution(element, "version"),usage.equals("")?"version":usage+"/version"));
        return box;
    }

    private Box pluginCoordinateDisplay(ElementValue element, String usage) {
        Box box = Box.createHorizontalBox();
        // A plugin without a groupId is shown with org.apache.maven.plugins as its default.
        ElementValue gid = pom.findElementValueWithSubstitution(element, "groupId","org.apache.maven.plugins");
        box.add(elementDisplay(gid));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        ElementValue aid = pom.findElementValueWithSubstitution(element, "artifactId");
        box.add(elementDisplay(aid));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        // A version not declared in the plugin element is looked up in pluginManagement. That
        // lookup may return null when no entry matches, in which case no default is supplied.
        box.add(elementDisplayWithSnapshotCheck(pom.findElementValueWithSubstitution(element, "version",getPluginManagementVersion(gid,aid)),usage.equals("")?"version":usage+"/version"));
        return box;
    }

    /**
     * Returns the version text of the first pluginManagement entry whose groupId and artifactId
     * match. Both sides apply the same groupId default, so a plugin with only artifactId
     * maven-jar-plugin matches a managed entry with the same artifactId and no groupId. Returns
     * null when none match.
     */
    private String getPluginManagementVersion(ElementValue gid, ElementValue aid) {
        for (ElementValue element : pom.getElementValues("//build/pluginManagement/plugins/plugin")) {
            ElementValue gid2 = pom.findElementValueWithSubstitution(element, "groupId","org.apache.maven.plugins");
            ElementValue aid2 = pom.findElementValueWithSubstitution(element, "artifactId");
            if (gid2.getText().equals(gid.getText()) && Objects.equals(aid2.getText(), aid.getText())) {
                ElementValue versionValue = pom.findElementValueWithSubstitution(element, "version");
                return versionValue.getText();
            }
        }
        return null;
    }
    /**
     * Appends type (default jar) and scope (default compile) to the coordinate box, for example
     * "g: a: 1.0: jar: compile".
     */
    private Box dependencyDisplay(ElementValue element, String usage) {
        Box box = mavenCoordinateDisplay(element,usage);
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        box.add(elementDisplay(pom.findElementValueWithSubstitution(element, "type","jar")));
        box.add(display(SEPARATOR_TEXT, OK_COLOR));
        box.add(elementDisplay(pom.findElementValueWithSubstitution(element, "scope","compile")));
        return box;
    }

    /**
     * Read-only variant. Both MISSING and INHERITED_MISSING show a red "???" that cannot be
     * clicked.
     */
    private JComponent elementDisplay(ElementValue value) {
        switch (value.getType()) {
            case OK:
                return display(value.getText(), OK_COLOR);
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
    /**
     * Only a value MISSING from this pom is clickable and opens the change dialog.
     * INHERITED_MISSING stays a plain red label.
     */
    private JComponent elementDisplay(String usage,ElementValue value) {
        switch (value.getType()) {
            case OK:
                return display(value.getText(), OK_COLOR);
            case INHERITED:
            case SUBSTITUTED:
            case DEFAULTVALUE:
                return display(value.getText(), INHERITED_COLOR);
            case MISSING:
                return actionableDisplay(UNDEFINED_TEXT, new UpdateListener(usage,value));
            case INHERITED_MISSING:
                return display(UNDEFINED_TEXT, PROBLEM_COLOR);
            default:
                throw new RuntimeException("Cant get here!");
        }
    }
    
    /**
     * Like the usage-taking elementDisplay, except that a missing value opens a warning dialog
     * titled with the usage instead of an edit dialog.
     */
    private JComponent elementDisplayWarning(ElementValue value, String usage) {
        switch (value.getType()) {
            case OK:
                return display(value.getText(), OK_COLOR);
            case INHERITED:
            case SUBSTITUTED:
            case DEFAULTVALUE:
                return display(value.getText(), INHERITED_COLOR);
            case MISSING:
                return actionableDisplay(UNDEFINED_TEXT, new WarningListener(usage));
            case INHERITED_MISSING:
                return display(UNDEFINED_TEXT, PROBLEM_COLOR);
            default:
                throw new RuntimeException("Cant get here!");
        }
    }

    /**
     * A declared "-SNAPSHOT" value is an edit button. An inherited, substituted or defaulted
     * snapshot is only shown in red, with no action. A missing value, whether local or inherited,
     * is always an edit button.
     */
    private JComponent elementDisplayWithSnapshotCheck(ElementValue value, String usage) {
        String text = value.getText();
        switch (value.getType()) {
            case OK:
                return text.endsWith("-SNAPSHOT") ? actionableDisplay(text, new UpdateListener(usage,value)) : display(text, OK_COLOR);
            case INHERITED:
            case SUBSTITUTED:
            case DEFAULTVALUE:
                return (text.endsWith("-SNAPSHOT")) ? display(text, PROBLEM_COLOR) : display(text, INHERITED_COLOR);
            case MISSING:
            case INHERITED_MISSING:
                return actionableDisplay(UNDEFINED_TEXT, new UpdateListener(usage,value));
            default:
                throw new RuntimeException("Cant get here!");
        }
    }
    
    /**
     * Every button in this panel marks something that needs attention, so buttons are always drawn
     * red.
     */
    private JButton actionableDisplay(String text, ActionListener listener) {
        JButton comp = new JButton(text);
        comp.setForeground(PROBLEM_COLOR);
        comp.addActionListener(listener);
        return comp;
    }
    
    private JLabel display(String text, Color col) {
        JLabel comp = new JLabel(text);
        comp.setForeground(col);
        return comp;
    }
    private void insertLine(String label, JComponent value) {
        insertLabel(label);
        insertValue(value);
    }

    /**
     * Column 0 with zero weight, so extra width goes to the value column. It must be followed by
     * insertValue, or the next label overwrites this row.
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
     * Column 1 absorbs horizontal space and moves the grid on to a new row.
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
     * Opens the change dialog for one element, passing this panel so that OK can write the new
     * value back through updateElement.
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
            ViewerChangeDialog.show(title, value, ViewerPanel.this, new ChangePanel());
        }
    }
    /**
     * Opens an informational dialog titled with the element path. It carries no element and makes
     * no change.
     */
    private class WarningListener implements ActionListener {

        private final String title;

        public WarningListener(String title) {
            this.title = title;
        }

        @Override
        public final void actionPerformed(ActionEvent e) {
            ViewerWarningDialog.show(title, new ViewerWarningPanel());
        }
    }
    /**
     * Writes the text into the pom only. ViewerChangeDialog then rebuilds the active Viewer so the
     * change shows.
     */
    public void updateElement(ElementValue elementValue, String newValue) {
        elementValue.updateContent(pom, newValue);
    }
}
