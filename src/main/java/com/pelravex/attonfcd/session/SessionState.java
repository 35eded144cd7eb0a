package com.pelravex.attonfcd.session;

/**
 * The states of the user's session; the order matches the state numbers in SessionMonitor.
 */
public enum SessionState
{
    ACTIVE,
    INACTIVE
}
