/*
 * Sends page-view events to comScore, building a colon-joined view name from the app name and the
 * section path. A synchronized getInstance hands out one shared instance and replaces the static
 * context on each call, and both log methods read that context for the app name, so getInstance
 * must run before any logging.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;

import com.comscore.analytics.comScore;
import com.lorbebex.account.R;

import java.util.HashMap;

public class ComScoreWrapper {

    private static Context context;
    private static ComScoreWrapper instance = null;

    public static final String NM_CONTENT_TYPE_ARTICLE = "Article";
    public static final String NM_CONTENT_TYPE_GALLERY = "Gallery";
    public static final String NM_CONTENT_TYPE_VIDEO = "Video";

    public void logView(String sectionName, String subSectionName,
            String subSubSectionName, String articleName, String nmContentType) {
    	
    	// Example: app name "App", section "News", null sub-section, empty sub-sub-section and
    	// null article give "App:News:home"; sectionName is appended without a check, while null
    	// or empty sub-parts are skipped.
    	String name = this.context.getString(R.string.app_name);
        name += ":"+sectionName;
        if (subSectionName != null && subSectionName.length() > 0) {
            name += ":"+subSectionName;
        }
        if (subSubSectionName != null && subSubSectionName.length() > 0) {
            name += ":"+subSubSectionName;
        }
        
        // Only null picks "home"; an empty article name still adds a trailing colon.
        if (articleName != null) {
            name += ":"+articleName;
        }
        else {
        	name += ":"+"home";
        }
        

        HashMap<String, String> labelDict = new HashMap<String, String>();
        labelDict.put("name", name);
        labelDict.put("nm_section", sectionName);

        // nm_content_type is left out of the labels when null.
        if (nmContentType != null) {
            labelDict.put("nm_content_type", nmContentType);
        }

        comScore.view(labelDict);
    }
    
    public void logAricleView(String sectionName, String subSectionName,
			String subSubSectionName, String articleName,
			String nmContentType, String articleLinkSectionTitle) {

		String name = this.context.getString(R.string.app_name);
		name += ":" + sectionName;
		if (subSectionName != null && subSectionName.length() > 0) {
			name += ":" + subSectionName;
		}
		if (subSubSectionName != null && subSubSectionName.length() > 0) {
			name += ":" + subSubSectionName;
		}
		// Differs from logView only here: a non-empty link section title goes between the section
		// path and the article name, e.g. "App:News:Local:Top:Story".
		if (articleLinkSectionTitle != null
				&& articleLinkSectionTitle.length() > 0) {
			name += ":" + articleLinkSectionTitle;
		}

		if (articleName != null) {
			name += ":" + articleName;
		} else {
			name += ":" + "home";
		}

		HashMap<String, String> labelDict = new HashMap<String, String>();
		labelDict.put("name", name);
		labelDict.put("nm_section", sectionName);

		if (nmContentType != null) {
			labelDict.put("nm_content_type", nmContentType);
		}

		comScore.view(labelDict);
	}

    public void logHidden(){
    }

    public void logAggregate(){
    }

    public static synchronized ComScoreWrapper getInstance(Context con) {
        // The context is stored before the null check and every call overwrites it, while the
        // instance itself is created only once.
        context = con;
        if (con == null) {
            throw new IllegalArgumentException("Impossible to get the instance. This class must be initialized before");
        }
        if(instance == null) {
            instance = new ComScoreWrapper();
        }
        return instance;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone is not allowed.");
    }

}
