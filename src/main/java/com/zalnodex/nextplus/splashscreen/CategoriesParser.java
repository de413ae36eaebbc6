/*
 * Turns a JSON document holding a "categories" array and an optional top-level "adtags" object
 * into a list of Categories, each holding its subsections and their sub-subsections. parse first
 * builds that tree, handing nested arrays to getSubSectionsList and then getSubSubSectionsList. It
 * then makes a second pass that attaches ad tags by looking up the ids it has just parsed inside
 * "adtags", level by level. Because of that, the ad pass has to run after the tree exists. Each
 * level's ad tags are grouped first by list type in getAdTagHashMapFromMultiList and then by ad
 * type in getAdTagHashMapFromSingleList.
 */
package com.zalnodex.nextplus.splashscreen;

import android.text.TextUtils;

import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.MenuImage;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.pojo.SubSubSections;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesParser {

	/**
	 * Throws JSONException when the text is not a JSON object, has no "categories" array, or an
	 * element of that array is not an object. Missing scalar fields fall back to the opt* defaults
	 * of 0 or "".
	 */
	public static ArrayList<Categories> parse(final String jsonString) throws JSONException {
		ArrayList<Categories> categoriesList = new ArrayList<Categories>();

			JSONObject jsonObj = new JSONObject(jsonString);
			JSONArray jCategoriesArray = jsonObj.getJSONArray("categories");

			JSONArray jSubSectionsArray;
			ArrayList<SubSections> subSectionsList;

			for (int i = 0; i < jCategoriesArray.length(); i++) {
				Categories mCategories = new Categories();

				JSONObject jCategories = jCategoriesArray.getJSONObject(i);

				// optString returns "" for an absent key, so entries with no action_url or no
				// menu_name are dropped. The returned list can therefore be shorter than the JSON
				// array, and its indices need not match the array's.
				if (jCategories.optString("action_url").equals("")
						|| jCategories.optString("menu_name").equals("")) {
					continue;
				}

				mCategories.setId(jCategories.optInt("id"));
				mCategories.setActionUrl(jCategories.optString("action_url"));
				mCategories.setMenuCellHeight(jCategories
						.optInt("menu_cell_height"));
				// Only menu_name, name and spinner_name get the "▶" to "►" swap; subsection names
				// are stored unchanged.
				mCategories.setMenuName(jCategories.optString("menu_name").replace("▶", "►"));
				mCategories.setName(jCategories.optString("name").replace("▶", "►"));
				// Empty or missing background colours become null, while empty or missing text
				// colours fall back to the fixed strings "2797d4" and "1a1a1a".
				mCategories.setMenuBgColor(TextUtils.isEmpty(jCategories.optString("menu_bg_color"))?null:jCategories.optString("menu_bg_color"));
				mCategories.setMenuBgHighlightedColor(TextUtils.isEmpty(jCategories.optString("menu_bg_highlighted_color"))?null:jCategories.optString("menu_bg_highlighted_color"));
				mCategories.setMenuTextHighlightedColor(TextUtils.isEmpty(jCategories.optString("menu_text_highlighted_color"))?"2797d4":jCategories.optString("menu_text_highlighted_color"));
				mCategories.setMenuTextColor(TextUtils.isEmpty(jCategories.optString("menu_text_color"))?"1a1a1a":jCategories.optString("menu_text_color"));
				mCategories.setSpinnerName(jCategories.optString("spinner_name").replace("▶", "►"));
				mCategories.setSpinnerName(jCategories.optString("spinner_name").replace("▶", "►"));
				mCategories.setLandingUrl(jCategories.optString("landing_url"));

				mCategories.setPixelChannel(jCategories.optString("channel"));
				mCategories.setPixelSection(jCategories.optString("section"));
				mCategories.setPixelSubSection(jCategories
						.optString("subsection"));
				mCategories.setPixelSubSubSection(jCategories
						.optString("subsubsection"));
				mCategories
						.setPixelCategory(jCategories.optString("log_category"));
				mCategories.setPixelNewsType(jCategories.optString("news_type"));
				mCategories.setPixelContentType(jCategories.optString("content_type"));
				
				// Stays null when "menu_bar_image" is absent, so callers get no image rather than
				// an empty one; a missing aspect_ratio gives NaN from optDouble.
				MenuImage menuImage = null;
				JSONObject menuBarImage = jCategories.optJSONObject("menu_bar_image");
				if(menuBarImage !=null){
					menuImage = new MenuImage();
					menuImage.setUrl(menuBarImage.optString("url"));
					menuImage.setUrlHighlighted(menuBarImage.optString("url_highlighted"));
					menuImage.setAspectRatio(menuBarImage.optDouble("aspect_ratio"));
					menuImage.setWidth(menuBarImage.optInt("width"));
					menuImage.setHeight(menuBarImage.optInt("height"));
				}
				mCategories.setMenuBarImage(menuImage);
				
				// Reset so that an absent "menu_title_image" stores null instead of reusing the
				// bar image object built above.
				menuImage = null;
				JSONObject menuTitleImage = jCategories.optJSONObject("menu_title_image");
				if(menuTitleImage !=null){
					menuImage = new MenuImage();
					menuImage.setUrl(menuTitleImage.optString("url"));
					menuImage.setUrlHighlighted(menuTitleImage.optString("url_highlighted"));
					menuImage.setAspectRatio(menuTitleImage.optDouble("aspect_ratio"));
					menuImage.setWidth(menuTitleImage.optInt("width"));
					menuImage.setHeight(menuTitleImage.optInt("height"));
				}
				mCategories.setMenuTitleImage(menuImage);

				jSubSectionsArray = jCategories.optJSONArray("subsections");

				//if topic, build the subsections from the keys of the topic adtags
				if(jCategories.optString("action_url").equals("/topics")){
					LogUtil.logV("CategoriesParser", "topic id: "+jCategories.optInt("id"));
	            	if (jsonObj.optJSONObject("adtags") != null) {
	        			JSONObject adTags = jsonObj.optJSONObject("adtags");

	            		JSONObject topicAdTags = adTags.optJSONObject("900001");
	            		// A missing "900001" object yields an empty iterator, so the category gets
	            		// an empty list rather than no list.
	            		Iterator<String> keys = topicAdTags != null ? topicAdTags.keys() : new ArrayList<String>().iterator();
						subSectionsList = new ArrayList<SubSections>();
						while(keys.hasNext()){
							SubSections subSection = new SubSections();
							String key = keys.next();
													
							//skip the "list" adtags entry
	    	                if (!key.equals("list")) {
		                		// Any key other than "list" must be numeric; otherwise
		                		// Integer.parseInt throws NumberFormatException, which is not a
		                		// JSONException and escapes parse.
		                		int subSectionId = Integer.parseInt(key);
		                		subSection.setId(subSectionId);
		                		subSectionsList.add(subSection);
	    	                }

						}
						
						mCategories.setSubSectionsList(subSectionsList);

	            	}
				}
				else if (jSubSectionsArray != null) {
					subSectionsList = getSubSectionsList(jSubSectionsArray);
					mCategories.setSubSectionsList(subSectionsList);
				}
				categoriesList.add(mCategories);
			}

			// categories ads		
			if (jsonObj.optJSONObject("adtags") != null) {
				JSONObject jAllCatAdTagList = jsonObj.optJSONObject("adtags");
				for (int i = 0; i < categoriesList.size(); i++) {
					//cat adslot
					JSONObject jCatAdTagList = jAllCatAdTagList.optJSONObject(categoriesList.get(i).getId()+"");
					if (jCatAdTagList!=null){
						
						// The category object mixes list-type keys with subsection id keys. The
						// helper reads only "article", "list" and "playlist", and the id keys are
						// picked up in the loop below.
						categoriesList.get(i).setAdtagMap(getAdTagHashMapFromMultiList(jCatAdTagList));
						 
						if(categoriesList.get(i).getSubSectionsList() != null){
	
							for(int j=0;j<categoriesList.get(i).getSubSectionsList().size();j++){
								
								//subcat adslot, in multi type
								JSONObject jSubSectionAdMultiTypeList = jCatAdTagList.optJSONObject(categoriesList.get(i).getSubSectionsList().get(j).getId()+"");
	
								if (jSubSectionAdMultiTypeList!=null){
									categoriesList.get(i).getSubSectionsList().get(j).setAdtagMap(getAdTagHashMapFromMultiList(jSubSectionAdMultiTypeList));
									
								    if(categoriesList.get(i).getSubSectionsList().get(j).getSubSubSectionsList() != null){
								    	for(int k=0;k<categoriesList.get(i).getSubSectionsList().get(j).getSubSubSectionsList().size();k++){
								    		
								    		//subsubcat adslot, in multi type
											JSONObject jSubSubSectionAdMultiTypeList = jSubSectionAdMultiTypeList.optJSONObject(categoriesList.get(i).getSubSectionsList().get(j).getSubSubSectionsList().get(k).getId()+"");
	
											if (jSubSubSectionAdMultiTypeList!=null){											
												categoriesList.get(i).getSubSectionsList().get(j).getSubSubSectionsList().get(k).setAdtagMap(getAdTagHashMapFromMultiList(jSubSubSectionAdMultiTypeList));}
	
								    	}
	
								    }
								}
	
							}
	
						}
					}
				}
			}

		return categoriesList;
	}
	
	/**
	 * Result shape is {list type: {ad type: tags}}. Only the three fixed list types are read, and
	 * absent ones are left out, so an object with none of them gives an empty map, never null.
	 */
	private static HashMap<String, HashMap<String, ArrayList<AdTag>>> getAdTagHashMapFromMultiList(JSONObject mJSON){
		String listTypeArray[] = {"article", "list", "playlist"};
		HashMap<String,HashMap<String, ArrayList<AdTag>>> multiTypeMap = new HashMap<String, HashMap<String, ArrayList<AdTag>>>();
		for(int j=0; j<listTypeArray.length; j++){
			JSONObject jSingleList = mJSON.optJSONObject(listTypeArray[j]);
			
			if(jSingleList==null){
				continue;
			}
			HashMap<String, ArrayList<AdTag>> map = getAdTagHashMapFromSingleList(jSingleList);
			multiTypeMap.put(listTypeArray[j], map); //multiTypeMap: {list type: {ad type: ad tags}}
		}
		
		return multiTypeMap;
	}
	
	
	/**
	 * adTypeArray and adTypeVal are parallel: index i pairs a JSON key with its enum, so both must
	 * keep the same length and order. A missing key adds no entry, while a present but empty array
	 * adds an empty list.
	 */
	private static HashMap<String, ArrayList<AdTag>> getAdTagHashMapFromSingleList(JSONObject mJSON){
		String adTypeArray[] = {"SplashAd", "FixedBanner", "Pre-Roll", "In-Stream", "FadeInOutBanner", "FlipAd", "VideoAdvertorial", "PlaylistFixedBanner", "HeadBanner"}; 
		AdTag.Type adTypeVal[] = {AdTag.Type.SPLASH_AD, AdTag.Type.FIXED_BANNER, AdTag.Type.PRE_ROLL, AdTag.Type.IN_STREAM, AdTag.Type.FADE_IN_BANNER, AdTag.Type.FLIP_AD, AdTag.Type.VIDEO_ADVERTORIAL, AdTag.Type.PLAY_LIST_FIXED_BANNER, AdTag.Type.HEAD_BANNER};

		HashMap<String, ArrayList<AdTag>> adTagMap = new HashMap<String, ArrayList<AdTag>>();
		for (int i=0; i<adTypeArray.length;i++){
			JSONArray jAdTagSingleTypeList = mJSON.optJSONArray(adTypeArray[i]);
			if(jAdTagSingleTypeList!=null){
				ArrayList<AdTag> adTagList = new ArrayList<AdTag>();
				for(int j=0;j<jAdTagSingleTypeList.length();j++){
				AdTag tag = new AdTag();
				tag.setAdUnit(jAdTagSingleTypeList.optJSONObject(j).optString("ad_unit"));
				// "sizes" is split by StringUtil, while "vsizes" is kept as the raw string.
				tag.setSizes(StringUtil.splitInString(jAdTagSingleTypeList.optJSONObject(j).optString("sizes")));
				tag.setVsizes(jAdTagSingleTypeList.optJSONObject(j).optString("vsizes"));
				String position = jAdTagSingleTypeList.optJSONObject(j).optString("positions");
				// positions and repeat are only set when their strings are non-blank; otherwise
				// the tag keeps whatever it was constructed with.
				if(position.trim().length()>0){
					tag.setPositions(StringUtil.splitInInt(position));
				}
				String repeat = jAdTagSingleTypeList.optJSONObject(j).optString("repeat");
				if(repeat.trim().length()>0){
					tag.setRepeat(StringUtil.splitInInt(repeat));
				}
				tag.setAdType(adTypeVal[i]);

				// waterfall size from waterfall_cell_type: 1 or missing gives 2, anything else gives 1
				if(tag.getAdType() == AdTag.Type.FIXED_BANNER || tag.getAdType() == AdTag.Type.PLAY_LIST_FIXED_BANNER || tag.getAdType() == AdTag.Type.VIDEO_ADVERTORIAL){
					if(jAdTagSingleTypeList.optJSONObject(j).optInt("waterfall_cell_type", -1) != -1) {
						if (jAdTagSingleTypeList.optJSONObject(j).optInt("waterfall_cell_type") == 1) {
							tag.setWaterFallSize(2);
						} else {
							tag.setWaterFallSize(1);
						}
					} else {
						tag.setWaterFallSize(2);
					}
				}
				
				adTagList.add(tag);
				}
				adTagMap.put(adTypeArray[i], adTagList);
			}
		}
		return adTagMap;
	}

	/**
	 * Unlike parse, no entries are skipped and names are not rewritten. Throws JSONException if an
	 * element is not an object.
	 */
	private static ArrayList<SubSections> getSubSectionsList(
			JSONArray jSubSectionsArray) throws JSONException {
		ArrayList<SubSections> subSectionsList;
		subSectionsList = new ArrayList<SubSections>();

		for (int j = 0; j < jSubSectionsArray.length(); j++) {
			SubSections subSections = new SubSections();

			JSONObject jSubSections = jSubSectionsArray.getJSONObject(j);

			subSections.setId(jSubSections.optInt("id"));
			subSections.setActionUrl(jSubSections.optString("action_url"));
			subSections.setMenuName(jSubSections.optString("menu_name"));
			subSections.setName(jSubSections.optString("name"));
			subSections.setRowsOnHome(jSubSections.optInt("rows_on_home"));
			
			subSections.setMenuBgColor(TextUtils.isEmpty(jSubSections.optString("menu_bg_color"))?null:jSubSections.optString("menu_bg_color"));
			subSections.setMenuBgHighlightedColor(TextUtils.isEmpty(jSubSections.optString("menu_bg_highlighted_color"))?null:jSubSections.optString("menu_bg_highlighted_color"));
			subSections.setMenuTextHighlightedColor(TextUtils.isEmpty(jSubSections.optString("menu_text_highlighted_color"))?"2797d4":jSubSections.optString("menu_text_highlighted_color"));
			subSections.setMenuTextColor(TextUtils.isEmpty(jSubSections.optString("menu_text_color"))?"1a1a1a":jSubSections.optString("menu_text_color"));
			
			subSections.setPixelChannel(jSubSections.optString("channel"));
			subSections.setPixelSection(jSubSections.optString("section"));
			subSections.setPixelSubSection(jSubSections.optString("subsection"));
			subSections.setPixelSubSubSection(jSubSections.optString("subsubsection"));
			subSections.setPixelCategory(jSubSections.optString("log_category"));
			subSections.setPixelNewsType(jSubSections.optString("news_type"));
			subSections.setPixelContentType(jSubSections.optString("content_type"));
			subSections.setType(jSubSections.optString("type"));
			
			MenuImage menuImage = null;
			JSONObject menuBarImage = jSubSections.optJSONObject("menu_bar_image");
			if(menuBarImage !=null){
				menuImage = new MenuImage();
				menuImage.setUrl(menuBarImage.optString("url"));
				menuImage.setUrlHighlighted(menuBarImage.optString("url_highlighted"));
				menuImage.setAspectRatio(menuBarImage.optDouble("aspect_ratio"));
				menuImage.setWidth(menuBarImage.optInt("width"));
				menuImage.setHeight(menuBarImage.optInt("height"));
			}
			subSections.setMenuBarImage(menuImage);
			
			menuImage = null;
			JSONObject menuTitleImage = jSubSections.optJSONObject("menu_title_image");
			if(menuTitleImage !=null){
				menuImage = new MenuImage();
				menuImage.setUrl(menuTitleImage.optString("url"));
				menuImage.setUrlHighlighted(menuTitleImage.optString("url_highlighted"));
				menuImage.setAspectRatio(menuTitleImage.optDouble("aspect_ratio"));
				menuImage.setWidth(menuTitleImage.optInt("width"));
				menuImage.setHeight(menuTitleImage.optInt("height"));
			}
			subSections.setMenuTitleImage(menuImage);

			// fall back to "row_on_home" when "rows_on_home" is missing
			if(subSections.getRowsOnHome() == 0){
				subSections.setRowsOnHome(jSubSections.optInt("row_on_home"));
			}
				
			// The same "subsections" key is reused one level down; its entries become
			// sub-subsections, and nothing deeper is read.
			JSONArray jSubSubSectionsArray = jSubSections
					.optJSONArray("subsections");
			if (jSubSubSectionsArray != null) {
				ArrayList<SubSubSections> subSubSectionsList;
				subSubSectionsList = getSubSubSectionsList(jSubSubSectionsArray);
				subSections.setSubSubSectionsList(subSubSectionsList);
			}

			subSectionsList.add(subSections);
		}
		return subSectionsList;
	}

	/**
	 * Sub-subsections carry only ids, names, action URL and the pixel fields: no colours, images
	 * or children.
	 */
	private static ArrayList<SubSubSections> getSubSubSectionsList(
			JSONArray jSubSubSectionsArray) throws JSONException {
		ArrayList<SubSubSections> subSubSectionsList;
		subSubSectionsList = new ArrayList<SubSubSections>();

		for (int k = 0; k < jSubSubSectionsArray.length(); k++) {
			SubSubSections subSubSections = new SubSubSections();

			JSONObject jSubSubSections = jSubSubSectionsArray.getJSONObject(k);

			subSubSections.setId(jSubSubSections.optInt("id"));
			subSubSections.setName(jSubSubSections.optString("name"));
			subSubSections.setUniqueName(jSubSubSections
					.optString("unique_name"));
			subSubSections.setActionURL(jSubSubSections
					.optString("action_url"));
			
			subSubSections.setPixelChannel(jSubSubSections
					.optString("channel"));
			subSubSections.setPixelSection(jSubSubSections
					.optString("section"));
			subSubSections.setPixelSubSection(jSubSubSections
					.optString("subsection"));
			subSubSections.setPixelSubSubSection(jSubSubSections
					.optString("subsubsection"));
			subSubSections.setPixelCategory(jSubSubSections
					.optString("log_category"));
			subSubSections.setPixelNewsType(jSubSubSections
					.optString("news_type"));
			subSubSections.setPixelContentType(jSubSubSections
					.optString("content_type"));
			
			subSubSectionsList.add(subSubSections);
		}
		return subSubSectionsList;
	}
}
