/*
 * Holds one DNS answer record: owner name, record type code, TTL and record data as text. Setters
 * fill the values and getters read them back. The name has no getter and appears only in
 * toString().
 */
package app.dns2;

public class Answer {

    private String name;
    private int type;
    private int ttl;
    private String data;

    public String getData() {
        return data;
    }

    public int getTtl() {
        return ttl;
    }

    public int getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Answer{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", TTL=" + ttl +
                ", data='" + data + '\'' +
                '}';
    }
}
