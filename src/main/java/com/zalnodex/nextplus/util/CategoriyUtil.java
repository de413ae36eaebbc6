/*
 * Looks through the shared category list to tell whether an id belongs to a sub-section of a given
 * category.
 */
package com.zalnodex.nextplus.util;

import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.SubSections;

import java.util.ArrayList;

public class CategoriyUtil {

	public static boolean checkIdIsSubSection(int id,String catName){
		boolean idIsSubSection = false;
	    CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
	    ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();
		for(int i=0;i<categoriesList.size();i++){
			// Every category whose action URL starts with catName and whose spinner name is
			// non-empty is searched; the scan does not stop at the first match, and an empty list
			// gives false.
			if(categoriesList.get(i).getActionUrl().startsWith(catName)){
				if(!categoriesList.get(i).getSpinnerName().equals("")){
				   ArrayList<SubSections> subSectionsList = categoriesList.get(i).getSubSectionsList();
				   for (int j = 0; j < subSectionsList.size(); j++) {
					if(subSectionsList.get(j).getId()==id){
						idIsSubSection = true;
					}
				   }
			  }
		    }
		}
		return idIsSubSection;
	}
	
}
