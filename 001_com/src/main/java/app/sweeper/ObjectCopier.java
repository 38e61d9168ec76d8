/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array and reading it back,
 * so the copy shares no serialized state with the original.
 */
package app.sweeper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCopier {
    // 限制对象必须为Serializable实现类，返回对象深层次拷贝的对象
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T object) throws IOException, ClassNotFoundException {  
        ByteArrayOutputStream bos = new ByteArrayOutputStream();  
        ObjectOutputStream oos = new ObjectOutputStream(bos);  
        // Every reachable non-transient field must also be serializable, or writeObject throws;
        // transient fields come back with default values.
        oos.writeObject(object);  
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());  
        ObjectInputStream ois = new ObjectInputStream(bis);  
        return (T) ois.readObject();  
    }  
}
