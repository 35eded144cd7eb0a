/*
 * Popup severity levels. The ordinal is the byte stored in popup records, and the display name
 * serves both toString and case-insensitive isLevel matching.
 */
package com.pelravex.attonfcd.protocol;

public enum PopupLevel
{
    /**
     * Reordering these constants changes which level each stored byte decodes to.
     */
    LOG_TRACE       ("Trace"),
    LOG_TESTMAIL    ("Test"),
    LOG_INFO        ("Info"),
    LOG_CONFIG      ("Config"),
    LOG_WARNING     ("Warning"),
    LOG_SECURITY    ("Security"),
    LOG_SEVERE      ("Critical");

    private final String value;

    private PopupLevel(String value) { this.value = value; }

    @Override
    public String toString() { return value; }

    public boolean isLevel(String level) { return this.value.equalsIgnoreCase(level); }
}
