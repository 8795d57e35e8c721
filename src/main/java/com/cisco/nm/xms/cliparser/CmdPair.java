package com.cisco.nm.xms.cliparser;

/**
 * A URL and the CLI lines it stands for.
 */
public class CmdPair
{
    String _url;
    String _cli;

    public CmdPair(String url, String cli)
    {
        _url = url;
        _cli = cli;
    }

    public String toString()
    {
        return _url + ParserConst.NEWLINE + _cli;
    }
}
