/*
 * Feeds an ExpandableListView side menu from header items and per-header child lists, building
 * every row from a fresh layout and styling it from each item's images and hex colour strings. The
 * highlighted header and, per header, the highlighted child come from setSelectedSideMenuItem, and
 * rows pick that up only when they are next built. Group rows also carry extra content chosen by
 * title or action URL: expander arrows for listed subsection positions, a settings icon,
 * unread-notification and follow-count badges, and a signed-in user block read from shared
 * preferences. onGroupExpanded collapses the previously expanded group whenever a different one
 * opens.
 */
package com.zalnodex.nextplus.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.nextplus.pojo.SideMenuItem;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.urbanairship.UAirship;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SideMenuExpandableListAdapter extends BaseExpandableListAdapter {

    public static final String TAG = "SideMenuExpandableListAdapter";

    private Context context;
    private List<SideMenuItem> listDataHeader; // header items
    // child items keyed by header menu name
    private HashMap<String, List<SideMenuItem>> listDataChild;
    private Typeface tf;
    /**
     * Group positions whose rows get an expand/collapse arrow; getGroupView scans it linearly for
     * each group row it builds.
     */
    private ArrayList<Integer> hasSubsectionIndexList;
    private ExpandableListView listView;
    /**
     * Position of the group most recently expanded, starting at 0; onGroupExpanded collapses that
     * group when a different one opens.
     */
    private int lastExpandedGroupPosition;

    private String selectedSideMenuName = "";
    /**
     * For each header menu name, the name of the child drawn highlighted, so each group keeps its
     * own child selection even after another header becomes the selected one.
     */
    private HashMap<String, String> selectedSubMenuName = new HashMap<String, String>();

    /**
     * Stores the passed collections and list view as given; the font asset is loaded once here and
     * shared by every header label.
     */
    public SideMenuExpandableListAdapter(Context context, List<SideMenuItem> listDataHeader, HashMap<String, List<SideMenuItem>> listChildData, ArrayList<Integer> hasSubsectionIndexList, ExpandableListView listView) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
        this.hasSubsectionIndexList = hasSubsectionIndexList;
        this.listView = listView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Finds the child list by the header's menu name, so headers with equal names share one
        // list; getChildrenCount reports 0 for headers with no entry, so the list never asks for
        // their children.
        return listDataChild.get(listDataHeader.get(groupPosition).getMenuName()).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        final SideMenuItem sideMenuItem = (SideMenuItem) getGroup(groupPosition);
        final SideMenuItem subMenuItem = (SideMenuItem) getChild(groupPosition, childPosition);

        LogUtil.logV(TAG, "SideMenu: " + sideMenuItem.getMenuName() + ", subMenuItem: " + subMenuItem.getMenuName() + ", selectedSubMenuName: " + selectedSubMenuName.get(sideMenuItem.getMenuName()));

        LayoutInflater infalInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call instead of reusing convertView, so no colour or
        // image from an earlier row carries over.
        convertView = infalInflater.inflate(R.layout.side_menu_list_item, null);

        ImageView menuBarImg = (ImageView) convertView.findViewById(R.id.menuBarImg);
        ImageView menuTitleImg = (ImageView) convertView.findViewById(R.id.menuTitleImg);
        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);

        // A bar image, when present and the layout has that view, takes precedence over a
        // background colour. A child is highlighted when its name equals the name stored for its
        // header, e.g. header "A" mapped to "B" highlights only child "B" under "A".
        if (subMenuItem.getMenuBarImage() != null && menuBarImg != null) {
            if (subMenuItem.getMenuName().equals(selectedSubMenuName.get(sideMenuItem.getMenuName()))) {
                ImageLoader.getInstance().displayImage(subMenuItem.getMenuBarImage().getUrlHighlighted(), menuBarImg);
            } else {
                ImageLoader.getInstance().displayImage(subMenuItem.getMenuBarImage().getUrl(), menuBarImg);
            }
        } else if (subMenuItem.getMenuBgColor() != null) {
            // Colours are stored without the leading hash and prefixed here, e.g. "FF0000" becomes
            // "#FF0000"; an unparsable value, including a null highlighted colour that becomes
            // "#null", ends in the outer catch, which logs and leaves the layout's own background.
            try {
                if (subMenuItem.getMenuName().equals(selectedSubMenuName.get(sideMenuItem.getMenuName()))) {
                    convertView.setBackgroundColor(Color.parseColor("#" + subMenuItem.getMenuBgHighlightedColor()));
                } else {
                    try {
                        convertView.setBackgroundColor(Color.parseColor("#" + subMenuItem.getMenuBgColor()));
                    } catch (Exception e) {
                        convertView.setBackgroundColor(Color.parseColor("#" + subMenuItem.getMenuBgColor()));
                    }
                }
            } catch (Exception e) {
                LogUtil.logD(TAG, "cannot parse menu bg color");
            }
        }

        // The title image uses the same highlighted-or-normal URL choice as the bar image,
        // independently of which background branch ran above.
        if (subMenuItem.getMenuTitleImage() != null && menuTitleImg != null) {
            if (subMenuItem.getMenuName().equals(selectedSubMenuName.get(sideMenuItem.getMenuName()))) {
                ImageLoader.getInstance().displayImage(subMenuItem.getMenuTitleImage().getUrlHighlighted(), menuTitleImg);
            } else {
                ImageLoader.getInstance().displayImage(subMenuItem.getMenuTitleImage().getUrl(), menuTitleImg);
            }
        }

        if (txtListChild != null) {
            // An empty or null colour string leaves the layout's text colour untouched; only a
            // non-empty string that fails to parse reaches the catch, and the label text is still
            // set afterwards.
            try {
                if (subMenuItem.getMenuName().equals(selectedSubMenuName.get(sideMenuItem.getMenuName()))) {
                    if (!TextUtils.isEmpty(subMenuItem.getMenuTextHighlightedColor()))
                        txtListChild.setTextColor(Color.parseColor("#" + subMenuItem.getMenuTextHighlightedColor()));
                } else {
                    if (!TextUtils.isEmpty(subMenuItem.getMenuTextColor()))
                        txtListChild.setTextColor(Color.parseColor("#" + subMenuItem.getMenuTextColor()));
                }
            } catch (Exception e) {
                LogUtil.logD(TAG, "cannot parse menu text color");
            }

            txtListChild.setText(subMenuItem.getMenuName());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports 0 when no list is stored under the header's name, so headers without children
        // get no child rows.
        return listDataChild.get(listDataHeader.get(groupPosition).getMenuName()) == null ? 0 : listDataChild.get(listDataHeader.get(groupPosition).getMenuName()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        SideMenuItem sideMenuItem = (SideMenuItem) getGroup(groupPosition);
        final String headerTitle = sideMenuItem.getMenuName();
        String actionUrl = "";
        if (sideMenuItem.getActionUrl() != null){
          actionUrl = sideMenuItem.getActionUrl();                  
        }
       
        LayoutInflater infalInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The layout is chosen by exact header text: "gigya" gets the account layout, the settings
        // and login titles get the small group layout, and every other header gets the full one,
        // so several views looked up below may be absent depending on the layout.
        if ((headerTitle.equals("設定") || headerTitle.equals("登入") || headerTitle.equals("gigya"))) { //for settings, login and gigya
          if (headerTitle.equals("gigya")) {
            convertView = infalInflater.inflate(R.layout.gigya_menu, null);
          } else {
            convertView = infalInflater.inflate(R.layout.side_menu_list_group_small, null);
          }
          
        } else {
          convertView = infalInflater.inflate(R.layout.side_menu_list_group, null);
        }
        
        ImageView groupIndicatorImageView = (ImageView) convertView.findViewById(R.id.list_group_indicator);
        ImageView smallGroupIconImageView = (ImageView) convertView.findViewById(R.id.list_small_group_icon);
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        ImageView menuBarImg = (ImageView) convertView.findViewById(R.id.menuBarImg);
        ImageView menuTitleImg = (ImageView) convertView.findViewById(R.id.menuTitleImg);

        // Same image-before-colour rule as child rows, but a header is highlighted when its name
        // equals selectedSideMenuName alone.
        if (sideMenuItem.getMenuBarImage() != null && menuBarImg != null) {
            if (sideMenuItem.getMenuName().equals(selectedSideMenuName)) {
                ImageLoader.getInstance().displayImage(sideMenuItem.getMenuBarImage().getUrlHighlighted(), menuBarImg);
            } else {
                ImageLoader.getInstance().displayImage(sideMenuItem.getMenuBarImage().getUrl(), menuBarImg);
            }
        } else if (sideMenuItem.getMenuBgColor() != null) {
            try {
                if (sideMenuItem.getMenuName().equals(selectedSideMenuName)) {
                    convertView.setBackgroundColor(Color.parseColor("#" + sideMenuItem.getMenuBgHighlightedColor()));
                } else {
                    convertView.setBackgroundColor(Color.parseColor("#" + sideMenuItem.getMenuBgColor()));
                }
            } catch (Exception e) {
                LogUtil.logD(TAG, "cannot parse menu bg color");
            }
        }

        if (sideMenuItem.getMenuTitleImage() != null && menuTitleImg != null) {
            if (sideMenuItem.getMenuName().equals(selectedSideMenuName)) {
                ImageLoader.getInstance().displayImage(sideMenuItem.getMenuTitleImage().getUrlHighlighted(), menuTitleImg);
            } else {
                ImageLoader.getInstance().displayImage(sideMenuItem.getMenuTitleImage().getUrl(), menuTitleImg);
            }
        }

        // Unlike child rows, a missing or unparsable text colour falls back to black instead of
        // keeping the layout colour; a null colour becomes "#null", fails to parse and also gives
        // black.
        if (lblListHeader != null) {
            if (sideMenuItem.getMenuName().equals(selectedSideMenuName)) {
                try {
                    lblListHeader.setTextColor(Color.parseColor("#" + sideMenuItem.getMenuTextHighlightedColor()));
                } catch (Exception e) {
                    lblListHeader.setTextColor(Color.BLACK);
                }
            } else {
                try {
                    lblListHeader.setTextColor(Color.parseColor("#" + sideMenuItem.getMenuTextColor()));
                } catch (Exception e) {
                    lblListHeader.setTextColor(Color.BLACK);
                }
            }
        }

        if (lblListHeader != null) {
            lblListHeader.setTypeface(tf);
            lblListHeader.setText(headerTitle);
        }

        // Marks whether this group position appears in hasSubsectionIndexList; the Integer entries
        // are unboxed for the comparison, and the loop keeps scanning after a match.
        boolean isSubSection = false;
        for (int i = 0; i < hasSubsectionIndexList.size(); i++) {
            if (groupPosition == hasSubsectionIndexList.get(i))
                isSubSection = true;
        }

        // The branches are exclusive: a group listed as a subsection gets the expander arrow and
        // never the settings icon or a badge, even when its action URL matches. The close drawable
        // shows while expanded and the open drawable while collapsed.
        if (isSubSection) {
            if (isExpanded) {
                groupIndicatorImageView.setImageResource(R.drawable.expander_close_holo_light);
            } else {
                groupIndicatorImageView.setImageResource(R.drawable.expander_open_holo_light);
            }
        } else if (actionUrl.equals("/settings")) {          
              smallGroupIconImageView.setImageResource(R.drawable.ic_action_settings);
        }else if (actionUrl.equals("/notifications")) {          
          // The unread count of the Urban Airship rich push inbox is read fresh each time this row
          // is built; the badge is shown for a nonzero count and hidden at zero.
          TextView noticeLayout = (TextView)convertView.findViewById(R.id.notice_count_layout);
          int noticeCount = UAirship.shared().getRichPushManager().getRichPushInbox().getUnreadCount();
         if (noticeCount > 0) {
           // Counts of two or more digits, e.g. 12, get wrap-content sizing with a 10dp left
           // margin, vertical centring to the right of the header label and 10dp side padding so
           // the wider number fits; counts from 1 to 9 keep the layout's own sizing.
           if (noticeCount > 9){
             RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
             params.setMargins( (int) Util.getDp(context, 10), 0, 0, 0);
             params.addRule(RelativeLayout.CENTER_VERTICAL);
             params.addRule(RelativeLayout.RIGHT_OF, R.id.lblListHeader);
             noticeLayout.setGravity(Gravity.CENTER);
             noticeLayout.setLayoutParams(params);
             noticeLayout.setPadding( (int) Util.getDp(context, 10),
                 0,
                 (int) Util.getDp(context, 10),
                 0);                   
            }      
          noticeLayout.setText(noticeCount + "");
         }
         noticeLayout.setVisibility(noticeCount == 0? View.GONE: View.VISIBLE);
        }else if (actionUrl.equals("/myfollows")) {
          TextView followLayout = (TextView)convertView.findViewById(R.id.notice_count_layout);
          // The follow count comes from BadgeHelper and uses the same two-digit layout as the
          // notification badge, but any count of zero or below hides it.
          int followCount = BadgeHelper.getInstance().getFollowCounter(context);
          LogUtil.logI("side menu", "followCount" + followCount);
          if (followCount > 0) {            
            if (followCount > 9) {
              RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
              params.setMargins((int) Util.getDp(context, 10), 0, 0, 0);
              params.addRule(RelativeLayout.CENTER_VERTICAL);
              params.addRule(RelativeLayout.RIGHT_OF, R.id.lblListHeader);
              followLayout.setGravity(Gravity.CENTER);
              followLayout.setLayoutParams(params);
              followLayout.setPadding((int) Util.getDp(context, 10),
                  0,
                  (int) Util.getDp(context, 10),
                  0);
            }         
            followLayout.setText(followCount + "");
            followLayout.setVisibility(View.VISIBLE);
          } else {
            followLayout.setVisibility(View.GONE);
          }

        }
        //for gigya
        if ((headerTitle.equals("gigya"))) {
          // The signed-in user's name and photo path come from the "GigyaKey" preferences, each
          // defaulting to an empty string when absent.
          SharedPreferences sharedPref = context.getSharedPreferences("GigyaKey",
              Context.MODE_PRIVATE); 
          String gigyaName = sharedPref.getString("gigyaName", "");
          String gigyaPhotoPath = sharedPref.getString("gigyaPhotoPath", ""); 

          LinearLayout detailLayout = (LinearLayout) convertView.findViewById(R.id.user_info);
          ImageView userImg = (ImageView) convertView.findViewById(R.id.user_img);        
          TextView userName = (TextView) convertView.findViewById(R.id.user_name);
          userName.setTypeface(tf);
          // An empty stored name shows the button_login string from the com.lorbebex.account
          // resources in the label and hides the user block; otherwise the user block replaces the
          // label.
          if (gigyaName.equals("")) {                
            lblListHeader.setText(this.context.getResources().getString(com.lorbebex.account.R.string.button_login));
            detailLayout.setVisibility(View.GONE);
            lblListHeader.setVisibility(View.VISIBLE);
          }else {
             // Without a photo path the default account image is set; with one the photo is loaded
             // and the image view is made visible, which the default branch leaves at the layout's
             // visibility.
             if (gigyaPhotoPath.equals("")) {
                userImg.setImageResource(R.drawable.account_img_default);
              } else {
                ImageLoader.getInstance().displayImage(gigyaPhotoPath, userImg);
                userImg.setVisibility(View.VISIBLE);
              }     
              userName.setText(gigyaName);
              detailLayout.setVisibility(View.VISIBLE);
              lblListHeader.setVisibility(View.GONE);
          }
        LogUtil.logI(TAG, "gigyaName:" + gigyaName );
        LogUtil.logI(TAG, "gigyaPhotoPath:" + gigyaPhotoPath );

      }

      return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the lists change, which matches
        // reporting them as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Highlights the given header and records subMenuName as the selected child for that header,
     * overwriting any earlier choice for it while other headers keep theirs. Nothing here
     * refreshes the list, so rows show the change only when rebuilt, e.g. after
     * notifyDataSetChanged.
     */
    public void setSelectedSideMenuItem(String sideMenuName, String subMenuName) {
        selectedSideMenuName = sideMenuName;
        selectedSubMenuName.put(sideMenuName, subMenuName);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);

        // Opening group 4 after group 2 collapses group 2. Because the field starts at 0, the
        // first expansion of any other group also collapses group 0, which has no effect if it is
        // closed; expanding the same group again collapses nothing.
        if (groupPosition != lastExpandedGroupPosition) {
            listView.collapseGroup(lastExpandedGroupPosition);
        }

        lastExpandedGroupPosition = groupPosition;
    }

    /**
     * Collapses every group through the list view without resetting lastExpandedGroupPosition, so
     * the next expansion of a different group collapses an already closed group, which changes
     * nothing.
     */
    public void collapseAll() {
        int count = getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.collapseGroup(i);
        }
    }

}
