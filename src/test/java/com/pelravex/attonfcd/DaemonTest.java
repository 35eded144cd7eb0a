/*
 * Starts the application in a separate JVM from target/classes, then runs a second instance with
 * -t. Checks that the second instance stops the first and that both exit with code 0. The daemon's
 * combined output is read from a temporary log file.
 */
package com.pelravex.attonfcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

public class DaemonTest
{
  /**
   * The command is the running JVM's java binary, this test JVM's alert service port property
   * passed on, the class path and the main class. Any extra arguments follow the five fixed
   * entries.
   */
  private static ProcessBuilder app(File log, String... args)
  {
    String[] command = new String[5 + args.length];
    command[0] = System.getProperty("java.home") + "/bin/java";
    command[1] = "-Dcom.pelravex.service.alertservice.port=" + System.getProperty("com.pelravex.service.alertservice.port");
    command[2] = "-cp";
    command[3] = "target/classes";
    command[4] = AttonfcdApp.class.getName();
    System.arraycopy(args, 0, command, 5, args.length);
    return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log);
  }

  @Test
  public void daemonStartsWithSessionMonitorAndTerminateEndsIt() throws Exception
  {
    // Skipped when there is no display or system tray.
    Assume.assumeTrue(!GraphicsEnvironment.isHeadless() && SystemTray.isSupported());
    File log = File.createTempFile("daemon", ".log");
    log.deleteOnExit();
    Process daemon = app(log).start();
    try
    {
      // Polls the log every 200 ms for up to 100 tries, about 20 seconds, and goes on either way.
      // The next assertion then fails if startup never logged the session monitor line.
      for (int i = 0; i < 100 && !Files.readString(log.toPath()).contains("Actively listening"); i++)
      {
        Thread.sleep(200);
      }
      assertTrue(Files.readString(log.toPath()).contains("Session monitor initialized successfully"));

      Process terminate = app(File.createTempFile("cli", ".log"), "-t").start();
      assertTrue(terminate.waitFor(20, TimeUnit.SECONDS));
      assertEquals(0, terminate.exitValue());
      // The command line returns only once the daemon has gone.
      assertTrue(!daemon.isAlive());
      assertEquals(0, daemon.exitValue());
      assertTrue(Files.readString(log.toPath()).contains("exiting with code: 0"));
    }
    finally
    {
      // Runs even after a failed assertion, so no daemon outlives the test.
      daemon.destroyForcibly();
    }
  }
}
