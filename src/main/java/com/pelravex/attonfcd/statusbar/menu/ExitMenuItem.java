package com.pelravex.attonfcd.statusbar.menu;

import com.pelravex.attonfcd.AttonfcdApp;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * <p>
 * Provides a menu item to close the StatusBar and exit the application
 * completely. This action will prompt the user with a question before actually
 * exiting.
 * </p>
 * 
 * 
 */
class ExitMenuItem extends MenuItem implements ActionListener {

    /** Stores the label for this menu item. */
    private static final String LABEL = "Exit";

    /** Invokes the base clas constructor and starts and event listener. */
    public ExitMenuItem() {
        super(LABEL);
        this.addActionListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // %n becomes the platform line separator; String.format is used only for that.
        String question = String.format("Are you certain you would like to exit?%n"
                + "Notifications will be unavailable after exiting.");
        int option = JOptionPane.showConfirmDialog(null, question, "Confirm Exit", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // Closing the dialog returns CLOSED_OPTION, which, like No, leaves the application
        // running.
        if (option == JOptionPane.YES_OPTION) {
            AttonfcdApp.exit(0);
        }
    }
}
