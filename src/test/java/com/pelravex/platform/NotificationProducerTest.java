/*
 * Shows NotificationProducer's error and question messages in real windows, answers each by
 * clicking a button, and then waits until no window with a TITLES title is displayable. The answer
 * method polls every window for a showing one with the wanted title and button text, clicks it on
 * the event thread, and fails after five seconds.
 */
package com.pelravex.platform;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class NotificationProducerTest
{
  /**
   * These titles single out this test's windows among all windows the JVM holds.
   */
  private static final List<String> TITLES = List.of("Error title", "Question title", "Second title");

  @Test
  public void answeredMessagesReleaseTheirWindows() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    NotificationProducer producer = NotificationProducer.getInstance();
    AbstractAction yes = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e) { }
    };

    producer.displayErrorMessage("Error title", "disk failed");
    answer("Error title", "OK");
    producer.displayQuestionMessage("Question title", "Exit?", yes);
    answer("Question title", "No");
    SwingUtilities.invokeAndWait(() -> producer.displayQuestionMessage2("Second title", "Exit?", yes));
    answer("Second title", "Yes");

    // Disposal can finish after the click returns, so this polls for up to five seconds before
    // asserting.
    long end = System.currentTimeMillis() + 5000;
    while (anyDisplayable() && System.currentTimeMillis() < end) { Thread.sleep(50); }
    assertTrue("Answered message windows are disposed", !anyDisplayable());
  }

  private static boolean anyDisplayable()
  {
    for (Window w : Window.getWindows())
    {
      if (TITLES.contains(title(w)) && w.isDisplayable()) { return true; }
    }
    return false;
  }

  private static String title(Window w)
  {
    // Only frames and dialogs carry a title; any other window gets null, which matches no entry in
    // TITLES.
    return w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
  }

  private static void answer(String title, String buttonText) throws Exception
  {
    long end = System.currentTimeMillis() + 5000;
    while (System.currentTimeMillis() < end)
    {
      for (Window w : Window.getWindows())
      {
        // Only showing windows are searched, so a hidden window that is not yet disposed is
        // skipped.
        AbstractButton button = w.isShowing() && title.equals(title(w)) ? find(w, buttonText) : null;
        if (button != null)
        {
          // invokeAndWait runs the click on the event dispatch thread and waits, so the button's
          // action completes before the next step.
          SwingUtilities.invokeAndWait(button::doClick);
          return;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("No " + buttonText + " button in " + title);
  }

  private static AbstractButton find(Container root, String text)
  {
    for (Component c : root.getComponents())
    {
      // A depth-first search returns the first button whose text exactly equals the given text.
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) { return (AbstractButton) c; }
      AbstractButton found = c instanceof Container ? find((Container) c, text) : null;
      if (found != null) { return found; }
    }
    return null;
  }
}
