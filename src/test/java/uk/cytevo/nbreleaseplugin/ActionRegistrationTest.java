/*
 * Checks that the layer registers two context-aware entries under Projects/Actions, the pom
 * viewer/editor and then the version updater. Both must be enabled and hidden when disabled at the
 * root of a module tree, and disabled in a module. A minimal Project with only a directory and an
 * empty lookup is handed to each action inside a singleton lookup.
 */
package uk.cytevo.nbreleaseplugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.junit.Test;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActionRegistrationTest {

    /**
     * The popup entries of a project node, found as NetBeans finds them in the layer.
     */
    private static List<Action> popup(FileObject directory) {
        Project project = new Project() {
            @Override
            public FileObject getProjectDirectory() {
                return directory;
            }

            @Override
            public Lookup getLookup() {
                return Lookup.EMPTY;
            }
        };
        List<Action> actions = new ArrayList<>();
        // Each action at this path is cast to ContextAwareAction, so a plain action registered
        // there would make the test fail with a ClassCastException.
        for (Action action : Utilities.actionsForPath("Projects/Actions")) {
            actions.add(((ContextAwareAction) action).createContextAwareInstance(Lookups.singleton(project)));
        }
        return actions;
    }

    @Test
    public void entriesAreShownOnlyAtTheTopOfAModuleTree() throws Exception {
        FileObject root = PomFiles.root();
        PomFiles.write(root, "top/pom.xml", PomFiles.project("<artifactId>top</artifactId>"));
        PomFiles.write(root, "top/module/pom.xml", PomFiles.project("<artifactId>module</artifactId>"));

        List<Action> top = popup(root.getFileObject("top"));
        // The order is the order of the layer entries, so both the count and the positions are
        // checked.
        assertEquals(2, top.size());
        assertEquals("Pom Viewer/Editor", top.get(0).getValue("popupText"));
        assertEquals("Version Updater", top.get(1).getValue("popupText"));
        for (Action action : top) {
            assertTrue(action.isEnabled());
            assertEquals(Boolean.TRUE, action.getValue("hideWhenDisabled"));
        }
        // top/module is disabled because its parent directory, top, holds a pom.xml.
        for (Action action : popup(root.getFileObject("top/module"))) {
            assertFalse(action.isEnabled());
        }
    }
}
