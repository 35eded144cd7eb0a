package com.pelravex.attonfcd.statusbar.menu;

import java.awt.PopupMenu;

/**
 * <p>
 * The tray icon's menu: About, Adapter Buzzer, Mute and Exit.
 * </p>
 */
public class AttoPopupMenu extends PopupMenu {

    private static final long serialVersionUID = 1L;

    /** Stores the item that mutes an audible alert in progress. */
    private final MuteMenuItem muteMenuItem;

    /** Builds the menu with its items. */
    public AttoPopupMenu() {
        muteMenuItem = new MuteMenuItem();
        add(new AboutMenuItem());
        add(new AdapterBuzzerMenuItem());
        add(muteMenuItem);
        addSeparator();
        add(new ExitMenuItem());
    }

    /** Enables the Mute item while an audible alert is in progress. */
    public void enableMuteMenuItem() {
        muteMenuItem.setEnabled(true);
    }

    /** Disables the Mute item once the alert has stopped. */
    public void disableMuteMenuItem() {
        muteMenuItem.setEnabled(false);
    }
}
