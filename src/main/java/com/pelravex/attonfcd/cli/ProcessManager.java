package com.pelravex.attonfcd.cli;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

/**
 * Finds the ATTO Notification Service processes running on this machine and waits for them to
 * exit. An application ID is the process ID of the instance.
 */
public class ProcessManager
{
    /** No error has occurred. */
    private static final int ERROR_NONE = 0;

    /** discoverApplications or waitForApplication was called before init. */
    private static final int ERROR_NOT_INITIALIZED = 1;

    /** The processes could not be listed. */
    private static final int ERROR_DISCOVERY = 2;

    /** Waiting for a process to exit failed or was interrupted. */
    private static final int ERROR_WAIT = 3;

    /** The names that identify the application on a java command line. */
    private static final String MAIN_CLASS = "com.pelravex.attonfcd.AttonfcdApp";
    private static final String JAR_NAME = "attonfcd.jar";

    private final List<Long> applicationIds = new ArrayList<Long>();
    private boolean initialized;
    private int errorCode;

    /**
     * Prepares the manager for discovery and waiting.
     *
     * @throws IOException if the manager cannot be prepared.
     */
    public void init() throws IOException
    {
        initialized = true;
        errorCode = ERROR_NONE;
    }

    /**
     * Lists the running instances of the application, this process included when it is one.
     *
     * @return true if the processes could be listed.
     */
    public boolean discoverApplications()
    {
        if (!initialized)
        {
            errorCode = ERROR_NOT_INITIALIZED;
            return false;
        }
        applicationIds.clear();
        try
        {
            ProcessHandle.allProcesses().filter(ProcessManager::isApplication)
                .forEach(p -> applicationIds.add(p.pid()));
        }
        catch (SecurityException se)
        {
            errorCode = ERROR_DISCOVERY;
            return false;
        }
        return true;
    }

    private static boolean isApplication(ProcessHandle process)
    {
        ProcessHandle.Info info = process.info();
        if (!info.command().orElse("").endsWith("java"))
        {
            return false;
        }
        for (String arg : info.arguments().orElse(new String[0]))
        {
            if (arg.equals(MAIN_CLASS) || arg.endsWith(JAR_NAME))
            {
                return true;
            }
        }
        return false;
    }

    public Iterable<Long> getApplicationIDs()
    {
        return applicationIds;
    }

    /**
     * @return the process ID of the application instance.
     */
    public long getPid(Long applicationId)
    {
        return applicationId.longValue();
    }

    /**
     * @return the process ID of this process.
     */
    public long getPid()
    {
        return ProcessHandle.current().pid();
    }

    /**
     * Blocks until the application instance has exited.
     *
     * @return 0 once the instance has exited, -1 on error.
     */
    public int waitForApplication(long applicationId)
    {
        if (!initialized)
        {
            errorCode = ERROR_NOT_INITIALIZED;
            return -1;
        }
        Optional<ProcessHandle> process = ProcessHandle.of(applicationId);
        try
        {
            if (process.isPresent())
            {
                process.get().onExit().get();
            }
            return 0;
        }
        catch (InterruptedException | ExecutionException e)
        {
            errorCode = ERROR_WAIT;
            return -1;
        }
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMessage(int code)
    {
        switch (code)
        {
        case ERROR_NONE:
            return "No error";
        case ERROR_NOT_INITIALIZED:
            return "The process manager is not initialized";
        case ERROR_DISCOVERY:
            return "The running processes could not be listed";
        case ERROR_WAIT:
            return "The wait for the process to exit failed";
        default:
            return "Unknown error";
        }
    }

    public void release()
    {
        applicationIds.clear();
        initialized = false;
    }
}
