/*
 * Holds the alternatives of one choice, each an unnamed CmdTree. Build directives compare choices
 * with matchNode, CliBuilder asks them for text through generateClis, and toString writes them
 * back in the grammar notation.
 */
package com.cisco.nm.xms.cliparser;

import java.util.Vector;

/**
 * A choice between alternatives, "[..|..]" when optional and "{..|..}" when required. Each
 * alternative is a CmdTree without a name.
 */
public class ChoiceNode extends BaseNode
{
	static final long serialVersionUID = 1000L;

    Vector _cmdTrees = new Vector();  // CmdTree

    void addCmdTree(CmdTree cmdTree)
    {
        _cmdTrees.addElement(cmdTree);
    }

    int numCmdTrees()
    {
        return _cmdTrees.size();
    }

    CmdTree getCmdTree(int i)
    {
        return (CmdTree) _cmdTrees.elementAt(i);
    }

    /**
     * The alternatives must match in number and one by one in order, so a directive that lists the
     * same alternatives in another order matches no choice.
     */
    boolean matchNode(BaseNode node)
    {
        if (!super.matchNode(node))
            return false;

        ChoiceNode choiceNode = (ChoiceNode) node;
        if (numCmdTrees() != choiceNode.numCmdTrees())
            return false;

        for (int i = 0; i < numCmdTrees(); i++)
        {
            if (!getCmdTree(i).matchCmdTree(choiceNode.getCmdTree(i)))
                return false;
        }
        return true;
    }

    /**
     * Gives the first alternative that gives text, or each one that does when the choice
     * repeats.
     */
    StringBuffer generateClis(CmdValues cmdValues, int index, boolean encryptPassword)
    {
        StringBuffer cmdStr = new StringBuffer();

        for (int i = 0; i < numCmdTrees(); i++)
        {
            // A null or empty result is skipped: that alternative has nothing to give here. The
            // next alternative is tried instead.
            StringBuffer treeStr = getCmdTree(i).generateClis(cmdValues, index, encryptPassword);
            if (treeStr != null && treeStr.length() > 0)
            {
                cmdStr.append(treeStr);
                // If the values under target hold both "log" and "debug", a repeating choice of
                // "(log , target) | (debug , target)" gives " log debug". A non-repeating one
                // stops at " log".
                if (!isRepeat())
                    return cmdStr;
            }
        }
        if (cmdStr.length() > 0)
            return cmdStr;

        // No alternative gave text, so the base rule decides. The result is empty when the choice
        // is optional or left out of a no command. Otherwise it is null, and the enclosing tree
        // does not fit.
        return super.generateClis(cmdValues, index, encryptPassword);
    }

    /**
     * For example "[(log , target) | (debug , target)]", or "{..|..}*" when it repeats.
     */
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append(isOptional()? ParserConst.OPT_START: ParserConst.REQ_START);
        for (int i = 0; i < numCmdTrees(); i++)
        {
            if (i > 0)
                strBuf.append(" " + ParserConst.CHOICE + " ");
            strBuf.append(getCmdTree(i));
        }
        strBuf.append(isOptional()? ParserConst.OPT_END: ParserConst.REQ_END);

        if (isRepeat())
            strBuf.append(ParserConst.REPEAT);

        return strBuf.toString();
    }
}
