package com.pelravex.attonfcd.statusbar;

import com.pelravex.attonfcd.statusbar.icons.IconCache;
import com.pelravex.attonfcd.images.LoadImageException;
import com.pelravex.system.OperatingSystem;

import java.awt.TrayIcon;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Provides access to all of the Icons that are rendered on the Windows System
 * Tray or Mac OS X Dock.
 * 
 * 
 */
public final class IconManager {

    /** Stores the singleton instance of this class. */
    private static IconManager INSTANCE;

    /** Sets the amount of time the icon will appear between swaps. */
    private static final int ICON_SWITCH_DELAY = 500;

    /** Stores the default icon to be used for the application. */
    private final ImageIcon applicationIcon;

    /** Stores the warning icon. */
    private final ImageIcon warningIcon;

    /** Executes the task that handles switching the icon. */
    private final ScheduledExecutorService iconSwitchThread;

    /** Stores the TrayIcon instance. */
    private TrayIcon trayIcon;

    /** Stores a reference to the scheduled task whiile it is running. */
    private volatile ScheduledFuture<?> iconSwitchTask;

    /**
     * Initializes the images.
     * 
     * @throws LoadImageException
     *             if the application icon could not be loaded from the bundle.
     */
    private IconManager() throws LoadImageException {
        // Windows uses the small icons and every other system the large ones, for both icon
        // fields.
        applicationIcon = OperatingSystem.getInstance().isWindows() ? IconCache.getAttoIcon16()
                : IconCache.getAttoIcon24();
        warningIcon = OperatingSystem.getInstance().isWindows() ? IconCache.getWarningIcon16()
                : IconCache.getWarningIcon24();
        // Both loads happen before either null check, and a missing icon throws before the
        // executor thread is created.
        if (applicationIcon == null) {
            throw new LoadImageException("The application icon could not be loaded from the resource bundle");
        }
        if (warningIcon == null) {
            throw new LoadImageException("The warning icon could not be loaded from the resource bundle");
        }
        // A single worker thread means runs of IconSwitchTask never overlap, so its unsynchronized
        // toggle is touched by one thread at a time.
        iconSwitchThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            /**
             * {@inheritDoc}
             */
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ATTO Icon Switching Thread");
            }
        });
    }

    /**
     * Provides access to the singleton instance of this class.
     * 
     * @return the singleton instance of this class.
     * @throws LoadImageException
     *             if the application icon could not be loaded from the bundle.
     */
    public static synchronized IconManager getInstance() throws LoadImageException {
        // If the constructor throws, INSTANCE stays null and the next call tries to load the icons
        // again.
        if (INSTANCE == null) {
            INSTANCE = new IconManager();
        }
        return INSTANCE;
    }

    /**
     * Returns the default application icon.
     * 
     * @return the default application icon.
     */
    public final ImageIcon getApplicationIcon() {
        return applicationIcon;
    }

    /**
     * Returns the notification icon.
     * 
     * @return the notification icon.
     */
    public final ImageIcon getWarningIcon() {
        return warningIcon;
    }

    /**
     * Sets the input TrayIcon instance so the IconManager may change the Image.
     * 
     * @param trayIcon
     *            the TrayIcon instance to set.
     * @exception IllegalArgumentException
     *                if the input is null.
     */
    public final void setTrayIcon(TrayIcon trayIcon) {
        // setApplicationIcon and setWarningIcon use trayIcon on the event thread, so it must be
        // set before either of them is called.
        if (trayIcon == null) {
            throw new IllegalArgumentException("The input TrayIcon instance cannot be null");
        }
        this.trayIcon = trayIcon;
    }

    /**
     * <p>
     * Sets the icon in the System Tray or Dock to be the application icon.
     * </p>
     * 
     * <p>
     * This action is completed on the Swing Event Dispatch Thread.
     * </p>
     */
    public final void setApplicationIcon() {
        // Returns before the image changes. Updates are queued on the event dispatch thread and
        // applied in call order.
        SwingUtilities.invokeLater(new Runnable() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void run() {
                trayIcon.setImage(applicationIcon.getImage());
            }
        });
    }

    /**
     * <p>
     * Sets the icon in the System Tray or Dock to the warning icon.
     * </p>
     * 
     * <p>
     * This action is completed on the Swing Event Dispatch Thread.
     * </p>
     */
    public final void setWarningIcon() {
        SwingUtilities.invokeLater(new Runnable() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void run() {
                trayIcon.setImage(warningIcon.getImage());
            }
        });
    }

    /**
     * Initiates the alternate switching of the display icon between the default
     * application icon and the warning icon.
     */
    public final void startIconSwitching() {
        if (iconSwitchTask == null) {
            // An initial delay of 0 shows the warning icon at once, then the icons swap every 500
            // ms: warning at 0, application at 500, warning at 1000. Each start schedules a new
            // IconSwitchTask, so every cycle begins with the warning icon.
            iconSwitchTask = iconSwitchThread.scheduleAtFixedRate(new IconSwitchTask(this), 0, ICON_SWITCH_DELAY,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Stops the alternate switching of the display icon between the default
     * application icon and the warning icon.
     */
    public final void stopIconSwitching() {
        if (iconSwitchTask != null) {
            // cancel(true) interrupts a run in progress. Clearing the field lets the next start
            // schedule a fresh task.
            iconSwitchTask.cancel(true);
            iconSwitchTask = null;
        }
    }

    /**
     * Switch the icon between the warning icon and the application icon.
     * 
     */
    private static final class IconSwitchTask implements Runnable {

        /** Identifies whether the icon should be switched. */
        private boolean switchIcon;

        /** Stores the IconManager instance that this task will use. */
        private IconManager iconManager;

        /**
         * Sets the iconManager instance so calls can be made to the correct
         * local resources.
         * 
         * @param iconManager
         *            the iconManager instance to use for this class.
         * @exception IllegalArgumentException
         *                if the input iconManager instance is null.
         */
        public IconSwitchTask(IconManager iconManager) {
            switchIcon = false;
            if (iconManager == null) {
                throw new IllegalArgumentException("The IconManager instance cannot be null");
            }
            this.iconManager = iconManager;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            if (switchIcon) {
                iconManager.setApplicationIcon();
                switchIcon = false;
            } else {
                iconManager.setWarningIcon();
                switchIcon = true;
            }
        }
    }
}
