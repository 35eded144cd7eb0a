package com.pelravex.attonfcd.statusbar.menu;

import com.pelravex.attonfcd.config.Configuration;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <p>
 * Provides a checkbox menu item that enables or disables the adapter buzzer.
 * </p>
 * 
 * 
 */
class AdapterBuzzerMenuItem extends CheckboxMenuItem implements ItemListener {

    /** Stores a reference to the configuration manager. */
    private final Configuration config;

    /**
     * <p>
     * Invokes the base class constructor and sets the local reference to the
     * configuration manager.
     * </p>
     * 
     * <p>
     * This method also monitors when the checkbox value is changed so
     * configuration changes can be reflected in the configuration manager.
     * </p>
     */
    public AdapterBuzzerMenuItem() {
        super("Buzzer");
        addItemListener(this);
        config = Configuration.getInstance();
        // setState does not fire an ItemEvent, so loading the saved value here is not written back
        // through itemStateChanged. The listener reacts only to user clicks.
        setState(config.isAdapterBuzzerEnabled());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        config.setAdapterBuzzerEnabled(getState());
    }
}
