package com.cisco.nm.xms.cliparser;

import java.util.Vector;

/**
 * Splits text at any of the delimiter characters. Unlike java.util.StringTokenizer, empty tokens
 * count: "int,id,,4094" gives four tokens, the third empty, and "" gives one empty token.
 */
class MyStringTokenizer
{
    String _text;
    String _delimiters;
    Vector _tokens = new Vector();  // String
    int    _next = 0;

    MyStringTokenizer(String text, String delimiters)
    {
        _text = text;
        _delimiters = delimiters;
    }

    /**
     * Splits the text and returns the number of tokens.
     */
    int readTokens()
    {
        _tokens.removeAllElements();
        _next = 0;

        int start = 0;
        for (int i = 0; i < _text.length(); i++)
        {
            if (_delimiters.indexOf(_text.charAt(i)) != -1)
            {
                _tokens.addElement(_text.substring(start, i));
                start = i + 1;
            }
        }
        _tokens.addElement(_text.substring(start));

        return _tokens.size();
    }

    boolean hasMoreTokens()
    {
        return _next < _tokens.size();
    }

    String nextToken()
    {
        return (String) _tokens.elementAt(_next++);
    }
}
