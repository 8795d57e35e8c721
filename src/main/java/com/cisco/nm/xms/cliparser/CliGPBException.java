package com.cisco.nm.xms.cliparser;

/**
 * Raised by the grammar builder, the parser and the CLI builder, with the message to show.
 */
public class CliGPBException extends Exception
{
    static final long serialVersionUID = 1000L;

    public CliGPBException(String message)
    {
        super(message);
    }

    public CliGPBException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
