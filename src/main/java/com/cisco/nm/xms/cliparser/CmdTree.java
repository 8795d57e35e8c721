package com.cisco.nm.xms.cliparser;

import java.io.Serializable;
import java.util.Vector;

/**
 * One command of the grammar: its name and its nodes in order, with the flags set by the
 * prefixes of its line. The alternatives of a ChoiceNode are CmdTrees without a name.
 */
public class CmdTree implements Serializable
{
	static final long serialVersionUID = 1000L;

    String  _cmdName;
    Vector  _nodes = new Vector();  // BaseNode
    boolean _bRemoveCmd = false;    // '-' in a build directives file
    boolean _bAddCmd = false;       // '+' in a build directives file
    boolean _bModeCmd = false;      // '%'
    boolean _bHasNoCmd = false;     // '@no', '@no_s' or '@no_m'
    int     _cmdType = 0;           // 1 for '@no' and '@no_s', 2 for '@no_m'

    public String getCmdName()
    {
        return _cmdName;
    }

    void setCmdName(String value)
    {
        _cmdName = value;
    }

    void addNode(BaseNode node)
    {
        _nodes.addElement(node);
    }

    public int numNodes()
    {
        return _nodes.size();
    }

    /**
     * Null past the last node.
     */
    public BaseNode getNode(int i)
    {
        if (i >= _nodes.size())
            return null;
        return (BaseNode) _nodes.elementAt(i);
    }

    public boolean isEmpty()
    {
        return _nodes.isEmpty();
    }

    void setRemoveCmd(boolean value)
    {
        _bRemoveCmd = value;
    }

    boolean isRemoveCmd()
    {
        return _bRemoveCmd;
    }

    void setAddCmd(boolean value)
    {
        _bAddCmd = value;
    }

    boolean isAddCmd()
    {
        return _bAddCmd;
    }

    void setModeCmd(boolean value)
    {
        _bModeCmd = value;
    }

    public boolean isModeCmd()
    {
        return _bModeCmd;
    }

    void setCmdType(int value)
    {
        _cmdType = value;
    }

    public int getCmdType()
    {
        return _cmdType;
    }

    void setHasNoCmd(boolean value)
    {
        _bHasNoCmd = value;
    }

    /**
     * True when any of its nodes is part of the no command.
     */
    public boolean isPartOfNoCmd()
    {
        for (int i = 0; i < numNodes(); i++)
        {
            if (getNode(i).isPartOfNoCmd())
                return true;
        }
        return false;
    }

    public ModeNode getModeNode()
    {
        for (int i = 0; i < numNodes(); i++)
        {
            if (getNode(i) instanceof ModeNode)
                return (ModeNode) getNode(i);
        }
        return null;
    }

    static boolean sameName(String name, String other, boolean caseSensitive)
    {
        if (name == null)
            return other == null;
        return caseSensitive? name.equals(other): name.equalsIgnoreCase(other);
    }

    /**
     * Same name, and the nodes match one by one.
     */
    boolean matchCmdTree(CmdTree cmdTree)
    {
        if (!sameName(_cmdName, cmdTree.getCmdName(), true) ||
            numNodes() != cmdTree.numNodes())
        {
            return false;
        }
        for (int i = 0; i < numNodes(); i++)
        {
            if (!getNode(i).matchNode(cmdTree.getNode(i)))
                return false;
        }
        return true;
    }

    /**
     * The text of all nodes, or null when one of them does not fit the values.
     */
    StringBuffer generateClis(CmdValues cmdValues, int index, boolean encryptPassword)
    {
        StringBuffer cmdStr = new StringBuffer();

        for (int i = 0; i < numNodes(); i++)
        {
            StringBuffer nodeStr = getNode(i).generateClis(cmdValues, index, encryptPassword);
            if (nodeStr == null)
                return null;
            cmdStr.append(nodeStr);
        }
        return cmdStr;
    }

    /**
     * The KeywordParamNode with that key among its nodes and choices, or null.
     */
    KeywordParamNode findParamNode(String key, boolean caseSensitive)
    {
        for (int i = 0; i < numNodes(); i++)
        {
            BaseNode node = getNode(i);
            if (node instanceof KeywordParamNode &&
                sameName(((KeywordParamNode) node).getKey(), key, caseSensitive))
            {
                return (KeywordParamNode) node;
            }
            if (node instanceof ChoiceNode)
            {
                ChoiceNode choiceNode = (ChoiceNode) node;
                for (int j = 0; j < choiceNode.numCmdTrees(); j++)
                {
                    KeywordParamNode paramNode =
                        choiceNode.getCmdTree(j).findParamNode(key, caseSensitive);
                    if (paramNode != null)
                        return paramNode;
                }
            }
        }
        return null;
    }

    /**
     * The command in the syntax-file notation, for example "%@no vlan (<0,id,1,4094,1>)". An '@'
     * marks where the no section ends.
     */
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer();

        if (_bModeCmd)
            strBuf.append(ParserConst.MODE);
        if (_bHasNoCmd)
        {
            strBuf.append(ParserConst.NO_CMD);
            strBuf.append(_cmdType == 2? ParserConst.NO_CMD_MULTIPLE_STR: ParserConst.NO_CMD_STR);
            strBuf.append(ParserConst.SPACE);
        }
        if (_cmdName != null)
            strBuf.append(_cmdName);

        boolean bInsideNoSection = _bHasNoCmd;
        for (int i = 0; i < numNodes(); i++)
        {
            String nodeStr = getNode(i).toString();
            if (nodeStr.length() == 0)
                continue;
            if (bInsideNoSection && !getNode(i).isPartOfNoCmd())
            {
                strBuf.append(" " + ParserConst.NO_CMD);
                bInsideNoSection = false;
            }
            if (strBuf.length() > 0)
                strBuf.append(ParserConst.SPACE);
            strBuf.append(nodeStr);
        }
        return strBuf.toString();
    }
}
