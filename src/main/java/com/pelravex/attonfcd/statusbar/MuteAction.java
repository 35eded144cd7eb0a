package com.pelravex.attonfcd.statusbar;

import com.pelravex.attonfcd.AttonfcdApp;
import com.pelravex.service.notification.CancelAudibleAlertEvent;
import com.pelravex.service.notification.NotificationService;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An implementation of the {@linkplain java.awt.MenuItem} to be used within a 
 * {@linkplain java.awt.PopupMenu}. This class sends an event to the notification 
 * service, when triggered, to stop the audible alert from beeping.
 */
@SuppressWarnings("serial")
class MuteAction extends MenuItem implements ActionListener
{
    private static final String LABEL = "Mute Audible Alert";

    private final NotificationService service;
    private final StatusBar statusBar;


    /**
     * Creates an instance of {@code MuteAction}. Initializes this instance
     * with the required arguments and sets this object's dependencies.
     * 
     * @param service the {@code NotificationService} used to send notification
     * events.
     * @param statusBar the {@code StatusBar} instance this menu item is added
     * to.
     */
    public MuteAction(NotificationService service, StatusBar statusBar)
    {
        super(LABEL);
        // The listener is registered before the null checks. If a check throws, the half-built
        // item is discarded with it.
        addActionListener(this);

        if (service == null)
        {
            throw new IllegalArgumentException("The NotificationService instance cannot be null.");
        }

        if (statusBar == null)
        {
            throw new IllegalArgumentException("The StatusBar instance cannot be null.");
        }

        this.service = service;
        this.statusBar = statusBar;
    }

    /**
     * Sends a {@link CancelAudibleAlertEvent} to the this application's
     * notification server. This method also disables this menu item and resets the 
     * {@linkplain StatusBar}'s image.
     * 
     * @param e the triggering action object.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The menu item is disabled and the icon reset only after the event was sent. On an
        // IOException the item stays enabled so the user can retry, and the icon keeps flickering.
        try
        {
            service.sendNotificationEvent(new CancelAudibleAlertEvent());
            setEnabled(false);
            
            // The flicker is stopped first so the executor schedules no further switches that
            // would replace the ATTO icon set below. The item is invoked from the AWT event
            // thread, so setIconToAttoIcon runs right away.
            statusBar.stopIconSwitchingBehavior();
            statusBar.setIconToAttoIcon();
        }
        catch (IOException ioe)
        {
            Logger logger = Logger.getLogger(AttonfcdApp.class.getName());
            logger.log(Level.SEVERE, "An error occurred sending the cancel audible alert event", ioe);
        }
    }
}
