package com.pelravex.attonfcd.statusbar;

import com.pelravex.attonfcd.AttonfcdApp;
import com.pelravex.attonfcd.statusbar.icons.IconCache;
import com.pelravex.platform.NotificationProducer;
import com.pelravex.service.notification.AudibleAlertEvent;
import com.pelravex.service.notification.NotificationEvent;
import com.pelravex.service.notification.NotificationEventListener;
import com.pelravex.service.notification.NotificationService;
import com.pelravex.service.notification.TestAudibleAlertEvent;
import com.pelravex.service.notification.VisualAlertEvent;
import com.pelravex.system.OperatingSystem;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * An entry in the system tray notification area. This entry acts as the
 * display point of all notification events.
 */
public class StatusBar
{
    // An executor service that controls the flicking behavior of the status 
    // bar entry's icon when an error occurs.
    private static final ScheduledExecutorService EXECUTOR;

    // the tray icon used by this entry
    private final TrayIcon trayIcon;

    // "Mute Audible Alert" menu item
    private final MenuItem muteAudibleAlertItem;

    // Notification Producer
    private final NotificationProducer notifiationProducer;

    // Operating System Detector
    private final OperatingSystem operatingSystem;

    // The current icon switch task
    private volatile ScheduledFuture iconSwitchTask;


    /**
     * Initializes the Icon Switching Executor Service.
     */
    static
    {
        // A single shared thread runs at most one flicker task for all instances. It is not marked
        // daemon, so it takes that flag from the thread that creates it.
        EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
        {
            @Override public Thread newThread(Runnable r)
            {
                // Create a thread named "ATTO Icon Switcher Thread"
                return new Thread(r, "ATTO Icon Switcher Thread");
            }
        });
    }


    /**
     * Creates an instance of {@code StatusBar}. Initializes this instance
     * with the required arguments and sets this object's dependencies.
     * 
     * @param systemTray the system tray instance which will hold this object's 
     * tray icon.
     * @param service the {@code NotificationService} used to send notification
     * events.
     * 
     * @throws IllegalArgumentException if {@code systemTray} or {@code service}
     * contain a {@code null} reference, or the tray icon cannot be added.
     */
    private StatusBar(SystemTray systemTray, NotificationService service)
    {
        if (systemTray == null)
        {
            throw new IllegalArgumentException("The SystemTray instance cannot " + 
                "be null.");
        }

        if (service == null)
        {
            throw new IllegalArgumentException("The NotificationService instance " + 
                "cannot be null.");
        }

        notifiationProducer = NotificationProducer.getInstance();
        operatingSystem = OperatingSystem.getInstance();

        // This passes `this` before construction finishes. The shown MuteAction constructor only
        // stores it, and it is not used until a menu click.
        muteAudibleAlertItem = new MuteAction(service, this);
        // The item stays disabled until an audible alert arrives; processAudibleAlertEvent enables
        // it.
        muteAudibleAlertItem.setEnabled(false);

        // Create the Popup Menu
        PopupMenu menu = new PopupMenu();
        menu.add(new AboutAction());
        menu.addSeparator();
        menu.add(muteAudibleAlertItem);
        menu.add(new ExitAction());

        ImageIcon icon = null;
        if (operatingSystem.isWindows())
        {
            icon = IconCache.getAttoIcon16();
        }
        else if (operatingSystem.isMacOSX())
        {
            icon = IconCache.getAttoIcon22();
        }
        else
        {
            // Unix/Linux
            icon = IconCache.getAttoIcon24();        
        }

        // Create the Tray Icon
        trayIcon = new TrayIcon(icon.getImage(), "ATTO Notification Service", menu);
        // The image is scaled to whatever size the tray slot has, so a size chosen for the wrong
        // platform still fits.
        trayIcon.setImageAutoSize(true);

        try
        {
            systemTray.add(trayIcon);
        }
        catch (AWTException awte)
        {
            Logger logger = Logger.getLogger(AttonfcdApp.class.getName());
            logger.log(Level.SEVERE, "An error occurred adding the tray icon to the system tray", awte);

            // AWTException from the tray is logged and rethrown as IllegalArgumentException, so
            // callers deal with one exception type for every construction failure.
            throw new IllegalArgumentException(awte);
        }

        // The listener is registered last, so no event arrives before the icon is in the tray and
        // all fields are set.
        service.addNotificationEventListener(new EventHandler());
    }

    /**
     * Creates a new instance of this class. 
     * 
     * @param service a reference to a {@linkplain NotificationService} instance.
     * @return a reference to this class.
     */
    public static StatusBar createStatusBar(NotificationService service)
    {
        if (service == null)
        {
            throw new IllegalArgumentException("The NotificationService instance " + 
                "cannot be null.");
        }

        // Verify that the SystemTray is supported.
        if (!SystemTray.isSupported())
        {
            Logger logger = Logger.getLogger(AttonfcdApp.class.getName());
            logger.severe("The SystemTray is not supported on this platform.");

            throw new IllegalArgumentException("The SystemTray is not supported " + 
                "on this platform.");
        }

        return new StatusBar(SystemTray.getSystemTray(), service);
    }

    /**
     * Replaces the tray icon with ATTO's icon. When called outside Swing's 
     * event dispatch thread, the change is scheduled on that thread.
     */
    public void setIconToAttoIcon()
    {
        // Off the event dispatch thread, the method reposts itself and returns. The reposted call
        // passes this check and changes the image.
        if (!SwingUtilities.isEventDispatchThread())
        {
            Runnable task = new Runnable()
            {
                @Override public void run()
                {
                    setIconToAttoIcon();
                }
            };
            
            SwingUtilities.invokeLater(task);
            return;
        }


        if (operatingSystem.isWindows())
        {
            trayIcon.setImage(IconCache.getAttoIcon16().getImage());
        }
        else if (operatingSystem.isMacOSX())
        {
            trayIcon.setImage(IconCache.getAttoIcon22().getImage());
        }
        else
        {
            // Unix / Linux
            trayIcon.setImage(IconCache.getAttoIcon24().getImage());
        }
    }

    /**
     * Replaces the tray icon with a warning icon. When called outside Swing's 
     * event dispatch thread, the change is scheduled on that thread.
     */
    public void setIconToWarningIcon()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            Runnable task = new Runnable()
            {
                @Override public void run()
                {
                    setIconToWarningIcon();
                }
            };
            
            SwingUtilities.invokeLater(task);
            return;
        }


        if (operatingSystem.isWindows())
        {
            trayIcon.setImage(IconCache.getWarningIcon16().getImage());
        }
        else if (operatingSystem.isMacOSX())
        {
            trayIcon.setImage(IconCache.getWarningIcon22().getImage());
        }
        else
        {
            // Unix / Linux
            trayIcon.setImage(IconCache.getWarningIcon24().getImage());
        }
    }
    
    /**
     * Terminates the task that causes the tray icon to flicker.
     */
    synchronized public void stopIconSwitchingBehavior()
    {
        // cancel(true) interrupts a run in progress. Clearing the field lets
        // startIconSwitchingBehavior schedule a new task later.
        if (iconSwitchTask != null)
        {
            iconSwitchTask.cancel(true);
            iconSwitchTask = null;
        }
    }
    
    /**
     * Starts the task that causes the tray icon to flicker, if it is not
     * already running.
     */
    synchronized public void startIconSwitchingBehavior()
    {
        // Synchronized with stop so the check and the assignment are atomic. Repeated alerts
        // therefore never stack flicker tasks.
        if (iconSwitchTask == null &&
            iconSwitchTask == null)
        {
            // No initial delay and a 500 ms period: the icon changes every half second, giving one
            // full warning-to-ATTO cycle per second.
            iconSwitchTask = EXECUTOR.scheduleAtFixedRate(new IconSwitchTask(), 
                                                          0, 500, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * An object that receives notification events from the notification server.
     * 
     * @see NotificationService
     */
    private class EventHandler implements NotificationEventListener
    {
        /**
         * Processes each event fired by this application's notification service.
         * 
         * @param event the event to process.
         */
        @Override
        public void eventReceived(NotificationEvent event)
        {
            // Other event types are ignored. If one event type extends another, the first matching
            // branch wins.
            if (event instanceof AudibleAlertEvent)
            {
                processAudibleAlertEvent((AudibleAlertEvent)event);
            }
            else if (event instanceof TestAudibleAlertEvent)
            {
                processTestAudibleAlertEvent((TestAudibleAlertEvent)event);
            }
            else if (event instanceof VisualAlertEvent)
            {
                processVisualAlertEvent((VisualAlertEvent)event);
            }
        }


        /**
         * Processes {@linkplain AudibleAlertEvent} by enabling the mute item,
         * starting the icon flicker and emitting a beep from the user's computer.
         * 
         * @param event the {@code AudibleAlertEvent} instance to process.
         * @throws IllegalArgumentException if {@code event} contains a 
         * {@code null} reference.
         */
        private void processAudibleAlertEvent(AudibleAlertEvent event)
        {
            if (event == null)
            {
                throw new IllegalArgumentException("The AudibleAlertEvent instance cannot be null.");
            }

            // Menu state is changed on the event dispatch thread because this handler runs on
            // whatever thread the service delivers events on.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override public void run()
                {
                    muteAudibleAlertItem.setEnabled(true);
                }
            });

            // Only the first alert starts a flicker; every alert still beeps.
            startIconSwitchingBehavior();

            notifiationProducer.produceBeep();
        }


        /**
         * Processes TestAudibleAlertEvent's by producing a beep on the user's
         * computer.
         * 
         * @param event the {@linkplain TestAudibleAlertEvent} instance to process.
         * @throws IllegalArgumentException if {@code event} contains a 
         * {@code null} reference.
         */
        private void processTestAudibleAlertEvent(TestAudibleAlertEvent event)
        {
            if (event == null)
            {
                throw new IllegalArgumentException("The TestAudibleAlertEvent instance cannot be null.");
            }

            notifiationProducer.produceBeep();
        }


        /**
         * Processes {@code VisualAlertEvent}s by displaying a message to the user.
         * Informational messages on Windows use a balloon tip attached to the 
         * {@code SystemTray} icon; all other messages are shown through the
         * notification producer.
         * 
         * @param event the {@code VisualAlertEvent} instance to process. In
         * particular, this method will retrieve the {@code VisualAlertEvent}'s
         * {@code title}, {@code message}, and {@code VisualAlertLevel}.
         */
        private void processVisualAlertEvent(VisualAlertEvent event)
        {
            if (event == null)
            {
                throw new IllegalArgumentException("The VisualAlertEvent instance cannot be null.");
            }
            
            // The values are read now and captured as finals for the task posted to the event
            // dispatch thread.
            final String title = event.getTitle();
            final String message = event.getMessage();
            final VisualAlertEvent.VisualAlertLevel level = event.getMessageType();

            Runnable displayMesage = new Runnable()
            {
                @Override public void run()
                {
                    switch (level)
                    {
                        case ERROR:
                            notifiationProducer.displayErrorMessage(title, message);
                            break;
                            
                        case WARNING:
                            notifiationProducer.displayWarningMessage(title, message);
                            break;

                        case INFORMATION:
                            // Only informational messages on Windows use the tray balloon. Every
                            // other case goes through the notification producer.
                            if (OperatingSystem.getInstance().isWindows())
                            {
                                trayIcon.displayMessage(title, message, TrayIcon.MessageType.INFO);
                            }
                            else
                            {
                                notifiationProducer.displayInformationMessage(title, message);
                            }
                            break;
                            
                        // Reached only by a level other than the three handled here. The message
                        // is still shown, as information.
                        default:
                            System.err.println("Unknown VisualAlertLevel: " + level);
                            notifiationProducer.displayInformationMessage(title, message);
                            break;
                    }
                }
            };


            SwingUtilities.invokeLater(displayMesage);
        }
    }


    // A task that is executed by the EXECUTOR service.
    // The task alternates between the warning and ATTO icons.
    private class IconSwitchTask implements Runnable
    {
        // If true, the ATTO icon is displayed. Otherwise, the warning glyph
        // is displayed.
        private boolean displayAttoIcon;

        /**
         * Creates an instance of {@code IconSwitchTask}. By default,
         * the warning icon will be displayed after this task is 
         * executed.
         */
        public IconSwitchTask()
        {
            // Display the warning icon by default
            displayAttoIcon = false;
        }

        /**
         * Runs on the executor thread every 500 ms. The flag is read and flipped only on the event
         * dispatch thread, so it needs no locking. The sequence is warning at 0 ms, ATTO at 500
         * ms, warning at 1000 ms.
         */
        @Override public void run()
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override public void run()
                {
                    if (displayAttoIcon)
                    {
                        setIconToAttoIcon();

                        // Update the icon flag
                        displayAttoIcon = false;
                    }
                    else
                    {
                        setIconToWarningIcon();

                        // Update the icon flag
                        displayAttoIcon = true;
                    }
                }
            });
        }
    }
}
