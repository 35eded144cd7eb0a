package com.pelravex.attonfcd.statusbar.menu;

import com.pelravex.attonfcd.images.LoadImageException;
import com.pelravex.attonfcd.statusbar.IconManager;
import com.pelravex.attonfcd.protocol.AlertPacket;
import com.pelravex.attonfcd.protocol.AlertPacketHeader;
import com.pelravex.attonfcd.protocol.AlertService;
import com.pelravex.attonfcd.protocol.BeepData;
import com.pelravex.attonfcd.protocol.PacketListener;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>
 * Stores the Menu item that forces the alert to be stopped immediately.
 * </p>
 * 
 * <p>
 * This menu item should only be enabled when an alert is in progress.
 * </p>
 * 
 * 
 */
class MuteMenuItem extends MenuItem implements ActionListener {

    /** Stores the label for this menu item. */
    private static final String LABEL = "Mute Audible Alert";

    /** Stores the sequence number part of the ID packet field. */
    private long seqnum;

    /**
     * Invokes the base class constructor and sets up the action listener.
     * 
     * Also disables the Menu Item feature by default.
     */
    public MuteMenuItem() {
        super(LABEL);
        this.addActionListener(this);
        setEnabled(false);
        seqnum = 0;
        AlertService.getInstance().addPacketListener(new EventHandler());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // If the icons cannot be loaded, the icon steps are skipped and the mute packet is still
        // sent.
        try {
            IconManager.getInstance().stopIconSwitching();
            IconManager.getInstance().setApplicationIcon();
        } catch (LoadImageException lie) {
        }
        // A stop-beep packet mutes the current tone
        AlertPacket packet = new AlertPacket(AlertPacketHeader.OPCODE_STOPBEEP,
                AlertPacket.getBeepDataPayloadSize());
        BeepData beepData = packet.asBeepData();
        // Duration 0 with the latest tracked sequence number, which stays 0 until a beep packet
        // arrives.
        beepData.setDuration(0);
        beepData.setSequenceNumber(seqnum);
        AlertService.getInstance().sendPacket(packet);
        setEnabled(false);
    }

    /**
     * Handles incoming packets to track the latest beep sequence number and to
     * reset it when the service is reset.
     */
    private final class EventHandler implements PacketListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void packetReceived(AlertPacket packet) {
            switch (packet.asAlertPacketHeader().getOpCode()) {
            case AlertPacketHeader.OPCODE_BEEP:
                BeepData bd = packet.asBeepData();
                long sn = bd.getSequenceNumber();
                // seqnum only grows: from 7, an incoming 5 leaves 7 and an incoming 9 sets 9.
                if (sn != seqnum) {
                    seqnum = Math.max(seqnum, sn);
                }
                break;
            case AlertPacketHeader.OPCODE_STOPICON:
                // A stop-icon packet resets the tracked number to 0 so later, lower numbers are
                // accepted again.
                seqnum = 0;
                break;
            default:
                break;
            }
        }
    }

}
