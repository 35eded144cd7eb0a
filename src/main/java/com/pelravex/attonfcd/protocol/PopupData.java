/*
 * Read and write contract for a popup record: a level, flags, a timestamp and three strings
 * (adapter, address, message) with their lengths, where one call sets all three strings together.
 */
package com.pelravex.attonfcd.protocol;

import java.util.Date;

public interface PopupData
{
    PopupLevel getLevel();
    PopupFlags getFlags();
    Date getTimestamp();

    int getAdapterStringLength();
    int getAddressStringLength();
    int getMessageStringLength();

    String getAdapterString();
    String getAddressString();
    String getMessageString();

    void setLevel(PopupLevel level);
    void setFlags(PopupFlags flags);
    void setTimestamp(Date timestamp);
    void setMessageStrings(String adapter, String addr, String msg);
}
