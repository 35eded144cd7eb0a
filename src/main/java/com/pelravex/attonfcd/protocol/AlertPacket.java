/*
 * Treats one little-endian byte buffer as an alert packet: a fixed header at offset 0 and a
 * command payload at CMD_DATA_OFFSET. The as... methods each make a fresh view over the same
 * buffer, so reads and writes through any view act on the packet bytes directly. The header's
 * version picks which popup payload layout applies. A packet is either built for sending, with its
 * header filled in, or wrapped around received bytes and checked with isValid.
 */
package com.pelravex.attonfcd.protocol;

import com.pelravex.attonfcd.AttonfcdApp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

public class AlertPacket
{
  //=======================================================================
  // Static Variables
  //=======================================================================

  private static final byte HEADER_OFFSET = 0;
  /**
   * The payload starts right after the header, whose size AlertPacketHeader gives as 10 bytes.
   */
  private static final byte CMD_DATA_OFFSET = 10;

  //=======================================================================
  // Instance Variables
  //=======================================================================

  private final ByteBuffer buffer;

  //=======================================================================
  // Constructors
  //=======================================================================

  public AlertPacket(byte opcode, int length)
  {
    // The buffer holds exactly the header plus length payload bytes, and the same length goes into
    // the header's length field.
    buffer = ByteBuffer.allocate(getHeaderSize() + length);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    AlertPacketHeader aph = new AlertPacketHeader(buffer, HEADER_OFFSET);
    aph.setSignature(AlertPacketHeader.SIGNATURE);
    aph.setVersion(AlertPacketHeader.AP_VERSION_CURR);
    aph.setOpCode(opcode);
    aph.setLength(length);
  }

  /**
   * The buffer is used as given, byte order included, so received data must already be set to
   * little-endian, as AlertService does.
   */
  public AlertPacket(ByteBuffer buffer)
  {
    if (buffer == null)
    {
      throw new IllegalArgumentException("The input buffer cannot be null");
    }

    this.buffer = buffer;
  }

  //=======================================================================
  // Public Functions
  //=======================================================================

  public boolean isValid()
  {
    // Fails on a wrong signature or a version newer than AP_VERSION_CURR; older versions pass. A
    // failure is logged with the expected and received values.
    if (!asAlertPacketHeader().getSignature().equals(AlertPacketHeader.SIGNATURE) ||
        asAlertPacketHeader().getVersion() > AlertPacketHeader.AP_VERSION_CURR)
    {
      Logger.getLogger(AttonfcdApp.class.getName()).warning("Invalid packet " +
          "detected: Expected [" + AlertPacketHeader.SIGNATURE + ", " +
          AlertPacketHeader.AP_VERSION_CURR +
          "] Received [" + asAlertPacketHeader().getSignature() + ", " +
          asAlertPacketHeader().getVersion() + "]");
      return false;
    }

    return true;
  }

  public ByteBuffer getBytes()
  {
    // clear sets the position to 0 and the limit to the capacity without erasing data; this is
    // needed because signature reads and writes move the position.
    buffer.clear();
    return buffer;
  }

  public final AlertPacketHeader asAlertPacketHeader()
  {
    return new AlertPacketHeader(buffer, HEADER_OFFSET);
  }

  public final BeepData asBeepData()
  {
    return new BeepData(buffer, CMD_DATA_OFFSET);
  }

  public final TestBeepData asTestBeepData()
  {
    return new TestBeepData(buffer, CMD_DATA_OFFSET);
  }

  public final PopupData asPopupData()
  {
    // Version 0 maps to PopupData1, 1 to PopupData2 and 2 to PopupData3; any other version is
    // logged and yields null.
    switch (asAlertPacketHeader().getVersion())
    {
    case(AlertPacketHeader.AP_VERSION_0):
      return new PopupData1(buffer, CMD_DATA_OFFSET);

    case(AlertPacketHeader.AP_VERSION_1):
      return new PopupData2(buffer, CMD_DATA_OFFSET);

    case(AlertPacketHeader.AP_VERSION_2):
      return new PopupData3(buffer, CMD_DATA_OFFSET);

    default:
      Logger.getLogger(AttonfcdApp.class.getName()).info("PopupData payload " +
          "unsupported for packet version " + asAlertPacketHeader().getVersion());
      return null;
    }
  }

  /**
   * Views the payload in the PopupData2 layout and marks the packet with that layout's version.
   */
  public final PopupData2 asPopupData2()
  {
    asAlertPacketHeader().setVersion(AlertPacketHeader.AP_VERSION_1);
    return new PopupData2(buffer, CMD_DATA_OFFSET);
  }

  public static final int getHeaderSize()
  {
    return AlertPacketHeader.getSize();
  }

  public static final int getBeepDataPayloadSize()
  {
    return BeepData.getSize();
  }

  public static final int getTestBeepDataPayloadSize()
  {
    return TestBeepData.getSize();
  }

  /**
   * The size of the current popup layout, PopupData3.
   */
  public static final int getPopupDataPayloadSize()
  {
    return PopupData3.getSize();
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(asAlertPacketHeader().toString());

    // Beep and stop-beep share the BeepData layout; opcodes without a case print only the header.
    switch (asAlertPacketHeader().getOpCode())
    {
    case(AlertPacketHeader.OPCODE_BEEP):
    case(AlertPacketHeader.OPCODE_STOPBEEP):
      sb.append(" - ");
      sb.append(asBeepData().toString());
      break;

    case(AlertPacketHeader.OPCODE_TESTBEEP):
      sb.append(" - ");
      sb.append(asTestBeepData().toString());
      break;

    case(AlertPacketHeader.OPCODE_POPUP):
      sb.append(" - ");
      sb.append(asPopupData());
      break;

    default:
      break;
    }

    return sb.toString();
  }
}
