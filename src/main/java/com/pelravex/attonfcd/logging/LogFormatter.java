package com.pelravex.attonfcd.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats log records with a MessageFormat pattern whose arguments are {0} the time, {1} the
 * level, {2} the message, {3} the stack trace of the thrown exception and {10} the line separator.
 */
public class LogFormatter extends Formatter
{
    private final String format;
    private final boolean showThrown;
    private final String formatWithThrown;

    /**
     * @param format the pattern for records.
     * @param showThrown whether records that carry an exception use formatWithThrown.
     * @param formatWithThrown the pattern for records with an exception.
     */
    public LogFormatter(String format, boolean showThrown, String formatWithThrown)
    {
        this.format = format;
        this.showThrown = showThrown;
        this.formatWithThrown = formatWithThrown;
    }

    @Override
    public String format(LogRecord record)
    {
        Object[] args = new Object[11];
        args[0] = new Date(record.getMillis());
        args[1] = record.getLevel().getLocalizedName();
        args[2] = formatMessage(record);
        args[3] = "";
        args[10] = System.lineSeparator();

        String pattern = format;
        if (showThrown && record.getThrown() != null)
        {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            args[3] = sw.toString();
            pattern = formatWithThrown;
        }
        return MessageFormat.format(pattern, args);
    }
}
