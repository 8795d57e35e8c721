/*
 * Builds CLI grammar objects from text syntax files and writes each one out as a serialized
 * grammar file. doIt reads the syntax directories and log level from the arguments and loads
 * versionmapping.properties from the first directory. For each mapping it either parses a syntax
 * file into a fresh CmdSet, or loads a stored base grammar and applies a directive file to it.
 * Parsing is recursive descent over state shared by all methods: _line, _curIndex, _token and
 * _bInsideNoSection. readNextLine must load a line before getNextToken runs. Most parse methods
 * expect _token to hold the first token they examine and leave it at the first token they did not
 * consume.
 */
package com.cisco.nm.xms.cliparser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class GrammarBuilder 
{
    /**
     * Text of the line being parsed. readNextLine sets it; getNextToken, isSimpleParam,
     * parseKeywordParamNode and syntaxError read it.
     */
    String _line;
    /**
     * Scan position within _line. getNextToken advances it, readNextLine resets it to 0, and
     * syntaxError uses it to place the caret under the error.
     */
    int _curIndex = -1;
    /**
     * Most recent token from getNextToken, or null once the line is exhausted; parse methods test
     * it to choose the next step.
     */
    String _token;
    String []_args;

    /**
     * Directories from the semicolon-separated syntaxDir argument, in the order given. Only
     * findBaseObject searches all of them; every other read and write goes through entry 0.
     * Entries are concatenated directly with file names, so each must already end with a path
     * separator.
     */
    Vector       _syntaxDirs = new Vector();  //String
    String       _configFile;

    /**
     * True after a command's negation marker is parsed, so nodes built meanwhile are flagged as
     * part of the negated form. buildCmdTree clears it at each command's start, and a NO_CMD
     * marker in the node list or inside a parameter clears it early.
     */
    boolean _bInsideNoSection = false;

    public static void main(String[] args)
    {
        GrammarBuilder builder = new GrammarBuilder();
        try
        {
            // Default log level; a debug argument overrides it inside doIt.
            Debug.setLogLevel(2);
            builder.doIt(args);
            // Reached only when doIt returns without throwing.
            Debug.fatal("SUCCESS: Grammar Builder done");
        }
        catch (CliGPBException e)
        {
            // Only CliGPBException is caught here, so runtime exceptions such as
            // NumberFormatException from a bad numeric field leave main uncaught.
            Debug.log("GrammarBuilder", ">>>>>> Builder Exception: ", 4);
            e.printStackTrace();
        }
    }

    private void debug(String message)
    {
        Debug.log(this, message, 1);
    }

    private void debug(int level, String message)
    {
        Debug.log(this, message, level);
    }

    /**
     * Builds a message whose leading spaces put a caret under _curIndex. It logs the offending
     * line and then that message at level 4 so the two line up, then always throws. For example,
     * _curIndex 3 gives "   ^%%%%% SYNTAX ERROR: " plus the text. The method never returns
     * normally.
     */
    private void syntaxError(String message) throws CliGPBException
    {
        StringBuffer msgBuffer = new StringBuffer(80);

        for (int i = 0; i < _curIndex; i++)
        {
            msgBuffer.append(' ');
        }
        msgBuffer.append('^');

        msgBuffer.append("%%%%% SYNTAX ERROR: ");
        msgBuffer.append(message);

        debug(4, _line);
        Debug.log(this, msgBuffer.toString(), 4);

        throw new CliGPBException(msgBuffer.toString());
    }

    /**
     * Returns the path in the first syntax directory, in list order, that holds baseFile + "." +
     * the grammar extension. For example, with dirs "a/" and "b/" and the file only in b, the
     * result is "b/<baseFile>.<ext>".
     */
    String findBaseObject(String baseFile)
        throws CliGPBException
    {
        boolean bDone = false;
        int i = 0;
        String fullFileName = "";

        // i is not advanced on a hit, so on exit i < size means found. If nothing is found, the
        // exception names the path built from the last directory, or an empty name when the list
        // is empty.
        while (!bDone && i < _syntaxDirs.size())
        {
            fullFileName =
                  new StringBuffer(
                      (String)_syntaxDirs.elementAt(i)).append(
                      baseFile).append(".").append(
                      ParserConst.GRAMMER_FILE_EXT).toString();
            try
            {
                File file = new File(fullFileName);
                if (file.exists() == true)
                {
                    bDone = true;
                }
                else
                {
                    i++;
                }
            }
            catch (Exception e)
            {
                throw new CliGPBException(ParserConst.ERR_FILE_READ +
                             fullFileName + "\nOriginal Exception :" +
                             e, e);
            }
        }
        if (i >= _syntaxDirs.size())
        {
            throw new CliGPBException(fullFileName +
                            ParserConst.ERR_MISSING_GRAMMAR_FILE);
        }
        return fullFileName;
    }

    void doIt(String []args)
        throws CliGPBException
    {
        String syntaxDirsStr;

        debug(1, " ******** Grammer Buider ****** ");

        // Process parameters
        syntaxDirsStr = CommandLineTool.getParamFromArgs("syntaxDir", args);
        if (syntaxDirsStr != null)
        {
            // StringTokenizer skips empty segments, so "x/;;y/" yields two directories.
            StringTokenizer st = new StringTokenizer(syntaxDirsStr, ";");
            while (st.hasMoreTokens())
            {
                _syntaxDirs.addElement(st.nextToken());
            }
        }
        String debugLevel = CommandLineTool.getParamFromArgs("debug", args);
        if (debugLevel != null)
        {
            // A non-numeric debug value makes parseInt throw NumberFormatException, which is not
            // wrapped.
            Debug.setLogLevel(Integer.parseInt(debugLevel));
        }

        // load the mapping .properties
        String propFileName = new StringBuffer((String)_syntaxDirs.elementAt(0)).
                              append("versionmapping.properties").toString();

        // The mapping file is always taken from the first syntax directory.
        debug("GrammerLocator - prop file name = " + propFileName);

        MyProperties versionMappings = null;
        try
        {
            versionMappings = new MyProperties(propFileName);
        }
        catch (Exception e)
        {
            throw new CliGPBException(
                         ParserConst.ERR_LOAD_VERSIONMAP_FILE +
                         "\nOriginal Exception :" + e, e);
        }

        String key;
        String value;
        // keys() is called before hasMoreElements and nextElement are used, and its return value
        // is ignored.
        versionMappings.keys();
        while (versionMappings.hasMoreElements())
        {
            key = versionMappings.nextElement();
            // Any key containing MINMAX, in any letter case, is skipped.
            if (key.toUpperCase().indexOf("MINMAX") != -1)
            {
                // ignore the minmax section.
                continue;
            }
            value = versionMappings.getProperty(key);

            // Starts empty for a base parse; the directive branch replaces it with the loaded base
            // object.
            CmdSet cmdSet = new CmdSet();
            // temp is the key with '(', ')' and '-' turned into '.'. For example, "12.2(8)T" gives
            // "12.2.8.T". A value equal to the key or to this dotted form names the key's own
            // syntax file and is parsed as a base file.
            String temp = key.replace('(', '.');
            temp = temp.replace(')', '.');
            temp = temp.replace('-', '.');

            // Added build directive capability.
            // Scheme: <majorBuildName> = <baseMajorBuildName>, <buildDirective file>
            if (!key.equals(value) &&
                !value.equals(temp) && value.indexOf(",") == -1)
            {
                // let's skip other build directive now
                continue;
            }

            // At this point the value differs from both forms and contains a comma, so it reads
            // "<base>, <directive file>". For example, key "12.2(8)T" with value "12.1, diff"
            // loads grammar 12.1 and applies diff. The same value without a comma was skipped
            // above.
            if (!key.equals(value) && !value.equals(temp))
            {
                StringTokenizer st = new StringTokenizer(value, ",");
                // Only the first two comma fields are used. A value ending in a lone comma makes
                // the second nextToken throw NoSuchElementException.
                String baseFile = st.nextToken().trim();
                String diffFile = st.nextToken().trim();

                // The base grammar may live in any syntax directory, not just the first.
                String fullFileName = findBaseObject(baseFile);
                try
                {
                    cmdSet = (CmdSet)
                                   Util.readStoredObject(fullFileName);
                }
                catch (Exception e)
                {
                    throw new CliGPBException(ParserConst.ERR_FILE_READ +
                        fullFileName + "\nOriginal Exception :" +
                        e, e);
                }

                // read the file with build directives
                buildCmdSet(cmdSet, diffFile, false);
            }
            else
            {
                // read the file
                buildCmdSet(cmdSet, value, true);
            }

            debug(2, "");
            debug(2, " ******** Grammar object output (" +
                      value + ") *******");
            debug(2, "");
            // Dumps the finished set to the log before it is written.
            cmdSet.print(0);
            debug(2, "");

            // Write the object out
            String filePath =
                new StringBuffer((String)_syntaxDirs.elementAt(0)).
                    append(key).append(".").append(
                    ParserConst.GRAMMER_FILE_EXT).toString();
            try
            {
                // The output is named after the key, not the value, and always lands in the first
                // syntax directory. It can therefore serve later as a base found by
                // findBaseObject.
                Util.writeObject(filePath, cmdSet);
            }
            catch (Exception e)
            {
                throw new CliGPBException(
                    ParserConst.ERR_FILE_WRITE +
                    "\nOriginal Exception :" + e, e);
            }
        }
    }

    /**
     * Opens <first dir><fileName>.<syntax ext>, parses it with the reader overload, and closes the
     * reader even when parsing throws. A missing file or other non-parser exception is wrapped
     * together with the path.
     */
    private void buildCmdSet(CmdSet cmdSet, String fileName, boolean bBase)
    throws CliGPBException
    {
        debug(1, "buildCmdSet - fileName = " + fileName);

        String filePath = "";
        try
        {
            filePath =
                new StringBuffer((String)_syntaxDirs.elementAt(0)).
                    append(fileName).append(".").append(ParserConst.SYNTAX_FILE_EXT).toString();

            BufferedReader fileReader = new BufferedReader(new FileReader(filePath));
            try
            {
                buildCmdSet(fileReader, cmdSet, bBase);
            }
            finally
            {
                fileReader.close();
            }
        }
        catch (CliGPBException clie)
        {
            // Rethrown unchanged so syntax errors keep their own message rather than being wrapped
            // as I/O errors by the clause below.
            throw clie;
        }
        catch (Exception e)
        {
             throw new CliGPBException(
                   ParserConst.ERR_FILEIO + filePath +
                   "\nOriginal Exception :" + e, e);
        }
    }

    /**
     * Parses commands line by line until input ends or a section marker stops it. Each line
     * becomes one CmdTree. With base files or inside a mode section the tree is appended.
     * Otherwise, in directive files at top level, updateCmdTree merges it into an existing tree.
     * Recursion through includes and mode sections shares the reader and the cursor state.
     */
    private void buildCmdSet(BufferedReader fileReader, CmdSet cmdSet, boolean bBase)
    throws CliGPBException
    {
        debug("inside buildCmdSet()");

        boolean bUpdatedCmdSet = false;

        while (readNextLine(fileReader, cmdSet, bBase))
        {
            bUpdatedCmdSet = false;

            // Primes _token because buildCmdTree is called with bUseCurrentToken true.
            getNextToken();
            CmdTree cmdTree = new CmdTree();
            buildCmdTree(fileReader, cmdSet, cmdTree, true, bBase);

            // A tree with neither a name nor nodes, such as a line holding only a section marker,
            // is dropped.
            if ((cmdTree.getCmdName() != null) ||
                !(cmdTree.isEmpty()))
            {
                if (bBase || cmdSet.isModeSection())
                {
                    // add to CmdSet
                    // this is runnning with base files or inside a mode section
                    cmdSet.addCmdTree(cmdTree);
                    bUpdatedCmdSet = true;
                }
                else
                {
                    cmdSet.updateCmdTree(cmdTree);
                    bUpdatedCmdSet = true;
                }
            }

            debug("--- returned from buildCmdTree()");

            // A MODE token with nothing added means buildCmdTree saw a lone MODE line that ends
            // this mode section, so control returns to the caller. When MODE began a real mode
            // command, the tree was added and the loop goes on.
            if (nextSpecialChar(ParserConst.MODE, _token) &&
                !(bUpdatedCmdSet))
            {
                debug("--- next char is " +
                          String.valueOf(ParserConst.MODE));
                break;
            }
            // A MODE_CMDS header ends this set and stays in _token, so parseModeCmds can read the
            // mode keyword after it.
            if (nextSpecialChar(ParserConst.MODE_CMDS, _token))
            {
                debug("--- next char is " +
                          String.valueOf(ParserConst.MODE_CMDS));
                break;
            }
        }
        debug("--- returning from buildCmdSet()");
    }

    /**
     * Skips blank and comment lines, resets _curIndex to 0 and returns true for the next content
     * line, or false at end of input. Include lines are parsed recursively into the same cmdSet,
     * and reading then continues with the next line of this file.
     */
    private boolean readNextLine(BufferedReader fileReader,
                                 CmdSet cmdSet, boolean bBase)
    throws CliGPBException
    {
        debug("inside readNextLine()");

        try
        {
            while (true)
            {
                _line = fileReader.readLine();
                _curIndex = 0;

                if (_line == null)
                {
                    debug("**** DONE *****");
                    return false;
                }

                int i;
                int length = _line.length();
                // Only spaces count as leading blanks; a tab makes the line non-blank.
                for(i = 0;
                    i < length && _line.charAt(i) == ' ';
                    i++)
                    ;// Deliberate

                if (i >= length)
                {
                    // Blank LINE!
                    debug("--- blank line.");
                    continue;
                }
                if (_line.charAt(i) == ParserConst.COMMENT)
                {
                    // a comment
                    continue;
                }
                if (_line.charAt(i) == ParserConst.INCLUDE)
                {
                    // This might be an inlude statement.
                    if (_line.startsWith(String.valueOf(
                        ParserConst.INCLUDE) +
                        ParserConst.INCLUDE_STRING))
                    {
                        int index = _line.indexOf(ParserConst.INCLUDE_STRING);
                        index += ParserConst.INCLUDE_STRING.length();
                        String fileName = _line.substring(index).trim();
                        debug("nested file name: " + fileName);
                        String filePath = null;
                        BufferedReader nestedReader;
                        try
                        {
                            // A name containing ':' is used as-is; otherwise it is relative to the
                            // first syntax directory. Either way ".txt" is appended rather than
                            // the syntax file extension.
                            if (fileName.indexOf(":") == -1)
                            {
                                filePath =
                                  new StringBuffer((String)_syntaxDirs.elementAt(0)).
                                      append(fileName).toString();
                            }
                            else
                            {
                                // already an absolute path
                                filePath = fileName;
                            }
                            filePath = new StringBuffer(filePath).append(
                                ".txt").toString();
                            nestedReader = new BufferedReader(new FileReader(filePath));
                            try
                            {
                                // The nested parse overwrites _line, _curIndex and _token. The
                                // continue below then reads a fresh line from this file.
                                buildCmdSet(nestedReader, cmdSet, bBase);
                            }
                            finally
                            {
                                nestedReader.close();
                            }
                        }
                        catch (IOException e)
                        {
                            throw new CliGPBException(
                               ParserConst.ERR_FILEIO + filePath +
                               "\nOriginal Exception :" + e, e);
                        }
                        continue;
                    }
                    // Outside a mode section, a line starting with INCLUDE that is not an include
                    // statement is a syntax error. Inside one, the line is returned as content.
                    if (!cmdSet.isModeSection())
                    {
                        syntaxError("Expected 'include' command " +
                                    "for nested syntax files.");
                        return false;
                    }
                }
                debug(1, _line);

                return true;
            }
        }
        catch (IOException e)
        {
            throw new CliGPBException(
                ParserConst.ERR_FILE_READ +
                "\nOriginal Exception :" + e, e);
        }
    }

    /**
     * Letters, digits, '.', '-' and '_' build word tokens. Every other character, space included,
     * counts as special and forms a one-character token.
     */
    private boolean isSpecialChar(char ch)
    {
        if ((ch <= 'z' && ch >= 'a') ||
            (ch <= 'Z' && ch >= 'A') ||
            (ch <= '9' && ch >= '0') ||
            (ch == '.') ||
            (ch == '-') ||
            (ch == '_'))
        {
            return false;
        }
        return true;
    }

    /**
     * Skips spaces, then returns either a run of word characters or one special character. It
     * stores the result in _token and leaves _curIndex just past it. At end of line it returns
     * null.
     */
    private String getNextToken()
    {
        int length = _line.length();

        while (_curIndex < length &&
               _line.charAt(_curIndex) == ' ')
        {
            _curIndex++;
        }

        if (_curIndex >= length)
        {
            debug("--- end of line.");
            _token = null;
            return _token;
        }

        StringBuffer tokenBuffer = new StringBuffer();
        while (_curIndex < length)
        {
            char ch = _line.charAt(_curIndex);
            if (!isSpecialChar(ch))
            {
                tokenBuffer.append(ch);
                _curIndex++;
                continue;
            }
            // A word directly followed by ADD_CMD absorbs that character, so "ab" then ADD_CMD
            // becomes one token. A leading ADD_CMD alone is its own token, as is any other special
            // character at token start.
            if (tokenBuffer.length() == 0 ||
                ch == ParserConst.ADD_CMD) // For the ADD symbol e.g. +a
            {
                // special char token: take it and break
                tokenBuffer.append(ch);
                _curIndex++;
            }
            break;
        }

        debug("--- token = " + tokenBuffer);
        _token = tokenBuffer.toString();
        return _token;
    }

    /**
     * Expects _token at PARAM_START and parses one group up to PARAM_END. The group is either an
     * optional keyword followed by a field list (giving a KeywordParamNode or ModeNode) or a
     * keyword alone, optionally with a separate key (giving a KeywordNode). It then requires
     * PARAM_END and takes an optional REPEAT marker, leaving _token at the first token after the
     * group.
     */
    private BaseNode parseKeywordParamNode()
        throws CliGPBException
    {
        debug("inside parseKeywordParamNode()");

        String keyword = null;
        BaseNode node = null;
        KeywordParamNode keywordParamNode = null;
        KeywordNode keywordNode = null;
        ModeNode modeNode = null;
        boolean bKeywordPartOfNo = false;

        // The next token must be the keyword
        // unless it's like (<STR>... (which fails on the next nextSpecialChar
        String token = getNextToken();
        // Any first token other than PARAM_FIELDS_START is the keyword. A keyword read while
        // negation is active is flagged as part of the negated form.
        if (!nextSpecialChar(ParserConst.PARAM_FIELDS_START, token))
        {
            keyword = token;
            token = getNextToken();
            if (_bInsideNoSection)
            {
                bKeywordPartOfNo = true;
            }
        }
        // A NO_CMD marker after the keyword ends the negated section, so the nodes built from here
        // are not flagged.
        if (nextSpecialChar(ParserConst.NO_CMD, token))
        {
            _bInsideNoSection = false;
            token = getNextToken();
        }
        if (nextSpecialChar(ParserConst.PARAM_FIELDS_START, token))
        {
            // The field list runs from the cursor, already past the opening char, to the next
            // PARAM_FIELDS_END on the same line; neither delimiter is in fieldsStr.
            int endIndex = _line.indexOf(ParserConst.PARAM_FIELDS_END, _curIndex);

            if (endIndex == -1)
            {
                syntaxError("Expected" + String.valueOf(
                                ParserConst.PARAM_FIELDS_END) + "char.");
            }

            String fieldsStr = _line.substring(_curIndex, endIndex);
            // Now extract the arguments
            MyStringTokenizer st = new MyStringTokenizer(fieldsStr, String.valueOf(ParserConst.PARAM_FIELD_SEP));

            int numTokens = st.readTokens();
            int i = 0;
            int paramType = -1;
            String paramKey = null;

            if (i < numTokens)
            {
                // getParamType gives -1 for an unknown type name.
                paramType = ParamNode.getParamType(st.nextToken().trim());
                if (paramType == -1)
                {
                    syntaxError(ParserConst.ERR_UNSUPPORTED_PARAM_TYPE);
                }
                i++;
            }

            if (i < numTokens)
            {
                token = st.nextToken().trim();
                // A key field that is present but blank is an error. A list holding only the type
                // leaves paramKey null.
                if (token.length() > 0)
                {
                    paramKey = token;
                }
                else
                {
                    // paramKey cannot be empty
                    syntaxError(ParserConst.ERR_MISSING_KEY);
                }
                i++;
            }
            // A mode parameter ignores any keyword before the field list and takes its negation
            // flag straight from _bInsideNoSection.
            if (paramType == ParamNode.TYPE_MODE)
            {
                modeNode = new ModeNode(paramType, paramKey);
                if (_bInsideNoSection)
                {
                    modeNode.setPartOfNoCmd(true);
                }
                node = modeNode;

                // add possible mode keywords
                if (i < numTokens)
                {
                    token = st.nextToken();
                    StringTokenizer st2 = new StringTokenizer(token, String.valueOf(ParserConst.CHOICE));
                    while (st2.hasMoreTokens())
                    {
                        modeNode.addMode(st2.nextToken().trim());
                    }
                    i++;
                }
            }
            else
            {
                keywordParamNode = new KeywordParamNode(keyword, paramType, paramKey);
                if (bKeywordPartOfNo)
                {
                    keywordParamNode.setKeywordPartOfNoCmd(true);
                }
                node = keywordParamNode;

                if (keywordParamNode.getParamType() == ParamNode.TYPE_KEYWORD)
                {
                    if (i < numTokens)
                    {
                        token = st.nextToken();
                        StringTokenizer st2 = new StringTokenizer(token, String.valueOf(ParserConst.CHOICE));
                        while (st2.hasMoreTokens())
                        {
                            keywordParamNode.addValue(st2.nextToken().trim());
                        }
                        i++;
                    }
                }
                else
                {
                    if (i < numTokens)
                    {
                        token = st.nextToken();
                        if (token.length() > 0)
                        {
                            // A non-numeric range makes Long.parseLong throw NumberFormatException
                            // rather than a syntax error; an empty field leaves the range unset.
                            keywordParamNode.setMinRange(Long.parseLong(token.trim()));
                        }
                        i++;
                    }
                    if (i < numTokens)
                    {
                        token = st.nextToken();
                        if (token.length() > 0)
                        {
                            keywordParamNode.setMaxRange(Long.parseLong(token.trim()));
                        }
                        i++;
                    }
                }
                if (i < numTokens)
                {
                    token = st.nextToken();
                    if (token.length() > 0)
                    {
                        // The default value is stored untrimmed.
                        keywordParamNode.setDefaultValue(token);
                    }
                    i++;
                }

                // check if it's part of negated cmd
                if (_bInsideNoSection)
                {
                    keywordParamNode.setPartOfNoCmd(true);
                }
            }

            // Jumps past PARAM_FIELDS_END and reads what should be PARAM_END.
            _curIndex = endIndex + 1;
            token = getNextToken();
        }
        else
        {
           String key = keyword;
           // The key defaults to the keyword. With PARAM_FIELD_SEP after the keyword, the
           // following word becomes the key and the token after it should be PARAM_END.
           if (nextSpecialChar(ParserConst.PARAM_FIELD_SEP, _token))
           {
                key = getNextToken();
                token = getNextToken();
           }
           keywordNode = new KeywordNode(key, keyword);
           if (bKeywordPartOfNo)
           {
               keywordNode.setPartOfNoCmd(true);
           }
           node = keywordNode;
        }

        // indexOf accepts PARAM_END anywhere in the token, not only as its first character.
        if (token == null || token.indexOf(ParserConst.PARAM_END) == -1)
        {
            syntaxError("Expected " + String.valueOf(
                         ParserConst.PARAM_END) + " char.");
        }
        // Reads past PARAM_END. If that token is REPEAT, one more token is read so _token ends at
        // what follows the group.
        if (nextSpecialChar(ParserConst.REPEAT, getNextToken()))
        {
            node.setRepeat(true);
            getNextToken();
        }
        debug(" -- returning " + node);

        return node;
    }

    // assuming the cursor is now at the begining of a param e.g. [(...)..]
    // true only if a single param with at most one field list is found
    // before the closing ']' and no nested '[' or '{'.
    private boolean isSimpleParam()
    {
        debug("inside isSimpleParam()");

        // The scan is over raw characters, not tokens, starting just past the OPT_START token that
        // brought control here. A line with no OPT_END returns false.
        int i = _curIndex;
        int numParams = 0;
        int numParamFields = 0;
        int lineLength = _line.length();

        for (; i < lineLength; i++)
        {
            switch (_line.charAt(i))
            {
                case ParserConst.PARAM_START:
                    numParams++;
                    if (numParams > 1)
                    {
                        // not going to support this now
                        debug("--- returning false");
                        return false;
                    }
                    break;
                case ParserConst.PARAM_FIELDS_START:
                    numParamFields++;
                    if (numParamFields > 1)
                    {
                        // not going to support this now
                        debug("--- returning false");
                        return false;
                    }
                    break;
                case ParserConst.OPT_START:
                case ParserConst.REQ_START:
                    debug("--- returning false");
                    return false;
                case ParserConst.OPT_END:
                    debug("--- returning true");
                    return true; // all tests passed
                default:
                    break;
            }
        }
        debug("--- returning false");
        return false;
    }

    /**
     * Expects _token at the opening character. It adds a ChoiceNode to cmdTree and fills it with
     * alternative sub-trees separated by CHOICE tokens, up to endChar; the node is optional when
     * endChar is OPT_END. Alternatives must all end on the current line: if the line runs out,
     * _token is null and the CHOICE check raises a syntax error.
     */
    private void parseSubCmdChoiceNode(BufferedReader fileReader,
                                       CmdTree cmdTree, char endChar,
                                       boolean bBase)
        throws CliGPBException
    {
        debug("**** inside parseSubCmdChoiceNode()");

        ChoiceNode choiceNode = new ChoiceNode();
        if (endChar == ParserConst.OPT_END)
        {
            choiceNode.setOptional(true);
        }
        cmdTree.addNode(choiceNode);

        boolean bDone = false;
        while (!bDone)
        {
            CmdTree subCmdsTree = new CmdTree();
            choiceNode.addCmdTree(subCmdsTree);

            // Skips the opening or CHOICE token so the alternative starts at its first node.
            getNextToken();

            buildTheNodes(fileReader, subCmdsTree, bBase);

            // If any alternative's tree reports negated parts, the whole choice is flagged.
            if (subCmdsTree.isPartOfNoCmd())
            {
                choiceNode.setPartOfNoCmd(true);
            }

            if (nextSpecialChar(endChar, _token))
            {
                bDone = true;

                // Check for any repeat char
                if (nextSpecialChar(ParserConst.REPEAT, getNextToken()))
                {
                    choiceNode.setRepeat(true);
                    getNextToken();
                }

                continue;
            }
            if (!nextSpecialChar(ParserConst.CHOICE, _token))
            {
                syntaxError("Expected " + String.valueOf(ParserConst.CHOICE) + " char.");
            }
        }
        debug("**** retruning from parseSubCmdChoiceNode()");
    }

    /**
     * Peeks at the next token and restores both cursor and _token, so the caller's state is
     * unchanged.
     */
    private String lookAheadToken()
    {
        int saveIndex = _curIndex;
        String saveToken = _token;
        String token = getNextToken();
        _curIndex = saveIndex;
        _token = saveToken;
        return token;
    }

    /**
     * Reads the line's prefix markers in a fixed order: DELETE_CMD, ADD_CMD, the section markers
     * MODE_CMDS and MODE, and NO_CMD with its keyword. The remaining token is the command name,
     * and buildTheNodes parses the rest of the line. bUseCurrentToken false makes it fetch the
     * first token itself and treat an empty line as nothing.
     */
    private void buildCmdTree(BufferedReader fileReader, CmdSet cmdSet,
                              CmdTree cmdTree, boolean bUseCurrentToken,
                              boolean bBase)
    throws CliGPBException
    {
        debug("inside buildCmdTree()");

        // At the beginning of the cmd, clear this flag
        _bInsideNoSection = false;
        String token = _token;

        if (!bUseCurrentToken)
        {
            token = getNextToken();

            if (token == null)
            {
                // blank line
                return;
            }
        }

        // Both DELETE_CMD and ADD_CMD may appear, but only in this order.
        if (nextSpecialChar(ParserConst.DELETE_CMD, token))
        {
            cmdTree.setRemoveCmd(true);
            token = getNextToken();

            if (token == null)
            {
                syntaxError("Expected keyword.");
            }
        }
        if (nextSpecialChar(ParserConst.ADD_CMD, token))
        {
            cmdTree.setAddCmd(true);
            token = getNextToken();
            if (token == null)
            {
                syntaxError("Expected keyword.");
            }
        }

        // Is it end of a section ?
        if (nextSpecialChar(ParserConst.MODE_CMDS, token))
        {
            // Leaves the name unset, so buildCmdSet drops the empty tree and stops at this header.
            return;
        }

        if (nextSpecialChar(ParserConst.MODE, token))
        {
            // Inside a mode section, a MODE token alone on its line ends the section: an empty
            // tree is returned. Followed by more text, it starts a mode command. Outside a mode
            // section it must be followed by a command.
            if (cmdSet.isModeSection())
            {
                // check if it's really a mode command or end of cmdSet
                // look for the next token.
                String lookToken = lookAheadToken();
                if (lookToken == null)
                {
                    return;
                }
                token = getNextToken();

                // mode char can only appear at the begining
                // of a vanilla mode command
                cmdTree.setModeCmd(true);
            }
            else
            {
                token = getNextToken();

                if (token == null)
                {
                    syntaxError(ParserConst.ERR_MODE_CMD);
                }
                cmdTree.setModeCmd(true);
            }
        }
        // NO_CMD must be followed by NO_CMD_STR or NO_CMD_SINGLE_STR (type 1) or
        // NO_CMD_MULTIPLE_STR (type 2), then the command name. Setting _bInsideNoSection flags the
        // following nodes until a later NO_CMD marker.
        if (nextSpecialChar(ParserConst.NO_CMD, token))
        {
            token = getNextToken();
            if (token == null)
            {
                syntaxError("Expected 'no' keyword.");
            }
            else if (token.equals(ParserConst.NO_CMD_STR) ||
                     token.equals(ParserConst.NO_CMD_SINGLE_STR))
            {
                cmdTree.setCmdType(1);
            }
            else if (token.equals(ParserConst.NO_CMD_MULTIPLE_STR))
            {
                cmdTree.setCmdType(2);
            }
            else
            {
                syntaxError("Expected 'no' keyword.");
            }

            _bInsideNoSection = true;
            cmdTree.setHasNoCmd(true);
            token = getNextToken();

            if (token == null)
            {
                syntaxError("Expected command name.");
            }
        }
        cmdTree.setCmdName(token);

        // Positions _token at the first node token, as buildTheNodes expects.
        getNextToken();
        buildTheNodes(fileReader, cmdTree, bBase);
    }

    private boolean nextSpecialChar(char ch, String token)
    {
        // A null token, meaning end of line, never matches.
        return (token != null) && (token.indexOf(ch) == 0);
    }

    private void parseModeCmds(BufferedReader fileReader,
                                ModeNode node, boolean bBase)
    throws CliGPBException
    {
        /*
         * To make this straight forward, modes will always have its
         * associated CmdSet in the ModeNode -- even if it's simple modes
         *
         */
        debug("inside parseModeCmds()");

        String token = null;
        boolean bDone = false;
        // For each mode declared on the node, it expects a MODE_CMDS header, a mode keyword, and
        // then commands that go into a new mode CmdSet stored under that keyword. In directive
        // files, a missing header, a MODE token or end of input ends the loop quietly, leaving
        // later modes without sets; in base files these are syntax errors.
        int numModes = node.numModes();
        debug("--- numModes = " + numModes);

        for (int i = 0; i < numModes; i++)
        {
            // Mode change command prefaces each mode!
            if (!nextSpecialChar(ParserConst.MODE_CMDS, _token))
            {
                if (nextSpecialChar(ParserConst.MODE, _token) && !bBase)
                {
                    // end of mode cmds for this command
                    break;
                }
                // Passing a set flagged as a mode section makes readNextLine accept lines that
                // start with INCLUDE but are not include statements.
                CmdSet dummyCmdSet = new CmdSet();
                dummyCmdSet.setModeSection(true);

                // read to see if there is nested mode section
                if (readNextLine(fileReader, dummyCmdSet, bBase) == true)
                {
                    // there is some data here,
                    // make sure it starts a mode section
                    token = getNextToken();
                    if (!nextSpecialChar(ParserConst.MODE_CMDS, token))
                    {
                        if (!bBase)
                        {
                            break;
                        }
                        syntaxError("Expected " + String.valueOf(
                                     ParserConst.MODE_CMDS) + "char");
                    }
                }
                else
                {
                    // nothing left to be read.
                    if (!bBase)
                    {
                        break;
                    }
                    syntaxError("Expected mode cmds");
                }
            }

            // The word after MODE_CMDS names the mode. It is not checked against the modes
            // declared on the node.
            String mode = getNextToken();
            if (mode == null)
            {
                syntaxError("Expected keyword for the mode commands");
            }

            CmdSet modeCmdSet = new CmdSet();
            modeCmdSet.setModeSection(true);
            // Returns at the next MODE_CMDS header, which stays in _token for the next iteration,
            // or at a lone MODE line.
            buildCmdSet(fileReader, modeCmdSet, bBase);
            node.addCmdSet(mode, modeCmdSet);
            debug("---- added cmdSet for mode=" + mode);

        }

        debug("---- done with parseModeCmds()");

    }

    private void parseSimpleModeCmds(BufferedReader fileReader,
                                     CmdTree cmdTree, boolean bBase)
    throws CliGPBException
    {
        /*
         * This is no drop down menu mode command
         *
         */
        debug("inside parseSimpleModeCmds()");

        // Parses the following lines into one mode set and wraps it in an optional ModeNode with
        // the single entry SIMPLE_MODE. This is used when a mode command has no mode parameter.
        CmdSet modeCmdSet = new CmdSet();
        modeCmdSet.setModeSection(true);
        buildCmdSet(fileReader, modeCmdSet, bBase);

        ModeNode node = new ModeNode(ParamNode.TYPE_MODE, "Dummy");
        node.addMode(ModeNode.SIMPLE_MODE);
        node.setOptional(true);

        node.addCmdSet(ModeNode.SIMPLE_MODE, modeCmdSet);

        cmdTree.addNode(node);
        debug("---- added simple cmdSet for mode=" +
                 3);
    }

    private void buildTheNodes(BufferedReader fileReader, CmdTree cmdTree,
                               boolean bBase)
    throws CliGPBException
    {
        debug("inside buildTheNodes()");

        // Consumes the rest of the current line into cmdTree. A closing OPT_END, REQ_END or CHOICE
        // is left in _token and returns at once, skipping the mode check below. Nested mode
        // sections are therefore read only after a whole top-level line is consumed.
        while (_token != null)
        {
            if (nextSpecialChar(ParserConst.PARAM_START, _token))
            {
                BaseNode node = parseKeywordParamNode();
                if (node != null)
                {
                    cmdTree.addNode(node);
                }
                else
                {
                    syntaxError("Missing node.");
                }
            }
            else if (nextSpecialChar(ParserConst.OPT_START, _token))
            {
                // An optional group holding exactly one parameter becomes that node marked
                // optional. Anything more complex becomes an optional choice node.
                boolean bSimpleParam = isSimpleParam();
                if (bSimpleParam)
                {
                    if (!nextSpecialChar(ParserConst.PARAM_START, getNextToken()))
                    {
                        syntaxError("Expected " +
                                    String.valueOf(
                                        ParserConst.OPT_END) + " character.");
                    }
                    BaseNode node = parseKeywordParamNode();
                    if (node != null)
                    {
                        node.setOptional(true);
                        cmdTree.addNode(node);
                    }
                    if (!nextSpecialChar(ParserConst.OPT_END, _token))
                    {
                        syntaxError("Expected " +
                                    String.valueOf(
                                        ParserConst.OPT_END) + " character.");
                    }
                    // skip ']'
                    getNextToken();
                }
                // This is a SubCmd Choice Node
                else
                {
                    parseSubCmdChoiceNode(fileReader, cmdTree, ParserConst.OPT_END, bBase);
                }
            }
            else if (nextSpecialChar(ParserConst.REQ_START, _token))
            {
                // This is a SubCmd Choice Node
                parseSubCmdChoiceNode(fileReader, cmdTree, ParserConst.REQ_END, bBase);
            }
            else if (nextSpecialChar(ParserConst.OPT_END, _token))
            {
                return;
            }
            else if (nextSpecialChar(ParserConst.REQ_END, _token))
            {
                return;
            }
            else if (nextSpecialChar(ParserConst.CHOICE, _token))
            {
                return;
            }
            else if (nextSpecialChar(ParserConst.NO_CMD, _token))
            {
                // A NO_CMD marker inside the node list ends negation, so later nodes are not
                // flagged.
                _bInsideNoSection = false;

                // skip the no marker
                getNextToken();
            }
            else // Unknown character!
            {
                syntaxError("--- Unknown character.");
            }
        }

        debug("---- done with the while loop. check for mode commnds");
        // A mode command pulls its nested mode commands from the following lines. With a mode
        // parameter node, one set is read per declared mode; otherwise a single simple mode set is
        // read.
        if (cmdTree.isModeCmd())
        {
            ModeNode modeNode = cmdTree.getModeNode();
            if (modeNode == null)
            {
                // Now parse the nested mode cmds which are in a CmdSet
                // parse until % command from parse pattern
                parseSimpleModeCmds(fileReader, cmdTree, bBase);
            }
            else
            {
                // Now parse the nested mode cmds which are in a CmdSet
                // parse until % command from parse pattern
                parseModeCmds(fileReader, modeNode, bBase);
            }
        }
    }

}
