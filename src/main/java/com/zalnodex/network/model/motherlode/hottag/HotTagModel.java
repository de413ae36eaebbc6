/*
 * Plain holder for one hot tag: a brand tag id, create and update dates kept as strings, a name
 * and an integer order. Each field has a getter and setter with no checks or conversion.
 */
package com.zalnodex.network.model.motherlode.hottag;

public class HotTagModel {
    public String brandTagsId;
    public String createDate;
    public String updateDate;
    public String name;
    /**
     * Stays 0 until set.
     */
    public int order;

    public String getBrandTagsId() {
        return brandTagsId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setBrandTagsId(String brandTagsId) {
        this.brandTagsId = brandTagsId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
