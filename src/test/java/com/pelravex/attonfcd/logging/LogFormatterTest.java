/*
 * Checks that LogFormatter fills its pattern from a log record's level and parameterised message.
 * The thrown exception's stack trace appears only with the formatter built with true and a second
 * pattern.
 */
package com.pelravex.attonfcd.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class LogFormatterTest
{
  private static final String NL = System.lineSeparator();

  @Test
  public void formatsLevelAndMessageAndAddsStackTraceOnlyWhenAsked()
  {
    LogRecord record = new LogRecord(Level.SEVERE, "Socket {0} failed");
    record.setParameters(new Object[] {"7374"});
    record.setThrown(new IllegalStateException("boom"));

    // In the expected text, {1} gives the level name, {2} the message with {0} replaced by 7374,
    // and {10} a line separator.
    String popup = new LogFormatter("{1}{10}{10}{2}", false, null).format(record);
    assertEquals("SEVERE" + NL + NL + "Socket 7374 failed", popup);

    // Only the start is compared, because the stack trace lines after the exception text vary.
    String console = new LogFormatter("{1} {2}{10}", true, "{1} {2}{10}{3}").format(record);
    assertTrue(console.startsWith("SEVERE Socket 7374 failed" + NL
        + "java.lang.IllegalStateException: boom"));
  }
}
