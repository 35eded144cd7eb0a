/*
 * Shows received popup messages one at a time in an always-on-top window and keeps every message
 * since the window was last closed in a queue the user can page through. The public displayMessage
 * may be called from any thread because it hands its work to the Swing event thread. There, the
 * private displayMessage(int) updates the shown index and the highest index seen, and
 * updateButtonState recomputes which navigation buttons are enabled. A message that arrives while
 * an older one is on screen only updates the total and arms a clickable status notice. Closing, by
 * button or by window, goes through cleanup, which empties the queue so the next message reopens
 * the window from the start.
 */
package com.pelravex.attonfcd.popups;

import com.pelravex.attonfcd.statusbar.icons.IconCache;
import com.pelravex.attonfcd.protocol.PopupData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class PopupDialog
{
  //=======================================================================
  // Instance Variables
  //=======================================================================

  private final JFrame frame;
  private final JPanel mainPanel;
  private final MetaInfoPanel metaInfoPanel;
  private final MessagePanel messagePanel;
  private final NavigationPanel navigationPanel;
  private final StatusPanel statusPanel;
  private final JButton gotoButton;
  private final JButton closeButton;
  private final MouseListener statusPanelMouseListener;
  /**
   * True while statusPanelMouseListener is registered on statusPanel; it stops the listener from
   * being added twice and lets displayMessage(int) remove it only when present.
   */
  private boolean statusPanelMlAdded;
  /**
   * Synchronized because the Go To action also reads its size; entries are only appended or all
   * cleared, so an index keeps pointing at the same message until the window closes.
   */
  private final List<PopupData> messageQueue;
  /**
   * Zero-based index of the message on screen, or -1 while the queue is empty.
   */
  private volatile int messageIndex;
  /**
   * Highest index displayed so far; clicking the status notice opens the one after it, so unseen
   * messages are walked in arrival order.
   */
  private volatile int lastViewedIndex;

  //=======================================================================
  // Constructors
  //=======================================================================

  public PopupDialog()
  {
    // Swing components must be built on the event thread; the assertion checks this only when
    // assertions are enabled.
    assert SwingUtilities.isEventDispatchThread() : "Not on the Event Dispatch Thread";

    frame = new JFrame("ATTO Notification Service");
    mainPanel = new JPanel(new GridBagLayout());
    metaInfoPanel = new MetaInfoPanel();
    messagePanel = new MessagePanel();
    navigationPanel = new NavigationPanel();
    statusPanel = new StatusPanel();
    gotoButton = new JButton(new GotoButtonAction());
    closeButton = new JButton(new CloseButtonAction())
    {
      // Match the width of the "Go To..." button
      @Override
      public Dimension getPreferredSize()
      {
        return gotoButton.getPreferredSize();
      }
    };

    statusPanelMouseListener =    new StatusPanelMouseListener();
    statusPanelMlAdded =    false;
    messageQueue = Collections.synchronizedList(new LinkedList<PopupData>());
    messageIndex =    -1;
    lastViewedIndex =    -1;
   
    navigationPanel.addButtonListener(new ButtonListener());

    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so rows 0 to 3 each span the full width,
    // while row 4 holds the status panel in column 0 and the button panel in column 1.
    mainPanel.add(metaInfoPanel, new GridBagConstraints(0, 0, 0, 1,
        0.4, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 5, 10), 0, 0));
    // Only the message panel has a vertical weight, so extra height from resizing goes to the
    // message text.
    mainPanel.add(messagePanel, new GridBagConstraints(0, 1, 0, 1,
        0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 10, 0, 10), 0, 0));
    mainPanel.add(navigationPanel, new GridBagConstraints(0, 2, 0, 1,
        0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 10, 5, 10), 0, 0));
    mainPanel.add(new JSeparator(), new GridBagConstraints(0, 3, 0, 1,
        0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 10, 5, 10), 0, 0));
    mainPanel.add(statusPanel, new GridBagConstraints(0, 4, 1, 1,
        0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 10, 5, 10), 0, 0));
    mainPanel.add(initButtonPanel(), new GridBagConstraints(1, 4, 1, 1,
        0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.BOTH,
        new Insets(5, 10, 10, 10), 0, 0));

    // The title-bar close does nothing by default, so the listener below can route it through
    // cleanup, the same path as the Close button.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent we)
      {
        cleanup();
      }
    });
    
    frame.setIconImage(IconCache.getAttoIcon16().getImage());
    frame.add(mainPanel);
    // pack sizes the frame from the panels' preferred sizes, and setLocationRelativeTo(null) then
    // centres it on the screen.
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setAlwaysOnTop(true);
  }

  //=======================================================================
  // Public Functions
  //=======================================================================

  public void displayMessage(final PopupData message)
  {
    // Null is dropped before queuing, so the queue never holds null.
    if (message == null) { return; }

    // Queue and component changes happen on the event thread, so the message is added when that
    // task runs, not when this method returns.
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        messageQueue.add(message);

        if (frame.isVisible())
        {
          // Advance automatically if the user is viewing the previously newest message
          if (messageQueue.size() - messageIndex == 2)
          {
            // The new message is already in the queue, so a gap of 2 means the old last index was
            // on screen: with index 2 of three messages shown, a fourth makes size 4, 4 - 2 == 2,
            // and index 3 is displayed.
            displayMessage(messageQueue.size() - 1);
          }
          else
          {
            navigationPanel.updateTotal(messageQueue.size());
            // Otherwise the user stays on the older message, and the notice offers a click that
            // opens the next unseen one.
            statusPanel.displayMessage("New message(s) available", true);
            updateButtonState();

            // The flag stops a second registration when several messages arrive while the user
            // reads an older one.
            if (!statusPanelMlAdded)
            {
              statusPanel.addMouseListener(statusPanelMouseListener);
              statusPanelMlAdded = true;
            }
          }
        }
        else
        {
          // The frame is hidden only at start or after cleanup, both with an empty queue, so this
          // shows index 0 before the frame appears.
          displayMessage(messageQueue.size() - 1);
          frame.setVisible(true);
        }
      }
    });
  }

  public void toFront()
  {
    frame.toFront();
  }

  public void toBack()
  {
    frame.toBack();
  }

  public void setAlwaysOnTop(boolean onTop)
  {
    frame.setAlwaysOnTop(onTop);
  }

  /**
   * The listener is added to the frame next to the constructor's closing listener; null is
   * rejected.
   */
  public synchronized void addWindowListener(WindowListener wl)
  {
    if (wl == null)
    {
      throw new IllegalArgumentException("The input WindowListener cannot be null");
    }

    frame.addWindowListener(wl);
  }

  public synchronized void removeWindowListener(WindowListener wl)
  {
    if (wl == null)
    {
      throw new IllegalArgumentException("The input WindowListener cannot be null");
    }

    frame.removeWindowListener(wl);
  }

  //=======================================================================
  // Private Functions
  //=======================================================================

  private void displayMessage(int index)
  {
    assert SwingUtilities.isEventDispatchThread() : "Not on the Event Dispatch Thread";

    // List.get throws IndexOutOfBoundsException outside 0..size-1, so callers must pass a valid
    // index; the navigation handlers rely on disabled buttons for this.
    PopupData data = messageQueue.get(index);
    messageIndex = index;
    
    // lastViewedIndex only grows, so going back to older messages does not forget which newer ones
    // were seen.
    if (messageIndex > lastViewedIndex)
    {
      lastViewedIndex = messageIndex;
    }

    // Showing the newest message leaves nothing unseen, so the notice is cleared and its click
    // listener removed until another message arrives.
    if (messageIndex == messageQueue.size() - 1)
    {
      statusPanel.clear();

      if (statusPanelMlAdded)
      {
        statusPanel.removeMouseListener(statusPanelMouseListener);
        statusPanelMlAdded = false;
      }
    }
    
    updateButtonState();
    metaInfoPanel.displayMetaInfo(data);
    messagePanel.displayMessage(data);
    // The panel gets a 1-based position: index 2 of 5 messages appears as 3 of 5.
    navigationPanel.updateIndex(index + 1, messageQueue.size());
  }

  private void updateButtonState()
  {
    assert SwingUtilities.isEventDispatchThread() : "Not on the Event Dispatch Thread";
    
    // Order matters: a single message would also match the last-index case, so it is tested first
    // and disables all four buttons. Index 0 of several enables only forward moves, the last index
    // only backward ones, and any other index enables all.
    if (messageIndex == 0 && messageQueue.size() == 1)
    {
      setButtonState(false, false, false, false);
    }
    else if (messageIndex == 0)
    {
      setButtonState(false, false, true, true);
    }
    else if (messageIndex == messageQueue.size() - 1)
    {
      setButtonState(true, true, false, false);
    }
    else
    {
      setButtonState(true, true, true, true);
    }
  }

  /**
   * Arguments follow the panel's order: rewind, reverse, forward, fast-forward.
   */
  private void setButtonState(boolean rewindButton, boolean reverseButton,
      boolean forwardsButton, boolean fastForwardsButton)
  {
    assert SwingUtilities.isEventDispatchThread() : "Not on the Event Dispatch Thread";

    navigationPanel.setRewindButtonEnabled(rewindButton);
    navigationPanel.setReverseButtonEnabled(reverseButton);
    navigationPanel.setForwardButtonEnabled(forwardsButton);
    navigationPanel.setFastForwardButtonEnabled(fastForwardsButton);
  }

  private void cleanup()
  {
    assert SwingUtilities.isEventDispatchThread() : "Not on the Event Dispatch Thread";

    // Dispose releases the window's native resources; a later setVisible(true) in displayMessage
    // shows it again.
    frame.setVisible(false);
    frame.dispose();

    metaInfoPanel.clear();
    statusPanel.clear();
    // With the queue empty and both indices back at -1, the next displayMessage call takes the
    // hidden-frame branch and starts at index 0.
    messageQueue.clear();
    messageIndex = -1;
    lastViewedIndex =    -1;
  }
  
  private JPanel initButtonPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    
    panel.add(gotoButton, new GridBagConstraints(0, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));
    panel.add(closeButton, new GridBagConstraints(1, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));
    
    return panel;
  }

  //=======================================================================
  // Inner Classes
  //=======================================================================

  private class CloseButtonAction extends AbstractAction
  {
    /**
     * The short description becomes the button's tooltip.
     */
    public CloseButtonAction()
    {
      super("Close");
      putValue(AbstractAction.SHORT_DESCRIPTION, "Closes this dialog and " +
          "dismisses all messages");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Discards every queued message, not just the one shown.
      cleanup();
    }
  }

  private class GotoButtonAction extends AbstractAction
  {
    public GotoButtonAction()
    {
      super("Go To...");
      putValue(AbstractAction.SHORT_DESCRIPTION, "Opens a prompt to " +
          "navigate to a specific message");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      int option, index;
      // max is read once, so messages arriving while the prompt is open cannot be chosen until it
      // is reopened.
      int max = messageQueue.size();
      String prompt = "Please enter an index from 1 to " + max + ":";
      String msg;
      String title = "Enter Index";
      String optionName = "Invalid Index";
      String[] options = {"Ok", "Cancel"};
      // The field starts at max, the newest message.
      IntegerInputPanel inputPanel = new IntegerInputPanel(prompt,
          Integer.toString(max));

      // Prompt until a valid index is entered or the dialog is cancelled
      while (true)
      {
        // showOptionDialog returns the chosen option's index: 0 for "Ok", which equals OK_OPTION,
        // 1 for "Cancel", or CLOSED_OPTION when the dialog is closed. Anything but "Ok" leaves
        // without navigating.
        option = JOptionPane.showOptionDialog(frame, inputPanel, title,
            JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null,
            options, options[0]);

        if (option != JOptionPane.OK_OPTION) { break; }

        index = inputPanel.getValue();

        // -1 is tested before the < 1 branch so it gets its own message, and the field is reset to
        // max.
        if (index == -1)
        {
          msg = "An index of (null) is not allowed";
          JOptionPane.showMessageDialog(frame, msg, optionName,
              JOptionPane.ERROR_MESSAGE);
          inputPanel.setValue(Integer.toString(max));
          inputPanel.selectValue();
        }
        else if (index < 1)
        {
          msg = "The index cannot be less than 1";
          JOptionPane.showMessageDialog(frame, msg, optionName,
              JOptionPane.ERROR_MESSAGE);
          inputPanel.selectValue();
        }
        else if (index > max)
        {
          msg = "The index cannot be greater than " + max;
          JOptionPane.showMessageDialog(frame, msg, optionName,
              JOptionPane.ERROR_MESSAGE);
          inputPanel.selectValue();
        }
        else
        {
          // The user enters a 1-based position; the predecrement converts it, so entering 3 of 5
          // shows index 2.
          displayMessage(--index);
          break;
        }
      }
    }
  }

  private class ButtonListener implements NavigationPanel.ButtonEventListener
  {
    @Override
    public void rewindButtonPressed()
    {
      // No handler checks bounds; each relies on updateButtonState having disabled any button that
      // would leave 0..size-1.
      messageIndex = 0;
      displayMessage(messageIndex);
    }

    @Override
    public void reverseButtonPressed()
    {
      // Reverse is enabled only when messageIndex is above 0, so the decrement lands on a valid
      // index.
      displayMessage(--messageIndex);
    }

    @Override
    public void forwardButtonPressed()
    {
      displayMessage(++messageIndex);
    }

    @Override
    public void fastForwardButtonPressed()
    {
      messageIndex = messageQueue.size() - 1;
      displayMessage(messageIndex);
    }
  }
  
  private class StatusPanelMouseListener implements MouseListener
  {
    @Override
    public void mouseClicked(MouseEvent e)
    {
      // Opens the first message after the highest one displayed: with lastViewedIndex 2 and five
      // messages, index 3 opens even if index 0 is on screen.
      displayMessage(++lastViewedIndex);
    }

    /**
     * Only clicks matter; the other mouse events are ignored.
     */
    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}
    
  }
}
