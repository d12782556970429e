// Stand-in for the Adjust SDK, not the SDK: there is no attribution server, so events are only logged.
package com.adjust.sdk;

/**
 * Only one of Adjust's log levels.
 */
public enum LogLevel {
    SUPRESS
}
