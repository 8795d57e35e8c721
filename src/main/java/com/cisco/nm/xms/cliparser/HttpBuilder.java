/*
 * Turns configuration values into a list of path/text pairs, one CmdPair per configuration
 * command. The constructor creates a CliBuilder for the given version, device type and path.
 * getHttpURLs has that builder produce indented CLI lines, and getURL then walks them, reading
 * leading spaces as nesting depth. Each call replaces the _urls list, which print reads right
 * after calling getHttpURLs.
 */
package com.cisco.nm.xms.cliparser;

import com.cisco.nm.xms.cliparser.util.StringUtils;

import java.io.PrintStream;
import java.util.Vector;

public class HttpBuilder
{
	
	private ConfigValues _configValues;
	private String _iosVersion;
	private String _deviceType;
	private CliBuilder _cli; 
	private String _goPath;
	
	/**
	 * Result of the latest getURL call; print relies on getHttpURLs having just filled it.
	 */
	private Vector _urls;
	
	
	public HttpBuilder(String iosVersion, String deviceType, String goPath) throws CliGPBException
	{
	
		_iosVersion = iosVersion;
		_deviceType = deviceType;
		_goPath = goPath;
		_cli = new CliBuilder(_iosVersion, _deviceType, _goPath);
		
	}
	
	public Vector getHttpURLs(ConfigValues cvalues) throws CliGPBException
	{
		Debug.log(this, " *********  HTTP BUILDER ***********", 1);
		
		_configValues = cvalues;
		Vector clis =  _cli.getClis(_configValues);
		return getURL(clis);   
	}
	
	/**
	 * The stack holds the command path of the previous line. A line at the same depth emits the
	 * stack as a path and replaces its top, while a shallower line pops one entry. For example,
	 * "hostname r1" then "interface e0/1" yield "/configure/hostname/r1/CR" and, when the appended
	 * exit arrives, "/configure/interface/e0%5c/1/CR". Only depth-0 paths get the /configure
	 * prefix. The appended exit stays in the caller's vector.
	 */
	private Vector getURL(Vector clis)
	{
		 Vector stack = new Vector();
		 _urls = new Vector();
		 CmdPair cp = null;
		
		// Add an exit command to clear the stack.
		clis.addElement(ParserConst.EXIT_CMD_STR);
		
		// Element 0 always exists because exit was appended; with empty input it is that exit, the
		// loop never runs and no pairs are produced.
		String prevCli = (String)clis.elementAt(0);
		int prevlevel = getlevel(prevCli);
		
		stack.addElement(prevCli);
		
		for(int i=1; i < clis.size(); i++){
			
			String currentCli = (String)clis.elementAt(i);
			int currentlevel = getlevel(currentCli);
			
			if(prevlevel == currentlevel){
				
				if(currentlevel == 0){
					cp = new CmdPair("/configure"+this.vectorToString(stack),this.printableVector(stack));
					_urls.addElement(cp);
				}
				else{
					cp = new CmdPair(this.vectorToString(stack),this.printableVector(stack));
					_urls.addElement(cp);
				}
				
				stack.removeElementAt(stack.size()-1);
				
				// If the next cli is not an exit command we shld add it.
				if(!currentCli.trim().equals(ParserConst.EXIT_CMD_STR)){
					stack.addElement(currentCli);
				}
				prevlevel = currentlevel;
				
			}
			else if(currentlevel > prevlevel){
				stack.addElement(currentCli);
				prevlevel = currentlevel;
			}
			else if(currentlevel < prevlevel){
				stack.removeElementAt(stack.size()-1);
				
				// If the next cli is not an exit command we shld add it.
				if(!currentCli.trim().equals(ParserConst.EXIT_CMD_STR)){
					stack.addElement(currentCli);
				}
				
				prevlevel = currentlevel;
			}
				
		}
		
		return _urls;
	}
	
	private String printableVector(Vector v){
		StringBuffer sb = new StringBuffer();
		for(int i=0; i <v.size(); i++){
			String ncli = (String)v.elementAt(i);
			sb.append(ncli+"\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Prefixes each entry with a slash after escaping its own slashes, ends with /CR, then turns
	 * every space into a slash, so "interface e0/1" becomes "/interface/e0%5c/1/CR".
	 */
	private String vectorToString(Vector v)
	{
		StringBuffer sb = new StringBuffer();
		
		for(int i=0; i <v.size(); i++){
			
			String ncli = (String)v.elementAt(i);
			sb.append("/"+this.encodeIOSIfName(ncli.trim()));
		
		}
		
		sb.append("/CR");
		
		return sb.toString().replace(' ','/');
	}
	
	
	/**
	 * Depth is the number of leading space characters only; a tab ends the count, and "  ip x"
	 * gives 2.
	 */
	private int getlevel(String line)
	{
		int count = 0;
		
		for(int i=0; i < line.length(); i++){
			if(line.charAt(i) == ' ')
				count++;
			else 
				break;
		}
		
		return count;
	}
	
	
	private String encodeIOSIfName(String ifname)
	{
		return StringUtils.replace(ifname,"/","%5c/");
	}
	
	
	private void debug(String message)
	{
		Debug.log(this, message, 5);
	}
	
	private void error(String message)
	{
		Debug.log(this, "%%%%% ERROR: "+message, 1);
	}
	
	public void print(PrintStream out, ConfigValues cv) throws CliGPBException
	{
		getHttpURLs(cv);
		for(int i=0 ; i< _urls.size(); i++)
			out.println(_urls.elementAt(i).toString());
		
		
	}
	
}
