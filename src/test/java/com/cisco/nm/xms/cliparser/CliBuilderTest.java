/*
 * Checks that CliBuilder turns command values back into configuration lines and that HttpBuilder
 * turns them into URLs, using the grammar GrammarFixture compiles before each test. The values
 * either come from ConfigParser output, giving a round trip, or are built by hand as CmdValues
 * with actions, old values and default flags. Each test compares the exact lines produced or the
 * message of the exception thrown.
 */
package com.cisco.nm.xms.cliparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class CliBuilderTest extends GrammarFixture
{
    /**
     * Wraps one CmdValues in its own ConfigValues and builds its lines for version 1.0 and device
     * type switch.
     */
    private Vector clis(CmdValues cmdValues)
        throws CliGPBException
    {
        ConfigValues values = new ConfigValues();
        values.addCmdValues(cmdValues);
        return new CliBuilder("1.0", "switch", _goPath).getClis(values);
    }

    @Test
    public void parsedConfigurationComesBackAsLinesAndUrls()
        throws Exception
    {
        // The lines cover a plain command, a no command, a command from the included users grammar
        // whose value begins with exit, two interface modes and a vlan mode; mtu is not in the 1.0
        // grammar, yet it still comes back.
        String[] config = {
            "hostname edge-1",
            "no ntp server 10.0.0.9",
            "username exit-admin",
            "interface Ethernet0/1",
            " switchport allowed 10 20",
            " no shutdown",
            " mtu 9000",
            "interface Loopback0",
            " description management",
            "vlan 10",
            " name users"};
        ConfigValues values =
            new ConfigParser("1.0", "switch", _goPath).getConfigValues(new Vector(Arrays.asList(config)));

        Vector clis = new CliBuilder("1.0", "switch", _goPath).getClis(values);
        // The lines come back in their original order, and each mode section is closed with an
        // added " exit" line after its last sub-command; the unparsed mtu line is echoed exactly
        // as stored.
        assertEquals(Arrays.asList(
            "hostname edge-1",
            "no ntp server 10.0.0.9",
            "username exit-admin",
            "interface Ethernet0/1",
            " switchport allowed 10 20",
            " no shutdown",
            " mtu 9000",
            " exit",
            "interface Loopback0",
            " description management",
            " exit",
            "vlan 10",
            " name users",
            " exit"), clis);

        // Mode commands give no URL of their own; each sub-command gets one whose path starts with
        // its mode's name and value.
        Vector urls = new HttpBuilder("1.0", "switch", _goPath).getHttpURLs(values);
        Vector firstLines = new Vector();
        // Only the first line of each URL text is compared, since that line holds the path; the
        // slash inside Ethernet0/1 is preceded by %5c.
        for (int i = 0; i < urls.size(); i++)
            firstLines.addElement(urls.elementAt(i).toString().split("\n")[0]);
        assertEquals(Arrays.asList(
            "/configure/hostname/edge-1/CR",
            "/configure/no/ntp/server/10.0.0.9/CR",
            "/configure/username/exit-admin/CR",
            "/interface/Ethernet0%5c/1/switchport/allowed/10/20/CR",
            "/interface/Ethernet0%5c/1/no/shutdown/CR",
            "/interface/Ethernet0%5c/1/mtu/9000/CR",
            "/interface/Loopback0/description/management/CR",
            "/vlan/10/name/users/CR"), firstLines);
        // After the path, the full URL text holds the CLI lines it stands for, here the vlan
        // header and its sub-command, each ending in a newline.
        assertEquals("/vlan/10/name/users/CR\nvlan 10\n name users\n", urls.lastElement().toString());
    }

    @Test
    public void defaultCommandGivesOnlyTheNoSection()
        throws Exception
    {
        CmdValues ntp = new CmdValues("ntp");
        ntp.addValue("address", "10.0.0.1");
        ntp.addValue("prefer", "prefer");
        ntp.setDefaultCmd(true);
        CmdValues hostname = new CmdValues("hostname");
        hostname.addValue("name", "edge-1");
        hostname.setDefaultCmd(true);

        // A default line carries what the no form would: ntp, whose grammar line is marked @no_m,
        // keeps its address and prefer, while hostname loses its name.
        assertEquals(Arrays.asList("default ntp server 10.0.0.1 prefer"), clis(ntp));
        assertEquals(Arrays.asList("default hostname"), clis(hostname));
        // Building the lines leaves the action at ACTION_ADD.
        assertEquals(CmdValues.ACTION_ADD, hostname.getAction());
    }

    @Test
    public void changeOfNoMultipleCommandRemovesTheOldValuesFirst()
        throws Exception
    {
        CmdValues ntp = new CmdValues("ntp");
        ntp.addValue("address", "10.0.0.2");
        ntp.addOldValue("address", "10.0.0.1");
        ntp.setAction(CmdValues.ACTION_CHANGE);
        CmdValues hostname = new CmdValues("hostname");
        hostname.addValue("name", "edge-2");
        hostname.addOldValue("name", "edge-1");
        hostname.setAction(CmdValues.ACTION_CHANGE);

        // For ntp, a change first emits a no line with the old address and then the new line;
        // hostname gets only the new line, and its old value is not removed.
        assertEquals(Arrays.asList("no ntp server 10.0.0.1", "ntp server 10.0.0.2"), clis(ntp));
        assertEquals(CmdValues.ACTION_CHANGE, ntp.getAction());
        assertEquals(Arrays.asList("hostname edge-2"), clis(hostname));
    }

    @Test
    public void valuesOfParameterThatDoesNotRepeatGiveOneLineEach()
        throws Exception
    {
        // Two values under community, a parameter with no trailing * in the grammar, give one line
        // each, and both lines share the single access value.
        CmdValues snmp = new CmdValues("snmp");
        snmp.addValue("community", "public");
        snmp.addValue("community", "private");
        snmp.addValue("access", "ro");

        assertEquals(Arrays.asList("snmp community public ro", "snmp community private ro"),
                     clis(snmp));
    }

    @Test
    public void valuesThatFitNoCommandAreRefused()
    {
        // A CmdValues with no values fails with ERR_INCORRECT_CV, and an unknown command name
        // fails with ERR_BADCMD_IN_CV followed by that name.
        CliGPBException e = assertThrows(CliGPBException.class, () -> clis(new CmdValues("hostname")));
        assertEquals(ParserConst.ERR_INCORRECT_CV, e.getMessage());

        e = assertThrows(CliGPBException.class, () -> clis(new CmdValues("router")));
        assertEquals(ParserConst.ERR_BADCMD_IN_CV + "router", e.getMessage());

        CmdValues snmp = new CmdValues("snmp");
        snmp.addValue("community", "public");
        snmp.addValue("access", "none");
        // An access value other than ro or rw fits neither alternative of the choice, so it also
        // fails with ERR_INCORRECT_CV.
        e = assertThrows(CliGPBException.class, () -> clis(snmp));
        assertEquals(ParserConst.ERR_INCORRECT_CV, e.getMessage());
    }
}
