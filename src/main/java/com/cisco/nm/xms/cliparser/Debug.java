package com.cisco.nm.xms.cliparser;

/**
 * Level-filtered output on System.out. A message prints when its level is at or above the
 * current level. Trace lines (level 1) name their source.
 */
public class Debug
{
    public static final int DEBUG = 1;
    public static final int ERROR = 4;

    static int _logLevel = ERROR;

    public static void setLogLevel(int level)
    {
        _logLevel = level;
    }

    public static void log(Object source, String message, int level)
    {
        if (level < _logLevel)
            return;

        if (level == DEBUG && source != null)
        {
            String name = (source instanceof String) ?
                (String) source : source.getClass().getSimpleName();
            message = name + ": " + message;
        }
        System.out.println(message);
    }

    public static void debug(String message)
    {
        log(null, message, DEBUG);
    }

    public static void error(String message)
    {
        log(null, message, ERROR);
    }

    /**
     * Printed whatever the level.
     */
    public static void fatal(String message)
    {
        System.out.println(message);
    }
}
