/*
 * Stand-in for the NetBeans IDE, the host of this module: it does what the IDE does when the user
 * right-clicks a project node, and no more. Windows need no stand-in: with no window system in the
 * Lookup, openide's own fallback opens each TopComponent in a frame.
 */
package nbhost;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;

import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

/**
 * Takes a project directory and the text of a popup entry. Lists the entries registered in the
 * layer folder Projects/Actions for that project, shown or hidden, then invokes the chosen one on
 * the event thread when it is shown.
 */
public final class Start {

    public static void main(String[] args) {
        FileObject directory = FileUtil.toFileObject(FileUtil.normalizeFile(new File(args[0])));
        Lookup context = Lookups.singleton(new HostProject(directory));
        Action chosen = null;
        for (Action action : Utilities.actionsForPath("Projects/Actions")) {
            Action instance = ((ContextAwareAction) action).createContextAwareInstance(context);
            System.out.println(instance.getValue("popupText") + ": " + (instance.isEnabled() ? "shown" : "hidden"));
            if (instance.isEnabled() && args[1].equals(instance.getValue("popupText"))) {
                chosen = instance;
            }
        }
        if (chosen == null) {
            System.out.println("No shown entry \"" + args[1] + "\" to invoke.");
            return;
        }
        Action invoked = chosen;
        EventQueue.invokeLater(() -> {
            invoked.actionPerformed(new ActionEvent(directory, ActionEvent.ACTION_PERFORMED, args[1]));
            // openide's fallback packs each frame before the TopComponent fills it: pack it again.
            for (Window window : Window.getWindows()) {
                window.pack();
            }
        });
    }

    /**
     * Stand-in for an IDE project: only its directory.
     */
    private static final class HostProject implements Project {

        private final FileObject directory;

        HostProject(FileObject directory) {
            this.directory = directory;
        }

        @Override
        public FileObject getProjectDirectory() {
            return directory;
        }

        @Override
        public Lookup getLookup() {
            // The lookup holds only the project itself, unlike a project the IDE opens, whose
            // lookup also holds its services.
            return Lookups.singleton(this);
        }
    }
}
