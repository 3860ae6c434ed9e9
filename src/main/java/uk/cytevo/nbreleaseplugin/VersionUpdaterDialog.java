/*
 * Shows a non-modal OK/Cancel dialog around a ChangePanel preloaded with an ElementValue's text.
 * On OK, the edited text goes to VersionUpdaterPanel.updateElement, and the activated
 * VersionUpdater window is rebuilt so the new value shows. Whichever of the two listeners runs
 * first detaches the property listener and hands back the closing options with null, so that
 * cleanup is not left to the other.
 */
package uk.cytevo.nbreleaseplugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.windows.TopComponent;

public class VersionUpdaterDialog {

    private static VersionUpdaterDialog instance = null;

    public static void show(String title, ElementValue value, VersionUpdaterPanel updaterpanel, ChangePanel panel) {
        instance = new VersionUpdaterDialog(title, value, updaterpanel, panel);
    }

    private final DialogDescriptor dd;
    private final DialogCloseListener dcl = new DialogCloseListener();
    private final ChangePanel panel;
    private final ElementValue value;
    private final VersionUpdaterPanel updaterpanel;

    private VersionUpdaterDialog(String title, ElementValue value, VersionUpdaterPanel updaterpanel, ChangePanel panel) {
        this.value = value;
        this.panel = panel;
        this.updaterpanel = updaterpanel;
        // A missing value has null text, which leaves the field empty.
        panel.setText(value.getText());
        // Non-modal (false), so the version updater stays usable while the dialog is open.
        dd = new DialogDescriptor(panel,
                title,
                false,
                DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION,
                new DialogDoneListener());
        // An empty array makes no button a closing option until one of the listeners below
        // replaces it with null.
        dd.setClosingOptions(new Object[]{});
        dd.addPropertyChangeListener(dcl);
        // notifyLater returns at once and shows the dialog afterwards, so the constructor does not
        // block.
        DialogDisplayer.getDefault().notifyLater(dd);
    }

    private final class DialogDoneListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // Only OK writes the value; Cancel and any other option just fall through to the
            // cleanup.
            if (event.getSource() == DialogDescriptor.OK_OPTION) {
                updaterpanel.updateElement(value, panel.getText());
                // Refreshes only when the activated top component is a VersionUpdater.
                TopComponent tc = TopComponent.getRegistry().getActivated();
                if (tc instanceof VersionUpdater) {
                    VersionUpdater versionupdater = (VersionUpdater) tc;
                    versionupdater.updateDisplayPanel();
                }
            }
            dd.removePropertyChangeListener(dcl);
            dd.setClosingOptions(null);
            instance = null;
        }
    }

    private final class DialogCloseListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // This fires on any property change of the descriptor, whichever property it is, and
            // then stops listening.
            dd.removePropertyChangeListener(dcl);
            dd.setClosingOptions(null);
            instance = null;
        }
    }

}
