/*
 * Writes one object to a file with Java serialization and reads it back, as the tests do with the
 * compiled .ser grammars. Once the object stream is open, each method closes it in its finally
 * block, so the file is released even when reading or writing throws.
 */
package com.cisco.nm.xms.cliparser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores and reads back objects with Java serialization.
 */
public class Util
{
    public static Object readStoredObject(String path)
        throws Exception
    {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
        try
        {
            // The caller casts the result, for example to CmdSet for a compiled grammar.
            return in.readObject();
        }
        finally
        {
            in.close();
        }
    }

    public static void writeObject(String path, Object object)
        throws Exception
    {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
        try
        {
            out.writeObject(object);
        }
        finally
        {
            out.close();
        }
    }
}
