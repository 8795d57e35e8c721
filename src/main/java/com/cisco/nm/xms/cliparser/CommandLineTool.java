package com.cisco.nm.xms.cliparser;

/**
 * Reads "-name value" pairs from a command line.
 */
public class CommandLineTool
{
    /**
     * The argument after "-name", or null when the name is missing or ends the line.
     */
    public static String getParamFromArgs(String name, String[] args)
    {
        for (int i = 0; i < args.length - 1; i++)
        {
            if (args[i].equals("-" + name))
                return args[i + 1];
        }
        return null;
    }
}
