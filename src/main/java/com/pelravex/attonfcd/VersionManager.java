/*
 * Loads version.properties, found beside this class in its package, once when the class is first
 * used, into one shared instance. The getters read from those properties and use fixed defaults
 * when the resource is missing, cannot be read, or lacks a key.
 */
package com.pelravex.attonfcd;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Gives the version and build date that the build writes into version.properties.
 */
public class VersionManager
{
    private static final VersionManager INSTANCE = new VersionManager();

    private final Properties properties = new Properties();

    private VersionManager()
    {
        try (InputStream in = VersionManager.class.getResourceAsStream("version.properties"))
        {
            if (in != null)
            {
                properties.load(in);
            }
        }
        catch (IOException ioe)
        {
            // The defaults below stand in for the missing values.
        }
    }

    public static VersionManager getInstance()
    {
        return INSTANCE;
    }

    public String getVersionString()
    {
        return properties.getProperty("version", "unknown");
    }

    public Date getBuildDate()
    {
        try
        {
            // A missing or malformed build.date makes parse throw, so callers get the epoch, new
            // Date(0), instead of an exception.
            return new SimpleDateFormat("yyyy-MM-dd").parse(properties.getProperty("build.date", ""));
        }
        catch (ParseException pe)
        {
            return new Date(0);
        }
    }
}
