/*
 * Loads the serialized CmdSet of a grammar from the directory goPath. It reads the mapping file
 * and then the grammar file anew on each call, with nothing cached.
 */
package com.cisco.nm.xms.cliparser;

import java.io.File;

/**
 * Finds the grammar that GrammarBuilder wrote for a version and device type.
 */
public class GrammarLocator
{
    /**
     * Takes the entry "<iosVersion>-<deviceType>" of goPath's versionmapping.properties, or else
     * "<iosVersion>", and reads "<goPath><key>.ser".
     */
    public static CmdSet getCmdSet(String iosVersion, String deviceType, String goPath)
        throws CliGPBException
    {
        // goPath is joined by plain concatenation, so it must end with a separator, as
        // "examples/grammar/" does.
        String propFileName = goPath + "versionmapping.properties";
        Debug.log("GrammarLocator", "prop file name = " + propFileName, 1);

        MyProperties versionMappings;
        try
        {
            versionMappings = new MyProperties(propFileName);
        }
        catch (CliGPBException e)
        {
            // The cause is kept so that the reason the properties failed to load is not lost.
            throw new CliGPBException(ParserConst.ERR_LOAD_VERSIONMAP_FILE, e);
        }

        String key = iosVersion + ParserConst.VERSION_DEVTYPE_SEP + deviceType;
        // Only whether the key exists matters. The file name below is built from the key itself,
        // not from its mapped value.
        if (versionMappings.getProperty(key) == null)
            key = iosVersion;
        if (versionMappings.getProperty(key) == null)
            throw new CliGPBException(String.format(ParserConst.ERR_MISSING_ENTRY, iosVersion));

        String fileName = goPath + key + "." + ParserConst.GRAMMER_FILE_EXT;
        // Checked first so that a missing grammar gives its own message, not a generic read error.
        if (!new File(fileName).exists())
            throw new CliGPBException(fileName + ParserConst.ERR_MISSING_GRAMMAR_FILE);

        try
        {
            return (CmdSet) Util.readStoredObject(fileName);
        }
        catch (Exception e)
        {
            throw new CliGPBException(ParserConst.ERR_FILE_READ + fileName, e);
        }
    }
}
