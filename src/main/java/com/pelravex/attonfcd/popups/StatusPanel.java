/*
 * A one-line notice below the message; a clickable notice shows the hand cursor, and the dialog
 * adds the mouse listener that acts on the click.
 */
package com.pelravex.attonfcd.popups;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StatusPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  private final JLabel label = new JLabel(" ");

  public StatusPanel()
  {
    super(new BorderLayout());

    add(label, BorderLayout.CENTER);
  }

  public void displayMessage(String message, boolean clickable)
  {
    label.setText(clickable ? "<html><u>" + message + "</u></html>" : message);
    setCursor(Cursor.getPredefinedCursor(clickable ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
  }

  public void clear()
  {
    displayMessage(" ", false);
  }
}
