/*
 * Lists the side menu's category lists in a multiple-choice ListView and stores the ids of the
 * unchecked ones in preferences, joined by commas. getSections and getHiddenIds are static, so
 * buildTopMenu can turn the same data into the top menu of the user's section without this
 * fragment being shown. Each tap rewrites the stored ids from the list's checked states.
 */
package com.zalnodex.fragment.page.setting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuActionModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.PrefsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Chooses the categories of the user's own section: every category list of the side menu, checked
 * when kept. The categories left out are stored, so new ones show until the user removes them.
 */
public class MySectionSettingFragment extends BaseNavigationFragment {

    public static final String TAG = "MySectionSettingFragment";
    /**
     * Preference key for the comma-joined menu ids the user left out.
     */
    public static final String PREF_HIDDEN_IDS = "preference_my_section_hidden_ids";

    public ListView sectionList;
    /**
     * Built in onViewCreated. List row i is sections.get(i), and saveHiddenIds relies on that
     * match.
     */
    public ArrayList<SideMenuModel> sections;

    /**
     * The side menu's category lists: second-level items shown as tabs and having a list API.
     */
    public static ArrayList<SideMenuModel> getSections() {
        ArrayList<SideMenuModel> result = new ArrayList<>();
        for (SideMenuModel group : SideMenuManager.getInstance().getSideMenuList()) {
            for (SideMenuModel item : group.getSubMenu()) {
                // Only sub menu items are checked, never the groups themselves, and the result
                // keeps the side menu's order.
                if (TextUtils.equals(item.getTopDisplay(), "1") && !TextUtils.isEmpty(item.apiPath)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static Set<String> getHiddenIds() {
        String saved = PrefsManager.getString(PREF_HIDDEN_IDS, "");
        // An empty string is tested first because splitting it would give a set holding one empty
        // id.
        return TextUtils.isEmpty(saved) ? new HashSet<String>() : new HashSet<>(Arrays.asList(saved.split(",")));
    }

    /**
     * One top menu entry, a menu deep link, for each kept category; all of them when none is kept,
     * since the pager needs a page.
     */
    public static ArrayList<SideMenuActionModel> buildTopMenu() {
        Set<String> hidden = getHiddenIds();
        ArrayList<SideMenuModel> sections = getSections();
        // Stays true only when every section is hidden. With no sections it also stays true, but
        // the second loop then adds nothing and the menu is empty.
        boolean keepsNone = true;
        for (SideMenuModel section : sections) {
            keepsNone &= hidden.contains(section.getMenuId());
        }
        ArrayList<SideMenuActionModel> topMenu = new ArrayList<>();
        for (SideMenuModel section : sections) {
            // Example: sections 1, 2 and 3 with hidden {2} give entries for 1 and 3, while hidden
            // {1, 2, 3} gives all three. Hidden ids that are no longer among the sections change
            // nothing.
            if (keepsNone || !hidden.contains(section.getMenuId())) {
                SideMenuActionModel action = new SideMenuActionModel();
                // Each entry is a menu deep link to the category's own menu id.
                action.setAction("motherlodenext://menu?m=" + section.getMenuId());
                action.setDisplayName(section.getDisplayName());
                topMenu.add(action);
            }
        }
        return topMenu;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_my_section_setting;
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void updateDataByNetwork() {
    }

    @Override
    public void updateDataByLocal() {
    }

    @Override
    public void onViewCreated(View rootView) {
        SideMenuModel menu = SideMenuManager.getInstance().getMenuItem(
                getArguments() == null ? "" : getArguments().getString(ARG_SIDE_MENU_ID, ""));
        if (menu != null) {
            setFragmentTitle(menu.getDisplayName());
        }
        sections = getSections();
        ArrayList<String> names = new ArrayList<>();
        for (SideMenuModel section : sections) {
            names.add(section.getDisplayName());
        }
        sectionList = (ListView) rootView.findViewById(R.id.lv_my_section);
        // Multiple choice is set before the items are checked below, because the checks depend on
        // it.
        sectionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        sectionList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        Set<String> hidden = getHiddenIds();
        for (int i = 0; i < sections.size(); i++) {
            // A category that is new since the last save is not in the hidden set, so it starts
            // checked.
            sectionList.setItemChecked(i, !hidden.contains(sections.get(i).getMenuId()));
        }
        sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved on every tap, so there is no separate save step.
                saveHiddenIds();
            }
        });
    }

    public final void saveHiddenIds() {
        ArrayList<String> hidden = new ArrayList<>();
        // Only unchecked rows are stored. When every row is checked an empty string is written,
        // which getHiddenIds reads back as an empty set.
        for (int i = 0; i < sections.size(); i++) {
            if (!sectionList.isItemChecked(i)) {
                hidden.add(sections.get(i).getMenuId());
            }
        }
        PrefsManager.putString(PREF_HIDDEN_IDS, TextUtils.join(",", hidden));
    }
}
