package com.cisco.nm.xms.cliparser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads "key = value" lines and keeps the keys in file order, so that a base grammar is built
 * before the entries that build on it. Blank lines and '#' comments are skipped. keys() starts
 * the enumeration over the keys.
 */
class MyProperties implements Enumeration
{
    Vector    _keys = new Vector();       // String, in file order
    Hashtable _values = new Hashtable();  // key -> value
    int       _next = 0;

    MyProperties(String fileName)
        throws CliGPBException
    {
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            try
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    line = line.trim();
                    int index = line.indexOf('=');
                    if (line.length() == 0 || line.charAt(0) == '#' || index == -1)
                        continue;

                    String key = line.substring(0, index).trim();
                    if (!_values.containsKey(key))
                        _keys.addElement(key);
                    _values.put(key, line.substring(index + 1).trim());
                }
            }
            finally
            {
                reader.close();
            }
        }
        catch (IOException e)
        {
            throw new CliGPBException(ParserConst.MYPROP_READ_ERROR, e);
        }
    }

    Enumeration keys()
    {
        _next = 0;
        return this;
    }

    public boolean hasMoreElements()
    {
        return _next < _keys.size();
    }

    public String nextElement()
    {
        return (String) _keys.elementAt(_next++);
    }

    String getProperty(String key)
    {
        return (String) _values.get(key);
    }
}
