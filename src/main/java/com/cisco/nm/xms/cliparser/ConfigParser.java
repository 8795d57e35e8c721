/*
 * Parses device configuration text against a grammar CmdSet and returns a ConfigValues with one
 * CmdValues per kept line. Each getConfigValues variant sets a line source (a file, a vector of
 * lines or a stream) and calls parseTheConfig, which drives parseCmdSet; that hands each line to
 * parseOneCmd, and matchNodes and matchToken walk the grammar nodes token by token. The cursor
 * state (_line, _curIndex, _token, _modeCmdSet, _bUseSameLine) lives in fields shared by these
 * methods, so an instance parses one input at a time. Indentation decides which lines form a
 * command's mode section, and each top-level command goes to the listener once its section is
 * parsed.
 */
package com.cisco.nm.xms.cliparser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;


public class ConfigParser 
{
   /**
    * Looks up the grammar here, so a lookup failure surfaces as CliGPBException; with the other
    * constructor parseTheConfig only looks one up if _cmdSet is still null.
    */
   public ConfigParser( String iosVersion, String deviceType, String goPath )
		throws CliGPBException
   {
   	_iosVersion = iosVersion;
   	_deviceType = deviceType;
   	_goPath = goPath;
	_cmdSet = GrammarLocator.getCmdSet( _iosVersion, _deviceType, _goPath  );
   }

   public ConfigParser( CmdSet cmdSet ) { _cmdSet = cmdSet; }

   public CmdSet getCmdSet() { return _cmdSet; }

   public void setListener( FilterIf listener ) { _listener = listener; }



   private void debug( String message )
   {
	Debug.debug( message );
   }

   /**
    * Prints the current line and under it a caret at the cursor: with _curIndex at 4 the second
    * line is four spaces, the caret, then the message.
    */
   private void syntaxError( String message )
   {
	StringBuffer msgBuffer = new StringBuffer( 80 );
	for( int i = 0; i < _curIndex; i++ )
		msgBuffer.append( ' ' );
	msgBuffer.append( '^' );
	msgBuffer.append( message );
	Debug.error( _line );
	Debug.error( msgBuffer.toString() );
   }

   /**
    * Line counting restarts at zero for each file, and the reader is closed in the finally block
    * whether parsing returns or throws.
    */
   public ConfigValues getConfigValues( String configFile ) throws CliGPBException
   {
	_linenumber = 0;
	_configFile = configFile;

	_configValues = new ConfigValues();

	try {
	    _fileReader =
		new BufferedReader(new FileReader(_configFile));
	    }
	catch( IOException e ) {
	    throw new CliGPBException( "IOException reading file: "
		+ _configFile, e );
	    }

	try {
	    return parseTheConfig();
	    }
	finally {
	    try { _fileReader.close(); } catch( IOException e ) {}
	    }
   }


   public ConfigValues getConfigValues( Vector configCmds ) throws CliGPBException
   {
	_configCmds = configCmds;
	// Lines come from the vector, not from a reader left by an earlier parse.
	_fileReader = null;
	// Starting from the first command lets the same command vector be parsed again.
	_curCmd = 0;

	_configValues = new ConfigValues();


	// Expects at least one element, since elementAt(0) throws on an empty vector. If the first
	// element holds several lines split by CR or LF, the whole vector is replaced by those lines
	// and later elements are dropped; StringTokenizer skips empty pieces, so "a\r\nb" gives just
	// "a" and "b".
	String firstCmd = (String)_configCmds.elementAt( 0 );
   	StringTokenizer st = new StringTokenizer( firstCmd, "\n\r" );
	debug( "---- LF and CR tokens = " + st.countTokens() );
	if( st.countTokens() > 1 ) {
		Vector tokens = new Vector();
		while( st.hasMoreTokens() ) {
			tokens.addElement( st.nextToken() );
			}
		_configCmds = tokens;
		debug( "---- num commands = " + _configCmds.size() );
	}

	return parseTheConfig();
   }


   public ConfigValues getConfigValues( InputStream configStream ) throws CliGPBException
   {
	// The stream is wrapped but not closed here, so the caller keeps ownership of it.
	_fileReader = new BufferedReader(new InputStreamReader( configStream ));


	_configValues = new ConfigValues();

	return parseTheConfig();
   }


   ConfigValues parseTheConfig() throws CliGPBException
   {
  	if( _cmdSet == null )
		_cmdSet = GrammarLocator.getCmdSet( _iosVersion, _deviceType, _goPath  );

        boolean ret = parseCmdSet( _cmdSet, _configValues, false, 0, 0 );
	debug( "" );
	if( !ret ) throw new CliGPBException( ParserConst.ERR_CONFIG_PARSER );
	return _configValues;
    }


   /**
    * Reads from the reader when one is set and from _configCmds otherwise, resetting the cursor to
    * 0 for each line; only the reader path counts lines in _linenumber.
    */
   boolean getNextLine() throws CliGPBException
    {
	if( _fileReader != null ) {
	try {
		_line = _fileReader.readLine();
		_curIndex = 0;
		if( _line == null )
		{
			debug("---- DONE -----");
			return false;
		}
		_linenumber++;
	}
	catch( IOException e ) {
		debug(ParserConst.ERR_FILE_READ);
		throw new CliGPBException( ParserConst.ERR_FILE_READ
			+ _configFile, e );
		}
	}
	else {
		if( _curCmd >= _configCmds.size() ) {
			debug("----- DONE -----");
			return false;
			}
		_curIndex = 0;
		_line = (String)_configCmds.elementAt( _curCmd++ );
		}

	return true;
    }

    /**
     * Skips empty lines and lines of only spaces, so callers never get a blank _line; a line of
     * only tabs is not treated as blank.
     */
    private boolean readNextLine() throws CliGPBException
    {
	while( true ) {
		boolean bRet = getNextLine();
		if( !bRet ) return false;
		int length = _line.length();
		int i;
		for( i = 0; i < length; i++ )
			if( _line.charAt( i ) != ' ' ) break;
		if( i < length ) break;
		debug( "--- blank line." );
		}
	debug( " --- line = " + _line );
	return true;
    }

   private boolean parseCmdSet( CmdSet cmdSet, ConfigValues configValues,
		boolean bInsideModeSection, int nestedLevel, int previousLevel )
		throws CliGPBException
    {
	debug( "entering parseCmdSet() level " + nestedLevel );

	CmdValues cmdValues;

	_modeCmdSet = null;

	// _bUseSameLine is set when a nested call stops at a line belonging to an outer level, so that
	// line is handled again here instead of a new one being read.
	while( _bUseSameLine ||
		readNextLine()  ) {
		_bUseSameLine = false;
		debug( _line );
		int i = 0;
		for( ; i < _line.length(); i++ ) {
			char ch = _line.charAt( i );
			if( ch != ' ' ) {
				// i is the column of the line's first non-space character. Inside a mode section a
				// line starting with END_OF_MODE is skipped, and a line indented no deeper than
				// the mode command ends the section: with the mode command at column 0, a child at
				// column 1 is parsed here and the next line at column 0 returns to the caller.
				if( bInsideModeSection ) {
				if( ch == ParserConst.END_OF_MODE ) {
					_bUseSameLine = false;
					break;
					}
				if( i <= previousLevel ) {
				debug( "-- returning from parseCmdSet() level " + nestedLevel );
				_bUseSameLine = true;
				return true;
				}
				}

				cmdValues = parseOneCmd( cmdSet, bInsideModeSection );

				if( cmdValues != null ) {
					configValues.addCmdValues( cmdValues );
					cmdValues.setLineNumber( _linenumber );
					}

				// matchToken sets _modeCmdSet when the command's ModeNode matches, so the
				// following lines are parsed with the mode's grammar, with this command's column i
				// as the level they must exceed.
				if( _modeCmdSet != null ) {
					ConfigValues configModeCmds = new ConfigValues();
					nestedLevel++;
					parseCmdSet( _modeCmdSet, configModeCmds,
						true, nestedLevel, i );
					nestedLevel--;
					cmdValues.setModeCmdsValues( configModeCmds );
					for( int j = 0; j < configModeCmds.numCmds(); j++ ) {
						CmdValues nextCmd = configModeCmds.getCmdValues( j );
						nextCmd.setParent( cmdValues );
					}
				}

				// Only top-level commands reach the listener, and only after their mode section
				// has been attached.
				if( nestedLevel == 0 ) {
					if( _listener != null ) {
						if( cmdValues != null )
							_listener.accept( cmdValues );
					}
				}

				break;
				}
			}
		}

	debug( "--- returning from parseCmdSet() level " + nestedLevel );
	return true;
    }

    /**
     * Tokens are runs of characters other than the space character, so "a  b c" yields "a", "b",
     * "c"; at end of line it stores and returns null.
     */
    private String getNextToken()
    {
	debug( "inside getNextToken()" );
	int length = _line.length();

	while( _curIndex < length ) {
		char ch = _line.charAt( _curIndex );
		if( ch != ' ' ) break;
		_curIndex++;
	}

	if( _curIndex >= length ) {
		debug( "--- end of line." );
		_token = null; 
		return _token;
		}

	StringBuffer tokenBuffer = new StringBuffer();
	while( _curIndex < length ) {
		char ch = _line.charAt( _curIndex );
		if( ch == ' ' ) break;
		tokenBuffer.append( ch );
		_curIndex++;
	}

	debug("--- token = " + tokenBuffer );
	_token = tokenBuffer.toString();
	return _token;
    }

    private CmdValues parseOneCmd( CmdSet cmdSet, boolean bInsideModeSection )
		throws CliGPBException
    {
	debug( "inside parseOneCmd()" );
	String token = getNextToken();
	if( token == null ) return null;

	boolean bNoCmd = false;
	// A leading NO_CMD_STR and then DEFAULT_CMD_STR are consumed as flags before the command word
	// is looked up.
	if( token.equals(ParserConst.NO_CMD_STR) ) {
		bNoCmd = true;
		token = getNextToken();
		if( token == null ) return null;
	}

	boolean bDefaultCmd = false;
	if( token.equals(ParserConst.DEFAULT_CMD_STR) ) {
		bDefaultCmd = true;
		token = getNextToken();
		if( token == null ) return null;
	}

	Vector cmdTrees = cmdSet.findCmdTrees( token );

	// An unknown command word is kept whole as an extra command inside a mode section but dropped
	// at top level.
	if( cmdTrees.size() == 0 ) {
		if( bInsideModeSection ) {
			CmdValues cmdValues = new CmdValues( CmdValues.extraCmd );
			cmdValues.addValue( CmdValues.extraCmdValue, _line );
			return cmdValues;
		}
		else {
			debug( ParserConst.ERR_UNKNOWN_CMD );
			return null;
		}
	}

	int saveIndex = _curIndex;

	// Every candidate tree restarts from the same cursor with a fresh CmdValues, so values added
	// in a failed attempt are discarded; the first tree that matches wins.
	for( int i = 0; i < cmdTrees.size(); i++ ) {
		_curIndex = saveIndex;
		CmdValues cmdValues = new CmdValues( token );
		cmdValues.setNoCmd( bNoCmd );
		cmdValues.setDefaultCmd( bDefaultCmd );
		boolean success = matchNodes(
			(CmdTree)cmdTrees.elementAt( i ), false, cmdValues );
		if( success ) {
			return cmdValues;
		}
	}

	{
	// A known command word whose arguments fit no tree is still kept, as an extra command holding
	// the whole line.
	CmdValues cmdValues = new CmdValues( CmdValues.extraCmd );
	cmdValues.addValue( CmdValues.extraCmdValue, _line );
	debug( "Found extra command" );
	return cmdValues;
	}
    }


    /**
     * Counts nodes from index i to the end that are not optional; for nodes [required, optional,
     * required] and i = 1 it returns 1.
     */
    private int remainingReqNodes( CmdTree cmdTree, int i )
    {
	debug( "inside remainingReqNodes" );
	BaseNode node;
	int reqNodes = 0;
	int totalNodes = cmdTree.numNodes();
	for( ; i < totalNodes; i++ ) {
		node = cmdTree.getNode( i );
		if( !node.isOptional() ) {
			debug( " --- req node=" + node );
			reqNodes++;
			}
	}
	debug( " --- req nodes = " + reqNodes );
	return reqNodes;
    }

    /**
     * Returns whether the tokens after the command word fit cmdTree, adding matched values to
     * cmdValues. Outside a choice it reads the first token itself; inside a choice it starts with
     * the token the caller holds.
     */
    private boolean matchNodes( CmdTree cmdTree, boolean bInsideChoiceNode,
		CmdValues cmdValues ) throws CliGPBException
    {
	debug( "inside matchNodes()" );

	int nodeIndex = 0;

	// Each call keeps its own repeat state, so a nested call for a choice does not clear it.
	boolean bHandlingRepeat = false;

	if( !bInsideChoiceNode ) {
		_token = getNextToken();
		// With no arguments left, a no or default command succeeds; otherwise a remaining required
		// node is an error, and a leading ModeNode gets the SIMPLE_MODE token so a mode command
		// without a name still opens its section.
		if( _token == null ) {
			if( cmdValues.isNoCmd() || cmdValues.isDefaultCmd() ) return true;
			if( remainingReqNodes( cmdTree, nodeIndex ) != 0 ) {
				syntaxError( ParserConst.ERR_INCOMPLETE_CMD );
				debug( " ---- returning from matchNodes()" );
				return false;
				}
			BaseNode node = cmdTree.getNode( nodeIndex );
			if( node != null && node instanceof ModeNode ) {
				_token = ModeNode.SIMPLE_MODE;
				}
			else {
				if( node == null ) {
					debug( " ---- returning from matchNodes()" );
					return true;
				}
			}
		}
	}

	boolean bDone = false;
	while( !bDone ) {
		BaseNode node = cmdTree.getNode( nodeIndex );
		int ret = matchToken( node, cmdValues );
		switch( ret ) {
		case MATCH_YES:
			// Inside a choice, matching the last non-repeating node ends the branch without
			// reading ahead, because the outer matchNodes reads the next token itself.
			if( bInsideChoiceNode &&
				nodeIndex == cmdTree.numNodes() - 1 && 
				!node.isRepeat() ) {
				return true;
				}
			_token = getNextToken();
			if( _token == null ) {
				if( cmdValues.isNoCmd() || cmdValues.isDefaultCmd() ) {
					return true;
				}
				if( remainingReqNodes( cmdTree, nodeIndex + 1 ) != 0 ) {
					syntaxError( ParserConst.ERR_INCOMPLETE_CMD );
					return false;
					}
				// At end of line with nothing required left, a following ModeNode is matched next
				// with SIMPLE_MODE, and running out of nodes means success.
				BaseNode nextNode = cmdTree.getNode( nodeIndex + 1 );
				if( nextNode != null && nextNode instanceof ModeNode ) {
					_token = ModeNode.SIMPLE_MODE;
					nodeIndex++;
					break;
					}
				else if( nextNode == null ) {
					return true;
					}
			}

			// A repeating node stays current to take further tokens; once it has matched, a
			// MATCH_NO moves on with the same token, so a repeat node taking "a" and "b" passes
			// "c" to the following node.
			if( !node.isRepeat() ) {
				nodeIndex++;
				bHandlingRepeat = false;
			}
			else {
				bHandlingRepeat = true;
			}
			break;

		case MATCH_NO:
			if( !bInsideChoiceNode )
				debug( ParserConst.ERR_SYNTAX );

			if( bHandlingRepeat ) {
				nodeIndex++;
				bHandlingRepeat = false;
				break;
				}

			return false;

		case MATCH_NO_BUT_OPTIONAL:
			// The optional last node of a choice branch did not use the token, so the cursor moves
			// back by its length and the outer getNextToken reads it again: a token "foo" ending
			// at index 10 puts the cursor back at 7.
			if( bInsideChoiceNode &&
				nodeIndex == cmdTree.numNodes() - 1 && 
				!node.isRepeat() ) {
				if( _token != null )
				_curIndex -= _token.length();
				return true;
				}

			if( _token == null ) {
				BaseNode nextNode = cmdTree.getNode( nodeIndex + 1 );
				if( nextNode != null && nextNode instanceof ModeNode ) {
					_token = ModeNode.SIMPLE_MODE;
					}
				else if( nextNode == null ) {
					return true;
					}
			}

			// Skipping the optional node leaves _token in place to be tried against the next node.
			nodeIndex++;
			break;

		case MATCH_ERROR:
			// A no or default command accepts trailing words that fit no node, so it succeeds here
			// instead of failing.
			if( cmdValues.isNoCmd() || cmdValues.isDefaultCmd() ) {
				return true;
				}

			if( !bInsideChoiceNode )
				syntaxError( ParserConst.ERR_PARSING );
			return false;

		default:
			break;
		}
	}

	return true;
    }


    private int matchToken( BaseNode node, CmdValues cmdValues )
		throws CliGPBException
    {
	debug( "inside matchToken:");

	// Running past the last node while tokens remain gives MATCH_ERROR.
	if( node == null ) {
		return MATCH_ERROR;
		}

	if( node instanceof KeywordNode ) {
		return ((KeywordNode)node).matchToken( _token, cmdValues );
		}

        if( node instanceof KeywordParamNode ) {
		KeywordParamNode keywordParamNode = (KeywordParamNode)node;
		// With a keyword, the keyword must match the current token and the parameter is the
		// following token; a line ending right after the keyword is an error.
		if( keywordParamNode.hasKeyword() ) {
			int ret = keywordParamNode.matchKeyword( _token );
			if( ret == MATCH_YES ) {
			    _token = getNextToken();
			    if( _token == null ) {
				return MATCH_ERROR;
				}
			    // Long string types extend the token with the rest of the line, spaces included,
			    // and multiline types read further lines, before matchParam checks the result.
			    if( keywordParamNode.getParamType() == ParamNode.TYPE_LONG_STR ||
					keywordParamNode.getParamType() == ParamNode.TYPE_LONG_PASSWORD ) {
				readTilEndOfLine();
				}
			    if( keywordParamNode.getParamType() == ParamNode.TYPE_MULTILINE_STR ) {
				getMultilineToken();
				}
			    if( keywordParamNode.getParamType() == ParamNode.TYPE_MULTILINE2_STR ) {
				getMultiline2Token( "quit" );
				}
			    return keywordParamNode.matchParam( _token, cmdValues );
			}
			return ret;
			}
		else {
				if( keywordParamNode.getParamType() == ParamNode.TYPE_LONG_STR ||
					keywordParamNode.getParamType() == ParamNode.TYPE_LONG_PASSWORD ) {
					readTilEndOfLine();
					}
				if( keywordParamNode.getParamType() == ParamNode.TYPE_MULTILINE_STR ) {
					getMultilineToken();
					}
				if( keywordParamNode.getParamType() == ParamNode.TYPE_MULTILINE2_STR ) {
					getMultiline2Token( "quit" );
					}
				return keywordParamNode.matchParam( _token, cmdValues );
			}
		}

	if( node instanceof ChoiceNode ) {
		ChoiceNode choiceNode = (ChoiceNode)node;
		int numCmdTrees = choiceNode.numCmdTrees();

		for( int i = 0; i < numCmdTrees; i++ ) {
			CmdTree subCmdTree = choiceNode.getCmdTree( i );
			if( matchNodes( subCmdTree, true, cmdValues ) ) return MATCH_YES;
			}
		debug( " --- done with choice node." );

		if( choiceNode.isOptional() ) return MATCH_NO_BUT_OPTIONAL;

		return MATCH_NO;
		}

	if( node instanceof ModeNode ) {
		// Stores the mode name under the node's key and looks up the mode's grammar, which
		// parseCmdSet reads from _modeCmdSet to parse the following lines; no grammar means no
		// match.
		ModeNode modeNode = (ModeNode)node;
		cmdValues.addValue( modeNode.getParamKey(), _token );
		_modeCmdSet = modeNode.getFullCmdSet( _token );
		if( _modeCmdSet == null ) return MATCH_NO;
		}

	return MATCH_YES;
    }



    /**
     * Collects a delimited block: starts at the token's first occurrence in the line, skips a
     * delimiter as long as BANNER_TERMINATOR, then joins lines with '\n' until one ends with
     * BANNER_TERMINATOR. Lines come from getNextLine, so blank lines stay in the value.
     */
    void getMultilineToken() throws CliGPBException
    {
	debug( "inside getMultilineToken()" );

	_curIndex = _line.indexOf( _token );
	_token = "";

	_curIndex += ParserConst.BANNER_TERMINATOR.length();

	while( _line != null ) {
		int length = _line.length();
		// Comparing with length stops the opening delimiter, when it ends its line, from also
		// counting as the closing one.
		if( _line.endsWith( ParserConst.BANNER_TERMINATOR ) && _curIndex != length ) {
			_token += _line.substring( _curIndex, _line.length() - ParserConst.BANNER_TERMINATOR.length() ) + '\n';
			_curIndex = _line.length();
			break;
			}
		_token += _line.substring( _curIndex, _line.length() ) + '\n';
		String lastLine = _line;
		_curIndex = 0;
		// Input that ends before the terminator ends the value, and the command, at its last line.
		if( !getNextLine() ) {
			_line = lastLine;
			_curIndex = _line.length();
			break;
			}
		}
    }



   /**
    * Works like getMultilineToken with no opening delimiter and a caller-given terminator: a value
    * starting "abc", then a line "def", then a line "quit" gives "abc\ndef\n\n".
    */
   void getMultiline2Token( String terminator ) throws CliGPBException
   {
	debug( "inside getMultiline2Token()" );

	_curIndex = _line.indexOf( _token );
	_token = "";

	while( _line != null ) {
		int length = _line.length();
		if( _line.endsWith( terminator ) && _curIndex != length ) {
			_token += _line.substring( _curIndex, _line.length() - terminator.length() ) + '\n';
			_curIndex = _line.length();
			break;
			}

		_token += _line.substring( _curIndex, _line.length() ) + '\n';
		String lastLine = _line;
		_curIndex = 0;
		// Input that ends before the terminator ends the value, and the command, at its last line.
		if( !getNextLine() ) {
			_line = lastLine;
			_curIndex = _line.length();
			break;
			}
		}
   }

   /**
    * Appends everything from the cursor to the end of the line to _token: with line "d hello
    * world" and the cursor just after "hello", the token becomes "hello world".
    */
   void readTilEndOfLine()
   {
	StringBuffer tokenBuffer = new StringBuffer();
	int length = _line.length();
	while( _curIndex < length ) {
		tokenBuffer.append( _line.charAt( _curIndex ) );
		_curIndex++;
	}

	_token += tokenBuffer;
   }

   String _configFile;
   Vector _configCmds;
   String _iosVersion;
   String _deviceType;
   String _goPath;
   CmdSet _cmdSet;
   ConfigValues _configValues = new ConfigValues();
   String _line;
   /**
    * Cursor into _line; getNextToken leaves it just past the last token read.
    */
   int _curIndex = -1;
   int _curCmd;
   String _token;
   BufferedReader _fileReader;
   CmdSet  _modeCmdSet;
   boolean _bUseSameLine = false;
   FilterIf _listener;
   int _linenumber;

   // results of matching a token against a grammar node
   static final int MATCH_YES = 1;
   static final int MATCH_NO = 2;
   static final int MATCH_NO_BUT_OPTIONAL = 3;
   static final int MATCH_ERROR = 4;
   static final int MATCH_NOCMD = 5;
}
