/*
 * Receives alert packets from AlertService and turns each one into a UI action, based on its
 * opcode. The actions are beeping with tray-icon animation, showing popup dialogs, resetting the
 * icon, or exiting the application. It also registers itself with SessionMonitor and keeps the
 * latest session state, so that beeps happen only while the user's session is ACTIVE. Two
 * PopupDialog instances share stacking state through shutdownDialogDisplayed. A window listener on
 * the shutdown dialog restores the regular dialog's always-on-top once the shutdown dialog closes.
 */
package com.pelravex.attonfcd;

import com.pelravex.attonfcd.config.Configuration;
import com.pelravex.attonfcd.images.LoadImageException;
import com.pelravex.attonfcd.popups.PopupDialog;
import com.pelravex.attonfcd.protocol.AlertPacket;
import com.pelravex.attonfcd.protocol.AlertPacketHeader;
import com.pelravex.attonfcd.protocol.AlertService;
import com.pelravex.attonfcd.protocol.PacketListener;
import com.pelravex.attonfcd.protocol.PopupData;
import com.pelravex.attonfcd.protocol.PopupFlags;
import com.pelravex.attonfcd.session.SessionListener;
import com.pelravex.attonfcd.session.SessionMonitor;
import com.pelravex.attonfcd.session.SessionState;
import com.pelravex.attonfcd.statusbar.IconManager;
import com.pelravex.attonfcd.statusbar.menu.AttoPopupMenu;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

/**
 * <p>
 * A class used to handle and process event packets sent by the daemon.
 * </p>
 */
public class EventHandler implements PacketListener, SessionListener {

	/**
	 * The {@link IconManager} instance being used by the application.
	 */
	private final IconManager iconManager;

	/**
	 * The {@link AttoPopupMenu} instance for the application.
	 */
	private final AttoPopupMenu popupMenu;

	/**
	 * The normal {@link PopupDialog}.
	 */
	private PopupDialog popupDialog;

	/**
	 * A {@link PopupDialog} used for <i>only</i> the "shutdown" use case.
	 * <p>
	 * In the case where there is an "active" shutdown dialog on top and the
	 * daemon sends us a packet that results in a regular popup dialog, we want
	 * to put that "regular" popup dialog behind the "active" shutdown dialog.
	 * To do this, this class will create a <i>second</i> {@link PopupDialog}
	 * instance to be used for shutdowns, and /popupDialog/ will be used
	 * normally.
	 * </p>
	 * <p>
	 * Note that if there is an "active" shutdown dialog and there is another
	 * shutdown event that occurs, this <i>replaces</i> the currently active
	 * shutdown dialog.
	 * </p>
	 */
	private PopupDialog shutdownDialog;

	/**
	 * A <code>boolean</code> indicating whether or not the
	 * <code>shutdownDialog</code> is currently displayed.
	 */
	private boolean shutdownDialogDisplayed;

	/**
	 * The session state of this user's session. Values can be found in the
	 * {@link SessionState} class.
	 */
	private volatile SessionState sessionState;

	/**
	 * The constructor for this class.
	 * 
	 * @param iconManager
	 *            the {@link IconManager} instance.
	 * @param popupMenu
	 *            the {@link AttoPopupMenu} instance.
	 */
	public EventHandler(final IconManager iconManager, final AttoPopupMenu popupMenu) {
		// Both collaborators are required, since the beep and reset paths call them without null
		// checks.
		if (iconManager == null) {
			throw new IllegalArgumentException("The IconManager instance cannot be null");
		}

		if (popupMenu == null) {
			throw new IllegalArgumentException("The AttoPopupMenu instance cannot be null");
		}

		this.iconManager = iconManager;
		this.popupMenu = popupMenu;

		// Each dialog is created once and reused for every later popup of its kind.
		this.popupDialog = new PopupDialog();
		this.shutdownDialog = new PopupDialog();

		this.shutdownDialogDisplayed = false;

		// The initial state is taken before registering, so sessionState holds a value even if no
		// change callback ever fires.
		this.sessionState = SessionMonitor.getInstance().getSessionState();
		SessionMonitor.getInstance().addSessionListener(this);

		// Add a window listener to the "active" shutdown dialog
		shutdownDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				// When the shutdown dialog closes, the stacking set up in packetReceived is undone
				// and regular popups go back to staying on top.
				shutdownDialogDisplayed = false;
				popupDialog.setAlwaysOnTop(true);
			}
		});
	}

	/**
	 * This method will be called whenever an event packet is received.
	 * 
	 * @param packet
	 *            the {@link AlertPacket} sent from the daemon.
	 */
	@Override
	public void packetReceived(final AlertPacket packet) {
		// Any opcode not listed below is ignored.
		switch (packet.asAlertPacketHeader().getOpCode()) {
			case AlertPacketHeader.OPCODE_BEEP:
				// A plain beep always animates the icon and enables the mute menu item.
				handleBeepPacket(true, false);
				break;
			case AlertPacketHeader.OPCODE_TESTBEEP:
				// A test beep animates only if the packet asks for it, and because test is true
				// the mute menu item is never enabled.
				handleBeepPacket(packet.asTestBeepData().shouldIconSwitch(), true);
				break;
			case AlertPacketHeader.OPCODE_POPUP:
				final PopupData pd = packet.asPopupData();
				final PopupFlags pf = pd.getFlags();
				// Example: a shutdown popup arrives and sets the flag; then a regular popup
				// arrives. The regular popup is displayed, but the check below pulls the shutdown
				// dialog back in front and clears the regular dialog's always-on-top.
				if (pf.isShutdownSet()) {
					shutdownDialog.displayMessage(pd);
					shutdownDialogDisplayed = true;
				} else {
					popupDialog.displayMessage(pd);
				}
				// This check runs for both kinds of popup, so a shutdown dialog that is still open
				// keeps its place above any regular popup that arrives later.
				if (shutdownDialogDisplayed) {
					shutdownDialog.toFront();
					popupDialog.setAlwaysOnTop(false);
				}
				break;
			case AlertPacketHeader.OPCODE_TERM:
				// exit ends the JVM, so the break after it is never reached.
				AttonfcdApp.exit(0);
				break;
			case AlertPacketHeader.OPCODE_STOPICON:
				try {
					// This resets the icon through the singleton, not through the iconManager
					// field. If loading the images fails, the mute menu item is still disabled.
					IconManager.getInstance().stopIconSwitching();
					IconManager.getInstance().setApplicationIcon();
				} catch (LoadImageException e) {
					// The icons could not be loaded; leave them as they are
				}
				popupMenu.disableMuteMenuItem();
				break;
			default:
				break;
		}
	}

	/**
	 * The <code>SessionListener</code> method that will be called whenever a
	 * state change is detected in the user's session.
	 * 
	 * @param oldState
	 *            the old session state.
	 * @param newState
	 *            the new session state.
	 */
	@Override
	public void sessionStateChanged(final SessionState oldState, final SessionState newState) {
		// Stored in the volatile field, so the next beep packet, on whichever thread calls
		// handleBeepPacket, sees the new state.
		sessionState = newState;

		Logger.getLogger(AttonfcdApp.class.getName()).info(
				"Detected session state change: " + oldState.toString() + " -> "
						+ newState.toString());
	}

	/**
	 * A
	 * <code>private</code> helper method to handle the "beeping" functionality
	 * of a packet.
	 * 
	 * @param iconSwitch
	 *            a
	 *            <code>boolean</code> indicating whether or not the icon should
	 *            be switched as part of the beeping action.
	 * @param test
	 *            a <code>boolean</code> indicating whether or not this is as
	 *            the result of a test beep request.
	 */
	private void handleBeepPacket(final boolean iconSwitch, final boolean test) {
		// Only handle the packet while the user's session is active
		if (sessionState == SessionState.ACTIVE) {
			// In a session that is not ACTIVE, the packet is dropped entirely: no icon change, no
			// beep and no adapter packet.
			if (iconSwitch) {
				iconManager.startIconSwitching();
				// The mute item is enabled only for real alerts; a test beep leaves it as it was.
				if (!test) {
					popupMenu.enableMuteMenuItem();
				}
			} else {
				// A beep without icon switching also cancels any animation already running and
				// disables mute, whether or not this is a test.
				iconManager.stopIconSwitching();
				iconManager.setApplicationIcon();
				popupMenu.disableMuteMenuItem();
			}

			// Do a Toolkit beep as an "audio cue"
			Toolkit.getDefaultToolkit().beep();

			// If the user has enabled the adapter buzzer, then send
			// that packet
			if (Configuration.getInstance().isAdapterBuzzerEnabled()) {
				// A test beep asks the adapter for a test buzz and a real beep for a real one, each
				// with an empty payload.
				final AlertPacket packet = test ? new AlertPacket(AlertPacketHeader.OPCODE_BEEPADAPTEST, 0)
						: new AlertPacket(AlertPacketHeader.OPCODE_BEEPADAP, 0);
				AlertService.getInstance().sendPacket(packet);
			}
		}
	}
}
