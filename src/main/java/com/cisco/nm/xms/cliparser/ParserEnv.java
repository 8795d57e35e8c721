/*
 * Loads a command grammar and copies parameter limits from it into public static fields of the
 * runtime class. A field named CMD_KEY_SUFFIX, with exactly two underscores, is looked up as
 * parameter KEY of command CMD. Its suffix picks what gets stored: the default value, the minimum,
 * the maximum or the allowed values.
 */
package com.cisco.nm.xms.cliparser;

import com.cisco.nm.xms.cliparser.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ParserEnv
{
	public CmdSet _cmdset;
	
	private String getCmd(String cmd)
	{
		// Returns the text before the first underscore, so "VLAN_ID_MAX" gives "VLAN".
		int end = cmd.indexOf("_");
		return cmd.substring(0, end);
	}
	
	private String getKey(String key)
	{
		// Returns the text between the first and second underscores, so "VLAN_ID_MAX" gives "ID".
		int start = key.indexOf("_");
		int end = key.indexOf("_", start+1);
		return key.substring(start+1, end);
	}
	
    public void init(String iosVersion, String hardware, String goPath)
    {
    	try
    	{
    		_cmdset = GrammarLocator.getCmdSet(iosVersion,hardware,goPath);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		// Without a grammar the fields keep their values.
    		return;
    	}
    	setFields();
    }
    
    public void init(CmdSet cmdset)
    {
    	this._cmdset = cmdset;
    	setFields();
    }
    
    /**
     * Scanning stops at a field named END, and fields whose parameter is not found keep their
     * value. Field types must accept what is stored (String, Long or long, or String[]), because
     * field.set otherwise throws an IllegalArgumentException that is not caught here.
     */
    private void setFields()
    {
    	Field fields[] = this.getClass().getFields();
    	
		for (int i=0, n=fields.length; i < n; i++)
		{
			Field field = fields[i];
			String name = field.getName();
			int m = field.getModifiers();
			
			if (name.equals("END"))
				break;
			
			if (StringUtils.getCharCount(name, '_') == 2 &&
				Modifier.isStatic(m) && Modifier.isPublic(m))
			{
				String cmd = getCmd(name);
				String key = getKey(name);
				
				KeywordParamNode kpn = 
					this._cmdset.getParamNode(cmd, key, false);
				
				if (kpn != null)
				{
					try
					{
						if (name.endsWith("_DEFAULT"))
							field.set(null, kpn.getDefaultValue());
						else if (name.endsWith("_MIN"))
							field.set(null, new Long(kpn.getMinRange()));
						else if (name.endsWith("_MAX"))
							field.set(null, new Long(kpn.getMaxRange()));
						else if (name.endsWith("_ENUMERATION"))
							field.set(null, kpn.getPossibleValues());
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
    }
    
	// For debugging only.
	protected void printValues()
	{
    	Field fields[] = this.getClass().getFields();
    	
    	for (int i=0, n=fields.length; i < n; i++)
    	{
    		Field field = fields[i];
      		String name = field.getName();
    		int m = field.getModifiers();
    		
    		if (name.equals("END"))
    			break;
    		
    		if (Modifier.isStatic(m) &&
				Modifier.isPublic(m))
    		{
    			try
    			{
    				if (name.endsWith("_DEFAULT") ||
       					name.endsWith("_MIN") ||
       					name.endsWith("_MAX"))
    					System.out.println(name + ":\t" + field.get(null));
    			}
    			catch (IllegalAccessException e)
    			{
    				e.printStackTrace();
    			}
    		}
    	}
	}
}
