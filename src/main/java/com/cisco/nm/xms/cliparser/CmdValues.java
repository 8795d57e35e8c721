/*
 * Holds what was parsed for one configuration command: its name, an action code, a table of
 * matched parameter values, an optional table of old values, the commands parsed inside its mode
 * section and a link to the enclosing command. A repeated key keeps all its values in one string
 * joined by REPEAT_VALUE_SEP. For a change action, fixUpForChangeActionDelete swaps the old values
 * in as the current ones and fixUpForChangeActionAdd puts the saved new values back, so the delete
 * step has to run first. The print methods write the command and, unless told not to, its
 * sub-commands one indent level deeper.
 */
package com.cisco.nm.xms.cliparser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Enumeration;


public class CmdValues implements Serializable
{
   /**
    * Action codes kept in _action; setNoCmd maps true to ACTION_DELETE and false to ACTION_ADD,
    * and isNoCmd only tests for ACTION_DELETE.
    */
   public static final int ACTION_ADD = 1;
   public static final int ACTION_DELETE = 2;
   public static final int ACTION_CHANGE = 3;
   public static final char REPEAT_VALUE_SEP = 0x3F;
   /**
    * Key names the parser uses for a line it keeps without matching a grammar tree; the whole line
    * is stored under extraCmdValue.
    */
   public static final String extraCmd = "extraCmd";
   public static final String extraCmdValue = "extraCmdValue";

   static final long serialVersionUID = 1000L;
	
   public CmdValues( String cmd ) { _cmdName = cmd; }

   public void setAction( int action ) { _action = action; }

   public int getAction() { return _action; }

   public void setNoCmd( boolean noCmd ) {
		if( noCmd ) 
			_action = ACTION_DELETE;
		else
			_action = ACTION_ADD;
   }

   public void setDefaultCmd( boolean defaultCmd ) { _bDefaultCmd = defaultCmd; }

   public boolean isNoCmd() { return _action == ACTION_DELETE; }

   public boolean isDefaultCmd() { return _bDefaultCmd; }

   public String getCmdName() { return _cmdName; }

   /**
    * Appends rather than replaces: addValue("k","a") then addValue("k","b") leaves "a",
    * REPEAT_VALUE_SEP, "b" under "k", whereas setValue overwrites.
    */
   public void addValue( String key, String value ) {
	String valueStr = "";
	if( containsKey( key ) ) {
		valueStr = _values.get( key ) + String.valueOf( REPEAT_VALUE_SEP );
		}
	_values.put( key, valueStr + value );
   }

   public void setValue( String key, String value ) {
	_values.put( key, value );
   }

   public boolean containsKey( String key ) { return _values.containsKey( key ); }

   public boolean containsOldKey( String key ) { return _oldValues.containsKey( key ); }

   public Enumeration keys() { return _values.keys(); }

   public Enumeration oldKeys() { return _oldValues.keys(); }

   public String getValue( String key ) { return (String)_values.get( key );}
   public Object getValueAsObject( String key ) { return _values.get( key );}

   public String getOldValue( String key ) { return (String)_oldValues.get( key );}

   /**
    * Same joining as addValue, applied to the old values table, which is created on first use here
    * or in setOldValue.
    */
   public void addOldValue( String key, String value ) {
	if( _oldValues == null )
	   	_oldValues = new KeyValues();
	String valueStr = "";
	if( containsOldKey( key ) ) {
		valueStr = getOldValue( key ) + String.valueOf( REPEAT_VALUE_SEP );
		}
	_oldValues.put( key, valueStr + value );
   }

   public void setOldValue( String key, String value ) {
	if( _oldValues == null )
		_oldValues = new KeyValues();
	_oldValues.put( key, value );
   }

   /**
    * Besides keeping the table, makes this command the parent of each sub-command in it.
    */
   public void setModeCmdsValues( ConfigValues modeCmds ) {
	   _configValues = modeCmds;
	   for( int j = 0; j < modeCmds.numCmds(); j++ ) {
		CmdValues nextCmd = modeCmds.getCmdValues( j );
		nextCmd.setParent( this );
		}
   }

   public ConfigValues getModeCmdsValues() { return _configValues; }

   /**
    * Parks the new values in _saveChangedValues and exposes the old ones through _values, so reads
    * and printing now show the state being deleted.
    */
   void fixUpForChangeActionDelete()
   {
	   Debug.log( this, "inside fixUpForChangeActionDelete", 1 );
	   _action = ACTION_DELETE;
	   _saveChangedValues = _values;
	   _values = _oldValues;
   }

   void revertBackForChangeActionDelete()
   {
	   Debug.log( this, "inside revertBackForChangeActionDelete", 1 );
	   _action = ACTION_CHANGE;
   }

   /**
    * Expects fixUpForChangeActionDelete to have run first; otherwise _saveChangedValues is still
    * null and that null becomes _values.
    */
   void fixUpForChangeActionAdd()
   {
	   Debug.log( this, "inside fixUpForChangeActionAdd", 1 );
	   _action = ACTION_ADD;
	   _values = _saveChangedValues;
   }

   public KeyValues getOldValues() { return _oldValues; }

   void addIndent( StringBuffer strBuf, int level )
   {
	for( int i = 0; i < level; i++ ) strBuf.append( ' ' );
   }

   public String toString() { return toString( false ); }

   /**
    * Renders into an in-memory stream through the same print routine used for console output, so
    * toString and print give the same text.
    */
   String toString( boolean noSubCmds )
   {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	PrintStream ps = new PrintStream( baos );
	print( ps, 0, noSubCmds );
	return baos.toString();
   }

   void print() { print( 0 ); }
   void print( PrintStream out ) { print( out, 0 ); }
   void print( int nestedLevel ) { print( System.out, nestedLevel ); }

   void print( PrintStream out, int nestedLevel )
   {
	print( out, nestedLevel, false );
   }

   /**
    * The Old Values and New Values headings appear only when old values exist; otherwise the
    * current values print with no heading.
    */
   void print( PrintStream out, int nestedLevel, boolean noSubCmds )
   {

	StringBuffer strBuf = new StringBuffer();
	addIndent( strBuf, nestedLevel );
	strBuf.append( _cmdName + " (Action=" + _action + ")");
	if( _printLineNumber )
		strBuf.append("(LineNo=" + _lineNumber + ")");
	if( _printParentCmd ) {
		if( _parent == null )
			strBuf.append("(Parent=" + "null" + ")");
		else
			strBuf.append("(Parent=" + _parent.getCmdName() + ")");
		}
	out.println( strBuf.toString() );
	strBuf = new StringBuffer();
	addIndent( strBuf, nestedLevel );
	strBuf.append( "Old Values");
	if( _oldValues != null ) {
		out.println( strBuf.toString() );
		_oldValues.print( out, nestedLevel );
		out.println( "" );
		strBuf = new StringBuffer();
		addIndent( strBuf, nestedLevel );
		strBuf.append( "New Values" );
		out.println( strBuf.toString() );
		}

	_values.print( out, nestedLevel );
	out.println( "" );

	if( !noSubCmds ) {
		if( _configValues != null ) {
			strBuf = new StringBuffer();
			addIndent( strBuf, nestedLevel );
			strBuf.append( "Sub command values:" );
			out.println( strBuf.toString() );
			nestedLevel++;
			_configValues.print( out, nestedLevel );
			nestedLevel--;
			}
		}
   }

   public int numOfTokens() { return _values.size(); }

   public CmdValues getParent() { return _parent; }

   void setParent( CmdValues parent ) { _parent = parent; }

   public int getLineNumber() { return _lineNumber; }

   void setLineNumber( int lineno ) { _lineNumber = lineno; }

   private KeyValues _values = new KeyValues();
   private ConfigValues _configValues;
   private KeyValues _oldValues;
   private String _cmdName;
   private int _action = ACTION_ADD;
   private KeyValues _saveChangedValues;
   private boolean _bNoCmd = false;
   private boolean _bDefaultCmd = false;
   private CmdValues _parent;
   private int _lineNumber;

   /**
    * Shared by every instance; when set, print adds the line number or the parent's name to each
    * header line.
    */
   static boolean _printLineNumber = false;
   static boolean _printParentCmd = false;

}
