package com.pelravex.attonfcd.session;

import com.pelravex.attonfcd.AttonfcdApp;
import com.pelravex.attonfcd.library.NativeLibraryUser;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

/**
 * <p>
 * Provides management of the native library that is used to monitor for session
 * state changes.
 * </p>
 * 
 */
public class SessionMonitor extends NativeLibraryUser {

    /**
     * Stores the singleton instance of this class.
     */
    private static final SessionMonitor INSTANCE = new SessionMonitor();

    /** Defines a state of "active" for the session state messages. */
    private static final int STATE_ACTIVE = 0;

    /** Defines a state of "inactive" for the session state messages. */
    private static final int STATE_INACTIVE = 1;

    /**
     * Stores the current session state as an index into the SessionState
     * values.
     */
    private int sessionState;

    /** Identifies whether the SessionMonitor instance has been initialized. */
    private volatile boolean initialized;

    /** Stores the list of SessionListener instances. */
    private final EventListenerList listeners = new EventListenerList();

    /**
     * Stores the resource used for obtaining the state change messages from the
     * operating system.
     */
    private final Thread monitorThread;

    /**
     * By marking the constructor private, you may use this class as a singleton
     * to manage the resources of the underlying native library.
     */
    private SessionMonitor() {
        // The base name of the native library that init extracts and loads.
        super("attonfcdsession");
        initialized = false;
        sessionState = STATE_ACTIVE;
        // The thread is created once here but started only by init. A Thread can be started at
        // most once, and the initialized flag keeps init from reaching start a second time.
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The error code is kept per thread, so it is read here on the monitor thread
                // where nativeRun failed. release waits for this method to return after
                // nativeStop.
                if (!nativeRun()) {
                    getLogger().log(
                            Level.WARNING,
                            "An error occurred monitoring for session state changes:  "
                                    + getErrorMessage(getErrorCode()) + " (Code " + getErrorCode() + ")");
                }
            }
        });
        monitorThread.setName("ATTO Session Monitor");
    }

    /**
     * Provides access to the singleton instance of this class.
     * 
     * @return the singleton instance of this class.
     */
    public static SessionMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Initializes the native library that is used for monitoring session state
     * changes. This will start a thread that monitors for changes.
     * 
     * @return true if the monitor is initialized, false if the native library
     *         could not be initialized.
     * @throws IOException
     *             if an error occurs extracting the native library to the
     *             filesystem.
     * @throws UnsatisfiedLinkError
     *             if an error occurs loading the native library into memory.
     */
    public boolean init() throws IOException, UnsatisfiedLinkError {
        // Repeat calls after a successful init return true without extracting the library again or
        // starting the thread a second time.
        if (initialized) {
            return true;
        }
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        // Only the second extractLibrary argument depends on it.
        if (Boolean.getBoolean("com.pelravex.attonfcd.session.SessionMonitor.debug")) {
            super.extractLibrary(true, true);
        } else {
            super.extractLibrary(true, false);
        }
        // The error code is read on the calling thread, which is the thread that ran nativeInit.
        if (!nativeInit()) {
            getLogger().log(
                    Level.WARNING,
                    "An error occurred initializing the native library to monitor for session state changes:  "
                            + getErrorMessage(getErrorCode()) + " (Code" + getErrorCode() + ")");
            getLogger().log(Level.INFO, "Detecting user context switches will not be enabled for this session");
            return false;
        }
        // Started only after nativeInit succeeded, since nativeRun returns an error on a service
        // that was not initialized.
        initialized = true;
        monitorThread.start();
        return true;
    }

    /**
     * Stops the monitor thread and performs all necessary operations to
     * properly release the resources being used by this monitor.
     */
    public void release() {
        // Order matters: stop the native monitor so nativeRun returns, wait for the thread to end,
        // then free the native resources. If stopping fails, neither the join nor nativeRelease is
        // attempted.
        if (!nativeStop()) {
            getLogger().log(
                    Level.WARNING,
                    "An error occurred stopping the thread that moniors for session state changes:  "
                            + getErrorMessage(getErrorCode()) + " (Code" + getErrorCode() + ")");
            return;
        }
        try {
            // An interrupt ends the wait early; the warning is logged and nativeRelease still
            // runs.
            monitorThread.join();
        } catch (InterruptedException ie) {
            getLogger().log(Level.WARNING,
                    "An error occurred stopping the thread that monitors for session state changes: " + ie.getMessage(),
                    ie);
        }
        if (!nativeRelease()) {
            getLogger()
                    .log(Level.WARNING,
                            "An error occurred releasing the native resources for the process that moniors for session state changes:  "
                                    + getErrorMessage(getErrorCode()) + " (Code " + getErrorCode() + ")");
        }
    }

    /**
     * Returns the current session state.
     * 
     * @return the current session state.
     */
    public SessionState getSessionState() {
        // sessionState indexes SessionState.values(), so STATE_ACTIVE and STATE_INACTIVE must
        // match that enum's declaration order. A value outside its range throws
        // ArrayIndexOutOfBoundsException.
        return SessionState.values()[sessionState];
    }

    /**
     * <p>
     * Adds the input listener to the list of listeners. The listener will be
     * called once for each session state change.
     * </p>
     * 
     * <p>
     * The listener must not be null.
     * </p>
     * 
     * @param listener
     *            a listener that will be notified of session state changes.
     * @exception IllegalArgumentException
     *                if the listener is null.
     */
    public synchronized void addSessionListener(SessionListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The listener instance cannot be null");
        }
        // EventListenerList keeps duplicates, so a listener added twice is notified twice.
        listeners.add(SessionListener.class, listener);
    }

    /**
     * Removes the input listener from the list of listeners.
     * 
     * @param listener
     *            a listener to remove from the list.
     * @exception IllegalArgumentException
     *                if the listener is null.
     */
    public synchronized void removeSessionListener(SessionListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The listener instance cannot be null");
        }
        // Removes one matching entry; a listener that was never added is ignored.
        listeners.remove(SessionListener.class, listener);
    }

    /**
     * Notifies all SessionListener instances of a session state change.
     * 
     * @param oldState
     *            the previous state.
     * @param newState
     *            the new state.
     */
    private synchronized void fireSessionChanged(int oldState, int newState) {
        // getListeners returns a new array, so listeners added or removed during notification do
        // not change this pass. Listeners run while this monitor is held, so a slow listener
        // delays add and remove calls on other threads.
        for (SessionListener sl : listeners.getListeners(SessionListener.class)) {
            sl.sessionStateChanged(SessionState.values()[oldState], SessionState.values()[newState]);
        }
    }

    /**
     * Provides a cleaner API for fetching the application logger.
     * 
     * @return the application logger.
     */
    private Logger getLogger() {
        // Messages go to the application-wide logger named after AttonfcdApp.
        return Logger.getLogger(AttonfcdApp.class.getName());
    }

    /**
     * Initialize the session service so that it can monitor for session state
     * changes. This message should be called before monitoring actually begins.
     * 
     * @return true if the session servive was successfully initialized.
     */
    private native boolean nativeInit();

    /**
     * Release the session service. The session service should not be
     * considered valid after this point.
     * 
     * @return true if the session service was successfully released.
     */
    private native boolean nativeRelease();

    /**
     * Begin monitoring for session state changes. This message should be called
     * after initializing the service, otherwise it will return an error.
     * 
     * @return true if the session service successfully monitored for a session
     *         state change.
     */
    private native boolean nativeRun();

    /**
     * Stops the currently running monitor, if any.
     * 
     * @return true if the monitor was successfully stopped.
     */
    private native boolean nativeStop();

    /**
     * Returns the error code last returned by the native library. The native
     * library keeps an error code for each thread.
     * 
     * @return the error code for the current thread or 0 if there have been no
     *         errors.
     */
    private native int getErrorCode();

    /**
     * Returns the error message associated with an error code.
     * 
     * @param errorCode
     *            the error code for which the message will be returned.
     * @return the error message associated with the error code.
     */
    private native String getErrorMessage(int errorCode);

}
