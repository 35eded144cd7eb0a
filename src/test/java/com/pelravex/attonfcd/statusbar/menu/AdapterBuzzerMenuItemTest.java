/*
 * Checks that toggling the adapter buzzer menu item saves its new state in the shared
 * Configuration, so a newly built item starts with that state.
 */
package com.pelravex.attonfcd.statusbar.menu;

import static org.junit.Assert.assertEquals;

import com.pelravex.attonfcd.config.Configuration;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

public class AdapterBuzzerMenuItemTest
{
  @Test
  public void checkboxStateIsKeptForTheNextRun()
  {
    // Skipped without a display, because the test builds GUI menu items.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    boolean saved = Configuration.getInstance().isAdapterBuzzerEnabled();
    try
    {
      AdapterBuzzerMenuItem item = new AdapterBuzzerMenuItem();
      item.setState(!saved);
      // Calling setState fires no item event here, so the handler is called directly with a null
      // event.
      item.itemStateChanged(null);

      assertEquals(!saved, new AdapterBuzzerMenuItem().getState());
    }
    finally
    {
      // Restores the saved setting so a later run starts from the same value.
      Configuration.getInstance().setAdapterBuzzerEnabled(saved);
    }
  }
}
