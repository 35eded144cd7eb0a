/*
 * Starts the tray-based notification daemon and stops it. main first sets up logging, then hands
 * any command-line arguments to the CLI and exits. Otherwise it initializes the session monitor,
 * the Swing look and feel and the AlertService socket. On the event dispatch thread it then builds
 * the tray icon, popup menu and EventHandler, and registers that handler as a packet listener.
 * Finally it blocks in the socket loop. exit is the shared shutdown path, including for
 * EventHandler: it releases the AlertService and SessionMonitor singletons, unloads the launchd
 * agent on macOS, and ends the JVM.
 */
package com.pelravex.attonfcd;

import com.pelravex.attonfcd.cli.CLI;
import com.pelravex.attonfcd.images.LoadImageException;
import com.pelravex.attonfcd.logging.AttoErrorManager;
import com.pelravex.attonfcd.logging.LogFormatter;
import com.pelravex.attonfcd.logging.PopupHandler;
import com.pelravex.attonfcd.protocol.AlertService;
import com.pelravex.attonfcd.session.SessionMonitor;
import com.pelravex.attonfcd.statusbar.IconManager;
import com.pelravex.attonfcd.statusbar.menu.AttoPopupMenu;
import com.pelravex.system.DesktopSession;
import com.pelravex.system.OperatingSystem;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * <p>
 * The main class for the ATTO NFC daemon application.
 * </p>
 */
public class AttonfcdApp {

	/**
	 * The <code>Logger</code> instance.
	 */
	private final static Logger LOGGER = Logger.getLogger(AttonfcdApp.class.getName());

	/**
	 * A
	 * <code>private</code> constructor to prevent instantiation.
	 */
	private AttonfcdApp() {
	}

	/**
	 * A
	 * <code>private</code> helper method to handle any command line arguments.
	 * 
	 * @param args
	 *            the command line arguments passed into the program.
	 */
	private static void handleCommandLineArguments(final String[] args) {
		// A null array is rejected outright, while an empty array falls through so the daemon
		// starts normally.
		if (args == null) {
			throw new IllegalArgumentException("The command line arguments array cannot be null");
		}

		// Any argument at all switches the run to CLI mode, so the daemon is never started in that
		// case.
		if (args.length >= 1) {
			CLI.handleCommandLineArguments(args);
			// System.exit is called directly rather than exit(), so no stop event is logged and
			// neither the socket nor the session monitor is released.
			System.exit(0);
		}
	}

	/**
	 * Initialize the session monitor instance.
	 */
	private static void initSessionMonitor() {
		boolean successful = false;
		LOGGER.info("Initializing the session monitor");
		try {
			SessionMonitor sm = SessionMonitor.getInstance();
			// init returning false and an IOException both leave successful false; either way
			// startup continues without session tracking.
			if (sm.init()) {
				successful = true;
			}
		} catch (IOException ioe) {
			LOGGER.log(Level.WARNING, "An error occurred initializing the session monitor", ioe);
			LOGGER.log(Level.INFO, "Detecting user context switches will not be enabled for this session");
		}

		LOGGER.info("Session monitor initialized " + (successful ? "successfully" : "unsuccessfully"));
	}

	/**
	 * A
	 * <code>private</code> helper method to initialize any needed Java GUI
	 * application settings.
	 */
	private static void initGuiProperties() {
		LOGGER.info("Initializing the GUI properties");
		// Try to use the system look and feel
		try {
			// invokeAndWait blocks the main thread until the look and feel has been applied on the
			// event dispatch thread. Any Swing components created later therefore pick it up.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					try {
						// If this fails, the warning is logged and the current look and feel stays
						// in place.
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					} catch (Exception e) {
						LOGGER.log(Level.WARNING, "An error occurred setting the system look and feel - "
								+ "using Java's \"Metal\"", e);
					}
				}
			});
		} catch (Exception e) {
			// This catches the interruption or invocation failures that invokeAndWait itself
			// throws; they are logged and startup proceeds.
			LOGGER.log(Level.WARNING, "An exception occurred while setting the UI properties", e);
		}
		LOGGER.info("GUI properties initialized");
	}

	/**
	 * A
	 * <code>private</code> helper method to check for support of the system
	 * tray. The check is retried up to 10 times, waiting half a second between
	 * attempts, since the system tray may not be available immediately. The
	 * method returns as soon as a check succeeds.
	 * 
	 * @return <code>true</code> if the system tray is supported;
	 *         <code>false</code> if not.
	 */
	private static boolean checkForSystemTray() {
		// If for some reason we loop more than 10 times (which would be
		// 5 seconds), then give up.
		for (int i = 0; i < 10; i++) {
			// The loop returns on the first successful check. Otherwise each of the 10 failed
			// checks sleeps 500 ms, for 5 seconds in total before false is returned.
			if (SystemTray.isSupported()) {
				return true;
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					LOGGER.log(Level.INFO, "checkForSystemTray() - interrupted", e);
				}
			}
		}
		return false;
	}

	/**
	 * A
	 * <code>private</code> helper method to determine whether or not to install
	 * our custom mouse listener. A custom listener is needed on Linux when
	 * GNOME2 is being used.
	 * 
	 * @return <code>true</code> iff the listener should be installed;
	 *         <code>false</code> otherwise.
	 */
	private static boolean installCustomMouseListener() {
		// A desktop session value of 2 denotes GNOME2
		if (OperatingSystem.getInstance().isLinux() && DesktopSession.getInstance().isGnome()
				&& (DesktopSession.getInstance().getValue() == 2)) {
			return true;
		}
		return false;
	}

	/**
	 * This is the application's main method. When this returns, the application
	 * is exiting.
	 * 
	 * @param args
	 *            the command line arguments passed to the application on
	 *            startup.
	 */
	public static void main(final String[] args) {
		// Logging is configured first, so every later step, including CLI handling, logs through
		// the custom handlers.
		initLogger();

		handleCommandLineArguments(args);

		logApplicationEvent(true);

		// The session monitor must be set up before the EventHandler is built, because that
		// constructor reads the current session state and registers with the monitor.
		initSessionMonitor();

		initGuiProperties();

		LOGGER.info("Initializing the socket");
		final AlertService service = AlertService.getInstance();
		// A socket that fails to initialize is fatal; exit never returns because it ends in
		// System.exit.
		if (!service.init()) {
			LOGGER.severe("An error occurred initializing the socket");
			exit(1);
		}
		LOGGER.info("Socket initialized");

		try {
			// This blocks main until the tray icon is installed, so service.run below starts only
			// after the packet listener is registered.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					LOGGER.info("Initializing status bar item(s)");

					// Check for the system tray
					if (!AttonfcdApp.checkForSystemTray()) {
						LOGGER.severe("The Java SystemTray is not supported on this version of Java - "
								+ "please upgrade to Java 6 or later");
						exit(1);
					}

					// Create the popup menu
					final AttoPopupMenu popupMenu = new AttoPopupMenu();

					// Every failure path in this block calls exit, which terminates the JVM, so
					// iconManager is non-null once the try completes.
					IconManager iconManager = null;
					try {
						iconManager = IconManager.getInstance();
					} catch (LoadImageException lie) {
						LOGGER.log(Level.SEVERE, "The icon manager instance could not be instantiated", lie);
						exit(1);
					}

					// Create the tray, add it, and instantiate the event
					// handler
					final SystemTray systemTray = SystemTray.getSystemTray();
					// The tooltip text is passed here, and the AWT PopupMenu becomes the tray
					// icon's right-click menu.
					final TrayIcon trayIcon = new TrayIcon(iconManager.getApplicationIcon()
							.getImage(), "ATTO Notification Service", popupMenu);
					// This scales the application image to whatever size the platform's tray slot
					// uses.
					trayIcon.setImageAutoSize(true);

					// The handler is registered before the icon is added to the tray, so no packet
					// can arrive at a point where nothing would handle it.
					final EventHandler eventHandler = new EventHandler(iconManager, popupMenu);
					service.addPacketListener(eventHandler);
					iconManager.setTrayIcon(trayIcon);

					// If the system determines that it is needed, register with
					// the AWT for our own event handler to properly handle
					// popups in GNOME2
					if (installCustomMouseListener()) {
						// This is a global AWT listener that sees every mouse event in the
						// process, restricted by the mask to MOUSE_EVENT_MASK.
						Toolkit.getDefaultToolkit()
								.addAWTEventListener(new AWTEventListener() {
									@Override
									public void eventDispatched(final AWTEvent event) {
										if (event.getID() == MouseEvent.MOUSE_PRESSED) {
											if (event.getSource().getClass().getName()
													.contains("XTrayIconEmbeddedFrame")) {
												// The popup is shown only for a press that is the
												// platform popup trigger on the embedded tray frame;
												// all other events are ignored.
												if (((MouseEvent) event).isPopupTrigger()) {
													final Frame f = (Frame) event.getSource();
													// Removing and re-adding the menu makes it a child
													// of this frame. AWT PopupMenu.show requires its
													// origin component to lie within the menu's parent,
													// and f is then used as that origin with the click
													// coordinates.
													f.remove(trayIcon.getPopupMenu());
													f.add(trayIcon.getPopupMenu());
													trayIcon.getPopupMenu().show(
															f,
															((MouseEvent) event).getX(),
															((MouseEvent) event).getY());
												}
											}
										}
									}
								}, AWTEvent.MOUSE_EVENT_MASK);
					}

					try {
						// An AWTException here, for example when the tray is unavailable, is
						// fatal.
						systemTray.add(trayIcon);
					} catch (AWTException awte) {
						LOGGER.log(Level.SEVERE, "An error occurred adding the system tray item - "
								+ awte.getMessage(), awte);
						exit(1);
					}

					LOGGER.info("Status bar item(s) initialized");
				}
			});
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "An error occurred initializing the status bar item(s)", e);
			exit(1);
		}

		// At this point, the tray icon has been installed and the packet
		// listeners are registered. Here we just run the socket loop
		// indefinitely.
		LOGGER.info("Actively listening for event packets");
		// run loops on the main thread and dispatches incoming packets to the registered
		// listeners; main returns only when it stops.
		service.run();
	}

	/**
	 * Log any needed startup or shutdown information.
	 * 
	 * @param start
	 *            a
	 *            <code>boolean</code> indicating whether or not the application
	 *            is starting (<code>true</code>) or ending (<code>false</code>)
	 *            .
	 */
	private static void logApplicationEvent(final boolean start) {
		// The version string comes from the VersionManager singleton and is used in both the
		// starting and stopping messages.
		final String version = VersionManager.getInstance().getVersionString();
		LOGGER.info("ATTO Notification Service (version " + version + ") "
				+ (start ? "starting" : "stopping") + ".");
	}

	/**
	 * A convenience method to exit the application.
	 * 
	 * @param code
	 *            the exit code. A non-zero exit code indicates an error has
	 *            occurred.
	 */
	public static void exit(final int code) {
		// Cleanup runs in a fixed order: log the stop, release the socket, release the session
		// monitor, then handle platform-specific unloading.
		logApplicationEvent(false);
		AlertService.getInstance().release();
		SessionMonitor.getInstance().release();

		// On Mac OS X, unload ourself as a launchd process
		if (OperatingSystem.getInstance().isMacOSX()) {
			// The agent plist path is fixed, so the unload targets only that system-wide
			// LaunchAgents entry.
			final String[] args = {
					"launchctl", "unload", "/Library/LaunchAgents/com.pelravex.attonfcd.plist" };
			try {
				// waitFor blocks until launchctl finishes. Any failure, including an interruption,
				// is logged and the exit continues.
				final Process p = Runtime.getRuntime().exec(args);
				p.waitFor();
			} catch (Exception e) {
				LOGGER.log(
						Level.SEVERE,
						"An error occurred unloading the application normally"
								+ " from launchctl", e);
			}
		}

		LOGGER.info("ATTO Notification Service exiting with code: " + code);
		// This never returns, so callers such as the switch in EventHandler do not need anything
		// after the call.
		System.exit(code);
	}

	/**
	 * A
	 * <code>private</code> helper method to initialize the logging system. The
	 * default is to log to the console output and a logging file. Setting the
	 * system property <code>com.pelravex.attonfcd.debug</code> to the value
	 * "true" changes the behavior to log at all levels, including
	 * <code>Level.FINE</code> and <code>Level.FINEST</code>.
	 */
	private static void initLogger() {
		// The logger itself passes everything through, so the level filtering is done by each
		// handler below.
		LOGGER.setLevel(Level.ALL);
		// Disabling parent handlers stops the root logger's default console handler from printing
		// every record a second time.
		LOGGER.setUseParentHandlers(false);

		// Initialize the consoleHandler which will log to stdout and stderr
		final Handler consoleHandler = new ConsoleHandler();
		consoleHandler.setFormatter(new LogFormatter(
				"{0} {1} {2} {10}",
				true,
				"{0} {1} {2} {10}{3}"));
		// Setting the debug system property to "true" will log everything
		if (Boolean.getBoolean("com.pelravex.attonfcd.debug")) {
			// Boolean.getBoolean is true only when the system property equals "true", ignoring
			// case. Any other value, or an absent property, gives INFO.
			consoleHandler.setLevel(Level.ALL);
		} else {
			consoleHandler.setLevel(Level.INFO);
		}
		consoleHandler.setErrorManager(AttoErrorManager.getInstance());
		LOGGER.addHandler(consoleHandler);

		// Initialize the fileHandler to log to a file on the system
		final String fileNamePattern = "attonfcd_" + System.getProperty("user.name") + "_%g.log";
		// Logs go to the working directory on Windows and to /tmp/ elsewhere. The user name in the
		// pattern gives each user on a shared machine a separate file.
		String dir = null;
		if (OperatingSystem.getInstance().isWindows()) {
			dir = System.getProperty("user.dir");
		} else {
			dir = "/tmp/";
		}
		final String fileSep = System.getProperty("file.separator");
		// The separator is appended only when missing: "/tmp/" stays as is, while a Windows
		// working directory such as C:\work becomes C:\work\.
		if (!dir.endsWith(fileSep)) {
			dir = dir + fileSep;
		}

		try {
			// A limit of 0 puts no size cap on a file, the count of 2 allows generations 0 and 1
			// for %g, and true appends to an existing log instead of truncating it.
			final FileHandler handler = new FileHandler(dir + fileNamePattern, 0, 2, true);
			handler.setFormatter(new LogFormatter(
					"{0} {1} {2} {10}",
					true,
					"{0} {1} {2} {10}{3}"));
			// Setting the debug system property to "true" will log
			// everything
			if (Boolean.getBoolean("com.pelravex.attonfcd.debug")) {
				handler.setLevel(Level.ALL);
			} else {
				handler.setLevel(Level.INFO);
			}
			handler.setErrorManager(AttoErrorManager.getInstance());
			LOGGER.addHandler(handler);
		} catch (IOException ioe) {
			// File logging is optional; if it fails, only the console handler stays attached.
			LOGGER.log(Level.SEVERE, "Error initializing the file handler", ioe);
		}

		// Severe errors also reach the user as an error dialog
		final Handler popupHandler = new PopupHandler();
		popupHandler.setLevel(Level.SEVERE);
		LOGGER.addHandler(popupHandler);
	}
}
