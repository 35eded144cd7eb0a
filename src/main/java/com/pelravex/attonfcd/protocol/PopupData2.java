/*
 * Views a region of a shared ByteBuffer at offset as a popup record: a level byte, an eight-byte
 * epoch-millisecond timestamp, three int lengths, then the adapter, address and message bytes
 * packed back to back. Each string starts at the strings base plus the lengths of the strings
 * before it, so those length fields must be correct before a later string is read. Every field
 * uses an absolute index except the string bodies, which move the buffer's position. Flags are not
 * stored: getFlags returns zero flags and setFlags does nothing.
 */
package com.pelravex.attonfcd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Date;

public class PopupData2 implements PopupData
{
    /**
     * The 21-byte header plus one byte; the strings extend the record by their combined lengths.
     */
    private static final int SIZE = 22;
    
    /**
     * Level at byte 0, the long timestamp in bytes 1 to 8, the adapter, address and message
     * lengths at 9, 13 and 17, and string data from byte 21.
     */
    private static final int LEVEL_OFFSET = 0;
    private static final int TIMESTAMP_OFFSET = 1;

    private static final int ADAPTER_LENGTH_OFFSET = 9;
    private static final int ADDRESS_LENGTH_OFFSET = 13;
    private static final int MESSAGE_LENGTH_OFFSET = 17;

    private static final int STRINGS_OFFSET = 21;

    private final ByteBuffer buffer;
    private final int offset;

    public PopupData2(ByteBuffer buffer, int offset)
    {
        if (buffer == null)
            throw new IllegalArgumentException("The input buffer cannot be null");

        this.buffer = buffer;
        this.offset = offset;
    }

    public static int getSize() { return SIZE; }

    public PopupLevel getLevel()
    {
        int index = buffer.get(offset + LEVEL_OFFSET);
        PopupLevel[] levels = PopupLevel.values();
        if (index < 0 || index >= levels.length)
            throw new IllegalStateException("Invalid popup level: " + index);
        return levels[index];
    }
    public PopupFlags getFlags() { return new PopupFlags(0); }
    public Date getTimestamp() { return new Date(buffer.getLong(offset + TIMESTAMP_OFFSET)); }

    public int getAdapterStringLength() { return buffer.getInt(offset + ADAPTER_LENGTH_OFFSET); }
    public int getAddressStringLength() { return buffer.getInt(offset + ADDRESS_LENGTH_OFFSET); }
    public int getMessageStringLength() { return buffer.getInt(offset + MESSAGE_LENGTH_OFFSET); }

    public String getAdapterString()
    {
        return readString((long) offset + STRINGS_OFFSET, getAdapterStringLength());
    }
    
    public String getAddressString()
    {
        // The address follows the adapter bytes; for example, an adapter length of 4 puts the
        // address at offset + 25.
        return readString((long) offset + STRINGS_OFFSET + getAdapterStringLength(),
                          getAddressStringLength());
    }
    
    public String getMessageString()
    {
        // The message follows both earlier strings; with adapter length 4 and address length 6 it
        // starts at offset + 31.
        return readString((long) offset + STRINGS_OFFSET +
                                 getAdapterStringLength() + getAddressStringLength(),
                          getMessageStringLength());
    }

    private String readString(long position, int length)
    {
        // Checks bounds in long arithmetic against the limit. A negative length or start, or a
        // string running past the limit, throws BufferUnderflowException instead of reading out of
        // range.
        if (length < 0 || position < 0 || position + length > buffer.limit())
            throw new BufferUnderflowException();
        byte[] rawBytes = new byte[length];
        buffer.position((int) position);
        buffer.get(rawBytes, 0, length);
        return new String(rawBytes);
    }

    @Override
    public String toString() {
        // Strings of length zero are left out; each string that is shown goes through readString
        // and so moves the buffer position.
        return  "[PopupData2 - Level: " + getLevel().toString() +
                ", Timestamp: " + getTimestamp().toString() +
                ", AdapterLen: " + getAdapterStringLength() +
                ", AddressLen: " + getAddressStringLength() +
                ", MessageLen: " + getMessageStringLength() +
                ", " + (getAdapterStringLength() == 0 ? "" : "Adapter: " + getAdapterString() + ", ") +
                (getAddressStringLength() == 0 ? "" : "Address: " + getAddressString() + ", ") +
                (getMessageStringLength() == 0 ? "" : "Message: " + getMessageString()) + "]";
    }

    public void setLevel(PopupLevel level)
    {
        if (level == null)
            throw new IllegalArgumentException("The PopupLevel cannot be null");

        buffer.put(offset + LEVEL_OFFSET, (byte)level.ordinal());
    }

    public void setFlags(PopupFlags flags)
    {
        //-- NOP
    }

    public void setTimestamp(Date timestamp)
    {
        // A null timestamp throws NullPointerException from getTime.
        buffer.putLong(offset + TIMESTAMP_OFFSET, timestamp.getTime());
    }

    public void setMessageStrings(String adapter, String addr, String msg)
    {
        if ((msg == null) || ("".equals(msg)))
            throw new IllegalArgumentException("The message cannot be null " +
                                                "or the empty string");

        // A null adapter or address leaves its length field and bytes as they were, so the stored
        // length still decides where the later strings go.
        if (adapter != null)
        {
            byte[] adapterBytes = adapter.getBytes();
            buffer.putInt(offset + ADAPTER_LENGTH_OFFSET, adapterBytes.length);
            buffer.position(offset + STRINGS_OFFSET);
            buffer.put(adapterBytes);
        }

        if (addr != null)
        {
            byte[] addrBytes = addr.getBytes();
            buffer.putInt(offset + ADDRESS_LENGTH_OFFSET, addrBytes.length);
            // Reads back the adapter length, just written or already stored, to place the address.
            buffer.position(offset + STRINGS_OFFSET + getAdapterStringLength());
            buffer.put(addrBytes);
        }

        // The message is written last because its start depends on both earlier lengths.
        byte[] msgBytes = msg.getBytes();
        buffer.putInt(offset + MESSAGE_LENGTH_OFFSET, msgBytes.length);
        buffer.position(offset + STRINGS_OFFSET +
                                 getAdapterStringLength() + getAddressStringLength());
        buffer.put(msgBytes);
    }
}
