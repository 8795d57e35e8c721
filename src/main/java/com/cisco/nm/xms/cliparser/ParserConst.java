/*
 * Collects the characters, words and messages shared by the grammar notation, command generation
 * and error reporting. The bracket and separator characters form the text that ParamNode and
 * KeywordParamNode print in toString. Command words such as exit are compared with configuration
 * lines, and the ERR_ strings are the messages written to the log.
 */
package com.cisco.nm.xms.cliparser;

class ParserConst
{
    public static final char OPT_START            = '['; // optional start
    public static final char OPT_END              = ']';
    public static final char REQ_START            = '{';
    public static final char REQ_END              = '}';
    /**
     * Enclose a parameter's keyword and fields in toString, nested inside [ ] when the parameter
     * is optional.
     */
    public static final char PARAM_START          = '(';
    public static final char PARAM_END            = ')';
    /**
     * Enclose the comma-separated field list written by ParamNode and KeywordParamNode.
     */
    public static final char PARAM_FIELDS_START   = '<'; 
    public static final char PARAM_FIELDS_END     = '>';
    /**
     * Appended after the closing parenthesis of a repeating parameter.
     */
    public static final char REPEAT               = '*';
    public static final char INCLUDE              = '#';

    public static final String INCLUDE_STRING     = "include";
    public static final String SIMPLE_CHOICE_CLAUSE = "choice";

    public static final String COMMON_MODE     = "common";

    /**
     * SyntaxFileFilter accepts any file name ending in these letters, with or without a dot before
     * them.
     */
    public static final String SYNTAX_FILE_EXT      = "txt";
    public static final String GRAMMER_FILE_EXT   ="ser";
    public static final String VERSION_DEVTYPE_SEP   = "-";

    // Special characters every CLI parser should handle.
    public static final char CHOICE               = '|';
    public static final char MODE                 = '%';
    public static final char MODE_CMDS            = '#';
    public static final char NO_CMD               = '@';
    public static final String NO_CMD_STR         = "no";
    /**
     * Built by suffixing NO_CMD_STR, giving "no_s" and "no_m".
     */
    public static final String NO_CMD_SINGLE_STR  = NO_CMD_STR + "_s";
    public static final String NO_CMD_MULTIPLE_STR= NO_CMD_STR + "_m";
    public static final String DEFAULT_CMD_STR    = "default";
    /**
     * HttpBuilder appends this word as an end marker and compares lines with it after trimming, so
     * an indented exit also matches.
     */
    public static final String EXIT_CMD_STR      = "exit";
    public static final String BANNER_TERMINATOR = "^C";
    public static final char  END_OF_MODE         = '!';
    public static final char  DELETE_CMD          = '-';
    public static final char  ADD_CMD             = '+';
    public static final char  SPECIAL_CMD_CHAR    = '+';

    /**
     * Separates the fields in toString output, including the minimum and maximum of a range.
     */
    public static final char PARAM_FIELD_SEP = ',';

    /**
     * generateClis writes one before every keyword and value it emits.
     */
    public static final char SPACE          = ' ';
    public static final char COMMENT = ';';
    public static final char NEWLINE = '\n';
    public static final char SEPARATOR = '\u1234';

    /**
     * generateClis writes one per character when masking a password.
     */
    public static final char PASSWORD_CHAR = '*';

    public static final String ERR_UNKNOWN_CMD   = "Unrecognized command.";
    public static final String ERR_INCOMPLETE_CMD   = "Incomplete command.";
    public static final String ERR_PARSING  = "Parsing error.";
    public static final String ERR_FILEIO  = " File IO error ";
    public static final String ERR_SYNTAX  = "Syntax error.";
    public static final String ERR_UNSUPPORTED_PARAM_TYPE = "Unsupported parameter type.";
    public static final String ERR_MISSING_KEY = "Missing key for this parameter.";
    public static final String ERR_MODE_CMD = "Expected mode command name.";
    public static final String ERR_FILE_READ = "Error in reading file: ";

    // Incremental parser messages.
    public static final String ERR_LOAD_VERSIONMAP_FILE= "Cannot load IOS version mapping file.";
    /**
     * Logged by KeywordParamNode.matchParam when a valid token has no key to be stored under.
     */
    public static final String ERR_NO_CONFIG_VALUES = "^  No config value added."+
        "  No keyword or param label.";
    public static final String ERR_NO_NODES_IN_TREE = "CliBuilder: No nodes in cmd tree.";
    public static final String ERR_CLIS_FOR_NODE    = "No cli generated for keyword node.";
    public static final String ERR_MISSING_KEYS =
        "Missing keys for sub command in config values.";
    public static final String ERR_MULTIPLE_MATCHING_TREES = 
        " GrammarBuilder (incremental mode): more than one matching cmd trees found.";
    public static final String ERR_NO_MATCHING_TREES = 
        " GrammarBuilder (incremental mode): No matching cmd trees found.";
    public static final String ERR_BADCMD_IN_CV = "Unrecognized command in config values: ";
    public static final String ERR_INCORRECT_CV = "Command contains missing or incorrect information.";
    public static final String ERR_CONFIG_PARSER = "Cannot parse one or more commands.";

    // Device type messages.
    public static final String ERR_BAD_DEVICE_TYPE = 
	"Badly formatted device type in the version mapping file.";
    /**
     * Contains a %s placeholder, so it needs a version filled in by a formatter before display.
     */
    public static final String ERR_MISSING_ENTRY = 
	"IOS version %s is not supported. Please contact Cisco TAC.";

    public static final String ERR_MISSING_GRAMMAR_FILE = " grammar file does not exist on the disk.";
    public static final String ERR_FILE_WRITE = "Cannot write grammar object to disk.";

    public static final String MYPROP_READ_ERROR = "MyProperties couldn't read versionmapping.properties.";

}
