/*
 * Opens the video list for a +One category. It builds a PlayFragment's arguments from the category
 * id in the launching intent and from the cached category menu, then adds the fragment to the
 * container. Building happens only when there is no saved state; on a restore, the fragment
 * manager re-adds the saved fragment, so a second copy is not added.
 */
package com.zalnodex.nextplus.plusOne;

import android.os.Bundle;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.play.PlayFragment;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class PlusOnePlayActivity extends BaseActivity {
    public static final String PLUSONE_KEY = "plusone_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means the intent carried no id. It is passed on as oneCatId, but the section lookup
        // falls back to category 30443.
        int id = getIntent().getIntExtra(PLUSONE_KEY, -1);
        if (savedInstanceState == null) {
            PlayFragment playFragment = new PlayFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentIndex", 1);
            bundle.putBoolean("isPlayFragment", false);
            CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
            ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();
            String catName = "+One";
            ArrayList<SubSections> subSectionsList = null;

            // Without a break, the last category whose action URL starts with "/_videos_" supplies
            // the name and subsections. With no match, "+One" is kept and no landing key is added.
            for (int i = 0; i < categoriesList.size(); i++) {
                if (categoriesList.get(i).getActionUrl().startsWith("/_videos_")) {
                    catName = categoriesList.get(i).getMenuName();
                    subSectionsList = categoriesList.get(i).getSubSectionsList();
                }
            }
            bundle.putString("catName", catName);
            bundle.putInt("oneCatId", id);
            bundle.putString("action_url", "/_videos_");

            if (subSectionsList != null) {
                int[] subsectionType;
                if (id == -1)
                    subsectionType = Util.getSectionType("/_videos_/category/30443", categoriesList);
                else
                    subsectionType = Util.getSectionType("/_videos_/category/" + id, categoriesList);

                // The first value of the result selects the landing level and the second is the
                // id: 0 adds landToSubSectionId, 1 adds landToSubSubSectionId, and any other value
                // adds nothing.
                if (subsectionType[0] == 0)
                    bundle.putInt("landToSubSectionId", subsectionType[1]);
                else if (subsectionType[0] == 1)
                    bundle.putInt("landToSubSubSectionId", subsectionType[1]);
            }

            playFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, playFragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer toggle is synced only when an action bar is present.
        if (hasActionBar()) {
            getDrawerToggle().syncState();
        }
    }
}
