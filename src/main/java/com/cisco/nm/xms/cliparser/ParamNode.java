/*
 * Base for grammar parameter nodes, holding a type code and the key under which parsed values are
 * stored. Each type code pairs with a short type name used in the grammar text, and
 * convertStringToInt translates a name into its code. Key and type, together with BaseNode's own
 * test, decide whether two nodes match.
 */
package com.cisco.nm.xms.cliparser;

public class ParamNode extends BaseNode
{
	static final long serialVersionUID = 1000L;
    public static final int TYPE_INT            = 0;
    public static final int TYPE_STR            = 1;
    public static final int TYPE_KEYWORD        = 2;
    public static final int TYPE_MODE           = 3;
    public static final int TYPE_IPADDR         = 4;
    public static final int TYPE_PORTADDR       = 5;
    public static final int TYPE_LONG_STR       = 6;
    public static final int TYPE_MULTILINE_STR  = 7;
    public static final int TYPE_LONG_PASSWORD  = 8;
    public static final int TYPE_SHORT_PASSWORD = 9;
    public static final int TYPE_MULTILINE2_STR  = 10;
    
    /**
     * Grammar spellings of the types; convertStringToInt compares them exactly, so case matters.
     */
    public static String INT_TYPE 	            = "int";
    public static String STR_TYPE 	            = "str";
    public static String KEYWORD_TYPE           = "keyword";
    public static String MODE_TYPE 	            = "mode";
    public static String IPADDR_TYPE            = "ipaddr";
    public static String PORTADDR_TYPE          = "portaddr";
    public static String LONG_STR_TYPE          = "longstr";
    public static String MULTILINE_STR_TYPE     = "multiline";
    public static String MULTILINE_STR_TYPE2    = "multiline2";
    public static String LONG_PASSWORD_TYPE     = "lpwd";
    public static String SHORT_PASSWORD_TYPE    = "spwd";
    
    /**
     * -1 marks an unset or unrecognised type; no TYPE_ constant uses it.
     */
    int _paramType = -1;
    String _paramKey = "";        // some param has key
    
    ParamNode(int type, String key)
    {
        this._paramType = type;
        this._paramKey = key;
    }
    
    boolean matchNode(BaseNode node)
    {
        if (!(node instanceof ParamNode))
            return false;
        else
        {
            ParamNode paramNode = (ParamNode) node;
            
            // Key and type must both be equal before BaseNode is consulted; KeywordParamNode adds
            // its keyword test on top of this.
            return (this._paramKey.equals(paramNode.getParamKey()) &&
                    this._paramType== paramNode.getParamType() &&
                    super.matchNode(node));
        }
    }

    /**
     * An unknown name returns false and leaves the current type as it was, so "lpwd" sets 8 while
     * "LPWD" is rejected.
     */
    boolean setParamStrType(String type)
    {
        int paramType = convertStringToInt(type);
        if (paramType != -1)
            _paramType = paramType;
        return paramType != -1;
    }
    
    static int convertStringToInt(String type)
    {
        int parmType = -1;
        
        if (type.equals(ParamNode.STR_TYPE))
            parmType = ParamNode.TYPE_STR;
        else if (type.equals(ParamNode.INT_TYPE))
            parmType = ParamNode.TYPE_INT;
        else if (type.equals(ParamNode.KEYWORD_TYPE))
            parmType = ParamNode.TYPE_KEYWORD;
        else if (type.equals(ParamNode.MODE_TYPE))
            parmType = ParamNode.TYPE_MODE;
        else if (type.equals(ParamNode.IPADDR_TYPE))
            parmType = ParamNode.TYPE_IPADDR;
        else if (type.equals(ParamNode.PORTADDR_TYPE))
            parmType = ParamNode.TYPE_PORTADDR;
        else if (type.equals(ParamNode.LONG_STR_TYPE))
            parmType = ParamNode.TYPE_LONG_STR;
        else if (type.equals(ParamNode.MULTILINE_STR_TYPE))
            parmType = ParamNode.TYPE_MULTILINE_STR;
        else if (type.equals(ParamNode.MULTILINE_STR_TYPE2))
            parmType = ParamNode.TYPE_MULTILINE2_STR;
        else if (type.equals(ParamNode.LONG_PASSWORD_TYPE))
            parmType = ParamNode.TYPE_LONG_PASSWORD;
        else if (type.equals(ParamNode.SHORT_PASSWORD_TYPE))
            parmType = ParamNode.TYPE_SHORT_PASSWORD;

        return parmType;
    }

    public static int getParamType(String type)
    {
	    return convertStringToInt(type);
    }

    void setParamType(int value)
    {
        _paramType = value;
    }
    
    public int getParamType()
    {
        return _paramType;
    }
    
    void setParamKey(String value)
    {
        this._paramKey = value;
    }
    
    public String getParamKey()
    {
        return _paramKey;
    }
    
    /**
     * Opens the field list and writes type code and key, each followed by a comma, e.g.
     * "<1,name,"; KeywordParamNode appends the remaining fields and the closing >.
     */
    public String toString()
    {
        String retStr = "";
        
        retStr += ParserConst.PARAM_FIELDS_START;
        retStr += Integer.toString(getParamType()) + ParserConst.PARAM_FIELD_SEP;
        retStr += getParamKey() + ParserConst.PARAM_FIELD_SEP;
        
        return retStr;
    }
        
}
