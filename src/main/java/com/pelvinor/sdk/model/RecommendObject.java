/*
 * Wraps a RecommendResponseObject by copying its top-level fields through the parent's copy
 * constructor. The overriding getters just call the parent, and toString writes the object as JSON
 * with a new Gson.
 */
package com.pelvinor.sdk.model;

import com.google.gson.Gson;

import java.util.List;

public class RecommendObject extends RecommendResponseObject {

    public RecommendObject(RecommendResponseObject obj){
        super(obj);
    }

    public boolean isValid(){
        return super.isValid();
    }

    public Integer getAfter(){
        return super.getAfter();
    }

    public String getImgHeaderUrl(){
        return super.getImgHeaderUrl();
    }

    public List<Img> getImgs(){
        return super.getImgs();
    }

    @Override
    public String toString(){
        return new Gson().toJson(this);
    }

}
