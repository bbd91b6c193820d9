package com.tridium.platcrypto.util;

import com.tridium.crypto.core.util.ILogger;

import javax.baja.log.Log;

/**
 * Logger hands the crypto core's messages to the host log it wraps.
 */

public class Logger
    implements ILogger
{
    public Logger(Log log)
    {
        this.log = log;
    }

    public void message(String msg)
    {
        // Every core message goes to trace level, whatever its content.
        log.trace(msg);
    }

    private final Log log;
}
