/*
 * Holds one call as a greenDAO entity. Its fields map, in constructor order, to the CALL_RECORD
 * columns that CallRecordDao creates and binds. CallRecordDao.readEntity builds new objects
 * through the full constructor, while the empty constructor plus setters lets the DAO refill an
 * existing instance.
 */
package com.gallarel.sipdex.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 一次通话的记录
 */
@Entity
public class CallRecord {

    /**
     * A null id means the record is not stored yet. On insert the table's autoincrement supplies
     * the id, and CallRecordDao writes it back here.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Held in milliseconds, since the screens pass it straight to new Date(...).
     */
    private long date;      //通话起始时间
    private int period;     //通话时长，秒
    private boolean incoming;
    private boolean missed;
    /**
     * Number, local and name are the only nullable columns; the booleans are stored as 0 or 1.
     */
    private String number;
    private boolean video;
    private String local;   //本地帐号
    private String name;

    public CallRecord(Long id, long date, int period, boolean incoming, boolean missed,
            String number, boolean video, String local, String name) {
        this.id = id;
        this.date = date;
        this.period = period;
        this.incoming = incoming;
        this.missed = missed;
        this.number = number;
        this.video = video;
        this.local = local;
        this.name = name;
    }

    public CallRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPeriod() {
        return this.period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean getIncoming() {
        return this.incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public boolean getMissed() {
        return this.missed;
    }

    public void setMissed(boolean missed) {
        this.missed = missed;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean getVideo() {
        return this.video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getLocal() {
        return this.local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
