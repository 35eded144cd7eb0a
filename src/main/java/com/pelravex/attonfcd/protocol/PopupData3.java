/*
 * Views a region of a shared ByteBuffer at offset as a popup record: a level byte, int flags, an
 * eight-byte epoch-millisecond timestamp, three int string lengths, then the adapter, address and
 * message bytes packed back to back. Every header field starts on a four-byte boundary. Each
 * string starts at the strings base plus the lengths of the earlier strings, so setMessageStrings
 * writes the adapter, then the address, then the message. String reads and writes move the
 * buffer's position; all other fields use absolute indexes.
 */
package com.pelravex.attonfcd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Date;

class PopupData3 implements PopupData
{
    /**
     * The 32-byte header plus one byte; the strings extend the record by their combined lengths.
     */
    private static final int SIZE = 33;

    /**
     * Bytes 1 to 3 after the level are unused, as are bytes 28 to 31 between the message length
     * and the strings at 32.
     */
    private static final int LEVEL_OFFSET = 0;
    private static final int FLAGS_OFFSET = 4;
    private static final int TIMESTAMP_OFFSET = 8;
   
    private static final int ADAPTER_LENGTH_OFFSET = 16;
    private static final int ADDRESS_LENGTH_OFFSET = 20;
    private static final int MESSAGE_LENGTH_OFFSET = 24;

    private static final int STRINGS_OFFSET = 32;

    private final ByteBuffer buffer;
    private final int offset;

    public PopupData3(ByteBuffer buffer, int offset)
    {
        if (buffer == null)
            throw new IllegalArgumentException("The input buffer cannot be null");

        // A negative offset is rejected here rather than on first access.
        if (offset < 0)
            throw new IllegalArgumentException("The input offset cannot be < 0 ");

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
    /**
     * The stored int goes through the PopupFlags constructor, so a negative stored value throws
     * IllegalArgumentException on read.
     */
    public PopupFlags getFlags() { return new PopupFlags(buffer.getInt(offset + FLAGS_OFFSET)); }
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
        // The address starts after the adapter bytes; for example, an adapter length of 3 puts it
        // at offset + 35.
        return readString((long) offset + STRINGS_OFFSET + getAdapterStringLength(),
                          getAddressStringLength());
    }
    
    public String getMessageString()
    {
        // With adapter length 3 and address length 5, the message starts at offset + 40.
        return readString((long) offset + STRINGS_OFFSET +
                                 getAdapterStringLength() + getAddressStringLength(),
                          getMessageStringLength());
    }

    private String readString(long position, int length)
    {
        // Long arithmetic keeps the sum from wrapping. A negative length or start, or a read past
        // the limit, throws BufferUnderflowException.
        if (length < 0 || position < 0 || position + length > buffer.limit())
            throw new BufferUnderflowException();
        byte[] rawBytes = new byte[length];
        buffer.position((int) position);
        buffer.get(rawBytes, 0, length);
        return new String(rawBytes);
    }

    @Override
    public String toString() {
        // Zero-length strings are omitted; each string that is shown is read through readString,
        // which moves the buffer position.
        return  "[PopupData3 - Level: " + getLevel().toString() +
                ", Flags: " + getFlags().getValue() +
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
        if (flags == null)
            throw new IllegalArgumentException("The input flags value cannot be null");

        // The stored value is never negative, since PopupFlags rejects negative values when it is
        // constructed.
        buffer.putInt(offset + FLAGS_OFFSET, flags.getValue());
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

        // A null adapter or address keeps its old length field, and that stored length still sets
        // where the later strings are written.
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
            buffer.position(offset + STRINGS_OFFSET + getAdapterStringLength());
            buffer.put(addrBytes);
        }

        // The message goes last because its start depends on both earlier lengths.
        byte[] msgBytes = msg.getBytes();
        buffer.putInt(offset + MESSAGE_LENGTH_OFFSET, msgBytes.length);
        buffer.position(offset + STRINGS_OFFSET +
                                 getAdapterStringLength() + getAddressStringLength());
        buffer.put(msgBytes);
    }
}
