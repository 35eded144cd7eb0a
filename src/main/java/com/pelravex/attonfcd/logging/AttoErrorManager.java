package com.pelravex.attonfcd.logging;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A very simplistic {@linkplain java.util.logging.ErrorManager} implementation 
 * that produces all errors to the command line.
 */
public class AttoErrorManager extends java.util.logging.ErrorManager
{
    // An instance of this class
    private static final AttoErrorManager INSTANCE = new AttoErrorManager();
    
    // The console handler
    private final ConsoleHandler console;


    // Singleton constructor
    private AttoErrorManager() 
    {
        console = new ConsoleHandler();
    }

    
    /**
     * Stores the error in the {@code console} object; the {@code console}
     * object handles the final output. Since this class delegates
     * to a {@linkplain java.util.logging.ConsoleHandler ConsoleHandler}
     * its availability is contingent on whether one exists.
     */
    @Override
    synchronized public void error(String msg, Exception ex, int code)
    {
        LogRecord rec = new LogRecord(Level.SEVERE, msg);
        rec.setThrown(ex);

        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // Index 3 skips getStackTrace, this method and its direct caller, so the recorded source
        // is the caller's caller. Adding or removing a call level between here and the logging
        // code shifts it to the wrong frame.
        rec.setSourceClassName(stackTrace[3].getClassName());
        rec.setSourceMethodName(stackTrace[3].getMethodName());

        // ConsoleHandler writes to System.err. Its default INFO level lets this SEVERE record
        // through.
        console.publish(rec);
    }
    
    /**
     * Accesses an instance of this singleton class.
     * 
     * @return an instance of {@code AttoErrorManager}.
     */
    public static AttoErrorManager getInstance()
    {
        return INSTANCE;
    }
}
