/*
 * Plain row object for the CY_PHY_USER_LOG table. CyPhyUserLogDao fills it from a cursor, either
 * through the five-argument constructor or through the setters, and reads it back through the
 * getters when it binds insert or update statements. Every field is public and nullable.
 */
package com.pelvinor.sdk.db;

public class CyPhyUserLog {

    /**
     * 主键
     */
    public Long id;
    /**
     * 所属应用的 包名
     */
    public String packageName;
    public String yyyyMMdd;
    public String HHmmZ;
    public String userId;

    public CyPhyUserLog() {
    }

    /**
     * Key-only form. The other four fields stay null, and the DAO leaves null fields unbound, so
     * they are stored as SQL NULL.
     */
    public CyPhyUserLog(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the table's column order, because readEntity passes cursor columns
     * offset+0 to offset+4 in this order.
     */
    public CyPhyUserLog(Long id, String packageName, String yyyyMMdd, String HHmmZ, String userId) {
        this.id = id;
        this.packageName = packageName;
        this.yyyyMMdd = yyyyMMdd;
        this.HHmmZ = HHmmZ;
        this.userId = userId;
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

    public String getHHmmZ() {
        return HHmmZ;
    }

    public void setHHmmZ(String HHmmZ) {
        this.HHmmZ = HHmmZ;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
