/*
 * Feeds an EventHandler alert packets and session changes, with a real tray icon and popup menu,
 * then inspects the Swing components on screen. Setup starts the shared AlertService and builds
 * the menu and handler on the event dispatch thread; teardown releases the service. One test
 * checks that popups open a dialog paged by its buttons. The other checks that the Mute item turns
 * on only in an active session. Both tests share one handler and menu, so state left by one can
 * reach the other.
 */
package com.pelravex.attonfcd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelravex.attonfcd.protocol.AlertPacket;
import com.pelravex.attonfcd.protocol.AlertService;
import com.pelravex.attonfcd.protocol.PopupData;
import com.pelravex.attonfcd.protocol.PopupLevel;
import com.pelravex.attonfcd.session.SessionState;
import com.pelravex.attonfcd.statusbar.IconManager;
import com.pelravex.attonfcd.statusbar.menu.AttoPopupMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TrayIcon;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class EventHandlerTest
{
  private static AttoPopupMenu menu;
  private static EventHandler handler;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // Skipped on headless machines, since a TrayIcon and frames need a display.
    org.junit.Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    AlertService.getInstance().init();
    final IconManager iconManager = IconManager.getInstance();
    iconManager.setTrayIcon(new TrayIcon(iconManager.getApplicationIcon().getImage()));
    // invokeAndWait builds these on the event dispatch thread and returns only once the static
    // fields are set.
    SwingUtilities.invokeAndWait(() -> {
      menu = new AttoPopupMenu();
      handler = new EventHandler(iconManager, menu);
    });
  }

  @AfterClass
  public static void tearDown()
  {
    AlertService.getInstance().release();
  }

  @Test
  public void popupsOpenTheDialogAndArePagedWithTheButtons() throws Exception
  {
    // Only the first popup carries an adapter and an address; the other two pass null for both.
    handler.packetReceived(popup("adapter0", "addr1", "first"));
    handler.packetReceived(popup(null, null, "second"));
    handler.packetReceived(popup(null, null, "third"));
    // Waits until every task already queued on the event dispatch thread has run, so the checks
    // below see the dialog after all three packets.
    SwingUtilities.invokeAndWait(() -> { });

    JFrame dialog = visibleDialog();
    // The newest popup is shown first: position 3 of 3, with its message text.
    assertTrue(texts(dialog).contains("Message 3 of 3"));
    assertTrue(texts(dialog).contains("third"));

    click(dialog, "|<");
    List<String> shown = texts(dialog);
    assertTrue(shown.contains("Message 1 of 3"));
    // At the first message the row labels show the first popup's adapter and address, and the
    // reverse button is disabled.
    assertTrue(shown.containsAll(List.of("Warning", "adapter0", "addr1", "first")));
    assertFalse(button(dialog, "<").isEnabled());

    click(dialog, ">");
    assertTrue(texts(dialog).contains("second"));
    click(dialog, "Close");
    assertFalse(dialog.isVisible());
  }

  @Test
  public void beepEnablesMuteOnlyInAnActiveSessionAndStopDisablesIt() throws Exception
  {
    handler.packetReceived(new AlertPacket((byte) 1, 12));
    // Item 2 is Mute, the third item AttoPopupMenu adds, after About and Adapter Buzzer.
    assertTrue(menu.getItem(2).isEnabled());

    handler.packetReceived(new AlertPacket((byte) 8, 0));
    assertFalse(menu.getItem(2).isEnabled());

    // In an inactive session the same packet leaves Mute disabled. The session is set back to
    // active afterwards, so the shared handler is not left inactive for the other test.
    handler.sessionStateChanged(SessionState.ACTIVE, SessionState.INACTIVE);
    handler.packetReceived(new AlertPacket((byte) 1, 12));
    assertFalse(menu.getItem(2).isEnabled());
    handler.sessionStateChanged(SessionState.INACTIVE, SessionState.ACTIVE);
  }

  /** Builds a popup the way the command line does. */
  private static AlertPacket popup(String adapter, String address, String message)
  {
    // Counts bytes in the platform default charset, not chars. A null adapter or address counts as
    // 0 bytes.
    int length = 22 + message.getBytes().length + (adapter != null ? adapter.getBytes().length : 0)
        + (address != null ? address.getBytes().length : 0);
    AlertPacket packet = new AlertPacket((byte) 4, length);
    PopupData data = packet.asPopupData2();
    data.setLevel(PopupLevel.LOG_WARNING);
    data.setTimestamp(new Date());
    data.setMessageStrings(adapter, address, message);
    return packet;
  }

  private static JFrame visibleDialog()
  {
    for (Frame frame : Frame.getFrames())
    {
      // Returns the first visible JFrame, which the test takes to be the popup dialog.
      if (frame.isVisible() && frame instanceof JFrame) { return (JFrame) frame; }
    }
    throw new AssertionError("No popup dialog is shown");
  }

  private static void click(Container root, String text) throws Exception
  {
    // Clicks on the event dispatch thread and waits, so the click has been handled before the
    // caller checks the dialog.
    SwingUtilities.invokeAndWait(() -> button(root, text).doClick());
  }

  private static AbstractButton button(Container root, String text)
  {
    for (Component c : all(root, new ArrayList<Component>()))
    {
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
      {
        return (AbstractButton) c;
      }
    }
    throw new AssertionError("No button " + text);
  }

  /**
   * Collects the text of every label and text component. Callers only test whether a text is
   * present, so the order does not matter.
   */
  private static List<String> texts(Container root)
  {
    List<String> texts = new ArrayList<String>();
    for (Component c : all(root, new ArrayList<Component>()))
    {
      if (c instanceof JLabel) { texts.add(((JLabel) c).getText()); }
      if (c instanceof JTextComponent) { texts.add(((JTextComponent) c).getText()); }
    }
    return texts;
  }

  private static List<Component> all(Container root, List<Component> found)
  {
    for (Component c : root.getComponents())
    {
      found.add(c);
      // Every Swing component is a Container, so the walk reaches every descendant, each one added
      // before its children.
      if (c instanceof Container) { all((Container) c, found); }
    }
    return found;
  }
}
