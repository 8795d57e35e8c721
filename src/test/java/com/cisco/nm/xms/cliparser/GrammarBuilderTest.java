/*
 * Runs GrammarBuilder over grammar sources in a temporary folder and checks what it prints, which
 * .ser files it writes and what they hold. The main case checks how a change file's directives
 * remove, add and replace the commands of a base version, both at top level and inside a mode
 * section. The error cases check exception messages for a bad parameter type, a directive that
 * matches no command or several, and a missing version map or base grammar. After each test,
 * Debug's log level is set back to ERROR.
 */
package com.cisco.nm.xms.cliparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GrammarBuilderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void resetLogLevel()
    {
        Debug.setLogLevel(Debug.ERROR);
    }

    private void build(String goPath)
        throws Exception
    {
        // Compiles every entry of the folder's versionmapping.properties; the directory must end
        // with a separator, because file names such as 0.9.ser are appended to it directly.
        new GrammarBuilder().doIt(new String[] {"-syntaxDir", goPath});
    }

    @Test
    public void compilesGrammarsAndAppliesBuildDirectives()
        throws Exception
    {
        String goPath = GrammarFixture.write(folder.getRoot());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // The build report goes to System.out, so it is captured and the old stream is restored in
        // finally.
        System.setOut(new PrintStream(out));
        try
        {
            GrammarBuilder.main(new String[] {"-syntaxDir", goPath});
        }
        finally
        {
            System.setOut(saved);
        }

        String printed = out.toString();
        assertTrue(printed, printed.trim().endsWith("SUCCESS: Grammar Builder done"));
        // Each compiled command is printed in its toString form: here the interface mode parameter
        // shows its type as 3, followed by the Ethernet section and its @no-marked shutdown.
        assertTrue(printed, printed.contains(
            "%interface (<3,port,Ethernet|Loopback>)\n# Ethernet\n @no shutdown\n"));
        // The device type entry 1.0-lab is compiled to a file of its own.
        assertTrue(new File(goPath + "1.0-lab.ser").exists());

        CmdSet base = (CmdSet) Util.readStoredObject(goPath + "1.0.ser");
        CmdSet changed = (CmdSet) Util.readStoredObject(goPath + "1.1.ser");
        assertEquals(1, base.findCmdTrees("service").size());
        // In 1.1, "- service" removed service, "+ banner" added banner, and username from the
        // included users grammar carried over from 1.0.
        assertEquals(0, changed.findCmdTrees("service").size());
        assertEquals(1, changed.findCmdTrees("banner").size());
        assertEquals(1, changed.findCmdTrees("username").size());

        ModeNode modeNode = ((CmdTree) changed.findCmdTrees("interface").elementAt(0)).getModeNode();
        CmdSet ethernet = modeNode.getCmdSet("Ethernet");
        // In Ethernet, shutdown was removed and mtu added, and the unsigned switchport line
        // replaced the old one, so the vlans maximum is 1005 in 1.1 while 1.0 keeps 4094;
        // Loopback, which the changes don't touch, keeps description.
        assertEquals(0, ethernet.findCmdTrees("shutdown").size());
        assertEquals(1, ethernet.findCmdTrees("mtu").size());
        assertEquals(1005, ethernet.getParamNode("switchport", "vlans", true).getMaxRange());
        assertEquals(4094, base.getParamNode("switchport", "vlans", true).getMaxRange());
        assertEquals(1, modeNode.getCmdSet("Loopback").findCmdTrees("description").size());
    }

    @Test
    public void syntaxErrorPointsAtItsColumn()
        throws Exception
    {
        File dir = folder.getRoot();
        GrammarFixture.write(dir, "versionmapping.properties", "1.0 = 1.0\n");
        GrammarFixture.write(dir, "1.0.txt", "hostname (<bogus,name>)\n");

        CliGPBException e = assertThrows(CliGPBException.class,
            () -> build(dir.getPath() + File.separator));
        // The caret follows eleven spaces, which is the length of "hostname (<", so it points at
        // the start of the type "bogus".
        assertEquals("           ^%%%%% SYNTAX ERROR: " + ParserConst.ERR_UNSUPPORTED_PARAM_TYPE,
                     e.getMessage());
    }

    @Test
    public void directiveMustMatchExactlyOneCommand()
        throws Exception
    {
        File dir = folder.getRoot();
        String goPath = dir.getPath() + File.separator;
        GrammarFixture.write(dir, "versionmapping.properties", "1.0 = 1.0\n1.1 = 1.0, changes\n");
        GrammarFixture.write(dir, "1.0.txt", "clock (set)\nclock (set)\nhostname (<str,name>)\n");

        // The removal gives name type int, but 1.0 declares it as str, so no tree matches.
        GrammarFixture.write(dir, "changes.txt", "- hostname (<int,name>)\n");
        CliGPBException e = assertThrows(CliGPBException.class, () -> build(goPath));
        assertEquals("hostname" + ParserConst.ERR_NO_MATCHING_TREES, e.getMessage());

        // An unsigned line replaces the command it matches, but "clock (set)" appears twice in
        // 1.0, so the match isn't unique.
        GrammarFixture.write(dir, "changes.txt", "clock (set)\n");
        e = assertThrows(CliGPBException.class, () -> build(goPath));
        assertEquals("clock" + ParserConst.ERR_MULTIPLE_MATCHING_TREES, e.getMessage());
    }

    @Test
    public void missingMappingOrBaseGrammarIsReported()
        throws Exception
    {
        File dir = folder.getRoot();
        String goPath = dir.getPath() + File.separator;

        // An empty folder has no version map; once a map is written, 1.1 builds on 0.9, whose
        // compiled file is reported missing by path.
        CliGPBException e = assertThrows(CliGPBException.class, () -> build(goPath));
        assertTrue(e.getMessage().startsWith(ParserConst.ERR_LOAD_VERSIONMAP_FILE));

        GrammarFixture.write(dir, "versionmapping.properties", "1.1 = 0.9, changes\n");
        e = assertThrows(CliGPBException.class, () -> build(goPath));
        assertEquals(goPath + "0.9.ser" + ParserConst.ERR_MISSING_GRAMMAR_FILE, e.getMessage());
    }
}
