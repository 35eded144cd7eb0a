package com.pelravex.attonfcd.statusbar;

import com.pelravex.attonfcd.AttonfcdApp;
import com.pelravex.platform.NotificationProducer;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * An action handler for exiting the application from the popup menu. This class
 * closes this program.
 */
@SuppressWarnings("serial")
class ExitAction extends MenuItem implements ActionListener
{
    // Content
    private static final String LABEL = "Exit";


    /**
     * Creates an instance of {@code ExitAction}. Sets the menu item's text and
     * adds this action as a listener to the menu item
     */
    public ExitAction()
    {
        super(LABEL);
        addActionListener(this);
    }

    /**
     * Asks the user to confirm the shutdown request.
     * 
     * @param e the source action.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The exit happens only in the callback, so the application keeps running unless the
        // producer invokes it after the user confirms.
        NotificationProducer notificationProducer = NotificationProducer.getInstance();
        
        // String.format is used only to turn %n into platform line separators; it takes no
        // arguments.
        String question = 
            String.format("Are you certain you would like to exit?%n%nNotifications " + 
                          "will be unavailable after exiting.");
        
        notificationProducer.displayQuestionMessage("Confirm Exit", question, 
                                                    new ExitActionCallback());
    }

    
    /**
     * A callback invoked after the user confirms that he wants to exit the application.
     */
    @SuppressWarnings("serial")
    private class ExitActionCallback extends AbstractAction
    {
        @Override public void actionPerformed(ActionEvent e)
        {
            // Status 0 marks a normal, user-requested shutdown.
            AttonfcdApp.exit(0);
        }
    }
}
