/*
 * Reads os.name once, lower-cased, into one shared instance. Each check is a prefix test, so a
 * missing property, read as empty, answers false to all three.
 */
package com.pelravex.system;

/**
 * Tells which operating system the JVM runs on, from the os.name system property.
 */
public class OperatingSystem
{
    private static final OperatingSystem INSTANCE = new OperatingSystem(System.getProperty("os.name", ""));

    private final String name;

    private OperatingSystem(String name)
    {
        this.name = name.toLowerCase();
    }

    public static OperatingSystem getInstance()
    {
        return INSTANCE;
    }

    public boolean isLinux()
    {
        return name.startsWith("linux");
    }

    public boolean isWindows()
    {
        return name.startsWith("windows");
    }

    public boolean isMacOSX()
    {
        return name.startsWith("mac os x");
    }
}
