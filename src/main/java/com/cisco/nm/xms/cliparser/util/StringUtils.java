package com.cisco.nm.xms.cliparser.util;

/**
 * String helpers shared by the parser classes.
 */
public class StringUtils
{
    public static int getCharCount(String text, char ch)
    {
        int count = 0;
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == ch)
                count++;
        }
        return count;
    }

    /**
     * Replaces every occurrence of from.
     */
    public static String replace(String text, String from, String to)
    {
        return text.replace(from, to);
    }
}
