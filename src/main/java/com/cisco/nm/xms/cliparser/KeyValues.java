package com.cisco.nm.xms.cliparser;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The values of one command, by key, with the keys kept in the order they were first put.
 */
public class KeyValues implements Serializable
{
	static final long serialVersionUID = 1000L;

    Vector    _keys = new Vector();       // String
    Hashtable _values = new Hashtable();  // key -> value

    public void put(String key, Object value)
    {
        if (!_values.containsKey(key))
            _keys.addElement(key);
        _values.put(key, value);
    }

    public Object get(String key)
    {
        return _values.get(key);
    }

    public boolean containsKey(String key)
    {
        return _values.containsKey(key);
    }

    public Enumeration keys()
    {
        return _keys.elements();
    }

    public int size()
    {
        return _keys.size();
    }

    /**
     * One "key = value" line each, indented by nestedLevel.
     */
    void print(PrintStream out, int nestedLevel)
    {
        for (int i = 0; i < _keys.size(); i++)
        {
            StringBuffer strBuf = new StringBuffer();
            for (int j = 0; j < nestedLevel; j++)
                strBuf.append(ParserConst.SPACE);

            String key = (String) _keys.elementAt(i);
            strBuf.append(key + " = " + _values.get(key));
            out.println(strBuf.toString());
        }
    }
}
