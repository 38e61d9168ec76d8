/*
 * Builds a debug string from an object's class name and every field declared directly on its
 * runtime class, read by reflection.
 */
package app.util;

import java.lang.reflect.Field;

public class ObjectDumper {

    public static String toDebugString(Object obj) {
        StringBuilder sb = new StringBuilder();
        sb.append(obj.getClass().getName());
        sb.append("{");
        // Inherited fields are not listed, and a null obj throws at getClass. Example output:
        // com.x.Point{x:1\ny:2\n}.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field f : fields) {
            String fName = f.getName();
            try {
                boolean accessible = f.isAccessible();
                if (!accessible) {
                    // Access is opened only for the read and then restored; a field that still
                    // cannot be read is skipped with no output.
                    f.setAccessible(true);
                }
                Object fv = f.get(obj);
                sb.append(fName);
                sb.append(":");
                sb.append(fv);
                sb.append("\n");
                if (!accessible)
                    f.setAccessible(false);
            } catch (Exception e) {

            }

        }
        sb.append("}");
        return sb.toString();
    }

}
