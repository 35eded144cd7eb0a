/*
 * A prompt above a text field for a whole number, used by the dialog's Go To prompt.
 */
package com.pelravex.attonfcd.popups;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class IntegerInputPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  private final JTextField field;

  public IntegerInputPanel(String prompt, String value)
  {
    super(new BorderLayout(0, 5));

    field = new JTextField(value, 10);
    add(new JLabel(prompt), BorderLayout.NORTH);
    add(field, BorderLayout.CENTER);
  }

  /**
   * @return the number entered, or -1 when the field is empty or holds no whole number.
   */
  public int getValue()
  {
    try
    {
      return Integer.parseInt(field.getText().trim());
    }
    catch (NumberFormatException nfe)
    {
      return -1;
    }
  }

  public void setValue(String value)
  {
    field.setText(value);
  }

  public void selectValue()
  {
    field.requestFocusInWindow();
    field.selectAll();
  }
}
