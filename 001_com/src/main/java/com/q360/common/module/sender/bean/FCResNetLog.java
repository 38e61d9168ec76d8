/*
 * Describes one packet of a log that arrives in pieces. It holds the event, the encrypted content,
 * its position seq among seq_size packets, the total log_size and a last flag. Equality looks only
 * at seq and seq_size, so two packets at the same position in equally sized sequences compare
 * equal whatever their content.
 */
package com.q360.common.module.sender.bean;

import androidx.annotation.Keep;

@Keep
public class FCResNetLog {

    private String event;
    private String encrypt;
    /**
     * 当前是第几包
     */
    private int seq;
    private int last;//是否是最后一包
    /**
     * 整个log的长度
     */
    private int log_size;
    /**
     * 共有几个包
     */
    private int seq_size;

    public String getEvent() {
        return event;
    }

    public int getLast() {
        return last;
    }

    public int getLog_size() {
        return log_size;
    }

    public int getSeq() {
        return seq;
    }

    public int getSeq_size() {
        return seq_size;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public void setLog_size(int log_size) {
        this.log_size = log_size;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSeq_size(int seq_size) {
        this.seq_size = seq_size;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public String toString() {
        // The encrypted content is left out of the text form.
        return "FCResNetLog{" +
                "event='" + event + '\'' +
                ", seq=" + seq +
                ", last=" + last +
                ", log_size=" + log_size +
                ", seq_size=" + seq_size +
                '}';
    }

    @Override
    public boolean equals(Object other) {
        if (other ==null||!(other instanceof FCResNetLog)) {
            return false;
        }
        // Example: two packets with seq 2 of seq_size 5 are equal even if their event or encrypt
        // values differ.
        return seq==((FCResNetLog)other).seq && seq_size==((FCResNetLog)other).seq_size;
    }
}
