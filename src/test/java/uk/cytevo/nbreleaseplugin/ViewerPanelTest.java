/*
 * Checks that ViewerPanel puts managed and direct dependencies each only in their own section, and
 * shows jar as the packaging when the pom sets none. The sections are rebuilt from the panel's
 * GridBagLayout constraints: components in column 0 are labels, components in column 1 are values,
 * and each value belongs to the nearest label at or above its row.
 */
package uk.cytevo.nbreleaseplugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Test;
import org.openide.filesystems.FileObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ViewerPanelTest {

    @Test
    public void dependencySectionsAndDefaultPackaging() throws Exception {
        FileObject root = PomFiles.root();
        PomFiles.write(root, "top/pom.xml", PomFiles.project("""
                <groupId>g</groupId><artifactId>top</artifactId><version>1.0</version><name>Top</name>
                <dependencyManagement><dependencies>
                    <dependency><groupId>g</groupId><artifactId>managed</artifactId><version>1</version></dependency>
                </dependencies></dependencyManagement>
                <dependencies>
                    <dependency><groupId>g</groupId><artifactId>direct</artifactId><version>1</version></dependency>
                </dependencies>"""));
        ViewerPanel panel = ViewerPanel.create(new Pom(new PomRegistry(), root.getFileObject("top/pom.xml")));

        Map<String, List<String>> sections = sections(panel);
        assertTrue(sections.get("Dependency Management").contains("managed"));
        assertFalse(sections.get("Dependency Management").contains("direct"));
        assertTrue(sections.get("Dependencies").contains("direct"));
        assertFalse(sections.get("Dependencies").contains("managed"));
        // The coordinate row reads group, artifact, version and packaging with ": " separators
        // between them; the pom has no packaging element, so "jar" is the default.
        assertEquals(List.of("g", ": ", "top", ": ", "1.0", ": ", "jar"), sections.get("Coordinate"));
    }

    /**
     * For each label of the panel, the texts of the values listed under it.
     */
    private static Map<String, List<String>> sections(ViewerPanel panel) {
        // The cast fails with ClassCastException if the panel uses any other layout.
        GridBagLayout layout = (GridBagLayout) panel.getLayout();
        // Keyed by row, so floorEntry below can find the label that heads a value's row.
        TreeMap<Integer, String> labels = new TreeMap<>();
        for (Component component : panel.getComponents()) {
            if (layout.getConstraints(component).gridx == 0) {
                // Each column-0 component is cast to JLabel; any other kind there fails the test
                // with ClassCastException.
                labels.put(layout.getConstraints(component).gridy, ((JLabel) component).getText());
            }
        }
        Map<String, List<String>> sections = new TreeMap<>();
        for (Component component : panel.getComponents()) {
            if (layout.getConstraints(component).gridx == 1) {
                // For labels at rows 0 and 3 and a value at row 4, floorEntry returns the row-3
                // label; a value above the first label would get null and throw.
                String label = labels.floorEntry(layout.getConstraints(component).gridy).getValue();
                texts(component, sections.computeIfAbsent(label, key -> new ArrayList<>()));
            }
        }
        return sections;
    }

    /**
     * Collects texts depth first; labels and buttons are tested before the Container branch, so
     * their children are never visited, and other leaf components add nothing.
     */
    private static void texts(Component component, List<String> texts) {
        if (component instanceof JLabel) {
            texts.add(((JLabel) component).getText());
        } else if (component instanceof AbstractButton) {
            texts.add(((AbstractButton) component).getText());
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                texts(child, texts);
            }
        }
    }
}
