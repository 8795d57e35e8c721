package com.cisco.nm.xms.cliparser;

import java.io.Serializable;
import java.util.Vector;

/**
 * The commands of a grammar, or of one mode of it. GrammarBuilder writes the top-level set to
 * disk and GrammarLocator reads it back.
 */
public class CmdSet implements Serializable
{
	static final long serialVersionUID = 1000L;

    Vector  _cmdTrees = new Vector();  // CmdTree
    boolean _bModeSection = false;

    void setModeSection(boolean value)
    {
        _bModeSection = value;
    }

    public boolean isModeSection()
    {
        return _bModeSection;
    }

    void addCmdTree(CmdTree cmdTree)
    {
        _cmdTrees.addElement(cmdTree);
    }

    /**
     * Every command of that name, in grammar order; empty when there is none.
     */
    public Vector findCmdTrees(String name)
    {
        Vector cmdTrees = new Vector();

        for (int i = 0; i < _cmdTrees.size(); i++)
        {
            CmdTree cmdTree = (CmdTree) _cmdTrees.elementAt(i);
            if (name.equals(cmdTree.getCmdName()))
                cmdTrees.addElement(cmdTree);
        }
        return cmdTrees;
    }

    /**
     * The KeywordParamNode with that key in a command of that name, looking inside choices and
     * mode sections too; null when there is none.
     */
    public KeywordParamNode getParamNode(String cmd, String key, boolean caseSensitive)
    {
        for (int i = 0; i < _cmdTrees.size(); i++)
        {
            CmdTree cmdTree = (CmdTree) _cmdTrees.elementAt(i);
            KeywordParamNode paramNode = null;

            if (CmdTree.sameName(cmdTree.getCmdName(), cmd, caseSensitive))
                paramNode = cmdTree.findParamNode(key, caseSensitive);

            ModeNode modeNode = cmdTree.getModeNode();
            for (int j = 0; paramNode == null && modeNode != null && j < modeNode.numModes(); j++)
            {
                CmdSet modeCmdSet = modeNode.getCmdSet(modeNode.getMode(j));
                if (modeCmdSet != null)
                    paramNode = modeCmdSet.getParamNode(cmd, key, caseSensitive);
            }
            if (paramNode != null)
                return paramNode;
        }
        return null;
    }

    /**
     * Applies one command of a build directives file: a '-' command removes the command that
     * matches it, a '+' command is added, and any other command replaces the one that matches
     * it. A mode command's sections are applied to the replaced command's sections in the same
     * way, line by line.
     */
    void updateCmdTree(CmdTree cmdTree)
        throws CliGPBException
    {
        if (cmdTree.isAddCmd())
        {
            addCmdTree(cmdTree);
            return;
        }

        int index = findMatchingCmdTree(cmdTree);
        if (cmdTree.isRemoveCmd())
        {
            _cmdTrees.removeElementAt(index);
            return;
        }

        if (cmdTree.isModeCmd())
        {
            ModeNode baseModeNode = ((CmdTree) _cmdTrees.elementAt(index)).getModeNode();
            ModeNode modeNode = cmdTree.getModeNode();

            for (int i = 0; i < modeNode.numModes(); i++)
            {
                String mode = modeNode.getMode(i);
                CmdSet baseCmdSet = baseModeNode.getCmdSet(mode);
                CmdSet changes = modeNode.getCmdSet(mode);

                // A mode the base lacks keeps the directive's commands as they are.
                if (baseCmdSet == null)
                    continue;
                for (int j = 0; changes != null && j < changes._cmdTrees.size(); j++)
                {
                    baseCmdSet.updateCmdTree((CmdTree) changes._cmdTrees.elementAt(j));
                }
                modeNode.addCmdSet(mode, baseCmdSet);
            }
        }
        _cmdTrees.setElementAt(cmdTree, index);
    }

    private int findMatchingCmdTree(CmdTree cmdTree)
        throws CliGPBException
    {
        int index = -1;

        for (int i = 0; i < _cmdTrees.size(); i++)
        {
            if (((CmdTree) _cmdTrees.elementAt(i)).matchCmdTree(cmdTree))
            {
                if (index != -1)
                {
                    throw new CliGPBException(cmdTree.getCmdName() +
                        ParserConst.ERR_MULTIPLE_MATCHING_TREES);
                }
                index = i;
            }
        }
        if (index == -1)
        {
            throw new CliGPBException(cmdTree.getCmdName() +
                ParserConst.ERR_NO_MATCHING_TREES);
        }
        return index;
    }

    /**
     * Writes every command in the syntax-file notation through Debug at level 2, each mode's
     * commands nested one space deeper under a "# mode" line, and the mode command closed by
     * '%'.
     */
    void print(int nestedLevel)
    {
        StringBuffer indent = new StringBuffer();
        for (int i = 0; i < nestedLevel; i++)
            indent.append(ParserConst.SPACE);

        for (int i = 0; i < _cmdTrees.size(); i++)
        {
            CmdTree cmdTree = (CmdTree) _cmdTrees.elementAt(i);
            Debug.log(this, indent.toString() + cmdTree, 2);

            ModeNode modeNode = cmdTree.getModeNode();
            if (!cmdTree.isModeCmd() || modeNode == null)
                continue;

            for (int j = 0; j < modeNode.numModes(); j++)
            {
                String mode = modeNode.getMode(j);
                if (!modeNode.isSimpleMode())
                    Debug.log(this, indent.toString() + ParserConst.MODE_CMDS + " " + mode, 2);
                if (modeNode.getCmdSet(mode) != null)
                    modeNode.getCmdSet(mode).print(nestedLevel + 1);
            }
            Debug.log(this, indent.toString() + ParserConst.MODE, 2);
        }
    }
}
