/*
 * A project popup action that opens the version updater. NetBeans asks for one context instance
 * per selection, and that instance reads the project's pom.xml and its module poms into a new
 * registry, then shows them in a new VersionUpdater window. The entry is enabled only for a
 * project directory that has a pom.xml when the directory above it has none, and it is hidden
 * otherwise.
 */
package uk.cytevo.nbreleaseplugin;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.xml.parsers.ParserConfigurationException;

import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.util.ContextAwareAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.xml.sax.SAXException;

public final class VersionUpdaterAction extends AbstractAction
        implements ContextAwareAction {

    @Override
    public Action createContextAwareInstance(Lookup context) {
        return new ContextAction(context);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // should never be called; the context aware instance is used instead
        assert false;
    }

    private final static class ContextAction extends AbstractAction {

        private final FileObject projectdirectory;

        public ContextAction(Lookup context) {
            this.projectdirectory = context.lookup(Project.class).getProjectDirectory();
            // For example, top is enabled when its parent directory has no pom.xml, but top/module
            // is disabled because top holds one.
            setEnabled((projectdirectory.getFileObject("pom.xml") != null) && (projectdirectory.getParent().getFileObject("pom.xml") == null));
            // hideWhenDisabled makes the popup leave the entry out rather than show it greyed.
            putValue("hideWhenDisabled", true);
            putValue("popupText", "Version Updater");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The file is looked up again here because it may have gone since the action was
            // enabled.
            FileObject file = projectdirectory.getFileObject("pom.xml");
            if (file != null) {
                // A fresh registry for each invocation, so nothing is shared between windows.
                PomRegistry registry = new PomRegistry();
                Pom pom;
                try {
                    pom = new Pom(registry, file);
                } catch (IOException | SAXException | ParserConfigurationException ex) {
                    // A pom that cannot be read or parsed opens no window; the error is reported.
                    Exceptions.printStackTrace(ex);
                    return;
                }
                new VersionUpdater(pom).visible();
            }
        }

    }
}
