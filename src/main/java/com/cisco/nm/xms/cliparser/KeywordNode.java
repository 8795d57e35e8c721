package com.cisco.nm.xms.cliparser;

/**
 * A plain keyword. "(display , key)" stores it under a key of its own, so that the keywords of a
 * choice can share one key; otherwise the keyword is its key.
 */
public class KeywordNode extends BaseNode
{
	static final long serialVersionUID = 1000L;

    String _key;
    String _keyword;

    KeywordNode(String key, String keyword)
    {
        _key = key;
        _keyword = keyword;
    }

    public String getKey()
    {
        return _key;
    }

    public String getKeyword()
    {
        return _keyword;
    }

    boolean matchNode(BaseNode node)
    {
        if (!super.matchNode(node))
            return false;

        KeywordNode keywordNode = (KeywordNode) node;
        return _keyword.equals(keywordNode.getKeyword()) &&
               _key.equals(keywordNode.getKey());
    }

    // Returns MATCH_YES when matched, MATCH_NO_BUT_OPTIONAL when optional and skipped, else MATCH_NO.
    int matchToken(String token, CmdValues cmdValues)
    {
        if (token != null && token.equals(_keyword))
        {
            cmdValues.addValue(_key, _keyword);
            return ConfigParser.MATCH_YES;
        }
        return isOptional()? ConfigParser.MATCH_NO_BUT_OPTIONAL: ConfigParser.MATCH_NO;
    }

    /**
     * Gives the keyword when its key holds it; another keyword stored under a shared key gives
     * nothing. A no command writes it only when it is part of the no section.
     */
    StringBuffer generateClis(CmdValues cmdValues, int index, boolean encryptPassword)
    {
        if (cmdValues.containsKey(_key))
        {
            MyStringTokenizer st = new MyStringTokenizer(cmdValues.getValue(_key),
                    String.valueOf(CmdValues.REPEAT_VALUE_SEP));
            st.readTokens();

            while (st.hasMoreTokens())
            {
                if (st.nextToken().equals(_keyword))
                {
                    StringBuffer cmdStr = new StringBuffer();
                    if (cmdValues.getAction() == CmdValues.ACTION_ADD || isPartOfNoCmd())
                        cmdStr.append(ParserConst.SPACE + _keyword);
                    return cmdStr;
                }
            }
        }
        return super.generateClis(cmdValues, index, encryptPassword);
    }

    /**
     * For example "(timestamps)", or "[(log , target)]" for an optional keyword with a key.
     */
    public String toString()
    {
        String retStr = ParserConst.PARAM_START + _keyword;

        if (!_key.equals(_keyword))
            retStr += " " + ParserConst.PARAM_FIELD_SEP + " " + _key;

        return markFlags(retStr + ParserConst.PARAM_END);
    }
}
