/*
 * Shows a non-modal OK/Cancel NetBeans dialog holding the given panel, and keeps the newest one in
 * a static field until it is done. The constructor starts with an empty closing-options array and
 * queues display through notifyLater. The OK action listener and the property-change listener then
 * detach the property listener, set the closing options to null and clear the static reference.
 */
package uk.cytevo.nbreleaseplugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * @noinspection ALL
 */
public class ViewerWarningDialog {

    private static ViewerWarningDialog instance = null;
    private final DialogDescriptor dd;

    public static void show(String title, ViewerWarningPanel panel) {
        instance = new ViewerWarningDialog(title, panel);
    }

    private final DialogCloseListener dcl = new DialogCloseListener();

    private ViewerWarningDialog(String title, ViewerWarningPanel panel) {
        dd = new DialogDescriptor(panel, title, false, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, new DialogDoneListener());
        dd.setClosingOptions(new Object[0]);
        dd.addPropertyChangeListener(dcl);
        DialogDisplayer.getDefault().notifyLater(dd);
    }

    private final class DialogDoneListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Only OK is handled here; any other button, such as Cancel, leaves the property
            // listener attached and the instance stored.
            if (ae.getSource() == DialogDescriptor.OK_OPTION) {
                dd.removePropertyChangeListener(dcl);
                dd.setClosingOptions(null);
                instance = null;
            }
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
