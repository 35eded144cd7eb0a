/*
 * The rewind, reverse, forward and fast-forward buttons that page through the queued popup
 * messages, with the position of the message on screen between them. Presses go to the
 * registered ButtonEventListeners.
 */
package com.pelravex.attonfcd.popups;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class NavigationPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  /**
   * The panel only reports presses. The shown position changes only through updateIndex and
   * updateTotal, and the button states only through the setters below.
   */
  interface ButtonEventListener
  {
    void rewindButtonPressed();
    void reverseButtonPressed();
    void forwardButtonPressed();
    void fastForwardButtonPressed();
  }

  /**
   * Copy-on-write, so a listener added while a press is being handled does not disturb the loop
   * over listeners.
   */
  private final List<ButtonEventListener> listeners = new CopyOnWriteArrayList<ButtonEventListener>();
  private final JButton rewindButton = new JButton("|<");
  private final JButton reverseButton = new JButton("<");
  private final JButton forwardButton = new JButton(">");
  private final JButton fastForwardButton = new JButton(">|");
  private final JLabel positionLabel = new JLabel();
  /**
   * The last position passed to updateIndex, kept so updateTotal can redraw the label with a new
   * total. It is 0 until updateIndex is first called.
   */
  private int index;

  public NavigationPanel()
  {
    super(new FlowLayout(FlowLayout.CENTER));

    rewindButton.setToolTipText("First message");
    reverseButton.setToolTipText("Previous message");
    forwardButton.setToolTipText("Next message");
    fastForwardButton.setToolTipText("Last message");

    rewindButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Each press notifies every registered listener, in the order they were added.
        for (ButtonEventListener l : listeners) { l.rewindButtonPressed(); }
      }
    });
    reverseButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        for (ButtonEventListener l : listeners) { l.reverseButtonPressed(); }
      }
    });
    forwardButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        for (ButtonEventListener l : listeners) { l.forwardButtonPressed(); }
      }
    });
    fastForwardButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        for (ButtonEventListener l : listeners) { l.fastForwardButtonPressed(); }
      }
    });

    add(rewindButton);
    add(reverseButton);
    // FlowLayout places components in the order they are added, so the position label sits between
    // the backward pair and the forward pair.
    add(positionLabel);
    add(forwardButton);
    add(fastForwardButton);
  }

  public void addButtonListener(ButtonEventListener listener)
  {
    listeners.add(listener);
  }

  /**
   * Keeps the shown position and changes only the number of messages.
   */
  public void updateTotal(int total)
  {
    // For example, with index 2 and a new total of 5, the label reads "Message 2 of 5". The total
    // itself is not stored.
    updateIndex(index, total);
  }

  /**
   * @param index the 1-based position of the message on screen.
   * @param total the number of messages.
   */
  public void updateIndex(int index, int total)
  {
    this.index = index;
    // There is no range check, so index 0 or an index above total is shown as given.
    positionLabel.setText("Message " + index + " of " + total);
  }

  /**
   * The setters only switch the buttons on or off. Nothing here ties them to the position, so the
   * caller must keep them consistent with it.
   */
  public void setRewindButtonEnabled(boolean enabled)
  {
    rewindButton.setEnabled(enabled);
  }

  public void setReverseButtonEnabled(boolean enabled)
  {
    reverseButton.setEnabled(enabled);
  }

  public void setForwardButtonEnabled(boolean enabled)
  {
    forwardButton.setEnabled(enabled);
  }

  public void setFastForwardButtonEnabled(boolean enabled)
  {
    fastForwardButton.setEnabled(enabled);
  }
}
