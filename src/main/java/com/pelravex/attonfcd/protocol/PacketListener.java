/*
 * Callback for code that wants each valid packet AlertService receives.
 */
package com.pelravex.attonfcd.protocol;

import java.util.EventListener;

public interface PacketListener extends EventListener
{
  public void packetReceived(AlertPacket packet);
}
