package com.pelravex.system;

/**
 * Tells which desktop environment the user's session runs, from the session's environment
 * variables, and its major version where the environment gives one.
 */
public class DesktopSession
{
    private static final DesktopSession INSTANCE = new DesktopSession();

    private final boolean gnome;
    private final int value;

    private DesktopSession()
    {
        String desktop = System.getenv("XDG_CURRENT_DESKTOP");
        if (desktop == null)
        {
            desktop = System.getenv("DESKTOP_SESSION");
        }
        gnome = (desktop != null && desktop.toLowerCase().contains("gnome"))
                || System.getenv("GNOME_DESKTOP_SESSION_ID") != null;
        value = gnome ? gnomeVersion() : 0;
    }

    /**
     * GNOME 2 sets GNOME_DESKTOP_SESSION_ID and no XDG_CURRENT_DESKTOP; later versions set
     * XDG_CURRENT_DESKTOP.
     */
    private static int gnomeVersion()
    {
        if (System.getenv("XDG_CURRENT_DESKTOP") == null && System.getenv("GNOME_DESKTOP_SESSION_ID") != null)
        {
            return 2;
        }
        return 3;
    }

    public static DesktopSession getInstance()
    {
        return INSTANCE;
    }

    public boolean isGnome()
    {
        return gnome;
    }

    /**
     * @return the major version of the desktop environment, or 0 when it is not known.
     */
    public int getValue()
    {
        return value;
    }
}
