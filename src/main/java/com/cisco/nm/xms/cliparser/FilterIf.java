package com.cisco.nm.xms.cliparser;

/**
 * A caller's listener: ConfigParser hands it each top-level command once its sub commands are
 * attached.
 */
public interface FilterIf
{
    void accept(CmdValues cmdValues);
}
