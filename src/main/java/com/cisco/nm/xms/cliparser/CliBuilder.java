package com.cisco.nm.xms.cliparser;

import com.cisco.nm.xms.cliparser.util.StringUtils;

import java.util.Vector;

/**
 * Turns config values back into CLI lines, through the grammar of a version and device type.
 * The sub commands of a mode command follow it one space deeper, closed by an "exit" line at
 * their depth, which HttpBuilder reads the nesting from.
 */
public class CliBuilder
{
    CmdSet _cmdSet;

    public CliBuilder(String iosVersion, String deviceType, String goPath)
        throws CliGPBException
    {
        _cmdSet = GrammarLocator.getCmdSet(iosVersion, deviceType, goPath);
    }

    public Vector getClis(ConfigValues configValues)
        throws CliGPBException
    {
        Vector clis = new Vector();  // String
        addClis(_cmdSet, configValues, "", false, clis);
        return clis;
    }

    private void addClis(CmdSet cmdSet, ConfigValues configValues, String indent,
                         boolean encryptPassword, Vector clis)
        throws CliGPBException
    {
        for (int i = 0; i < configValues.numCmds(); i++)
        {
            CmdValues cmdValues = configValues.getCmdValues(i);
            String cmdName = cmdValues.getCmdName();

            if (cmdName.equals(CmdValues.extraCmd))
            {
                clis.addElement(indent + cmdValues.getValue(CmdValues.extraCmdValue).trim());
                continue;
            }

            Vector cmdTrees = cmdSet.findCmdTrees(cmdName);
            if (cmdTrees.size() == 0)
                throw new CliGPBException(ParserConst.ERR_BADCMD_IN_CV + cmdName);

            // The first tree that gives a line is used.
            Vector lines = null;
            CmdTree cmdTree = null;
            for (int j = 0; lines == null && j < cmdTrees.size(); j++)
            {
                cmdTree = (CmdTree) cmdTrees.elementAt(j);
                lines = generateLines(cmdTree, cmdValues, encryptPassword);
            }
            if (lines == null)
                throw new CliGPBException(ParserConst.ERR_INCORRECT_CV);

            for (int j = 0; j < lines.size(); j++)
                clis.addElement(indent + lines.elementAt(j));

            ConfigValues modeCmdsValues = cmdValues.getModeCmdsValues();
            ModeNode modeNode = cmdTree.getModeNode();
            if (cmdValues.getAction() == CmdValues.ACTION_DELETE || modeNode == null ||
                modeCmdsValues == null || modeCmdsValues.numCmds() == 0)
            {
                continue;
            }

            CmdSet modeCmdSet = modeNode.getFullCmdSet(cmdValues.getValue(modeNode.getParamKey()));
            if (modeCmdSet == null)
                throw new CliGPBException(ParserConst.ERR_MISSING_KEYS);

            int numClis = clis.size();
            addClis(modeCmdSet, modeCmdsValues, indent + ParserConst.SPACE, encryptPassword, clis);
            if (clis.size() > numClis)
                clis.addElement(indent + ParserConst.SPACE + ParserConst.EXIT_CMD_STR);
        }
    }

    /**
     * The lines of one tree for the values, or null when it doesn't fit them. A change of a
     * '@no_m' command, which can stand several times, first removes the old values. The action is
     * left as it was found.
     */
    private Vector generateLines(CmdTree cmdTree, CmdValues cmdValues, boolean encryptPassword)
    {
        int action = cmdValues.getAction();
        Vector lines = new Vector();  // String
        boolean bFits = true;

        if (action == CmdValues.ACTION_CHANGE)
        {
            if (cmdTree.getCmdType() == 2)
            {
                cmdValues.fixUpForChangeActionDelete();
                bFits = addLines(cmdTree, cmdValues, encryptPassword, lines);
                cmdValues.revertBackForChangeActionDelete();
                cmdValues.fixUpForChangeActionAdd();
            }
            else
            {
                cmdValues.setAction(CmdValues.ACTION_ADD);
            }
        }
        else if (cmdValues.isDefaultCmd())
        {
            // A default command gives the same parts as a no command.
            cmdValues.setAction(CmdValues.ACTION_DELETE);
        }

        bFits = bFits && addLines(cmdTree, cmdValues, encryptPassword, lines);
        cmdValues.setAction(action);

        return bFits? lines: null;
    }

    /**
     * One line for each value of the parameter that holds the most values and doesn't repeat.
     */
    private boolean addLines(CmdTree cmdTree, CmdValues cmdValues, boolean encryptPassword,
                             Vector lines)
    {
        String cmdStr = cmdTree.getCmdName();
        if (cmdValues.isDefaultCmd())
            cmdStr = ParserConst.DEFAULT_CMD_STR + ParserConst.SPACE + cmdStr;
        else if (cmdValues.getAction() == CmdValues.ACTION_DELETE)
            cmdStr = ParserConst.NO_CMD_STR + ParserConst.SPACE + cmdStr;

        int numLines = numLines(cmdTree, cmdValues);
        for (int index = 0; index < numLines; index++)
        {
            StringBuffer nodesStr = cmdTree.generateClis(cmdValues, index, encryptPassword);
            if (nodesStr == null)
            {
                Debug.log(this, ParserConst.ERR_CLIS_FOR_NODE + " " + cmdTree, 1);
                return false;
            }
            lines.addElement(cmdStr + nodesStr);
        }
        return true;
    }

    private int numLines(CmdTree cmdTree, CmdValues cmdValues)
    {
        int numLines = 1;

        for (int i = 0; i < cmdTree.numNodes(); i++)
        {
            BaseNode node = cmdTree.getNode(i);
            if (node instanceof KeywordParamNode && !node.isRepeat())
            {
                String value = cmdValues.getValue(((KeywordParamNode) node).getKey());
                if (value != null)
                {
                    numLines = Math.max(numLines,
                        StringUtils.getCharCount(value, CmdValues.REPEAT_VALUE_SEP) + 1);
                }
            }
            else if (node instanceof ChoiceNode)
            {
                ChoiceNode choiceNode = (ChoiceNode) node;
                for (int j = 0; j < choiceNode.numCmdTrees(); j++)
                    numLines = Math.max(numLines, numLines(choiceNode.getCmdTree(j), cmdValues));
            }
        }
        return numLines;
    }
}
