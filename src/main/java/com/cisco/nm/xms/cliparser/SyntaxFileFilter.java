package com.cisco.nm.xms.cliparser;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters the list of files, accepting syntax files by their extension.
 */
class SyntaxFileFilter implements FilenameFilter
{
    /**
     * Any name ending in "txt" is accepted, with or without a dot.
     */
    public boolean accept(File dir, String name)
    {        
        return name.endsWith(ParserConst.SYNTAX_FILE_EXT);
    }
}
