/*
 * Shows a non-modal OK/Cancel dialog that edits one element's text through a ChangePanel. On OK it
 * writes the text back through the ViewerPanel and refreshes the active Viewer. The static field
 * holds the current dialog object, and the done and property-change listeners both reset it to
 * null. The closing options start empty and are reset to null once either listener fires.
 */
package uk.cytevo.nbreleaseplugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.windows.TopComponent;

public class ViewerChangeDialog {

    /**
     * Holds a reference to the open dialog object. A second show replaces it.
     */
    private static ViewerChangeDialog instance = null;

    public static void show(String title, ElementValue value, ViewerPanel viewerpanel, ChangePanel panel) {
        instance = new ViewerChangeDialog(title, value, viewerpanel, panel);
    }

    private final DialogDescriptor dd;
    private final DialogCloseListener dcl = new DialogCloseListener();
    private final ChangePanel panel;
    private final ElementValue value;
    private final ViewerPanel viewerpanel;

    private ViewerChangeDialog(String title, ElementValue value, ViewerPanel viewerpanel, ChangePanel panel) {
        this.value = value;
        this.panel = panel;
        this.viewerpanel = viewerpanel;
        // The input starts out holding the element's current text, which is "???"-free: it is the
        // raw text, even when empty.
        panel.setText(value.getText());
        dd = new DialogDescriptor(panel,
                title,
                false,
                DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION,
                new DialogDoneListener());
        // With an empty array no button closes the dialog by itself, so the done listener handles
        // the button first.
        dd.setClosingOptions(new Object[]{});
        dd.addPropertyChangeListener(dcl);
        // Displays the dialog later rather than blocking, so the constructor returns at once.
        DialogDisplayer.getDefault().notifyLater(dd);
    }

    private final class DialogDoneListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // Only OK applies the change. Any other button just cleans up.
            if (event.getSource() == DialogDescriptor.OK_OPTION) {
                viewerpanel.updateElement(value, panel.getText());
                // The display is refreshed only when a Viewer is the active window. Otherwise the
                // pom is updated but the view is not rebuilt.
                TopComponent tc = TopComponent.getRegistry().getActivated();
                if (tc instanceof Viewer) {
                    Viewer pomeditor = (Viewer) tc;
                    pomeditor.updateDisplayPanel();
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
            dd.removePropertyChangeListener(dcl);
            dd.setClosingOptions(null);
            instance = null;
        }
    }

}
