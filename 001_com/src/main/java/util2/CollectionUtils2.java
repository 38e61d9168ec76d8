/*
 * Null-safe emptiness check in which a null collection counts as empty.
 */
package util2;

import java.util.Collection;

public class CollectionUtils2 {

	public static <T> boolean isEmpty(Collection<T> c) {
		return c == null || c.isEmpty();
	}

}
