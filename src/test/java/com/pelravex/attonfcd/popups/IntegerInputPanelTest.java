/*
 * Checks that IntegerInputPanel reports -1 for empty or non-numeric text and parses a number even
 * when it has spaces around it.
 */
package com.pelravex.attonfcd.popups;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntegerInputPanelTest
{
  @Test
  public void emptyOrNonNumericInputIsMinusOne()
  {
    IntegerInputPanel panel = new IntegerInputPanel("Index:", "");
    assertEquals(-1, panel.getValue());
    panel.setValue("two");
    assertEquals(-1, panel.getValue());
    // Surrounding spaces do not make the value invalid.
    panel.setValue(" 3 ");
    assertEquals(3, panel.getValue());
  }
}
