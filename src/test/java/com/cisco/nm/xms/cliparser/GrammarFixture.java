/*
 * Before each test, writes the version map and grammar sources into the rule's temporary folder
 * and runs GrammarBuilder over them, so each test finds freshly compiled .ser files at _goPath.
 * Tests that need their own folder or files call the static write and build methods directly.
 */
package com.cisco.nm.xms.cliparser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Writes the tests' grammar into a folder and compiles it with GrammarBuilder: version 1.0, a
 * device type entry 1.0-lab, and version 1.1 built from 1.0 by build directives. A test class
 * that extends it gets the compiled grammar in _goPath.
 */
public abstract class GrammarFixture
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    String _goPath;

    @Before
    public void buildGrammar()
        throws Exception
    {
        _goPath = build(folder.getRoot());
    }

    /**
     * Forms the tests rely on: parentheses must match and brackets may be left out (ntp parses
     * without prefer), braces hold a choice that must be given (snmp without ro or rw is not
     * parsed), and a trailing * lets a value repeat. Between % lines, a mode command is followed
     * by its indented sub-commands, with # and a name opening each mode section, and #include adds
     * users.txt.
     */
    static final String BASE =
        "; test grammar\n" +
        "hostname (<str,name,1,63,>)\n" +
        "service (timestamps) [(log , target) | (debug , target)]\n" +
        "logging (level <keyword,level,debug|info|error,info>)\n" +
        "@no_m ntp (server <ipaddr,address>) [(prefer)]\n" +
        "snmp (community <str,community,,32,>) {(ro , access) | (rw , access)}\n" +
        "script (<multiline2,body>)\n" +
        "track {(up , state) | (down , state)}* (<int,object,1,500,>)\n" +
        "%interface (<mode,port,Ethernet|Loopback>)\n" +
        "# Ethernet\n" +
        " @no shutdown\n" +
        " switchport (allowed) (<int,vlans,1,4094,>)*\n" +
        "# Loopback\n" +
        " description (<longstr,text>)\n" +
        "%\n" +
        "%vlan (<int,id,,4094,1>)\n" +
        " name (<str,name,,32,>)\n" +
        "%\n" +
        "#include users\n";

    /**
     * Applied to the compiled 1.0 to give 1.1, also inside the interface mode: "-" removes the
     * matching command, "+" adds one, and an unsigned line replaces the command it matches.
     */
    static final String CHANGES =
        "- service (timestamps) [(log , target) | (debug , target)]\n" +
        "+ banner (motd) (<multiline,text>)\n" +
        "%interface (<mode,port,Ethernet|Loopback>)\n" +
        "# Ethernet\n" +
        " switchport (allowed) (<int,vlans,1,1005,>)*\n" +
        " - @no shutdown\n" +
        " + mtu (<int,bytes,576,9216,>)\n" +
        "%\n";

    /**
     * Returns the folder as a syntax directory, ending with the separator.
     */
    static String write(File dir)
        throws IOException
    {
        // Each entry names a version and the grammar files it is built from. "1.1 = 1.0, changes"
        // starts from compiled 1.0 and applies changes.txt, and "1.0-lab" is a device type entry;
        // the comment and blank line are skipped when the map is read.
        write(dir, "versionmapping.properties",
              "# test versions\n1.0 = 1.0\n1.0-lab = 1.0.lab\n\n1.1 = 1.0, changes\n");
        write(dir, "1.0.txt", BASE);
        write(dir, "users.txt", "username (<str,user,,32,>)\n");
        write(dir, "1.0.lab.txt", "lab (only)\n");
        write(dir, "changes.txt", CHANGES);
        // The trailing separator lets callers append file names such as 1.0.ser directly.
        return dir.getPath() + File.separator;
    }

    static String build(File dir)
        throws Exception
    {
        String goPath = write(dir);
        new GrammarBuilder().doIt(new String[] {"-syntaxDir", goPath});
        return goPath;
    }

    static void write(File dir, String name, String text)
        throws IOException
    {
        // Files.writeString replaces any existing file, which lets tests rewrite changes.txt
        // between builds.
        Files.writeString(new File(dir, name).toPath(), text);
    }
}
