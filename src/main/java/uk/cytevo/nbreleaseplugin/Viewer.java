/*
 * A NetBeans window that shows a pom tree inside a scroll pane and can rebuild its content after
 * edits. Its persistence type is NEVER, so it is not restored when the IDE restarts.
 */
package uk.cytevo.nbreleaseplugin;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Top component which displays the pom and its module poms.
 */
@TopComponent.Description(
        preferredID = "uk_cytevo_nbreleaseplugin_viewer",
        iconBase = "uk/cytevo/nbreleaseplugin/package.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class Viewer extends TopComponent {

    private final Pom pom;
    private JScrollPane scrollpane;

    public Viewer(Pom pom) {
        setName(NbBundle.getMessage(Viewer.class, "CTL_Viewer"));
        setToolTipText(NbBundle.getMessage(Viewer.class, "HINT_Viewer"));
        this.pom = pom;
    }

    /**
     * open() triggers componentOpened, which creates the scroll pane. The panel is then brought to
     * the front.
     */
    public void visible() {
        open();
        requestActive();
    }

    @Override
    public void componentOpened() {
        setLayout(new BorderLayout());
        scrollpane = new JScrollPane();
        this.add(scrollpane);
        // Scroll pane and layout are created here rather than in the constructor, so
        // updateDisplayPanel depends on the window having been opened.
        updateDisplayPanel();
    }

    /**
     * Replaces the whole view with a freshly built ViewerPanel, so any change written into the pom
     * appears in the display.
     */
    public void updateDisplayPanel() {
        scrollpane.setViewportView(ViewerPanel.create(pom));
    }
}
