/*
 * Turns an object into Java serialization bytes and back, wrapping any failure, such as an
 * unserializable field or an unknown class, in a RuntimeException.
 */
package cx.ath.troja.nja;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects to bytes and back by Java serialization.
 */
public class Cerealizer
{
    public static byte[] pack(Object o)
    {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            // Closing flushes the stream's buffered data into the byte array before it is read.
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Object unpack(byte[] bytes)
    {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
