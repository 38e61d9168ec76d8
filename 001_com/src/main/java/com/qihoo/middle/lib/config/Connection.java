/*
 * Named, indexed node in a singly linked chain of connections. copy is deep, rebuilding each
 * following node recursively. Equality and hash use only name and index, ignoring next, so two
 * chains with equal heads compare equal. clone delegates to copy.
 */
package com.qihoo.middle.lib.config;

import java.io.Serializable;

public final class Connection implements Serializable, Cloneable {

    private String name;
    private int index;
    private Connection next;

    public Connection(String name, int index){
        this.name = name;
        this.index = index;
    }

    /**
     * Recursion depth grows with the chain length, one call per following node.
     */
    public Connection copy() {
        Connection connection = new Connection(this.name, this.index);
        if (this.next != null) {
            connection.setNext(this.next.copy());
        }
        return connection;
    }

    /**
     * A null name makes this throw NullPointerException when the indexes match, and also makes
     * hashCode throw.
     */
    public boolean equals(Object o){
        if(this == o)
            return true;
        if (!(o instanceof Connection))
            return false;
        Connection rhs = (Connection)o;
        if (this.index != rhs.index) {
            return false;
        }
        return this.name.equals(rhs.name);
    }

    public int hashCode()
    {
        // Example: name hash 100, index 2 gives 100 * 31 + 2 = 3102.
        return this.name.hashCode() * 31 + this.index;
    }

    public void setNext(Connection next) {
        this.next = next;
    }

    public Connection getNext() {
        return this.next;
    }

    public String getName() {
        return this.name;
    }

    public int getIndex() {
        return this.index;
    }
    @Override
    public Object clone(){
        return copy();
    }
}
