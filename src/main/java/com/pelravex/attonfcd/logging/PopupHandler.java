/*
 * Shows each loggable record as a desktop popup through the shared NotificationProducer, which
 * makes this a Handler for interactive use rather than for writing logs. The constructor builds
 * one LogFormatter from a fixed pattern, and publish formats the record with it and chooses the
 * popup type from the record's level.
 */
package com.pelravex.attonfcd.logging;

import com.pelravex.platform.NotificationProducer;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class PopupHandler extends Handler
{
    private final NotificationProducer notificationProducer;
    private final Formatter formatter;

    public PopupHandler()
    {
        notificationProducer = NotificationProducer.getInstance();

        String fmtString = "{1}{10}{10}{2}";
        formatter = new LogFormatter(fmtString, false, null);
    }

    @Override
    public void publish(LogRecord record)
    {
        if (!isLoggable(record))
        {
            return;
        }

        String title = "ATTO Notification Service";

        String message = formatter.format(record);

        // Levels are compared by identity, so only the SEVERE and WARNING constants select the
        // error or warning popup; every other level, including custom ones, becomes an information
        // popup.
        if (record.getLevel() == Level.SEVERE)
        {
            notificationProducer.displayErrorMessage(title, message);
        }
        else if (record.getLevel() == Level.WARNING)
        {
            notificationProducer.displayWarningMessage(title, message);
        }
        else
        {
            notificationProducer.displayInformationMessage(title, message);
        }
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void close()
        throws SecurityException
    {
    }
}
