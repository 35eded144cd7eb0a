package com.pelravex.attonfcd.session;

import java.util.EventListener;

/**
 * Notified by SessionMonitor each time the session state changes.
 */
public interface SessionListener extends EventListener
{
    void sessionStateChanged(SessionState oldState, SessionState newState);
}
