/*
 * Insertion-ordered map built as a doubly linked list of nodes that cannot be changed after
 * creation. put appends new keys and never replaces values. Each iterator is recorded in a weak
 * map, and remove tells every live one about the node being removed, so an iteration in progress
 * steps past it instead of failing. A counter tracks size.
 */
package util.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

@SuppressWarnings("all")
public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
  Node<K, V> head;
  private Node<K, V> tail;
  /**
   * Weak keys let iterators that are no longer referenced drop out without being unregistered.
   */
  private WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
  private int count = 0;

  @SuppressWarnings("all")
  protected Node<K, V> findNode(K k) {
    Node<K, V> nodeEntry = head;
    // Linear scan from the head; returns the first node whose key equals k, or null.
    while (nodeEntry != null && !nodeEntry.key.equals(k)) {
      nodeEntry = nodeEntry.next;
    }
    return nodeEntry;

  }

  public LinkedMap<K, V>.EntryIterator forwardIterator() {
    EntryIterator iter = new EntryIterator();
    iterators.put(iter, Boolean.FALSE);
    return iter;
  }

  public Iterator<Map.Entry<K, V>> descendingIterator() {
    // Starts at the tail and stops after the head, giving entries newest first.
    Iterator<Map.Entry<K, V>> iter = new DescendingIterator<>(tail, head);
    iterators.put((RemovalListener<K, V>) iter, Boolean.FALSE);
    return iter;
  }

  protected Node<K, V> addLast(K k, V v) {
    Node<K, V> entry = new Node<K, V>(k, v);
    count++;
    if (tail == null) {
      head = entry;
      tail = entry;
      return entry;
    }
    tail.next = entry;
    entry.prev = tail;
    tail = entry;
    return entry;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LinkedMap)) {
      return false;
    }
    LinkedMap<K, V> other = (LinkedMap<K, V>) o;
    // Comparing sizes first avoids walking lists of different length.
    if (this.size() != other.size()) {
      return false;
    }

    Iterator<Map.Entry<K, V>> thisIter = iterator();
    Iterator<Map.Entry<K, V>> otherIter = other.iterator();
    while (thisIter.hasNext() && otherIter.hasNext()) {
      Map.Entry<K, V> thisEntry = thisIter.next();
      Object otherEntry = otherIter.next();
      if ((thisEntry == null && otherEntry != null) ||
          thisEntry != null && !thisEntry.equals(otherEntry)) {
        return false;
      }
    }
    return !(thisIter.hasNext() || otherIter.hasNext());
  }


  /**
   * A new key is appended at the tail and null is returned; an existing key keeps its value, which
   * is returned.
   */
  public V put(K k, V v) {
    Node<K, V> entry = findNode(k);
    if (entry != null) {
      return entry.value;
    }
    addLast(k, v);

    return null;
  }


  public V remove(K k) {
    Node<K, V> toRemove = findNode(k);
    if (toRemove == null) {
      return null;
    }
    count--;
    // Iterators are told before unlinking, while the removed node still points to its neighbours.
    if (!iterators.isEmpty()) {
      for (RemovalListener<K, V> iter : iterators.keySet()) {
        iter.onRemove(toRemove);
      }
    }
    Node<K, V> nodeP = toRemove.prev;
    if (nodeP != null) {
      nodeP.next = toRemove.next;
    } else {
      head = toRemove.next;
    }
    Node<K, V> nodeN = toRemove.next;
    if (nodeN != null) {
      nodeN.prev = nodeP;
    } else {
      tail = nodeP;
    }
    // Clears the removed node's links so no iterator can walk from it back into the list.
    toRemove.prev = toRemove.next = null;
    return toRemove.value;
  }

  @Override
  public int hashCode() {
    // A sum of entry hashes; equal maps hold equal entries, so they get the same result.
    int answer = 0;
    for (Map.Entry<K, V> entry : this) {
      answer += entry.hashCode();
    }
    return answer;
  }

  @Override
  public Iterator<Map.Entry<K, V>> iterator() {
    AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
    iterators.put(iterator, Boolean.FALSE);
    return iterator;
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("[");
    Iterator<Map.Entry<K, V>> it = iterator();
    while (it.hasNext()) {
      b.append(it.next().toString());
      if (it.hasNext()) {
        b.append(", ");
      }
    }
    b.append("]");
    return b.toString();
  }

  interface RemovalListener<K, V> {
    void onRemove(LinkedMap.Node<K, V> node);
  }


  static class Node<K, V> implements Map.Entry<K, V> {
    final K key;
    final V value;

    Node<K, V> next;
    Node<K, V> prev;

    Node(K key, V value) {
      this.key = key;
      this.value = value;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Node)) {
        return false;
      }
      @SuppressWarnings("unchecked")
      Node<K, V> other = (Node<K, V>) o;
      if (!key.equals(other.key)) {
        return false;
      }
      if (!value.equals(other.value)) {
        return false;
      }
      return true;
    }

    public K getKey() {
      return key;
    }

    public V getValue() {
      return value;
    }

    @Override
    public int hashCode() {
      // Key hash XOR value hash.
      return key.hashCode() ^ value.hashCode();
    }

    public V setValue(V value) {
      // Entries can't be changed; a value can be changed only by removing and re-adding the key.
      throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public String toString() {
      return key + "=" + value;
    }
  }


  public Map.Entry<K, V> getHead() {
    return head;
  }

  public Map.Entry<K, V> getTail() {
    return tail;
  }


  private static class DescendingIterator<K, V> extends LinkedIterator<K, V> {


    public DescendingIterator(Node<K, V> toRemove, Node<K, V> aTail) {
      super(toRemove, aTail);
    }

    @Override
    Node<K, V> stepBack(Node<K, V> node) {
      return node.next;
    }

    @Override
    Node<K, V> stepForward(Node<K, V> node) {
      return node.prev;
    }
  }

  static class AscendingIterator<K, V> extends LinkedIterator<K, V> {
    public AscendingIterator(Node<K, V> aHead, Node<K, V> aTail) {
      super(aHead, aTail);
    }

    @Override
    Node<K, V> stepBack(Node<K, V> node) {
      return node.prev;
    }

    @Override
    Node<K, V> stepForward(Node<K, V> node) {
      return node.next;
    }

  }

  /**
   * Walks from cursor to end, both included, using stepForward for its direction; hasNext is just
   * cursor != null.
   */
  private static abstract class LinkedIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {

    Node<K, V> end;
    Node<K, V> cursor;

    LinkedIterator(Node<K, V> aHead, Node<K, V> aTail) {
      this.end = aTail;
      this.cursor = aHead;
    }

    abstract Node<K, V> stepBack(Node<K, V> node);

    abstract Node<K, V> stepForward(Node<K, V> node);

    private Node<K, V> advance() {
      // Returns null once the cursor reaches the end. For A, B, C ascending: next gives A then B,
      // then C, after which cursor becomes null and hasNext is false.
      return cursor != end && end != null
          ? stepForward(cursor)
          : null;
    }

    @Override
    public boolean hasNext() {
      return (cursor != null);
    }

    @Override
    public Map.Entry<K, V> next() {
      Node<K, V> entry = cursor;
      cursor = advance();
      return entry;
    }


    /**
     * Removing the node that is both cursor and end ends the walk. Removing the end moves it one
     * step back; removing the cursor moves it on: with cursor at B in A, B, C, removing B makes C
     * the next entry.
     */
    public void onRemove(Node<K, V> node) {
      if (end == node && node == cursor) {
        end = cursor = null;
      }

      if (end == node) {
        end = stepBack(end);
      }
      if (cursor == node) {
        cursor = advance();
      }
    }
  }

  /**
   * Returns the node after the last one returned; first means nothing has been returned yet.
   */
  private class EntryIterator implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {

    private boolean first = true;
    private Node<K, V> nextNode;

    EntryIterator() {
    }

    public void onRemove(Node<K, V> entry) {
      if (entry == nextNode) {
        // When the last returned node is removed, nextNode moves back to its predecessor so the
        // next call returns the removed node's successor; with no predecessor, iteration restarts
        // at the head.
        first = (nextNode = nextNode.prev) == null;
      }
    }

    public Map.Entry<K, V> next() {
      if (first) {
        first = false;
        nextNode = head;
      } else {
        nextNode = (nextNode != null) ? nextNode.next : null;
      }
      return nextNode;
    }

    @Override
    public boolean hasNext() {
      if (first) {
        return head != null;
      }
      // True only when the last returned node has a successor.
      return !(nextNode == null || nextNode.next == null);
    }
  }

  /**
   * Kept by addLast and remove, so no list walk is needed.
   */
  public int size() {
    return count;
  }
}
