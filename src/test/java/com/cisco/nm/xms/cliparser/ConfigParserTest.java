/*
 * Checks how ConfigParser turns configuration text into CmdValues using the compiled test grammar.
 * Mode commands collect their indented lines as sub-commands that point back to them, repeated
 * values are joined with '?', and lines the grammar can't parse are kept as extra commands holding
 * the raw text. Other tests cover ParserEnv filling static fields from the grammar, the caret
 * message printed for an incomplete line, choice and multiline matching, input from a file or a
 * stream, and how GrammarLocator picks a grammar entry.
 */
package com.cisco.nm.xms.cliparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ConfigParserTest extends GrammarFixture
{
    /**
     * Passes the whole text as a single element of the line vector; an element may hold many
     * newline-separated lines.
     */
    private ConfigValues parse(String config)
        throws CliGPBException
    {
        Vector lines = new Vector();
        lines.addElement(config);
        return new ConfigParser("1.0", "switch", _goPath).getConfigValues(lines);
    }

    @Test
    public void parsesConfigurationIntoCommandValues()
        throws Exception
    {
        ConfigParser parser = new ConfigParser("1.0", "switch", _goPath);
        Vector heard = new Vector();
        // The listener hears only top-level commands, in order, so ten lines give five names; the
        // sub-commands of a mode are not reported to it.
        parser.setListener(cmdValues -> heard.addElement(cmdValues.getCmdName()));
        Vector lines = new Vector();
        // The "!" line yields no command of its own, since only five commands result.
        lines.addElement("hostname edge-1\n" +
                         "no ntp server 10.0.0.9\n" +
                         "default logging\n" +
                         "interface Ethernet0/1\n" +
                         " switchport allowed 10 20\n" +
                         " no shutdown\n" +
                         " mtu 9000\n" +
                         "!\n" +
                         "vlan 10\n" +
                         " name users\n");
        ConfigValues values = parser.getConfigValues(lines);

        assertEquals(5, values.numCmds());
        assertEquals("[hostname, ntp, logging, interface, vlan]", heard.toString());
        assertEquals("edge-1", values.getCmdValues(0).getValue("name"));
        assertTrue(values.getCmdValues(1).isNoCmd());
        assertEquals("10.0.0.9", values.getCmdValues(1).getValue("address"));
        assertTrue(values.getCmdValues(2).isDefaultCmd());

        CmdValues iface = values.getCmdValues(3);
        assertEquals("Ethernet0/1", iface.getValue("port"));
        ConfigValues subCmds = iface.getModeCmdsValues();
        assertEquals(3, subCmds.numCmds());
        // The two repeated vlans values are joined into one string, "10?20".
        assertEquals("10?20", subCmds.getCmdValues(0).getValue("vlans"));
        assertSame(iface, subCmds.getCmdValues(0).getParent());
        assertTrue(subCmds.getCmdValues(1).isNoCmd());
        // mtu is not in the 1.0 grammar, so its line is kept as an extra command whose value is
        // the raw line, leading space included.
        assertEquals(CmdValues.extraCmd, subCmds.getCmdValues(2).getCmdName());
        assertEquals(" mtu 9000", subCmds.getCmdValues(2).getValue(CmdValues.extraCmdValue));

        CmdValues vlan = values.getCmdValues(4);
        assertEquals("10", vlan.getValue("id"));
        assertEquals("users", vlan.getModeCmdsValues().getCmdValues(0).getValue("name"));
    }

    /**
     * ParserEnv.init sets static fields named by command, parameter key and property from the
     * grammar: a default value, minimum, maximum, or keyword enumeration.
     */
    public static class Env extends ParserEnv
    {
        public static String VLAN_ID_DEFAULT;
        public static Long VLAN_ID_MIN;
        public static Long VLAN_ID_MAX;
        public static Long SWITCHPORT_VLANS_MAX;
        public static String[] LOGGING_LEVEL_ENUMERATION;
    }

    @Test
    public void parserEnvFieldsComeFromTheGrammar()
    {
        new Env().init("1.0", "switch", _goPath);

        assertEquals("1", Env.VLAN_ID_DEFAULT);
        // The vlan id parameter is <int,id,,4094,1>: its empty minimum reads as -1, and the
        // trailing 1 becomes the default, kept as the string "1".
        assertEquals(Long.valueOf(-1), Env.VLAN_ID_MIN);
        assertEquals(Long.valueOf(4094), Env.VLAN_ID_MAX);
        assertEquals(Long.valueOf(4094), Env.SWITCHPORT_VLANS_MAX);
        assertArrayEquals(new String[] {"debug", "info", "error"}, Env.LOGGING_LEVEL_ENUMERATION);

        // A version without a grammar leaves the fields as they were.
        new Env().init("9.9", "switch", _goPath);
        assertEquals(Long.valueOf(4094), Env.VLAN_ID_MAX);
    }

    @Test
    public void incompleteLineIsReportedUnderItsEnd()
        throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // The error is printed to System.out, so output is captured there and the old stream is
        // restored in finally even if parsing throws.
        System.setOut(new PrintStream(out));
        ConfigValues values;
        try
        {
            values = parse("hostname");
        }
        finally
        {
            System.setOut(saved);
        }

        // The caret follows eight spaces, so it sits just past "hostname", where a name was
        // expected; the incomplete line is still kept as an extra command.
        assertEquals("hostname\n        ^" + ParserConst.ERR_INCOMPLETE_CMD + "\n", out.toString());
        assertEquals(CmdValues.extraCmd, values.getCmdValues(0).getCmdName());
    }

    @Test
    public void choiceTakesTheAlternativeThatMatches()
        throws Exception
    {
        // "snmp community public" lacks the required ro or rw, so it becomes an extra command; in
        // the track line the repeating state choice takes up and down, leaving 5 for object.
        ConfigValues values = parse("snmp community public rw\nsnmp community public\ntrack up down 5\n");

        assertEquals("rw", values.getCmdValues(0).getValue("access"));
        assertEquals(CmdValues.extraCmd, values.getCmdValues(1).getCmdName());
        // A repeating choice gives way to the node after it.
        assertEquals("up?down", values.getCmdValues(2).getValue("state"));
        assertEquals("5", values.getCmdValues(2).getValue("object"));
    }

    @Test(timeout = 10000)
    public void multilineValueEndsBeforeItsTerminatorOrWithTheInput()
        throws Exception
    {
        ConfigValues values = parse("script echo start\necho end\nquit\nhostname edge-1\n");

        // The multiline2 body stops before the quit line, keeps each of its lines with a newline
        // and ends in one more empty line; parsing then goes on with hostname.
        assertEquals("echo start\necho end\n\n", values.getCmdValues(0).getValue("body"));
        assertEquals("edge-1", values.getCmdValues(1).getValue("name"));

        // Without its terminator a value runs to the end of the input, from lines or from a stream.
        ConfigParser parser = new ConfigParser("1.1", "switch", _goPath);
        // The banner text begins after the leading ^C, and with no closing ^C the hostname line
        // becomes part of the text.
        String[] configs = {"script echo start\necho end\n", "banner motd ^CHello\nhostname edge-1\n"};
        String[] keys = {"body", "text"};
        String[] expected = {"echo start\necho end\n", "Hello\nhostname edge-1\n"};
        for (int i = 0; i < configs.length; i++)
        {
            // Splitting at newlines drops the final newline from the vector form, yet the vector
            // and the stream must give the same value.
            values = parser.getConfigValues(new Vector(Arrays.asList(configs[i].split("\n"))));
            assertEquals(1, values.numCmds());
            assertEquals(expected[i], values.getCmdValues(0).getValue(keys[i]));
            values = parser.getConfigValues(new ByteArrayInputStream(configs[i].getBytes()));
            assertEquals(expected[i], values.getCmdValues(0).getValue(keys[i]));
        }
    }

    @Test
    public void fileIsReadAndReleasedBeforeACommandVector()
        throws Exception
    {
        File config = new File(folder.getRoot(), "running-config.txt");
        write(folder.getRoot(), config.getName(), "hostname edge-1\n");
        ConfigParser parser = new ConfigParser("1.0", "switch", _goPath);

        assertEquals("edge-1", parser.getConfigValues(config.getPath()).getCmdValues(0).getValue("name"));
        // /proc/self/fd lists the process's open descriptors on Linux; none may resolve to the
        // config file once reading by path has returned.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertNotEquals(config.getCanonicalPath(), fd.getCanonicalPath());

        Vector lines = new Vector();
        lines.addElement("hostname edge-2");
        // The same parser is then used on a vector, so reading a file doesn't get in the way of
        // later calls.
        assertEquals("edge-2", parser.getConfigValues(lines).getCmdValues(0).getValue("name"));
    }

    @Test
    public void locatorPrefersTheDeviceTypeEntry()
        throws Exception
    {
        // Device type lab uses the 1.0-lab entry, whose grammar has the lab command; switch has no
        // such entry and gets the plain 1.0 grammar, which lacks it.
        assertEquals(1, GrammarLocator.getCmdSet("1.0", "lab", _goPath).findCmdTrees("lab").size());
        assertEquals(0, GrammarLocator.getCmdSet("1.0", "switch", _goPath).findCmdTrees("lab").size());

        CliGPBException e = assertThrows(CliGPBException.class,
            () -> GrammarLocator.getCmdSet("9.9", "lab", _goPath));
        // A version missing from the mapping fails with ERR_MISSING_ENTRY formatted with that
        // version.
        assertEquals(String.format(ParserConst.ERR_MISSING_ENTRY, "9.9"), e.getMessage());

        // With no 1.1-lab entry, the plain 1.1.ser is sought; once it is deleted, the error names
        // its path followed by ERR_MISSING_GRAMMAR_FILE.
        new File(_goPath + "1.1.ser").delete();
        e = assertThrows(CliGPBException.class, () -> GrammarLocator.getCmdSet("1.1", "lab", _goPath));
        assertEquals(_goPath + "1.1.ser" + ParserConst.ERR_MISSING_GRAMMAR_FILE, e.getMessage());
    }
}
