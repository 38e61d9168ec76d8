/*
 * Row object for the message box table: contentJson keeps a whole message as JSON, while type,
 * isRead, qid, taskid and createDate are copied out as columns that MessageBoxDataRepo filters and
 * sorts on. It holds only getters, setters and two constructors, one empty and one that fills
 * every column.
 */
package com.qihoo.smarthome.app.features.messagebox.entity;

public class MessageBoxEntity {
    /**
     * Boxed Long, so it can be null; saveMessageBox leaves it unset, and the readers copy the
     * stored value into the message's _id.
     */
    private Long id;
    private int type;
    private boolean isRead;
    private String taskid;
    private String qid;
    private long createDate;
    private String contentJson;



    public MessageBoxEntity(Long id, int type, boolean isRead, String taskid,
            String qid, long createDate, String contentJson) {
        this.id = id;
        this.type = type;
        this.isRead = isRead;
        this.taskid = taskid;
        this.qid = qid;
        this.createDate = createDate;
        this.contentJson = contentJson;
    }

    public MessageBoxEntity() {
    }


    public Long getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getTaskid() {
        return this.taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getQid() {
        return this.qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public long getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getContentJson() {
        return this.contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
