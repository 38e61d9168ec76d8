/*
 * Adds a HashMap from key to node on top of the linked list, so lookup, put, remove and contains
 * skip the linear scan. The list and the index must hold the same keys; put and remove keep them
 * in step.
 */
package util.cache;

import java.util.HashMap;
import java.util.Map;

public class IndexedLinkedMap<K, V> extends LinkedMap<K, V> {
  private HashMap<K, Node<K, V>> index = new HashMap<>();


  @Override
  public V put(K k, V v) {
    // An existing key keeps its old value, which is returned; nothing is replaced.
    Node<K, V> entry = findNode(k);
    if (entry != null) {
      return entry.value;
    }

    entry = addLast(k, v);
    index.put(k, entry);
    return null;
  }

  @Override
  public V remove(K k) {
    // super.remove finds the node through findNode, which reads the index, so the index entry must
    // be dropped only afterwards.
    V removed = super.remove(k);
    index.remove(k);
    return removed;
  }

  public Map.Entry<K, V> getEntry(K k) {
    if (contains(k)) {
      return index.get(k);
    }
    return null;
  }

  @Override
  protected Node<K, V> findNode(K k) {
    return index.get(k);
  }

  public boolean contains(K k) {
    return index.containsKey(k);
  }


}
