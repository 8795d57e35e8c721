/*
 * Keeps the commands of a configuration in their parsed order, read by index. A mode command's sub
 * commands sit in a nested ConfigValues of their own.
 */
package com.cisco.nm.xms.cliparser;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * The values of a configuration: one CmdValues for each command, in order.
 */
public class ConfigValues implements Serializable
{
	static final long serialVersionUID = 1000L;

    Vector _cmdValues = new Vector();  // CmdValues

    public void addCmdValues(CmdValues cmdValues)
    {
        _cmdValues.addElement(cmdValues);
    }

    public int numCmds()
    {
        return _cmdValues.size();
    }

    public CmdValues getCmdValues(int i)
    {
        // An index outside 0..numCmds()-1 makes Vector throw ArrayIndexOutOfBoundsException.
        return (CmdValues) _cmdValues.elementAt(i);
    }

    void print(PrintStream out, int nestedLevel)
    {
        for (int i = 0; i < numCmds(); i++)
            getCmdValues(i).print(out, nestedLevel);
    }
}
