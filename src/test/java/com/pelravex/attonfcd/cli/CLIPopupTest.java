/*
 * Joins the alert service's multicast group on the loopback interface and has the CLI send popups.
 * Decodes each datagram with AlertPacket and checks that the level and the three strings arrive
 * intact, including text with non-ASCII characters. The receiver joins before the CLI sends, so no
 * datagram goes out before it is listening.
 */
package com.pelravex.attonfcd.cli;

import static org.junit.Assert.assertEquals;

import com.pelravex.attonfcd.protocol.AlertPacket;
import com.pelravex.attonfcd.protocol.AlertService;
import com.pelravex.attonfcd.protocol.PopupData;
import com.pelravex.attonfcd.protocol.PopupLevel;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

public class CLIPopupTest
{
  @Test
  public void popupReachesTheGroupInALayoutTheDaemonReads() throws Exception
  {
    InetSocketAddress group = new InetSocketAddress(
        InetAddress.getByName(AlertService.MULTICAST_ADDRESS), AlertService.PORT);
    NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1"));
    try (MulticastSocket receiver = new MulticastSocket(AlertService.PORT))
    {
      receiver.joinGroup(group, loopback);
      // A five-second timeout makes receive throw instead of hanging when nothing arrives.
      receiver.setSoTimeout(5000);

      // An unknown level sends nothing, so the first packet is the valid popup.
      CLI.handleCommandLineArguments(new String[] {"-p", "bogus", "ignored"});
      CLI.handleCommandLineArguments(new String[] {"-p", "warning", "adapter0", "addr1", "disk failed"});

      // 65507 bytes is the largest UDP payload over IPv4, so no datagram is cut short.
      DatagramPacket datagram = new DatagramPacket(new byte[65507], 65507);
      receiver.receive(datagram);
      // Copies only the received bytes, since getData returns the whole buffer, and reads them in
      // little-endian order.
      AlertPacket packet = new AlertPacket(ByteBuffer.wrap(Arrays.copyOf(datagram.getData(),
          datagram.getLength())).order(ByteOrder.LITTLE_ENDIAN));

      assertEquals(true, packet.isValid());
      PopupData data = packet.asPopupData();
      assertEquals(PopupLevel.LOG_WARNING, data.getLevel());
      assertEquals("adapter0", data.getAdapterString());
      assertEquals("addr1", data.getAddressString());
      assertEquals("disk failed", data.getMessageString());

      // Strings that encode to more than one byte per char still arrive whole.
      CLI.handleCommandLineArguments(new String[] {"-p", "info", "Adaptér", "Größe", "Überhitzt"});
      receiver.receive(datagram);
      data = new AlertPacket(ByteBuffer.wrap(Arrays.copyOf(datagram.getData(),
          datagram.getLength())).order(ByteOrder.LITTLE_ENDIAN)).asPopupData();
      assertEquals("Adaptér", data.getAdapterString());
      assertEquals("Größe", data.getAddressString());
      assertEquals("Überhitzt", data.getMessageString());
    }
  }
}
