/*
 * Checks that a ProcessManager that was never initialized refuses both discovery and waiting,
 * reporting the not-initialized error and -1.
 */
package com.pelravex.attonfcd.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ProcessManagerTest
{
  @Test
  public void refusesToDiscoverOrWaitBeforeInit()
  {
    ProcessManager pm = new ProcessManager();

    assertFalse(pm.discoverApplications());
    assertEquals("The process manager is not initialized", pm.getErrorMessage(pm.getErrorCode()));
    assertEquals(-1, pm.waitForApplication(pm.getPid()));
  }
}
