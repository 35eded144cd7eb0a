/*
 * Views five bytes of a shared ByteBuffer at offset as a test beep record: an int duration
 * followed by a one-byte icon-switch flag. All reads and writes use absolute indexes, so the
 * buffer's position never changes.
 */
package com.pelravex.attonfcd.protocol;

import java.nio.ByteBuffer;

public class TestBeepData 
{
    private static final byte SIZE                 = 5;
    private static final byte DURATION_OFFSET      = 0;
    private static final byte SWITCH_ICON_OFFSET   = 4;

    private final ByteBuffer buffer;
    private final int offset;

    public TestBeepData(ByteBuffer buffer, int offset)
    {
        if (buffer == null)
            throw new IllegalArgumentException("The input buffer cannot be null");

        this.buffer = buffer;
        this.offset = offset;
    }

    public static int getSize() { return SIZE; }

    /**
     * The duration is stored as given, with no unit or range enforced here.
     */
    public int getDuration() { return buffer.getInt(offset + DURATION_OFFSET); }
    public boolean shouldIconSwitch()
    {
        // Only byte value 1 reads as true; 0 and any other value read as false.
        switch (buffer.get(offset + SWITCH_ICON_OFFSET))
        {
            case 0:  return false;
            case 1:  return true;
            default: return false;
        }
    }

    public void setDuration(int duration) 
    {
        buffer.putInt(offset + DURATION_OFFSET, duration);
    }

    public void setIconSwitch(boolean shouldSwitch)
    {
        // Writes 1 or 0, the two values the reader tells apart.
        buffer.put(offset + SWITCH_ICON_OFFSET, (byte)(shouldSwitch ? 1 : 0));
    }

    @Override
    public String toString()
    {
        return "[TestBeepData - Duration: " + getDuration() +
                ", SwitchIcon: " + shouldIconSwitch() + "]";
    }
}
