import com.cisco.nm.xms.cliparser.CliBuilder;
import com.cisco.nm.xms.cliparser.ConfigParser;
import com.cisco.nm.xms.cliparser.ConfigValues;
import com.cisco.nm.xms.cliparser.HttpBuilder;
import com.cisco.nm.xms.cliparser.ParserEnv;

import java.util.Vector;

/**
 * Parses running-config.txt with the grammar that GrammarBuilder wrote into examples/grammar/,
 * then turns the values back into CLI lines and URLs. From the project root, after the README's
 * GrammarBuilder command: java -cp target/classes examples/ParseConfig.java
 */
public class ParseConfig
{
    /**
     * Filled from the grammar: the maximum of key "id" of command "vlan".
     */
    public static class VlanEnv extends ParserEnv
    {
        public static Long VLAN_ID_MAX;
    }

    public static void main(String[] args) throws Exception
    {
        String goPath = "examples/grammar/";

        ConfigParser parser = new ConfigParser("1.1", "switch", goPath);
        ConfigValues values = parser.getConfigValues("examples/running-config.txt");
        for (int i = 0; i < values.numCmds(); i++)
            System.out.print(values.getCmdValues(i));

        System.out.println("---- CliBuilder");
        Vector clis = new CliBuilder("1.1", "switch", goPath).getClis(values);
        for (int i = 0; i < clis.size(); i++)
            System.out.println(clis.elementAt(i));

        System.out.println("---- HttpBuilder");
        new HttpBuilder("1.1", "switch", goPath).print(System.out, values);

        new VlanEnv().init("1.1", "switch", goPath);
        System.out.println("---- ParserEnv: VLAN_ID_MAX = " + VlanEnv.VLAN_ID_MAX);
    }
}
