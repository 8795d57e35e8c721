package com.cisco.nm.xms.cliparser;

import java.io.Serializable;

/**
 * A node of a command tree, with the flags that the grammar notation sets on any node: optional
 * "[..]", repeat '*' and part of the no command '@'.
 */
public abstract class BaseNode implements Serializable
{
	static final long serialVersionUID = 1000L;

    boolean _bOptional = false;
    boolean _bRepeat = false;
    boolean _bPartOfNoCmd = false;

    public boolean isOptional()
    {
        return _bOptional;
    }

    void setOptional(boolean value)
    {
        _bOptional = value;
    }

    public boolean isRepeat()
    {
        return _bRepeat;
    }

    void setRepeat(boolean value)
    {
        _bRepeat = value;
    }

    public boolean isPartOfNoCmd()
    {
        return _bPartOfNoCmd;
    }

    void setPartOfNoCmd(boolean value)
    {
        _bPartOfNoCmd = value;
    }

    /**
     * Nodes of the same class match. Subclasses add what identifies them, so that a build
     * directive finds the node it replaces whatever its range, default or flags.
     */
    boolean matchNode(BaseNode node)
    {
        return node != null && node.getClass() == getClass();
    }

    /**
     * The CLI text of this node, each part led by a space. This is what a node with nothing to
     * give returns: empty when it is optional or when a no command leaves it out, else null,
     * which means the tree does not fit the values.
     */
    StringBuffer generateClis(CmdValues cmdValues, int index, boolean encryptPassword)
    {
        if (isOptional() ||
            (cmdValues.getAction() == CmdValues.ACTION_DELETE && !isPartOfNoCmd()))
        {
            return new StringBuffer();
        }
        return null;
    }

    /**
     * Wraps grammar notation in the repeat and optional markers, as in "[(text)*]".
     */
    String markFlags(String text)
    {
        if (isRepeat())
            text += ParserConst.REPEAT;
        if (isOptional())
            text = ParserConst.OPT_START + text + ParserConst.OPT_END;
        return text;
    }
}
