/*
 * Sends and receives alert packets as UDP multicast kept on the local host and passes each valid
 * received packet to the registered PacketListeners. The single instance is set up by init, which
 * resolves the group address and then opens the socket. run then blocks in a receive loop on the
 * calling thread until release clears shouldRun and closes the socket. sendPacket uses the same
 * socket, so it also needs init to have succeeded.
 */
package com.pelravex.attonfcd.protocol;

import com.pelravex.attonfcd.AttonfcdApp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

public class AlertService
{
  //=======================================================================
  // Static Variables
  //=======================================================================

  private static volatile AlertService INSTANCE;

  /**
   * Both the port and the group can be overridden with system properties; otherwise the defaults
   * shown apply.
   */
  public static final int PORT = Integer.getInteger(
      "com.pelravex.service.alertservice.port", 7374);

  public static final String MULTICAST_ADDRESS = System.getProperty(
      "com.pelravex.service.alertservice.multicastgroup", "239.192.0.128");

  /**
   * Size of each receive buffer; the socket cuts off any longer datagram at this length.
   */
  private static final int BUFFER_SIZE = 65507;

  //=======================================================================
  // Instance Variables
  //=======================================================================

  private MulticastSocket socket;
  private InetAddress multicastAddress;
  private final EventListenerList listeners;
  /**
   * Cleared by release to end the run loop; volatile so the receiving thread sees the change.
   */
  private volatile boolean shouldRun;

  //=======================================================================
  // Constructors
  //=======================================================================

  private AlertService()
  {
    shouldRun = true;
    listeners = new EventListenerList();
  }

  public static AlertService getInstance()
  {
    if (INSTANCE == null)
    {
      INSTANCE = new AlertService();
    }

    return INSTANCE;
  }

  //=======================================================================
  // Public Functions
  //=======================================================================

  public synchronized void addPacketListener(PacketListener listener)
  {
    listeners.add(PacketListener.class, listener);
  }

  public synchronized void removePacketListener(PacketListener listener)
  {
    listeners.remove(PacketListener.class, listener);
  }

  public boolean init()
  {
    // && short-circuits, so the socket is opened only after the address resolves; false means the
    // error was already logged and shown.
    return (initSocketAddress() && initSocket());
  }

  public void run()
  {
    while (shouldRun)
    {
      byte[] buffer = new byte[BUFFER_SIZE];
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      AlertPacket apPacket = null;

      try
      {
        socket.receive(packet);
      }
      catch (IOException ioe)
      {
        // Errors caused by release() closing the socket are expected
        if (shouldRun)
        {
          getLogger().log(Level.WARNING, "An error occurred receiving data " +
              "from the socket: " + ioe.getMessage(), ioe);
        }

        // Once release closes the socket, receive throws and continue returns to the loop test,
        // which now sees shouldRun false and exits.
        continue;
      }

      // Only the received bytes are copied, so the packet buffer's capacity equals the datagram
      // length; little-endian matches the header layout.
      apPacket = new AlertPacket(ByteBuffer.wrap(Arrays.copyOf(packet.getData(),
          packet.getLength())).order(ByteOrder.LITTLE_ENDIAN));

      // isValid logs and drops bad packets; listeners run on this receiving thread.
      if (apPacket.isValid())
      {
        firePacketReceived(apPacket);
      }
    }
  }

  public void release()
  {
    // The flag is cleared before closing so the exception the blocked receive gets is not logged.
    shouldRun = false;

    if (socket != null)
    {
      socket.close();
    }
  }

  public void sendPacket(AlertPacket apPacket)
  {
    switch (apPacket.asAlertPacketHeader().getOpCode())
    {
    case(AlertPacketHeader.OPCODE_POPUP):
      // Popup packets keep the version of the layout their payload was written in, all others
      // use version 1
      break;

    default:
      apPacket.asAlertPacketHeader().setVersion(AlertPacketHeader.AP_VERSION_1);
    }

    try
    {
      // Send only the bytes up to the buffer limit
      DatagramPacket packet = new DatagramPacket(apPacket.getBytes().array(),
          apPacket.getBytes().limit(), multicastAddress, PORT);
      // getBytes resets the limit to the capacity, so the whole header and payload go to the group
      // on PORT; a send error is logged, not thrown.
      socket.send(packet);
    }
    catch (IOException ioe)
    {
      getLogger().log(Level.WARNING, "An error occurred sending an AlertPacket: " +
          ioe.getMessage(), ioe);
    }
  }

  //=======================================================================
  // Private Functions
  //=======================================================================

  private Logger getLogger()
  {
    return Logger.getLogger(AttonfcdApp.class.getName());
  }

  private boolean initSocketAddress()
  {
    try
    {
      multicastAddress = InetAddress.getByName(MULTICAST_ADDRESS);
      return true;
    }
    catch (UnknownHostException uhe)
    {
      getLogger().log(Level.WARNING, "An error occurred resolving the " +
          "hostname", uhe);
      displayErrorMessage(uhe.getMessage());
      return false;
    }
  }

  private boolean initSocket()
  {
    try
    {
      Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
      NetworkInterface loopbackIface = null;
      InetAddress loopbackAddr = InetAddress.getByName("127.0.0.1");
      SocketAddress mcastAddr = new InetSocketAddress(multicastAddress, PORT);

      // Binding to PORT lets this one socket both receive group traffic and send to the group.
      socket = new MulticastSocket(PORT);

      // Find the loopback interface
      while (ifaces.hasMoreElements())
      {
        NetworkInterface ni = ifaces.nextElement();

        // The first loopback interface found is used; if none exists, loopbackIface stays null and
        // joinGroup uses the socket's default interface.
        if (ni.isLoopback())
        {
          loopbackIface = ni;
          break;
        }
      }

      // Keep the multicast traffic on the local host
      socket.setTimeToLive(0);
      socket.joinGroup(mcastAddr, loopbackIface);
      // Outgoing multicast is sent through the loopback address.
      socket.setInterface(loopbackAddr);
      return true;
    }
    catch (IOException ioe)
    {
      // A failure is logged, shown in a blocking error dialog, and reported as false.
      getLogger().log(Level.WARNING, "Unable to open and configure the socket", ioe);
      if (socket != null)
      {
        socket.close();
      }
      displayErrorMessage(ioe.getMessage());
      return false;
    }
  }

  /**
   * Synchronized with add and removePacketListener so the set does not change mid-dispatch;
   * getListeners returns an array of those registered at call time.
   */
  private synchronized void firePacketReceived(AlertPacket packet)
  {
    getLogger().log(Level.FINE, packet.toString());

    for (PacketListener pl : listeners.getListeners(PacketListener.class))
    {
      pl.packetReceived(packet);
    }
  }

  private void displayErrorMessage(String message)
  {
    if (message == null || message.length() == 0)
    {
      throw new IllegalArgumentException("The input message cannot be null " +
          "or the empty string");
    }

    String errMsg = "An unrecoverable error occured initializing the ATTO " +
        "Notification Service: " + message + ".  Please contact ATTO " +
        "Technical Support.";

    String[] choice = {"Ok"};
    // The dialog has a single Ok button and blocks until dismissed.
    JOptionPane.showOptionDialog(null, errMsg, "ATTO Notification Service",
        JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, choice,
        choice[0]);
  }
}
