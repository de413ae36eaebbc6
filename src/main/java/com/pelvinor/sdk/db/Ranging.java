package com.pelvinor.sdk.db;

/**
 * Row of table RANGING, mapped by RangingDao.
 */
public class Ranging {

    public Long id;

    public Ranging() {
    }

    public Ranging(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
