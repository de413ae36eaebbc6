/*
 * Generic API list response holding a state string, a total, extra counts, a response time and a
 * content list of T. Content is handed out only when state reads "success". Any other state is
 * thrown as an APIErrorException, so callers read results through getContent in a try.
 */
package com.zalnodex.network.model.motherlode.base;

import java.util.ArrayList;

public class BaseResponseListModel<T> {
	
	public String state;
	
	public String total;

	public ArrayList<T> content;

    public String carousellCount;
    public String highlightCount;

    public String getCarousellCount() {
        return carousellCount;
    }

    /**
     * The match is case-sensitive, so "Success" also throws; the exception carries the state
     * received.
     */
    public ArrayList<T> getContent() throws APIErrorException {

        if(! getState().equals("success")) {
			throw new APIErrorException(getState());
		}

		return content;
	}

	public String getHighlightCount() {
		return highlightCount;
	}

    public String getResTime() {
        return resTime;
    }

    public String resTime;
	
	public String getState() {
		return state;
	}

	public String getTotal() {
		return total;
	}

    public void setCarousellCount(String carouselCount) {
        this.carousellCount = carouselCount;
    }

    public void setContent(ArrayList<T> content) {
        this.content = content;
    }

	public void setHighlightCount(String highlightCount) {
		this.highlightCount = highlightCount;
	}

	public void setState(String state) {
        this.state = state;
    }

    public void setTotal(String total) {
        this.total = total;
    }

	@Override
	public String toString() {
		return "BaseResponseModel{" +
				"state='" + state + '\'' +
				", content=" + content +
				'}';
	}



}
