/*
 * A grammar parameter node that may carry a leading keyword, value limits, a list of allowed
 * values and a default. When parsing, matchKeyword and matchParam test tokens, and matchParam
 * records each valid token in CmdValues under the parameter key. When generating, generateClis
 * reads those values back to rebuild command text. isValid serves both directions, and toString
 * renders the node in the grammar's bracket notation using ParserConst characters.
 */
package com.cisco.nm.xms.cliparser;

import com.cisco.nm.xms.cliparser.util.StringUtils;

import java.util.Vector;

public class KeywordParamNode extends ParamNode
{
	static final long serialVersionUID = 1000L;
    String  _keyword = null;    // only param has keyword
    
    // All possible values of the parameter. It is only valid for paramter that has
    // successors or TYPE_KEYWORD. A successor is matched when the user input match
    // one of the possible values.
    Vector _possibleValues     = new Vector();
    /**
     * Only exposed through getDefaultValue and toString here; null leaves the default field empty
     * in toString.
     */
    String _defaultValue;
    
    // minimal and maxinmum range for string and int
    // -1 presents unlimited
    long _minRange          = -1;
    long _maxRange          = -1;
    boolean _bKeywordPartOfNoCmd = false;
    
    KeywordParamNode(String keyword, int type, String label)
    {
        super(type, label);
        
        this._keyword = keyword;
    }
    
    /**
     * The range vector replaces the initial empty list, and the int limits are widened to long,
     * with -1 leaving a side unlimited.
     */
    KeywordParamNode(String keyword, int type, boolean isOptional, String def, Vector range, int min, int max)
    {
        super(type, "");
        _keyword = keyword;
        setOptional(isOptional);
        _possibleValues = range;
        _defaultValue = def;
        _minRange = min;
        _maxRange = max;
    }
    
    void setDefaultValue(String value)
    {
        _defaultValue = value;
    }

    void setKeyword(String value)
    {
        this._keyword = value;
    }

    void setMinRange(long min)
    {
        _minRange = min;
    }
    
    void setMaxRange(long max)
    {
        _maxRange = max;
    }

    public String getKeyword()
    {
        return _keyword;
    }
    
    public String getDefaultValue()
    {
        return _defaultValue;
    }
    
    public long getMinRange()
    {
        return this._minRange;
    }

    public long getMaxRange()
    {
        return this._maxRange;
    }

    void setKeywordPartOfNoCmd(boolean value)
    {
        _bKeywordPartOfNoCmd = value;
    }

    boolean isKeywordPartOfNoCmd()
    {
        return _bKeywordPartOfNoCmd;
    }
    
    /**
     * Ors this node's keyword flag with the inherited flag, so a set keyword flag makes the whole
     * parameter count as part of the no command.
     */
    public boolean isPartOfNoCmd()
    {
        return _bKeywordPartOfNoCmd || super.isPartOfNoCmd();
    }
    
    public String getKey()
    {
    	return getParamKey();
    }
    
    void addValue(String value)
    {
        _possibleValues.addElement(value);
    }

    /**
     * Keywords must both be null or be equal; only then does ParamNode compare key and type.
     */
    public boolean matchNode(BaseNode node)
    {
        if (!(node instanceof KeywordParamNode))
            return false;
        else
        {
            KeywordParamNode kpNode = (KeywordParamNode) node;
            String keyword = kpNode.getKeyword();
            if ((keyword == null && this._keyword == null) ||
                (keyword != null && this._keyword != null && this._keyword.equals(keyword)))
            {
                return super.matchNode(node);  // call the matchNode of super class
            }
            else
                return false;
        }
    }
    
    /**
     * Any parse failure, including null, non-numeric text or a number beyond long, is invalid.
     * With min 1 and max 100, "0" and "101" fail and "50" passes; a limit of -1 is skipped.
     */
    boolean isValidIntParam(String value)
    {
        try
        {
            long longValue = Long.parseLong(value);
            if (_minRange != -1 && longValue < _minRange)
                return false;
            if (_maxRange != -1 && longValue > _maxRange)
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Strings and short passwords check only the maximum length, long and multiline strings and
     * long passwords accept anything, and keywords must be among the possible values. IP addresses
     * need exactly three dots, port addresses must end in a digit, and mode or any unlisted type
     * is invalid.
     */
    boolean isValid(String value)
    {
        switch (getParamType())
        {
            case ParamNode.TYPE_INT:
                return isValidIntParam(value);
            	
            case ParamNode.TYPE_STR:
            case ParamNode.TYPE_SHORT_PASSWORD:
                if (_maxRange != -1) // string
                    return value.length() <= _maxRange;
                else
                    return true;
                
            case ParamNode.TYPE_LONG_STR:
            case ParamNode.TYPE_MULTILINE_STR:
            case ParamNode.TYPE_MULTILINE2_STR:
            case ParamNode.TYPE_LONG_PASSWORD:
                return true;
                
            case ParamNode.TYPE_KEYWORD:
                return _possibleValues.contains(value);
                
            case ParamNode.TYPE_IPADDR:
                if (StringUtils.getCharCount(value, '.') == 3)
                    return true;
                break;
                
            case ParamNode.TYPE_PORTADDR:
                // An empty value makes charAt(-1) throw StringIndexOutOfBoundsException instead of
                // returning false.
                if (Character.isDigit(value.charAt(value.length() -1)))
                    return true;
                break;
                
            case ParamNode.TYPE_MODE:
        }
        return false;
    }
    
    public boolean hasKeyword()
    {
        return _keyword != null;
    }

    public Vector getPossibleValuesAsVector()
    {
        return _possibleValues;
    }
    
    /**
     * Returns a fresh array copy, whereas getPossibleValuesAsVector hands out the live list.
     */
    public String[] getPossibleValues()
    {
        int size = _possibleValues.size();
        String result[] = new String[size];
        _possibleValues.copyInto(result);
        return result;
    }

    /**
     * Comma-joins the values, so [a, b] gives "a,b" and an empty list gives "".
     */
    public String getPossibleValuesAsList() {
        String retStr = "";
        for (int i=0; i < _possibleValues.size(); i++) {
            if (i>0)
                retStr += ",";
            retStr += _possibleValues.elementAt(i);
        }

        return retStr;
    }

    
    // Returns MATCH_YES when matched, MATCH_NO_BUT_OPTIONAL when optional and skipped, else MATCH_NO.
    int matchKeyword(String token)
    {
        if (token == null)
            return isOptional()? ConfigParser.MATCH_NO_BUT_OPTIONAL: ConfigParser.MATCH_NO;
        
        if (token.equals(_keyword))
            return ConfigParser.MATCH_YES;

        return isOptional()? ConfigParser.MATCH_NO_BUT_OPTIONAL: ConfigParser.MATCH_NO;
    }
    
    /**
     * A valid token is stored under the parameter key; with a null key it is only logged, yet
     * MATCH_YES is still returned.
     */
    int matchParam(String token, CmdValues cmdValues)
    {
        if (token == null)
            return isOptional()? ConfigParser.MATCH_NO_BUT_OPTIONAL: ConfigParser.MATCH_NO;
        
        if (isValid(token))
        {
        	String key = getParamKey();
        	
        	if (key == null)
        	{
        		Debug.log(this, ParserConst.ERR_NO_CONFIG_VALUES, 1);
        	}
        	else
        		cmdValues.addValue(key, token);
        	
            return ConfigParser.MATCH_YES;
        }

        return isOptional()? ConfigParser.MATCH_NO_BUT_OPTIONAL: ConfigParser.MATCH_NO;
    }

    // ACTION_ADD adds the command, ACTION_DELETE generates the no command.
    StringBuffer generateClis(CmdValues cmdValues, int index, boolean encryptPassword)
    {
        // Returns null when the command cannot be built, an empty buffer when this parameter adds
        // nothing, and otherwise text with a space before each token. The stored value is split on
        // REPEAT_VALUE_SEP. A repeating node writes every part, and any other node writes only the
        // part at position index, so parts a and b with index 1 and keyword vlan give " vlan b".
        boolean bKeyPresent = cmdValues.containsKey(getKey());
        
        // A missing key is decided only for the first instance. An optional parameter is skipped
        // and an add of a required one fails. A delete fails if the parameter belongs to the no
        // command and otherwise just omits it. Any other index or action yields an empty buffer.
        if (index == 0 && !bKeyPresent)
        {
            if (isOptional())
            {
                return new StringBuffer();
            }
            else
            {
                if (cmdValues.getAction() == CmdValues.ACTION_ADD)
                    return null;
                else if (cmdValues.getAction() == CmdValues.ACTION_DELETE)
                {
                    if ((hasKeyword() && isKeywordPartOfNoCmd()) || isPartOfNoCmd())
                        return null;
                    else
                        return new StringBuffer();
                }
            }
        }
        
        StringBuffer cmdStr = new StringBuffer();

        if (bKeyPresent)
        {
            String value = cmdValues.getValue(getKey());
            MyStringTokenizer st = new MyStringTokenizer(value, 
            		String.valueOf(CmdValues.REPEAT_VALUE_SEP));
            st.readTokens();

            int valueIndex = 0;
            while (st.hasMoreTokens())
            {
                String paramValue = st.nextToken();
    
                if (isRepeat() || valueIndex == index)
                {
                    // If the instance is not a mode entry and the param keyword doesn't
                    // belong to the no command, the keyword is not generated.
                    if (hasKeyword() && (cmdValues.getAction() == CmdValues.ACTION_ADD ||
                                         isKeywordPartOfNoCmd()))
                    {
                        cmdStr.append(ParserConst.SPACE + getKeyword());
                    }
                    
                    // On delete, values are written only if the parameter belongs to the no
                    // command; empty values are neither written nor validated.
                    if ((cmdValues.getAction() == CmdValues.ACTION_ADD || isPartOfNoCmd())
                         && paramValue.length() > 0)
                    {
                        // Validation when generating clis (deployment).
                        if (!isValid(paramValue))
                        {
                            // One invalid value aborts the whole command, not just this token.
                            return null;
                        }

                        // Masks each character with PASSWORD_CHAR, so "abcd" is written as "****".
                        if ((getParamType() == ParamNode.TYPE_LONG_PASSWORD ||
                             getParamType() == ParamNode.TYPE_SHORT_PASSWORD) &&
                            encryptPassword)
                        {
                            char str[] = new char[paramValue.length()];

                            for (int i =0; i < str.length; i++)
                                str[i] = ParserConst.PASSWORD_CHAR;

                            paramValue = new String(str);
                        }
                        cmdStr.append(ParserConst.SPACE + paramValue);
                    }
                }
                valueIndex++;
            }
        }

        return cmdStr;
    }
        
    /**
     * An optional int node with keyword vlan, key k, range 1 to 4094 and default 1 renders as
     * "[(vlan<0,k,1,4094,1>)]". Keyword types list their values joined by "| " in place of the
     * range.
     */
    public String toString()
    {
        String retStr = "";
        if (isOptional())
            retStr += ParserConst.OPT_START;
        
        retStr += ParserConst.PARAM_START;
        
        if (_keyword != null)
            retStr += _keyword;
        
        if (isKeywordPartOfNoCmd() && !isPartOfNoCmd())
            retStr += ParserConst.NO_CMD + " ";
        
        retStr += super.toString(); // type
        
        switch (getParamType())
        {
            case ParamNode.TYPE_INT:
            case ParamNode.TYPE_STR:
                if (_minRange != -1)
                    retStr += Long.toString(_minRange);
                
                retStr += ParserConst.PARAM_FIELD_SEP;
                
                if (_maxRange != -1)
                    retStr += Long.toString(_maxRange);
                break;
                
            case ParamNode.TYPE_KEYWORD:
                for (int i=0; i < _possibleValues.size(); i++)
                {
                    if (i > 0)
                        retStr += 
                                String.valueOf(ParserConst.CHOICE) + 
                                ParserConst.SPACE;
                    retStr += _possibleValues.elementAt(i);
                }
                break;
        }
        
        retStr += ParserConst.PARAM_FIELD_SEP;
        
        if (_defaultValue != null)
            retStr += _defaultValue;
        
        retStr += ParserConst.PARAM_FIELDS_END;
        
        retStr += ParserConst.PARAM_END;
        
        if (isRepeat())
            retStr += ParserConst.REPEAT;
        
        if (isOptional())
            retStr += ParserConst.OPT_END;
        
        return retStr;
    }
        
}
