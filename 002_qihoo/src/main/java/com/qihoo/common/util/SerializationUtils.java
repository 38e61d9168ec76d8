/*
 * Deep-copies an object by writing it to an in-memory byte array with Java serialization and
 * reading a new object graph back, so every object it references must be serializable too.
 */
package com.qihoo.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@SuppressWarnings("unchecked")
public class SerializationUtils {

    public static <T extends Serializable> T deepCopy(T obj) throws IOException, ClassNotFoundException {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            return (T) ois.readObject();
        } catch (Throwable e) {
            // sneakyThrow rethrows the caught exception itself, checked or not, without wrapping
            // it. Its RuntimeException return type exists only so this throw statement compiles;
            // it never returns.
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
