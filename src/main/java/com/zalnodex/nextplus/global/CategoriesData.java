package com.zalnodex.nextplus.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnodex.nextplus.NextPlusApplication;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.pojo.SubSubSections;
import com.zalnodex.nextplus.util.CategoriyUtil;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Process-wide singleton: the category tree is kept in memory and persisted as JSON under
 * PREFERENCE_KEY. The mLast* fields are list positions, not ids, with -1 meaning none; setting one
 * level resets the levels below it.
 */
public class CategoriesData {
	public static final String TAG = "CategoriesData";
	
	public static final String CATEGORIES_DATA = "CategoriesData";
	public static final String PREFERENCE_KEY = "Categories";
    public static final String DEFAULT_ACTION_URL = "/home";
	private ArrayList<Categories> categoriesList = null;
	
	//Last selected menu
	private int mLastCategoriesIndex = -1;
	private int mLastSubSectionIndex = -1;
	private int mLastSubSubSectionIndex = -1;

	private static CategoriesData categoriesData = null; 

	/**
	 * return the singleton CategoriesData.
	 * @return the singleton CategoriesData object.
	 */
	public static synchronized CategoriesData getCategoriesDataObject() {
		if(categoriesData == null){
			categoriesData = new CategoriesData();
		}
		return categoriesData;
	}
	
    /**
     * @return the categories list, restored from the preferences if not loaded yet
     */
    public ArrayList<Categories> getCategoriesList() {
    	try{
    		if(categoriesData != null){
    			// Lazy restore runs only while the list is null; with no cached JSON the list
    			// stays null, so callers must handle null.
    			if(categoriesData.categoriesList == null){
    				SharedPreferences user_category = NextPlusApplication.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
                    String categoriesJson = user_category.getString(CATEGORIES_DATA, null);
                    if(categoriesJson != null){
                    	Type type = new TypeToken<ArrayList<Categories>>(){}.getType();
                    	categoriesData.categoriesList = new Gson().fromJson(categoriesJson, type);
                    	LogUtil.logD(TAG, "Success to get categories value");
                    }
    			}
    		}
    	}catch(Exception ex){
    		// Unreadable cached JSON is wiped so the next call does not fail on it again; the list
    		// stays null.
    		LogUtil.logE(TAG, "Fail to get categories value");
    		ex.printStackTrace();
    		SharedPreferences user_category = NextPlusApplication.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
    		user_category.edit().putString(CATEGORIES_DATA, null).commit();
    	}

        return categoriesList;
    }

    /**
     * @param categoriesList the categories list, also saved to the preferences
     */
    public void setCategoriesList(ArrayList<Categories> categoriesList) {
        this.categoriesList = categoriesList;
        try{
        	SharedPreferences user_category = NextPlusApplication.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
            // commit() writes synchronously, so the cache is on disk before this returns; a failed
            // write only logs and keeps the in-memory list.
            user_category.edit().putString(CATEGORIES_DATA, new Gson().toJson(this.categoriesList)).commit();
            LogUtil.logD(TAG, "Success to save categories value");
        }catch(Exception ex){
        	LogUtil.logE(TAG, "Fail to save categories value");
        }
    }
    
    @Override
	public Object clone() throws CloneNotSupportedException {
    	throw new CloneNotSupportedException(); 
    }

    /**
     * Clear category data
     */
    public static void clear() {
    	// Only the static reference is dropped; objects already obtained keep their list and
    	// indexes, while the next getCategoriesDataObject() starts fresh with all indexes at -1.
    	categoriesData = null;
    	SharedPreferences user_category = NextPlusApplication.getInstance().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		user_category.edit().putString(CATEGORIES_DATA, null).commit();
    }
    
	/**
	 * get the Categories which is actionUrl is matched
	 * @param actionUrl
	 * @return the Categories which is matched the actionUrl
	 */
	public Categories getCategories(String actionUrl){
		Categories categories = null;
		String tempActionUrl;
		ArrayList<Categories> list = getCategoriesList();
		// Case-insensitive compare with no break, so the last matching entry wins; a null list or
		// a null entry action url throws.
		for (int i = 0; i < list.size(); i++) {
			tempActionUrl = list.get(i).getActionUrl();
			if(tempActionUrl.equalsIgnoreCase(actionUrl))
				categories = list.get(i);
		}
		
		return categories;
	}
	
	/**
	 * get the action url from serverUrl, return default action url if there is no data
	 * @param serverUrl
	 * @return the action url of menu, sub section, and sub sub section
	 */
    public String getActionUrl(String serverUrl) {
    	return getActionUrl(serverUrl, true);
    }
    
    /**
	 * get the action url from serverUrl, return default action url if there is no data
	 * @param serverUrl
	 * @param appendActionUrl: true / false
	 * @return the action url of menu, sub section, and sub sub section
	 */
    public String getActionUrl(String serverUrl, boolean appendActionUrl) {
		// Builds an action url from the menu, cat, subsec, art and issue query values; any missing
		// or unparsable value is -1.
		String actionUrl = DEFAULT_ACTION_URL;
		ArrayList<Categories> categoriesList = getCategoriesList();

		int mainMenu = -1;
		int cat = -1;
		int subSection = -1;
		int art = -1;
		int issue = -1;
		try {
			try {
				//serverUrl: host/path?menu=..&cat=..&subsec=..&art=..&issue=..
				String fullServerUrl = "http://" + serverUrl;
				Map<String, String> params = Util.splitQuery(new URL(fullServerUrl));
	        	mainMenu = Util.stringConvertToInteger(params.get("menu"), -1);
				cat = Util.stringConvertToInteger(params.get("cat"), -1);
				subSection = Util.stringConvertToInteger(params.get("subsec"), -1);
				art = Util.stringConvertToInteger(params.get("art"), -1);
				issue = Util.stringConvertToInteger(params.get("issue"), -1);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// article url: cat, art and issue are all given
			if (cat != -1 && art != -1 && issue != -1) {
				// Taken only when cat, art and issue are all set: cat=12, art=99, issue=5 gives
				// "/article/id/99/issue/5/category_id/12".
				actionUrl = "/article/id/" + art + "/issue/" + issue + "/category_id/" + cat;

				// Prefixes are prepended in this order: the matching sub section or sub sub
				// section url, then the menu url for /focus or /myfollows, then the landing url
				// below. With "/a" and "/focus" the result is "/focus/a/article/...".
				if (appendActionUrl) {
					SubSections subSections;
					for (int i = 0; i < categoriesList.size(); i++) {

						if (categoriesList.get(i).getId() == mainMenu) {

							//set sub section action url
							if (categoriesList.get(i).getSubSectionsList() != null) {
								ArrayList<SubSections> subSectionsList = categoriesList
										.get(i).getSubSectionsList();

								// For /news and /videos ids, cat is matched against sub sections;
								// otherwise against the sub sub sections of every sub section.
								if (CategoriyUtil.checkIdIsSubSection(cat, "/news") ||
										CategoriyUtil.checkIdIsSubSection(cat, "/videos")) {
									// set action url that is common type: /news, /videos
									for (int j = 0; j < subSectionsList.size(); j++) {
										if (subSectionsList.get(j).getId() == cat) {
											actionUrl = subSectionsList.get(j).getActionUrl() + actionUrl;
										}
									}
								} else {
									for (int j = 0; j < subSectionsList.size(); j++) {
										subSections = subSectionsList.get(j);
										//set sub sub section action url
										if (subSections.getSubSubSectionsList() != null) {

											ArrayList<SubSubSections> subsubSectionsList = subSectionsList.get(j).getSubSubSectionsList();

											for(int k=0;k<subsubSectionsList.size();k++){
												LogUtil.logI("convertToActionUrl", "subsubSectionList:" +subsubSectionsList.get(k).getId());
												if(subsubSectionsList.get(k).getId()==cat){
													actionUrl = subsubSectionsList.get(k).getActionURL() + actionUrl ;
												}
											}
										}
										
									}
								}
								
							}

							// set main menu action url: /focus, /myfollows
							if (categoriesList.get(i).getActionUrl().equalsIgnoreCase("/focus")
									|| categoriesList.get(i).getActionUrl().equalsIgnoreCase("/myfollows")) {
								actionUrl = categoriesList.get(i).getActionUrl()
										+ actionUrl;
							}
						}
					}
				}
			} else {
				// Outside articles the url is replaced, not prefixed: the menu url first, then any
				// sub section or sub sub section whose id equals cat, the last match winning.
				if (categoriesList != null) {
					Categories category;
					for (int i = 0; i < categoriesList.size(); i++) {
						category = categoriesList.get(i);
						if (category.getId() == mainMenu) {
							actionUrl = category.getActionUrl();
							if (category.getSubSectionsList() != null) {
								ArrayList<SubSections> subSectionsList = category.getSubSectionsList();
								SubSections subSections;
								for (int j = 0; j < subSectionsList.size(); j++) {
									subSections = subSectionsList.get(j);

									if (subSections.getId() == cat) {
										actionUrl = subSections.getActionUrl();
									} else if (subSections.getSubSubSectionsList() != null) {
										ArrayList<SubSubSections> subSubSectionsList = subSections.getSubSubSectionsList();
										SubSubSections subSubSections;
										for (int k = 0; k < subSubSectionsList.size(); k++) {
											subSubSections = subSubSectionsList.get(k);
											if (subSubSections.getId() == cat) {
												actionUrl = subSubSections.getActionURL();
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Runs for both branches. "{cat}" is replaced by the numeric cat, so "/l/{cat}" with
			// cat 12 prefixes "/l/12"; with no cat it becomes "-1".
			for (int i = 0; i < categoriesList.size(); i++) {
				if(categoriesList.get(i).getId() == mainMenu) {
					if (!categoriesList.get(i).getLandingUrl().equals("")) {
						String landing_url = categoriesList.get(i).getLandingUrl();
						landing_url = landing_url.replace("{cat}", cat + "");
						actionUrl = landing_url + actionUrl;
					}
				}
			}

    	}catch(Exception ex){
    		// Any runtime failure, such as a null list reaching the loop above, discards partial
    		// results and returns DEFAULT_ACTION_URL.
    		LogUtil.logI(TAG, ex.toString());
    		actionUrl = DEFAULT_ACTION_URL;
    	}

		LogUtil.logI("convertToActionUrl", "actionUrl:" + actionUrl);
		return actionUrl;
	}
	
	
	/**
	 * Get the last selected category
	 * @return the last selected category
	 */
	public Categories getLastCategory() {
		// An index left over from an older or shorter list throws IndexOutOfBounds, which is
		// caught and turned into null.
		try{
			if(mLastCategoriesIndex!=-1){
				if(getCategoriesList() != null && getCategoriesList().get(mLastCategoriesIndex)!=null)
					return getCategoriesList().get(mLastCategoriesIndex);
			}
		}catch(Exception e){
			Log.e(TAG, "No last category");
		}
		return null;
	}
	
	/**
	 * Get the last selected sub section
	 * @return the last selected sub section
	 */
	public SubSections getLastSubSection(){
		try{
			SubSections subSection = null;
			Categories category = getLastCategory();
			if(category!=null){
				ArrayList<SubSections> subsections = category.getSubSectionsList(); 
				if(mLastSubSectionIndex!=-1){
					if(subsections!=null && subsections.get(mLastSubSectionIndex)!=null){
						subSection = subsections.get(mLastSubSectionIndex);
						return subSection;
					}
				}
			}
		}catch(Exception e){
			Log.e(TAG, "No last subsection");
		}
		return null;
	}

	/**
	 * Get the last selected sub sub section
	 * @return the last selected sub sub section
	 */
	public SubSubSections getLastSubSubSection(){
		try{
			SubSubSections subsubSection = null;
			Categories category = getLastCategory();
			if(category!=null){
				// Resolves the category again through getLastSubSection, so a stale index at any
				// level gives null.
				SubSections subSection = getLastSubSection();
				if(subSection!=null){
					ArrayList<SubSubSections> subsubSections = subSection.getSubSubSectionsList();
					if(mLastSubSubSectionIndex!=-1){
						if(subsubSections!=null && subsubSections.get(mLastSubSubSectionIndex)!=null){
							subsubSection = subsubSections.get(mLastSubSubSectionIndex);
							return subsubSection;
						}
					}
				}
			}
		}catch(Exception e){
			Log.e(TAG, "No last subsection");
		}
		return null;
	}
	
	
	public int getLastCategoriesIndex() {
		return mLastCategoriesIndex;
	}
	
	/**
	 * Set the last selected category, reset the index of sub section and sub sub section
	 * @param 	lastCategoriesIndex	the index of the category
	 * @see 	{@link #setLastCategoriesIndexByActionUrl}, {@link #setLastCategoriesIndexById}
	 */
	public CategoriesData setLastCategoriesIndex(int lastCategoriesIndex) {
		this.mLastCategoriesIndex = lastCategoriesIndex;
		this.mLastSubSectionIndex = -1;
		this.mLastSubSubSectionIndex = -1;
		return this;
	}
	
	/**
	 * Set the last selected category by action url, reset the index of sub section and sub sub section
	 * @param 	actionUrl	action url of this category
	 * @see 	{@link #setLastCategoriesIndex}, {@link #setLastCategoriesIndexById}
	 */
	public CategoriesData setLastCategoriesIndexByActionUrl(String actionUrl) {
		 // default to -1 
		this.mLastCategoriesIndex = -1;
		int index = 0;
		if(getCategoriesList()!=null)
			for(Categories category:getCategoriesList()){
				// Exact, case-sensitive match; the first hit wins and no hit leaves -1.
				if(category.getActionUrl()!=null && category.getActionUrl().compareTo(actionUrl)==0){
					this.mLastCategoriesIndex = index;
					break;
				}
				index++;
			}
		
		this.mLastSubSectionIndex = -1;
		this.mLastSubSubSectionIndex = -1;
		return this;
	}
	
	/**
	 * Set the last selected category, reset the index of sub section and sub sub section
	 * @param 	catId	category Id
	 * @see 	{@link #setLastCategoriesIndexByActionUrl}, {@link #setLastCategoriesIndex}
	 */
	public CategoriesData setLastCategoriesIndexById(int catId) {
		 // default to -1 
		this.mLastCategoriesIndex = -1;
		int index = 0;
		if(getCategoriesList()!=null)
			for(Categories category:getCategoriesList()){
				if(category.getId()==catId){
					this.mLastCategoriesIndex = index;
					break;
				}
				index++;
			}
		
		this.mLastSubSectionIndex = -1;
		this.mLastSubSubSectionIndex = -1;
		return this;
	}
	
	public int getLastSubSectionIndex() {
		return mLastSubSectionIndex;
	}
	
	/**
	 * Set the last selected sub section by category Id and its sub section Id, reset the index of sub sub section
	 * @param 	catId	category Id
	 * @param 	subSectionId	sub section Id
	 * @see 	{@link #setLastSubSectionIndex}
	 */
	public CategoriesData setLastSubSectionIndexById(int catId, int subSectionId) {
		// first, set the category
		setLastCategoriesIndexById(catId);
		// default to -1 
		this.mLastSubSectionIndex = -1;
		// No matching category or sub section leaves the index at -1.
		int index = 0;
		if(getLastCategory()!=null && getLastCategory().getSubSectionsList()!=null)
			for(SubSections subSection:getLastCategory().getSubSectionsList()){
				if(subSection.getId()==subSectionId){
					this.mLastSubSectionIndex = index;
					break;
				}
				index++;
			}
		
		//reset the sub sub section index
		this.mLastSubSubSectionIndex = -1;
		return this;
	}
	
	/**
	 * Set the last selected sub section by sub section index directly, reset the index of sub sub section
	 * @param 	lastSubSectionIndex	index of sub section
	 * @see 	{@link #setLastSubSectionIndexById}
	 */
	public CategoriesData setLastSubSectionIndex(int lastSubSectionIndex) {
		this.mLastSubSectionIndex = lastSubSectionIndex;
		this.mLastSubSubSectionIndex = -1;
		return this;
	}
	
	public int getLastSubSubSectionIndex() {
		return mLastSubSubSectionIndex;
	}
	
	/**
	 * Set the last selected sub section by category Id, its sub section Id, and its sub sub section Id
	 * @param 	catId	category Id
	 * @param 	subSectionId	sub section Id
	 * @param 	subSubSectionId	sub sub section Id
	 * @see 	{@link #setLastSubSubSectionIndex}
	 */
	public CategoriesData setLastSubSubSectionIndexById(int catId, int subSectionId, int subSubSectionId) {
		// first, set the category
		setLastCategoriesIndexById(catId);
		
		// second, set the sub section
		setLastSubSectionIndexById(catId,subSectionId);
		
		// default to -1 
		this.mLastSubSubSectionIndex = -1;
		// Matches only inside the sub section chosen above, so a sub sub id under another sub
		// section is not found.
		int index = 0;
		if(getLastCategory()!=null && getLastSubSection()!=null && getLastSubSection().getSubSubSectionsList()!=null)
			for(SubSubSections subsubSection:getLastSubSection().getSubSubSectionsList()){
				if(subsubSection.getId()==subSubSectionId){
					this.mLastSubSubSectionIndex = index;
					break;
				}
				index++;
			}
		
		
		return this;
	}
	
	/**
	 * Set the last selected sub sub section by sub sub section index directly
	 * @param 	lastSubSubSectionIndex	index of sub sub section
	 * @see 	{@link #setLastSubSubSectionIndexById}
	 */
	public CategoriesData setLastSubSubSectionIndex(int lastSubSubSectionIndex) {
		// Unlike the other setters this resets nothing; the index is only checked against the list
		// when read.
		this.mLastSubSubSectionIndex = lastSubSubSectionIndex;
		return this;
	}

	/**
	 * Check if it need show sub section list in menu
	 * @param categories
	 * @return false if any sub section is ranked
	 */
	public boolean hasSubSectionIndexFroSideMenu(Categories categories){
		// True only when the category has a sub section list, its url does not start with /home or
		// /topics, and no sub section is ranked; an empty list gives true.
		boolean displayInSideMenu = true;

		ArrayList<SubSections> subSectionList = categories.getSubSectionsList();

		if(subSectionList!=null && !categories.getActionUrl().startsWith("/home") && !categories.getActionUrl().startsWith("/topics")) {
			for (int j=0;j<subSectionList.size();j++){
				if(subSectionList.get(j).isRanked()){
					displayInSideMenu = false;
					break;
				}else{
					displayInSideMenu = true;
				}
			}

			return displayInSideMenu;
		}

		return false;
	}


	/**
	 * return list of main category that has subsectionlist in main list
	 */
	public ArrayList<Integer> getHasSubsectionIndexListForSideMenu(){
		// Reads the field directly without the lazy restore, so the list must already be loaded.
		// The result holds category positions, not ids.
		ArrayList<Integer> subsectionSizeList = new ArrayList<Integer>();

		for(int i=0;i<categoriesList.size();i++){
			if(hasSubSectionIndexFroSideMenu(categoriesList.get(i))){
				subsectionSizeList.add(i);
			}
		}

		return subsectionSizeList;
	}
	
	/**
	 * get the Categories which is matched the action url
	 * @param actionUrl the action url
	 * @return the Categories which is matched the action url
	 */
	public Categories getCategoryByActionUrl(String actionUrl){
		CategoriesData categoriesData = CategoriesData.getCategoriesDataObject();
		ArrayList<Categories> categoriesList = categoriesData.getCategoriesList();
		if (categoriesList == null)
			return null;
		
		for (int i = 0; i < categoriesList.size(); i++) {
			// Prefix match, first hit wins: "/news" also matches "/newsflash".
			if (categoriesList.get(i).getActionUrl().startsWith(actionUrl)) {
				return categoriesList.get(i);
			}
		}

		return null;
	}
	
	/**
	 * get the sub section which is matched the sub section action url
	 * @param actionUrl the sub section action url
	 * @return the sub section which is matched the sub section action url
	 */
	public SubSections getSubSectionByActionUrl(Categories categories, String actionUrl){
		if(categories != null) {
			ArrayList<SubSections> subSectionses = categories.getSubSectionsList();
			if(subSectionses != null) {
				for (int i = 0; i < subSectionses.size(); i++) {
					// Substring match, first hit wins.
					if (subSectionses.get(i).getActionUrl().contains(actionUrl)) {
						return subSectionses.get(i);
					}
				}
			}
		} 
		
		return null;
	}

	/**
	 * get the sub sub section which is matched the sub sub section action url
	 * @param actionUrl the sub sub section action url
	 * @return the sub sub section which is matched the sub sub section action url
	 */
	public SubSubSections getSubSubSectionByActionUrl(Categories categories, String actionUrl){
		if(categories != null) {
			ArrayList<SubSections> subSectionses = categories.getSubSectionsList();
			if(subSectionses != null) {
				for (int i = 0; i < subSectionses.size(); i++) {
					ArrayList<SubSubSections> subSubSectionsList = subSectionses.get(i).getSubSubSectionsList();
					if(subSubSectionsList!=null) {
						for(int j=0;j<subSubSectionsList.size();j++) {
							// Substring match across all sub sections; first hit wins.
							if (subSubSectionsList.get(j).getActionURL().contains(actionUrl)) {
								return subSubSectionsList.get(j);
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * get the Categories which is matched the category id
	 * @param id the category id
	 * @return the Categories which is matched the category id
	 */
	public Categories getCategoryById(int id){
		CategoriesData categoriesData = CategoriesData.getCategoriesDataObject();
		ArrayList<Categories> categoriesList = categoriesData.getCategoriesList();
		if (categoriesList == null)
			return null;
		
		for (int i = 0; i < categoriesList.size(); i++) {
			// Exact id match; first hit wins, null if none.
			if (categoriesList.get(i).getId() == id) {
				return categoriesList.get(i);
			}
		}
		
		return null;
	}
	
	public int getCurrentAPICategoryID(){
		// Deepest selected level wins; -1 when nothing is selected or the indexes are stale.
		int lastAPICatId = -1;
		
		if(getLastSubSubSection()!=null){
			lastAPICatId = getLastSubSubSection().getId();
		}else{
			if(getLastSubSection()!=null)
				lastAPICatId = getLastSubSection().getId();
			else
				if(getLastCategory()!=null)
					lastAPICatId = getLastCategory().getId();
		}
		
		return lastAPICatId;
	}
}
