/*
 * A NetBeans window for one root pom. Opening it builds a scroll pane whose view is the panel that
 * VersionUpdaterPanel.create makes for that pom, and updateDisplayPanel swaps in a newly built
 * panel so that edits show.
 */
package uk.cytevo.nbreleaseplugin;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Top component which shows the version updater for the pom and its module poms.
 */
@TopComponent.Description(
        preferredID = "uk_cytevo_nbreleaseplugin_versionupdater",
        iconBase = "uk/cytevo/nbreleaseplugin/package.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class VersionUpdater extends TopComponent {

    private final Pom pom;
    private JScrollPane scrollpane;

    public VersionUpdater(Pom pom) {
        setName(NbBundle.getMessage(VersionUpdater.class, "CTL_VersionUpdater"));
        setToolTipText(NbBundle.getMessage(VersionUpdater.class, "HINT_VersionUpdater"));
        this.pom = pom;
    }

    /**
     * Opening and activating the window also makes it the activated component, which is how the
     * change dialog finds it to refresh.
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
        updateDisplayPanel();
    }

    /**
     * This works only after componentOpened, which creates the scroll pane; before that,
     * scrollpane is null.
     */
    public void updateDisplayPanel() {
        scrollpane.setViewportView(VersionUpdaterPanel.create(pom));
    }
}
