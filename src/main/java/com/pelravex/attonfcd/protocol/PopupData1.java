/*
 * Views a region of a shared ByteBuffer, starting at offset, as a popup record holding a level
 * byte, a four-byte message length and the message bytes. Getters and setters use absolute indexes
 * from offset, so the object keeps no state beyond the buffer and offset. Flags, timestamp,
 * adapter and address are not stored: reads return fixed values and writes do nothing. Reading or
 * writing the message moves the buffer's position.
 */
package com.pelravex.attonfcd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Date;

class PopupData1 implements PopupData
{
    /**
     * Byte 0 holds the level ordinal, bytes 1 to 4 hold the int message length, and the message
     * bytes start at byte 5.
     */
    private static final byte LEVEL_OFFSET = 0;
    private static final byte MSG_LEN_OFFSET = 1;
    private static final byte MSG_OFFSET = 5;

    private final ByteBuffer buffer;
    private final int offset;

    /**
     * Covers the five header bytes plus one byte; the full record takes 5 plus the message length.
     */
    public static final int SIZE = 6;

    public PopupData1(ByteBuffer buffer, int offset)
    {
        if (buffer == null)
            throw new IllegalArgumentException("The input buffer cannot be null");

        this.buffer = buffer;
        this.offset = offset;
    }

    public PopupLevel getLevel()
    {
        // The byte is signed, so a stored value above 127 reads as negative and the range check
        // rejects it.
        int index = buffer.get(offset + LEVEL_OFFSET);
        PopupLevel[] levels = PopupLevel.values();
        if (index < 0 || index >= levels.length)
            throw new IllegalStateException("Invalid popup level: " + index);
        return levels[index];
    }
    public PopupFlags getFlags() { return new PopupFlags(0); }
    public Date getTimestamp() { return new Date(); }

    public int getAdapterStringLength() { return 0; }
    public int getAddressStringLength() { return 0; }
    public int getMessageStringLength() { return buffer.getInt(offset + MSG_LEN_OFFSET); }

    public String getAdapterString() { return ""; }
    public String getAddressString() { return ""; }
    public String getMessageString()
    {
        int length = getMessageStringLength();
        // Uses long arithmetic so offset plus 5 plus length cannot wrap before the limit check;
        // for example, offset 10 with length 3 needs a limit of at least 18.
        long position = (long) offset + MSG_OFFSET;
        if (length < 0 || position < 0 || position + length > buffer.limit())
            throw new BufferUnderflowException();
        byte[] rawBytes = new byte[length];
        // Moves the shared position, so any later relative get or put on this buffer starts after
        // the message.
        buffer.position((int) position);
        buffer.get(rawBytes, 0, length);
        return new String(rawBytes);
    }

    @Override
    public String toString() {
        return  "[PopupData1 - Level: " + getLevel().toString() +
                ", MsgLen: " + getMessageStringLength() +
                ", " + (getMessageStringLength() == 0 ? "" : "Msg: " + getMessageString()) + "]";
    }

    public void setLevel(PopupLevel level)
    {
        if (level == null)
            throw new IllegalArgumentException("The input level cannot be null");

        buffer.put(offset + LEVEL_OFFSET, (byte)level.ordinal());
    }

    public void setFlags(PopupFlags flags)
    {
        //-- NOP
    }

    public void setTimestamp(Date timestamp)
    {
        //-- NOP
    }

    public void setMessageStrings(String adapter, String addr, String msg)
    {
        if ((msg == null) || ("".equals(msg)))
            throw new IllegalArgumentException("The input message cannot be null" +
                                               "or the empty string");

        // The length field holds the byte count of the default-charset encoding, and put copies
        // those bytes starting at byte 5.
        byte[] msgBytes = msg.getBytes();
        buffer.putInt(offset + MSG_LEN_OFFSET, msgBytes.length);
        buffer.position(offset + MSG_OFFSET);
        buffer.put(msgBytes);
    }
}
