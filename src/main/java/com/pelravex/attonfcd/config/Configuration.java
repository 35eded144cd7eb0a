package com.pelravex.attonfcd.config;

import java.util.prefs.Preferences;

/**
 * The user's settings, kept in the Java preferences so they last from one run to the next.
 */
public class Configuration
{
    private static final Configuration INSTANCE = new Configuration();

    private static final String ADAPTER_BUZZER_ENABLED = "adapterBuzzerEnabled";

    private final Preferences preferences = Preferences.userNodeForPackage(Configuration.class);

    private Configuration()
    {
    }

    public static Configuration getInstance()
    {
        return INSTANCE;
    }

    public boolean isAdapterBuzzerEnabled()
    {
        return preferences.getBoolean(ADAPTER_BUZZER_ENABLED, true);
    }

    public void setAdapterBuzzerEnabled(boolean enabled)
    {
        preferences.putBoolean(ADAPTER_BUZZER_ENABLED, enabled);
    }
}
