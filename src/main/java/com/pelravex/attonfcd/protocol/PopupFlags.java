/*
 * Wraps a non-negative int bit set for a popup; only bit 0, the shutdown bit matching
 * POPUP_FLAG_SDWN, is read by a query here.
 */
package com.pelravex.attonfcd.protocol;

public class PopupFlags 
{
    public static final int POPUP_FLAG_NONE = 0;
    public static final int POPUP_FLAG_SDWN = 1;

    private int flagsValue;

    public PopupFlags(int value)
    {
        // Rejecting negatives means the sign bit can never be set.
        if (value < 0)
            throw new IllegalArgumentException("The input flags value cannot be < 0");

        flagsValue = value;
    }

    public int getValue() { return flagsValue; }

    public boolean isShutdownSet() { return ((flagsValue & POPUP_FLAG_SDWN) != 0); }
}
