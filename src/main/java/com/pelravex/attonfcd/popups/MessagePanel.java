/*
 * Shows the text of the popup message on screen in a read-only, scrolling area.
 */
package com.pelravex.attonfcd.popups;

import com.pelravex.attonfcd.protocol.PopupData;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class MessagePanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  private final JTextArea textArea = new JTextArea(8, 40);

  public MessagePanel()
  {
    super(new BorderLayout());

    // Read-only with word wrapping, so long lines break between words instead of widening the
    // area.
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    JScrollPane scrollPane = new JScrollPane(textArea);
    scrollPane.setPreferredSize(new Dimension(400, 150));
    add(scrollPane, BorderLayout.CENTER);
  }

  public void displayMessage(PopupData data)
  {
    textArea.setText(data.getMessageString());
    // Moves the caret to the start so the scroll pane shows the top of each new message, not
    // wherever setText left the caret.
    textArea.setCaretPosition(0);
  }
}
