/*
 * Reads and writes the fixed packet header at a given offset of a shared ByteBuffer, keeping no
 * copy of its own. The layout is a signature, a one-byte version, a one-byte opcode and a
 * four-byte payload length, and multi-byte fields follow the buffer's byte order. It also holds
 * the protocol constants: the signature, the version numbers and the opcodes.
 */
package com.pelravex.attonfcd.protocol;

import java.nio.ByteBuffer;

public class AlertPacketHeader
{
  //=======================================================================
  // Static Variables
  //=======================================================================

  // Raw Field Sizes
  private static final byte SIZE = 10;

  // Packet Signature
  public static final String SIGNATURE = "ATT0";

  // Packet Versions
  public static final byte AP_VERSION_0 = 0x00;
  public static final byte AP_VERSION_1 = 0x01;
  public static final byte AP_VERSION_2 = 0x02;
  /**
   * AP_VERSION_CURR is written into new packets and is the highest version isValid accepts.
   */
  public static final byte AP_VERSION_CURR = AP_VERSION_2;

  // Raw Field Offsets
  private static final byte SIGNATURE_OFFSET = 0x00;
  /**
   * Four signature bytes at 0, version at 4, opcode at 5 and the int length at 6 to 9 add up to
   * SIZE, 10.
   */
  private static final byte VERSION_OFFSET = 0x04;
  private static final byte OPCODE_OFFSET = 0x05;
  private static final byte LENGTH_OFFSET = 0x06;

  // Packet Type OpCodes
  public static final byte OPCODE_BEEP = 0x01;
  public static final byte OPCODE_TESTBEEP = 0x02;
  public static final byte OPCODE_STOPBEEP = 0x03;
  public static final byte OPCODE_POPUP = 0x04;
  public static final byte OPCODE_PING = 0x05;
  public static final byte OPCODE_TERM = 0x06;
  public static final byte OPCODE_BEEPADAP = 0x07;
  public static final byte OPCODE_STOPICON = 0x08;
  public static final byte OPCODE_BEEPADAPTEST = 0x09;

  //=======================================================================
  // Instance Variables
  //=======================================================================

  private final ByteBuffer buffer;
  private final int offset;

  //=======================================================================
  // Constructors
  //=======================================================================

  public AlertPacketHeader(ByteBuffer buffer, int offset)
  {
    if (buffer == null)
    {
      throw new IllegalArgumentException("The input buffer cannot be null");
    }

    this.buffer = buffer;
    this.offset = offset;
  }

  //=======================================================================
  // Public Functions
  //=======================================================================

  public static int getSize()
  {
    return SIZE;
  }

  public String getSignature()
  {
    byte[] rawBytes = new byte[SIGNATURE.length()];
    // Unlike the absolute gets below, this relative read moves the buffer's position, which
    // AlertPacket.getBytes later resets. The bytes are decoded with the platform default charset.
    buffer.position(offset + SIGNATURE_OFFSET);
    buffer.get(rawBytes, 0, rawBytes.length);
    return new String(rawBytes);
  }

  public byte getVersion()
  {
    return buffer.get(offset + VERSION_OFFSET);
  }

  public byte getOpCode()
  {
    return buffer.get(offset + OPCODE_OFFSET);
  }

  public int getLength()
  {
    return buffer.getInt(offset + LENGTH_OFFSET);
  }

  public void setSignature(String signature)
  {
    buffer.position(offset + SIGNATURE_OFFSET);
    // Only the first SIGNATURE.length() bytes of the argument's encoding are written, so a longer
    // string is cut short and a shorter one makes put throw IndexOutOfBoundsException.
    buffer.put(signature.getBytes(), 0, SIGNATURE.length());
  }

  public void setVersion(byte version)
  {
    buffer.put(offset + VERSION_OFFSET, version);
  }

  public void setOpCode(byte opCode)
  {
    buffer.put(offset + OPCODE_OFFSET, opCode);
  }

  public void setLength(int length)
  {
    // putInt uses the buffer's byte order, little-endian for packets built by AlertPacket.
    buffer.putInt(offset + LENGTH_OFFSET, length);
  }

  @Override
  public String toString()
  {
    return "[Header - " +
        "Signature: " + getSignature() + ", " +
        "Version: " + getVersion() + ", " +
        "OpCode: " + getOpCode() + ", " +
        "Length: " + getLength() + "]";
  }
}
