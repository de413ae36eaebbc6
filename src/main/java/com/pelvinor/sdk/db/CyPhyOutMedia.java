/*
 * Holds one row of CY_PHY_OUT_MEDIA: a nullable Long id and two nullable strings. CyPhyOutMediaDao
 * builds instances through the three-argument constructor and reads the fields back through the
 * getters.
 */
package com.pelvinor.sdk.db;

/**
 * Row of table CY_PHY_OUT_MEDIA, mapped by CyPhyOutMediaDao.
 */
public class CyPhyOutMedia {

    /**
     * Stays null until insert, when the DAO stores the generated row id here.
     */
    public Long id;
    public String packageName;
    public String yyyyMMdd;

    public CyPhyOutMedia() {
    }

    public CyPhyOutMedia(Long id) {
        this.id = id;
    }

    public CyPhyOutMedia(Long id, String packageName, String yyyyMMdd) {
        this.id = id;
        this.packageName = packageName;
        this.yyyyMMdd = yyyyMMdd;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getYyyyMMdd() {
        return yyyyMMdd;
    }

    public void setYyyyMMdd(String yyyyMMdd) {
        this.yyyyMMdd = yyyyMMdd;
    }

}
