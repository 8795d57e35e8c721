package com.cisco.nm.xms.cliparser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The mode parameter of a mode command, "(<3,key,mode1|mode2>)", with the command set of each
 * mode. A mode command without a mode parameter gets one optional ModeNode whose only mode is
 * SIMPLE_MODE.
 */
public class ModeNode extends ParamNode
{
	static final long serialVersionUID = 1000L;

    /**
     * The mode GrammarBuilder gives a mode command without a mode parameter. ConfigParser stores
     * the same word as the value of such a command.
     */
    static final String SIMPLE_MODE = "dummy";

    Vector    _modes = new Vector();       // String
    Hashtable _cmdSets = new Hashtable();  // mode -> CmdSet

    ModeNode(int type, String key)
    {
        super(type, key);
    }

    void addMode(String mode)
    {
        _modes.addElement(mode);
    }

    int numModes()
    {
        return _modes.size();
    }

    String getMode(int i)
    {
        return (String) _modes.elementAt(i);
    }

    void addCmdSet(String mode, CmdSet cmdSet)
    {
        _cmdSets.put(mode, cmdSet);
    }

    CmdSet getCmdSet(String mode)
    {
        return (CmdSet) _cmdSets.get(mode);
    }

    boolean isSimpleMode()
    {
        return numModes() == 1 && getMode(0).equals(SIMPLE_MODE);
    }

    /**
     * The commands of the mode whose name the value starts with ("Ethernet0/1" gives mode
     * "Ethernet"), followed by those of the common mode when there is one. Null when no mode
     * fits.
     */
    CmdSet getFullCmdSet(String value)
    {
        for (int i = 0; value != null && i < numModes(); i++)
        {
            CmdSet cmdSet = getCmdSet(getMode(i));
            if (cmdSet != null && value.startsWith(getMode(i)))
            {
                CmdSet fullCmdSet = new CmdSet();
                fullCmdSet.setModeSection(true);
                fullCmdSet._cmdTrees.addAll(cmdSet._cmdTrees);

                CmdSet commonCmdSet = getCmdSet(ParserConst.COMMON_MODE);
                if (commonCmdSet != null)
                    fullCmdSet._cmdTrees.addAll(commonCmdSet._cmdTrees);
                return fullCmdSet;
            }
        }
        return null;
    }

    /**
     * Gives the value under its key, and nothing for a mode command without a mode parameter.
     */
    StringBuffer generateClis(CmdValues cmdValues, int index, boolean encryptPassword)
    {
        if (isSimpleMode() || !cmdValues.containsKey(getParamKey()))
            return super.generateClis(cmdValues, index, encryptPassword);

        StringBuffer cmdStr = new StringBuffer();
        if (cmdValues.getAction() == CmdValues.ACTION_ADD || isPartOfNoCmd())
            cmdStr.append(ParserConst.SPACE + cmdValues.getValue(getParamKey()));
        return cmdStr;
    }

    /**
     * For example "(<3,port,Ethernet|Loopback>)". A mode command without a mode parameter has
     * nothing to show.
     */
    public String toString()
    {
        if (isSimpleMode())
            return "";

        String retStr = ParserConst.PARAM_START + super.toString();
        for (int i = 0; i < numModes(); i++)
        {
            if (i > 0)
                retStr += ParserConst.CHOICE;
            retStr += getMode(i);
        }
        return markFlags(retStr + ParserConst.PARAM_FIELDS_END + ParserConst.PARAM_END);
    }
}
