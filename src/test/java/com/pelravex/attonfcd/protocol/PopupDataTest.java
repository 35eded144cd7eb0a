/*
 * Checks that message strings with non-ASCII characters read back whole after PopupData1 and
 * PopupData3 store them in a byte buffer at offset 0.
 */
package com.pelravex.attonfcd.protocol;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class PopupDataTest
{
  @Test
  public void multiByteStringsReadBackWhole()
  {
    PopupData1 data1 = new PopupData1(ByteBuffer.allocate(64), 0);
    // Only the third argument, the message, is read back, so the first two are null.
    data1.setMessageStrings(null, null, "Überhitzt");
    assertEquals("Überhitzt", data1.getMessageString());

    PopupData3 data3 = new PopupData3(ByteBuffer.allocate(128), 0);
    // Each of the three strings is read back by its own getter.
    data3.setMessageStrings("Adaptér", "Größe", "Überhitzt");
    assertEquals("Adaptér", data3.getAdapterString());
    assertEquals("Größe", data3.getAddressString());
    assertEquals("Überhitzt", data3.getMessageString());
  }
}
