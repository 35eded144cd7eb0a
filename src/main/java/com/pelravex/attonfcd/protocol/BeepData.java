/*
 * Views the beep command payload inside a shared ByteBuffer at a given offset: a four-byte
 * duration followed by an eight-byte sequence number, 12 bytes in all. Each accessor uses absolute
 * positions, so reads and writes never move the buffer's position, and multi-byte values follow
 * the buffer's byte order.
 */
package com.pelravex.attonfcd.protocol;

import java.nio.ByteBuffer;

public class BeepData
{
  //=======================================================================
  // Static Variables
  //=======================================================================

  // Raw Field Sizes
  private static final byte SIZE = 12;

  // Raw Field Offsets
  private static final byte DURATION_OFFSET = 0;
  /**
   * The long starts right after the int duration and fills bytes 4 to 11, matching SIZE.
   */
  private static final byte SEQNUM_OFFSET = 4;

  //=======================================================================
  // Instance Variables
  //=======================================================================

  private final ByteBuffer buffer;
  private final int offset;

  //=======================================================================
  // Constructors
  //=======================================================================

  public BeepData(ByteBuffer buffer, int offset)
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

  public int getDuration()
  {
    // offset is where the payload begins in the packet, which is CMD_DATA_OFFSET for AlertPacket.
    return buffer.getInt(offset + DURATION_OFFSET);
  }

  public void setDuration(int duration)
  {
    buffer.putInt(offset + DURATION_OFFSET, duration);
  }

  public long getSequenceNumber()
  {
    return buffer.getLong(offset + SEQNUM_OFFSET);
  }

  public void setSequenceNumber(long seqnum)
  {
    buffer.putLong(offset + SEQNUM_OFFSET, seqnum);
  }

  @Override
  public String toString()
  {
    return "[BeepData - " +
        "Duration: " + getDuration() + ", " +
        "Seqnum: " + getSequenceNumber() + "]";
  }
}
