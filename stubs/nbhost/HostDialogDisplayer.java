/*
 * Stand-in for the IDE's dialog displayer, for the start in this folder: openide's fallback
 * displayer ignores a DialogDescriptor's button listener in notifyLater, so OK would never reach
 * the module's dialogs.
 */
package nbhost;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.lookup.ServiceProvider;

/**
 * Shows a descriptor's message in a dialog with OK and Cancel. A press sets the descriptor's
 * value, calls its button listener with the option as the event's source, and closes the dialog
 * when the closing options, read then, are null or hold the option.
 */
@ServiceProvider(service = DialogDisplayer.class)
public class HostDialogDisplayer extends DialogDisplayer {

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        build(descriptor).setVisible(true);
        return descriptor.getValue();
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        return build(descriptor);
    }

    private static JDialog build(NotifyDescriptor descriptor) {
        boolean modal = !(descriptor instanceof DialogDescriptor) || ((DialogDescriptor) descriptor).isModal();
        JDialog dialog = new JDialog((Frame) null, descriptor.getTitle(), modal);
        Object message = descriptor.getMessage();
        dialog.add(message instanceof Component ? (Component) message : new JLabel(String.valueOf(message)), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        // Always OK and Cancel, whatever options the descriptor names, unlike the IDE, which shows
        // the descriptor's own buttons.
        for (Object option : new Object[]{NotifyDescriptor.OK_OPTION, NotifyDescriptor.CANCEL_OPTION}) {
            JButton button = new JButton(option == NotifyDescriptor.OK_OPTION ? "OK" : "Cancel");
            button.addActionListener(event -> press(dialog, descriptor, option));
            buttons.add(button);
        }
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        return dialog;
    }

    private static void press(JDialog dialog, NotifyDescriptor descriptor, Object option) {
        descriptor.setValue(option);
        Object[] closing = null;
        if (descriptor instanceof DialogDescriptor) {
            DialogDescriptor dialogdescriptor = (DialogDescriptor) descriptor;
            if (dialogdescriptor.getButtonListener() != null) {
                dialogdescriptor.getButtonListener().actionPerformed(new ActionEvent(option, ActionEvent.ACTION_PERFORMED, null));
            }
            closing = dialogdescriptor.getClosingOptions();
        }
        if (closing == null || Arrays.asList(closing).contains(option)) {
            dialog.dispose();
        }
    }
}
