/*
 * Feeds a draggable, expandable left side menu to a RecyclerView through the advrecyclerview
 * expandable item manager, reading groups and children from an AbstractExpandableDataProvider.
 * Each group position is its own group view type, so the holder class is picked per group item:
 * half grid, full grid, icon-and-text, left-aligned icon or a plain header, and each is bound in
 * its own way. Children always use one draggable row layout. The selectedMenuItemId field is the
 * shared selection state: every bind compares against it, and the select methods change it and
 * rebind everything. Drag callbacks reorder the data provider, and the end of every drag triggers
 * a full rebind.
 */
package com.zalnodex.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.expandable.GroupPositionItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.zalnodex.R;
import com.zalnodex.adapter.model.LeftMenuItem;
import com.zalnodex.adapter.model.MenuItem;
import com.zalnodex.baseinterface.LeftSideMenuOnItemClickListener;
import com.zalnodex.customview.TextAwesome;
import com.zalnodex.leftmenu.AbstractExpandableDataProvider;
import com.zalnodex.leftmenu.ExampleSectionExpandableDataProvider;
import com.zalnodex.leftmenu.ExpandableItemIndicator;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.ImageLoaderManager;
import com.zalnodex.utils.DrawableUtils;
import com.zalnodex.utils.LiveScheduleHelper;
import com.zalnodex.utils.Utils;
import com.zalnodex.utils.exts.view.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.ui.menu.listener.LeftMenuFullGridClickListenerA;
import app.ui.menu.listener.LeftMenuFullGridClickListenerB;
import app.ui.menu.listener.LeftMenuGroupClickListener;
import app.ui.menu.listener.LeftMenuHalfGridClickListenerA;
import app.ui.menu.listener.LeftMenuHalfGridClickListenerB;
import app.ui.menu.listener.LeftMenuHalfGridClickListenerC;
import app.ui.menu.listener.LeftMenuHalfGridClickListenerD;

/**
 * Adapter for the expandable, draggable menu list; groups use MyBaseViewHolder subclasses and
 * children use MyChildViewHolder. Stable IDs come from the data provider's group and child IDs.
 */
public class LeftMenuEDSAdapter
    extends AbstractExpandableItemAdapter<LeftMenuEDSAdapter.MyBaseViewHolder, LeftMenuEDSAdapter.MyChildViewHolder>
    implements ExpandableDraggableItemAdapter<LeftMenuEDSAdapter.MyBaseViewHolder, LeftMenuEDSAdapter.MyChildViewHolder> {

    /**
     * Shared base for every row holder. It finds the container, drag handle, drag icon, title and
     * split-line views, and it stores the expand flags plus the position and menu item last bound,
     * so click listeners can read current values when they fire instead of capturing them at bind
     * time.
     */
    public static abstract class MyBaseViewHolder extends AbstractDraggableItemViewHolder implements
        ExpandableItemViewHolder {
        /**
         * Root view that the drag hit tests measure against and that gets the row background and
         * the row click listener.
         */
        public FrameLayout mContainer;

        public View          mDragHandle;
        public TextView      mTextView;
        /**
         * Expand flags handed in by the expandable item manager; binding reads the expanded and
         * updated bits from here.
         */
        public int           expandStateFlags;
        /**
         * Group menu item, set only when a plain header holder is bound.
         */
        public LeftMenuItem  leftMainMenuItem;
        /**
         * Position values written by setPosition during binding; the child click listener passes
         * them on to the item click listener.
         */
        public int           groupPosition;
        public int           childPosition;
        public int           viewType;
        /**
         * Sub menu item bound to a child row, set before the child click listener can read it.
         */
        public LeftMenuItem.SubLeftMenuItem subLeftMenuItem;
        /**
         * Selection bar; only header and child holders assign it, so for grid and icon holders it
         * stays null.
         */
        public  FrameLayout                  iv_selected;
        public View                          mDragIcon;
        public View                          iv_splitline_bottom;
        public View                          iv_splitline_top;


        /**
         * Some lookups, such as the drag handle or the split lines, may find nothing in a given
         * layout; code that later touches those views relies on the inflated layout containing
         * them.
         */
        public MyBaseViewHolder(View v) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
            mDragHandle = v.findViewById(R.id.drag_handle);
            mDragIcon = v.findViewById(R.id.iv_drag_icon);
            mTextView = (TextView) v.findViewById(android.R.id.text1);
            iv_splitline_bottom = v.findViewById(R.id.iv_splitline_bottom);
            iv_splitline_top = v.findViewById(R.id.iv_splitline_top);
        }

        @Override
        public int getExpandStateFlags() {
            return expandStateFlags;
        }

        public LeftMenuItem getLeftMainMenuItem() {
            return leftMainMenuItem;
        }

        public LeftMenuItem.SubLeftMenuItem getSubLeftMenuItem() {
            return subLeftMenuItem;
        }

        @Override
        public void setExpandStateFlags(int flags) {
            expandStateFlags = flags;
        }

        /**
         * Builds a new state object on each call and copies the current flags into it, so callers
         * get a snapshot, not a live view of the holder.
         */
        @Override
        public ExpandableItemState getExpandState() {
            ExpandableItemState state = new ExpandableItemState();
            state.setFlags(expandStateFlags);
            return state;
        }

        public void setLeftMainMenuItem(LeftMenuItem item) {
            leftMainMenuItem = item;
        }

        /**
         * Called from child binding so the holder carries the group and child index and the view
         * type of its latest bind.
         */
        public void setPosition(int groupPosition, int childPosition, int viewType) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.viewType = viewType;
        }

        public void setSubLeftMenuItem(LeftMenuItem.SubLeftMenuItem subLeftMenuItem) {
            this.subLeftMenuItem = subLeftMenuItem;
        }

        /**
         * Group version: child position and view type are reset to 0, so values left from an
         * earlier child bind cannot leak through.
         */
        public void setPosition(int groupPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = 0;
            this.viewType = 0;
        }
    }

    /**
     * Holder for the plain expandable header, with expand indicator, less/more arrows, divider,
     * icon and on-air badge.
     */
    public static class MyGroupViewHolder extends MyBaseViewHolder {

        public ExpandableItemIndicator mIndicator;
        public ImageView        iv_icon;
        public ImageView        iv_less;
        public ImageView        iv_more;
        public FrameLayout               iv_divider;
        public ImageView        iv_on_air;

        public MyGroupViewHolder(View v) {
            super(v);
            mIndicator = (ExpandableItemIndicator) v.findViewById(R.id.indicator);
            iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
            iv_less = (ImageView) v.findViewById(R.id.iv_less);
            iv_more = (ImageView) v.findViewById(R.id.iv_more);
            iv_divider = (FrameLayout) v.findViewById(R.id.header_divider);
            iv_selected = (FrameLayout) v.findViewById(R.id.header_selected);
            iv_on_air = (ImageView) v.findViewById(R.id.iv_on_air);
            // The bar gets the brand colour as soon as the holder is created; binding sets it
            // again and only toggles visibility.
            iv_selected.setBackgroundColor(BrandManager.getInstance().getRealBrandColor());
        }
    }

    /**
     * Holder for every child row (leftmenu_child_draggable); its selection bar is item_selected,
     * not header_selected.
     */
    public static class MyChildViewHolder extends MyBaseViewHolder {
        public TextAwesome tvIcon;
        public ImageView   iv_on_air;

        public MyChildViewHolder(View v) {
            super(v);
            tvIcon = (TextAwesome) v.findViewById(R.id.tvIcon);
            iv_selected = (FrameLayout) v.findViewById(R.id.item_selected);
            iv_on_air = (ImageView) v.findViewById(R.id.iv_on_air);
        }
    }

    /**
     * Holder for a row split into two halves, each with a title and an icon; the second half shows
     * the item's half-grid partner.
     */
    public static class MyHalfGridViewHolder extends MyBaseViewHolder {

        public TextView  tvTitle1;
        public TextView  tvTitle2;
        public ImageView ivIcon1;
        public ImageView ivIcon2;

        public MyHalfGridViewHolder(View v) {
            super(v);
            tvTitle1 = (TextView) v.findViewById(R.id.tv_halfgrid_1);
            tvTitle2 = (TextView) v.findViewById(R.id.tv_halfgrid_2);
            ivIcon1 = (ImageView) v.findViewById(R.id.iv_halfgrid_1);
            ivIcon2 = (ImageView) v.findViewById(R.id.iv_halfgrid_2);
        }
    }

    /**
     * Holder for a one-cell full-width grid row with a title and an icon.
     */
    public static class MyFullGridViewHolder extends MyBaseViewHolder {

        public TextView  tvTitle;
        public ImageView ivIcon;

        public MyFullGridViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tv_fullgrid);
            ivIcon = (ImageView) v.findViewById(R.id.iv_fullgrid);
        }
    }

    /**
     * Holder for a full-width row showing an icon next to a text.
     */
    public static class MyFullIconAndTextViewHolder extends MyBaseViewHolder {

        public TextView  tv_fullgrid_text;
        public ImageView iv_fullgrid_icon;

        public MyFullIconAndTextViewHolder(View v) {
            super(v);
            tv_fullgrid_text = (TextView) v.findViewById(R.id.tv_fullgrid_text);
            iv_fullgrid_icon = (ImageView) v.findViewById(R.id.iv_fullgrid_icon);
        }
    }

    /**
     * Holder for a row with a single icon aligned left and no text field of its own.
     */
    public static class MyIconAlignLeftViewHolder extends MyBaseViewHolder {

        public ImageView ivIcon;

        public MyIconAlignLeftViewHolder(View v) {
            super(v);
            ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Source of all groups and children; the casts elsewhere assume its groups are
     * ConcreteGroupData wrapping LeftMenuItem objects.
     */
    public AbstractExpandableDataProvider     dataProvider;
    /**
     * Menu item ID currently highlighted; null means no row is highlighted.
     */
    public String                             selectedMenuItemId;
    /**
     * Receives child clicks after the selection has been updated; may be null.
     */
    public LeftSideMenuOnItemClickListener itemClickListener;

    /**
     * The provider must already be populated, since the first group is read here to set the
     * initial selection.
     */
    public LeftMenuEDSAdapter(AbstractExpandableDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        // On an empty provider the check fails and selectedMenuItemId stays null, so nothing is
        // highlighted until a select method or setLeftMenuSelectedItem runs.
        if (this.dataProvider.getGroupCount() > 0) {
            selectedMenuItemId = ((LeftMenuItem) ((ExampleSectionExpandableDataProvider.ConcreteGroupData) this.dataProvider.getGroupItem(0)).getItem()).getMenuItemId();
        }

        // ExpandableItemAdapter requires stable IDs
        setHasStableIds(true);
    }

    /**
     * True only on an HKN build when the item has a side menu model whose action text contains
     * "redirect"; a missing model gives false without reading the action.
     */
    public final boolean isHknRedirectItem(LeftMenuItem item) {
        return Utils.isHKN() && item.getSideMenuModel() != null && item.getSideMenuModel().getAction().contains("redirect");
    }

    @Override
    public int getChildCount(int groupPosition) {
        return dataProvider.getChildCount(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return dataProvider.getChildItem(groupPosition, childPosition).getChildId();
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return dataProvider.getGroupCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return dataProvider.getGroupItem(groupPosition).getGroupId();
    }

    /**
     * Gives each group position its own view type, so onCreateGroupViewHolder can treat viewType
     * as a group index. RecyclerView then reuses a group holder only for a group with the same
     * index, for example a holder built for group 3 is only reused for group 3.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        return groupPosition;
    }

    /**
     * Decides whether a tap on a group may toggle expansion. It refuses non-header holders, the
     * first group, disabled rows and touches that land on the drag handle.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyBaseViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        if (!(holder instanceof MyGroupViewHolder)) {
            return false;
        }

        // The group view type equals the group position, so this rejects group 0 and keeps the
        // first header from ever expanding or collapsing.
        if (RecyclerViewExpandableItemManager.getGroupViewType(holder.getItemViewType()) == 0) {
            return false;
        }
        if (!holder.itemView.isEnabled()) {
            return false;
        }

        // check is drag started
        final View containerView = holder.mContainer;
        // Rounds the container's translation to whole pixels; for example 3.6f becomes 4, which
        // matters while the row is offset by a drag or swipe animation.
        final int ttx = (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int tty = (int) (ViewCompat.getTranslationY(containerView) + 0.5f);
        // Subtracting the container's left and top plus its translation turns the touch point into
        // coordinates relative to the shifted container. ViewUtils.hitTest then checks it against
        // the drag handle.
        final boolean dragging = ViewUtils.hitTest(holder.mDragHandle, x - (containerView.getLeft() + ttx), y - (containerView.getTop() + tty));
        // A touch on the handle is taken as the start of a drag, so it must not also toggle the
        // group.
        if (dragging) {
            return false;
        }

        return true;
    }

    /**
     * A child drag may start only when the touch, offset by the container's position and rounded
     * translation as in the group check, hits the drag handle.
     */
    @Override
    public boolean onCheckChildCanStartDrag(MyChildViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        // check is drag started
        final View containerView = holder.mContainer;
        final int ttx = (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int tty = (int) (ViewCompat.getTranslationY(containerView) + 0.5f);
        final boolean dragging = ViewUtils.hitTest(holder.mDragHandle, x - (containerView.getLeft() + ttx), y - (containerView.getTop() + tty));

        return dragging;
    }

    /**
     * Group drags follow the same handle hit test, but only for plain header holders that are not
     * at group position 0.
     */
    @Override
    public boolean onCheckGroupCanStartDrag(MyBaseViewHolder holder, int groupPosition, int x, int y) {
        if (!(holder instanceof MyGroupViewHolder)) {
            return false;
        }

        if (RecyclerViewExpandableItemManager.getGroupViewType(holder.getItemViewType()) == 0) {
            return false;
        }

        // check is drag started
        final View containerView = holder.mContainer;
        final int ttx = (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int tty = (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        final boolean dragging = ViewUtils.hitTest(holder.mDragHandle, x - (containerView.getLeft() + ttx), y - (containerView.getTop() + tty));
        return dragging;
    }

    /**
     * The view type is ignored because getChildItemViewType always returns 0.
     */
    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.leftmenu_child_draggable, parent, false);

        return new MyChildViewHolder(v);
    }

    /**
     * Picks the group layout from the item itself. Because viewType equals the group position, the
     * item at that index is read and tested against the layout checks in a fixed order.
     */
    @Override
    public MyBaseViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // Reads the group at index viewType; this only works while getGroupItemViewType returns
        // the position unchanged.
        LeftMenuItem item = (LeftMenuItem) ((ExampleSectionExpandableDataProvider.ConcreteGroupData) dataProvider.getGroupItem(viewType)).getItem();
        // Checks run in order, so an item that reports more than one layout gets the first match;
        // the half grid wins over all others.
        if (item.isHalfGridLayout()) {
            v = inflater.inflate(R.layout.leftmenu_halfgrid_view, parent, false);
            return new MyHalfGridViewHolder(v);
        } else if (item.isFullGridLayout()) {
            v = inflater.inflate(R.layout.leftmenu_fullgrid_view, parent, false);
            return new MyFullGridViewHolder(v);
        } else if (item.isFullIconAndTextLayout()) {
            v = inflater.inflate(R.layout.leftmenu_fullgrid_icon_and_text_view, parent, false);
            return new MyFullIconAndTextViewHolder(v);
        } else if (item.isIconAlignLeftLayout()) {
            v = inflater.inflate(R.layout.leftmenu_icon_align_left_view, parent, false);
            return new MyIconAlignLeftViewHolder(v);
        } else if (item.getType().equals(MenuItem.Type.FULL_WIDTH_GRIDICON)) {
            v = inflater.inflate(R.layout.leftmenu_fullgrid_view, parent, false);
            return new MyFullGridViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.leftmenu_group_header, parent, false);
            return new MyGroupViewHolder(v);
        }
    }

    /**
     * Fills a child row: drag handle visibility, title, stored position and item, on-air badge,
     * selection highlight and, when the drag state has changed, the background and click listener.
     */
    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // child item
        final AbstractExpandableDataProvider.ChildData child = dataProvider.getChildItem(groupPosition, childPosition);
        // The sub menu item is looked up in the parent group's sub menu collection by the child's
        // ID, so child IDs from the provider must match those keys.
        LeftMenuItem.SubLeftMenuItem subitem = ((LeftMenuItem) ((ExampleSectionExpandableDataProvider.ConcreteGroupData) dataProvider.getGroupItem(groupPosition)).getItem()).getSubMenuItem()
            .get(child.getChildId());
        // Position-locked items hide both the handle and the icon; other items show them, which
        // also resets a recycled row that showed a locked item before.
        if (subitem.getSubLeftMenuItem().isPositionLock()) {
            holder.mDragHandle.setVisibility(View.GONE);
            holder.mDragIcon.setVisibility(View.GONE);
        } else {
            holder.mDragHandle.setVisibility(View.VISIBLE);
            holder.mDragIcon.setVisibility(View.VISIBLE);
        }
        // Black is set first and replaced with the brand colour further down when this row is the
        // selected item.
        holder.mTextView.setText(child.getText());
        holder.mTextView.setTextColor(Color.BLACK);
        // Stored before the listener is attached, so a click reports the positions of the latest
        // bind.
        holder.setPosition(groupPosition, childPosition, viewType);
        holder.setSubLeftMenuItem(subitem);

        // The badge is shown when the live schedule reports the item as on air, and hidden
        // otherwise, so recycled rows do not keep a stale badge.
        if (LiveScheduleHelper.getInstance().isItemOnAir(subitem.getMenuItemId())) {
            holder.iv_on_air.setVisibility(View.VISIBLE);
        } else {
            holder.iv_on_air.setVisibility(View.GONE);
        }
        // When the item's on-air image URL is a valid deep link with query parameter i equal to
        // ONAIR in any letter case, the built-in on-air icon is used; otherwise the badge keeps
        // whatever image it already had.
        String url = LiveScheduleHelper.getInstance().getItemOnAirImage(subitem.getMenuItemId());
        if (DeepLinkManager.getInstance().isValidDeeplink(url)) {
            Uri uri = Uri.parse(url);
            String displayIcon = uri.getQueryParameter("i");
            if ("ONAIR".equalsIgnoreCase(displayIcon)) {
                holder.iv_on_air.setImageResource(R.drawable.icon_on_air);
            }
        }
        // Highlights the row whose menu item ID equals selectedMenuItemId; a null selection never
        // matches.
        if (selectedMenuItemId != null && TextUtils.equals(selectedMenuItemId, subitem.getMenuItemId())) {
            holder.iv_selected.setBackgroundColor(BrandManager.getInstance().getRealBrandColor());
            holder.iv_selected.setVisibility(View.VISIBLE);
            holder.mTextView.setTextColor(BrandManager.getInstance().getRealBrandColor());
        } else {
            holder.iv_selected.setVisibility(View.GONE);
        }

        // set background resource (target view ID: container)
        final int dragState = holder.getDragStateFlags();

        // drag state updated; the active flag marks the item being dragged
        if (((dragState & DraggableItemConstants.STATE_FLAG_IS_UPDATED) != 0)) {
            // Background and listener are set only on binds where the library marks the drag state
            // as updated, not on every rebind.
            if ((dragState & DraggableItemConstants.STATE_FLAG_IS_ACTIVE) != 0) {
                // need to clear drawable state here to get correct appearance of the dragging item.
                DrawableUtils.clearState(holder.mContainer.getForeground());
            }

            holder.mContainer.setBackgroundResource(R.drawable.bg_item_normal_state);
            // The listener reads the item and positions from the holder at click time, so it stays
            // correct after the holder is rebound.
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated first, which rebinds the whole list, and the outside
                    // listener is told afterwards.
                    selectChildItem(holder.getSubLeftMenuItem(), holder);
                    if (itemClickListener != null) {
                        itemClickListener.onChildItemClick(holder.getSubLeftMenuItem(), holder.groupPosition, holder.childPosition, holder.viewType);
                    }
                }
            });
        }
    }

    /**
     * Dispatches on the holder class chosen in onCreateGroupViewHolder; each branch clears
     * recycled content, loads the display image through ImageLoader when one is set, attaches the
     * matching click listener and sets split lines.
     */
    @Override
    public void onBindGroupViewHolder(MyBaseViewHolder holder, int groupPosition, int viewType) {
        // group item
        final ExampleSectionExpandableDataProvider.ConcreteGroupData group = (ExampleSectionExpandableDataProvider.ConcreteGroupData) dataProvider.getGroupItem(groupPosition);

        LeftMenuItem item = (LeftMenuItem) group.getItem();
        // Half grid: the first half shows this item, the second half shows its half-grid partner,
        // which may be null.
        if (holder instanceof MyHalfGridViewHolder) {
            MyHalfGridViewHolder halfGridHolder = (MyHalfGridViewHolder) holder;
            LeftMenuItem radioFMItem = item.getHalfGridMenuItem();
            // Images and titles are cleared first so a recycled holder never shows the previous
            // item while a new image loads.
            halfGridHolder.ivIcon1.setImageBitmap(null);
            halfGridHolder.ivIcon2.setImageBitmap(null);
            halfGridHolder.tvTitle1.setText("");
            halfGridHolder.tvTitle2.setText("");

            // One listener per half, each built with this adapter and the item it opens.
            LeftMenuHalfGridClickListenerA leftMenuHalfGridClickListenerA = new LeftMenuHalfGridClickListenerA(this, item);
            LeftMenuHalfGridClickListenerB leftMenuHalfGridClickListenerB = new LeftMenuHalfGridClickListenerB(this, radioFMItem);

            // An item with a display image shows it as a clickable icon; with no image the title
            // text becomes the clickable element instead.
            if (!TextUtils.isEmpty(item.getSideMenuModel().getDisplayImage())) {
                ImageLoader.getInstance()
                    .displayImage(item.getSideMenuModel().getDisplayImage(), halfGridHolder.ivIcon1,
                        ImageLoaderManager.getInstance().getImageLoaderDisplayOptions());
                halfGridHolder.ivIcon1.setVisibility(View.VISIBLE);
                halfGridHolder.ivIcon1.setOnClickListener(leftMenuHalfGridClickListenerA);
            } else {
                halfGridHolder.tvTitle1.setText(item.getTitle());
                halfGridHolder.tvTitle1.setVisibility(View.VISIBLE);
                halfGridHolder.tvTitle1.setOnClickListener(leftMenuHalfGridClickListenerA);
            }

            // When there is no partner item the second half is left empty, with no text, image or
            // listener.
            if (radioFMItem != null && !TextUtils.isEmpty(radioFMItem.getSideMenuModel().getDisplayImage())) {
                ImageLoader.getInstance()
                    .displayImage(radioFMItem.getSideMenuModel().getDisplayImage(), halfGridHolder.ivIcon2,
                        ImageLoaderManager.getInstance().getImageLoaderDisplayOptions());
                halfGridHolder.ivIcon2.setVisibility(View.VISIBLE);
                halfGridHolder.ivIcon2.setOnClickListener(leftMenuHalfGridClickListenerB);
            } else if (radioFMItem != null) {
                halfGridHolder.tvTitle2.setText(radioFMItem.getTitle());
                halfGridHolder.tvTitle2.setVisibility(View.VISIBLE);
                halfGridHolder.tvTitle2.setOnClickListener(leftMenuHalfGridClickListenerB);
            }
            // HKN builds hide the top split line; all others show it.
            if (Utils.isHKN()) {
                halfGridHolder.iv_splitline_top.setVisibility(View.GONE);
            } else {
                halfGridHolder.iv_splitline_top.setVisibility(View.VISIBLE);
            }
            // Only the last group changes the bottom split line, shown everywhere except on HKN
            // builds.
            if ((groupPosition == dataProvider.getGroupCount() - 1)) {
                if (Utils.isHKN()) {
                    halfGridHolder.iv_splitline_bottom.setVisibility(View.GONE);
                } else {
                    halfGridHolder.iv_splitline_bottom.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof MyFullGridViewHolder) {
            // Full grid: the title is always shown and clickable, and the icon is added only when
            // a display image exists; both share one listener.
            MyFullGridViewHolder fullGridHolder = (MyFullGridViewHolder) holder;
            fullGridHolder.ivIcon.setImageBitmap(null);
            fullGridHolder.tvTitle.setText("");

            LeftMenuHalfGridClickListenerC leftMenuHalfGridClickListenerC = new LeftMenuHalfGridClickListenerC(this, item);
            if (!TextUtils.isEmpty(item.getSideMenuModel().getDisplayImage())) {
                ImageLoader.getInstance().displayImage(item.getSideMenuModel().getDisplayImage(), fullGridHolder.ivIcon,
                    ImageLoaderManager.getInstance().getImageLoaderDisplayOptions());
                fullGridHolder.ivIcon.setVisibility(View.VISIBLE);
                fullGridHolder.ivIcon.setOnClickListener(leftMenuHalfGridClickListenerC);
            }
            fullGridHolder.tvTitle.setText(item.getTitle());
            fullGridHolder.tvTitle.setVisibility(View.VISIBLE);
            fullGridHolder.tvTitle.setOnClickListener(leftMenuHalfGridClickListenerC);

            // Same split-line rule as the half grid: top line hidden only on HKN, bottom line
            // changed only for the last group.
            if (Utils.isHKN()) {
                fullGridHolder.iv_splitline_top.setVisibility(View.GONE);
            } else {
                fullGridHolder.iv_splitline_top.setVisibility(View.VISIBLE);
            }
            if ((groupPosition == dataProvider.getGroupCount() - 1)) {
                if (Utils.isHKN()) {
                    fullGridHolder.iv_splitline_bottom.setVisibility(View.GONE);
                } else {
                    fullGridHolder.iv_splitline_bottom.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof MyFullGridViewHolder) {
            MyFullGridViewHolder fullGridHolder = (MyFullGridViewHolder) holder;
            fullGridHolder.ivIcon.setImageBitmap(null);
            fullGridHolder.tvTitle.setText("");
            LeftMenuHalfGridClickListenerD leftMenuHalfGridClickListenerD = new LeftMenuHalfGridClickListenerD(this, item);
            if (!TextUtils.isEmpty(item.getSideMenuModel().getDisplayImage())) {
                ImageLoader.getInstance().displayImage(item.getSideMenuModel().getDisplayImage(), fullGridHolder.ivIcon,
                    ImageLoaderManager.getInstance().getImageLoaderDisplayOptions());
                fullGridHolder.ivIcon.setVisibility(View.VISIBLE);
                fullGridHolder.ivIcon.setOnClickListener(leftMenuHalfGridClickListenerD);
            } else {
                fullGridHolder.tvTitle.setText(item.getTitle());
                fullGridHolder.tvTitle.setVisibility(View.VISIBLE);
                fullGridHolder.tvTitle.setOnClickListener(leftMenuHalfGridClickListenerD);
            }

            if (Utils.isHKN()) {
                fullGridHolder.iv_splitline_top.setVisibility(View.GONE);
            } else {
                fullGridHolder.iv_splitline_top.setVisibility(View.VISIBLE);
            }
            if ((groupPosition == dataProvider.getGroupCount() - 1)) {
                if (Utils.isHKN()) {
                    fullGridHolder.iv_splitline_bottom.setVisibility(View.GONE);
                } else {
                    fullGridHolder.iv_splitline_bottom.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof MyFullIconAndTextViewHolder) {
            // Icon-and-text row: the title is always set, the icon loads only when a display image
            // exists, and the whole row is one click target.
            MyFullIconAndTextViewHolder fullIconAndTextViewHolder = (MyFullIconAndTextViewHolder) holder;
            fullIconAndTextViewHolder.iv_fullgrid_icon.setImageBitmap(null);
            fullIconAndTextViewHolder.tv_fullgrid_text.setText(item.getTitle());
            if (!TextUtils.isEmpty(item.getSideMenuModel().getDisplayImage())) {
                ImageLoader.getInstance()
                        .displayImage(item.getSideMenuModel().getDisplayImage(), fullIconAndTextViewHolder.iv_fullgrid_icon,
                                ImageLoaderManager.getInstance().getImageLoaderDisplayOptions());
            }

            LeftMenuFullGridClickListenerA leftMenuFullGridClickListenerA = new LeftMenuFullGridClickListenerA(this, item);
            holder.itemView.setOnClickListener(leftMenuFullGridClickListenerA);

            // Same split-line rule as the grid rows.
            if (Utils.isHKN()) {
                fullIconAndTextViewHolder.iv_splitline_top.setVisibility(View.GONE);
            } else {
                fullIconAndTextViewHolder.iv_splitline_top.setVisibility(View.VISIBLE);
            }
            if ((groupPosition == dataProvider.getGroupCount() - 1)) {
                if (Utils.isHKN()) {
                    fullIconAndTextViewHolder.iv_splitline_bottom.setVisibility(View.GONE);
                } else {
                    fullIconAndTextViewHolder.iv_splitline_bottom.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof MyIconAlignLeftViewHolder) {
            // Left-aligned icon row: the icon loads only when a display image exists and the whole
            // row is clickable; no title is set.
            MyIconAlignLeftViewHolder iconAlignLeftViewHolder = (MyIconAlignLeftViewHolder) holder;
            ((MyIconAlignLeftViewHolder) holder).ivIcon.setImageBitmap(null);
            if (!TextUtils.isEmpty(item.getSideMenuModel().getDisplayImage())) {
                ImageLoader.getInstance().displayImage(item.getSideMenuModel().getDisplayImage(), iconAlignLeftViewHolder.ivIcon,
                    ImageLoaderManager.getInstance().getImageLoaderDisplayOptions());
            }

            LeftMenuFullGridClickListenerB leftMenuFullGridClickListenerB = new LeftMenuFullGridClickListenerB(this, item);
            holder.itemView.setOnClickListener(leftMenuFullGridClickListenerB);

            // Same split-line rule as the other grid-style rows.
            if (Utils.isHKN()) {
                iconAlignLeftViewHolder.iv_splitline_top.setVisibility(View.GONE);
            } else {
                iconAlignLeftViewHolder.iv_splitline_top.setVisibility(View.VISIBLE);
            }
            if ((groupPosition == dataProvider.getGroupCount() - 1)) {
                if (Utils.isHKN()) {
                    iconAlignLeftViewHolder.iv_splitline_bottom.setVisibility(View.GONE);
                } else {
                    iconAlignLeftViewHolder.iv_splitline_bottom.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Any other holder is a plain header, the only type created in the fallback branch of
            // onCreateGroupViewHolder.
            MyGroupViewHolder myGroupViewHolder = (MyGroupViewHolder) holder;
            // Stored so code reading the holder later sees the item of this bind.
            myGroupViewHolder.setLeftMainMenuItem(item);
            // Both split lines start hidden, so a type whose ordinal matches no case below keeps
            // them hidden.
            myGroupViewHolder.iv_splitline_top.setVisibility(View.GONE);
            myGroupViewHolder.iv_splitline_bottom.setVisibility(View.GONE);
            // Branches on the ordinal position of the item type within its enum, so reordering the
            // MenuItem.Type constants changes which case a type takes.
            switch (item.getType().ordinal()) {
                // Ordinal 2: no split lines, the icon is INVISIBLE so it still takes up space, and
                // the text is black.
                case 2:
                    myGroupViewHolder.iv_splitline_top.setVisibility(View.GONE);
                    myGroupViewHolder.iv_splitline_bottom.setVisibility(View.GONE);
                    myGroupViewHolder.iv_icon.setVisibility(View.INVISIBLE);
                    myGroupViewHolder.mTextView.setTextColor(Color.BLACK);
                    break;
                // Ordinal 1: no split lines, the icon is removed from the layout and the text is
                // grey.
                case 1:
                    myGroupViewHolder.iv_splitline_top.setVisibility(View.GONE);
                    myGroupViewHolder.iv_splitline_bottom.setVisibility(View.GONE);
                    myGroupViewHolder.iv_icon.setVisibility(View.GONE);
                    myGroupViewHolder.mTextView.setTextColor(Color.GRAY);
                    break;
                // Ordinal 0: the first group never shows split lines; the last group shows both
                // except on HKN builds; groups in between show only the top line, again except on
                // HKN.
                case 0:
                    if (groupPosition == 0) {
                        myGroupViewHolder.iv_splitline_top.setVisibility(View.GONE);
                        myGroupViewHolder.iv_splitline_bottom.setVisibility(View.GONE);
                    } else if (groupPosition == dataProvider.getGroupCount() - 1) {
                        if (Utils.isHKN()) {
                            myGroupViewHolder.iv_splitline_top.setVisibility(View.GONE);
                            myGroupViewHolder.iv_splitline_bottom.setVisibility(View.GONE);
                        } else {
                            // This branch only runs when isHKN is false, so both lines end up
                            // visible here.
                            myGroupViewHolder.iv_splitline_top.setVisibility(Utils.isHKN() ? View.GONE : View.VISIBLE);
                            myGroupViewHolder.iv_splitline_bottom.setVisibility(Utils.isHKN() ? View.GONE : View.VISIBLE);
                        }
                    } else {
                        myGroupViewHolder.iv_splitline_top.setVisibility(Utils.isHKN() ? View.GONE : View.VISIBLE);
                    }
                    myGroupViewHolder.iv_icon.setVisibility(View.GONE);
                    myGroupViewHolder.mTextView.setTextColor(Color.BLACK);
                    break;
            }

            // Same highlight rule as child rows, compared against the group item's own menu item
            // ID.
            if (selectedMenuItemId != null && TextUtils.equals(selectedMenuItemId, item.getMenuItemId())) {
                myGroupViewHolder.iv_selected.setBackgroundColor(BrandManager.getInstance().getRealBrandColor());
                myGroupViewHolder.iv_selected.setVisibility(View.VISIBLE);
                myGroupViewHolder.mTextView.setTextColor(BrandManager.getInstance().getRealBrandColor());
            } else {
                myGroupViewHolder.iv_selected.setVisibility(View.GONE);
            }

            // Flags are read once here and reused by the on-air check and the update block below.
            final int dragState = holder.getDragStateFlags();
            final int expandState = holder.getExpandStateFlags();
            // The on-air badge appears only while the group is collapsed; an expanded group always
            // hides it.
            if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) == 0) {
                if (LiveScheduleHelper.getInstance().isItemOnAir(item.getMenuItemId())) {
                    myGroupViewHolder.iv_on_air.setVisibility(View.VISIBLE);
                } else {
                    myGroupViewHolder.iv_on_air.setVisibility(View.GONE);
                }
                // Same deep-link rule as child rows: parameter i equal to ONAIR, in any case,
                // switches the badge to the built-in on-air icon.
                String url = LiveScheduleHelper.getInstance().getItemOnAirImage(item.getMenuItemId());
                if (DeepLinkManager.getInstance().isValidDeeplink(url)) {
                    Uri uri = Uri.parse(url);
                    String displayIcon = uri.getQueryParameter("i");
                    if ("ONAIR".equalsIgnoreCase(displayIcon)) {
                        myGroupViewHolder.iv_on_air.setImageResource(R.drawable.icon_on_air);
                    }
                }
            } else {
                myGroupViewHolder.iv_on_air.setVisibility(View.GONE);
            }

            // Title and position are refreshed on every bind, unlike the listener and background
            // below.
            myGroupViewHolder.mTextView.setText(group.getText());
            myGroupViewHolder.setPosition(groupPosition);

            // drag or expand state updated
            if (((dragState & DraggableItemConstants.STATE_FLAG_IS_UPDATED) != 0) || ((expandState & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0)) {
                // Runs only when the library marks the drag or expand state as updated, such as on
                // the first bind or after a toggle or a drag.
                boolean expanded;

                // Clears the foreground's drawable state of the row being dragged so it is drawn
                // correctly, as in child binding.
                if ((dragState & DraggableItemConstants.STATE_FLAG_IS_ACTIVE) != 0) {
                    DrawableUtils.clearState(holder.mContainer.getForeground());
                }
                // Only expandable items swap the less/more arrows and the divider; other items
                // skip them and count as not expanded for the indicator.
                if (item.getExanpadable()) {
                    if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
                        myGroupViewHolder.iv_less.setVisibility(View.VISIBLE);
                        myGroupViewHolder.iv_more.setVisibility(View.GONE);
                        myGroupViewHolder.iv_divider.setVisibility(View.VISIBLE);
                        // Both branches set the title to grey, and because this runs after the
                        // selection colouring, an expandable group's title is grey on these binds
                        // even when it is selected.
                        myGroupViewHolder.mTextView.setTextColor(Color.GRAY);
                        expanded = true;
                    } else {
                        myGroupViewHolder.iv_less.setVisibility(View.GONE);
                        myGroupViewHolder.iv_more.setVisibility(View.VISIBLE);
                        myGroupViewHolder.iv_divider.setVisibility(View.GONE);
                        myGroupViewHolder.mTextView.setTextColor(Color.GRAY);
                        expanded = false;
                    }
                } else {
                    expanded = false;
                }
                // set background resource (target view ID: container)
                holder.mContainer.setBackgroundResource(R.drawable.bg_item_normal_state);

                // set expand/collapse indicator
                myGroupViewHolder.mIndicator.setExpandedState(expanded, true);
                // The listener gets this adapter, the item and the holder, so it can act on the
                // current holder when clicked.
                LeftMenuGroupClickListener leftMenuGroupClickListener = new LeftMenuGroupClickListener(this, item, myGroupViewHolder, holder);
                myGroupViewHolder.mContainer.setOnClickListener(leftMenuGroupClickListener);
            }
        }
    }

    /**
     * Limits a dragged child to positions inside its own group; onCheckChildCanDrop enforces the
     * same rule.
     */
    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(MyChildViewHolder holder, int groupPosition, int childPosition) {
        return new GroupPositionItemDraggableRange(groupPosition, groupPosition);
    }

    /**
     * Gives the range of group positions a dragged header may move through: the run of
     * non-section-header groups around it.
     */
    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(MyBaseViewHolder holder, int groupPosition) {
        // Holders other than plain headers get the fixed range 0 to 0.
        if (!(holder instanceof MyGroupViewHolder)) {
            return new GroupPositionItemDraggableRange(0, 0);
        }

        // limit dragging to the section the item belongs to
        if (dataProvider.getGroupItem(groupPosition).isSectionHeader()) {
            throw new IllegalStateException("section item is expected");
        }
        // Walks back until the group just before start is a section header or start reaches 0; for
        // groups [header, a, b, c, header, d], dragging b at position 2 gives start 1.
        int start = groupPosition;
        while (start > 0) {
            if (dataProvider.getGroupItem(start - 1).isSectionHeader()) {
                break;
            }
            start--;
        }
        AbstractExpandableDataProvider.BaseData dropTarget = dataProvider.getGroupItem(groupPosition);
        if (dropTarget.isSectionHeader()) {
            throw new IllegalStateException("section item is expected");
        }

        // Walks forward the same way; in that example end stops at 3 because position 4 is a
        // section header, giving the range 1 to 3.
        int end = groupPosition;
        while (end < getGroupCount() - 1) {
            if (dataProvider.getGroupItem(end + 1).isSectionHeader()) {
                break;
            }
            end++;
        }

        return new GroupPositionItemDraggableRange(start, end);
    }

    /**
     * The library has already moved the row on screen; the provider must reorder its children to
     * match or later binds read the wrong items.
     */
    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        dataProvider.moveChildItem(fromGroupPosition, fromChildPosition, toGroupPosition, toChildPosition);
    }

    /**
     * Keeps the provider's group order in sync with the row moved on screen.
     */
    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
        dataProvider.moveGroupItem(fromGroupPosition, toGroupPosition);
    }

    /**
     * Any position inside the range from onGetGroupItemDraggableRange is accepted as a drop
     * target.
     */
    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        return true;
    }

    /**
     * A child may be dropped only inside the group it came from, so children never move between
     * groups.
     */
    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return draggingGroupPosition == dropGroupPosition;
    }

    @Override
    public void onGroupDragStarted(int groupPosition) {
    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {
    }

    /**
     * Rebinds everything after a group drag, because view types, split lines and stored positions
     * all depend on the group position.
     */
    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {
        notifyDataSetChanged();
    }

    /**
     * Rebinds everything after a child drag so stored child positions and listeners match the new
     * order.
     */
    @Override
    public void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition, boolean result) {
        notifyDataSetChanged();
    }

    /**
     * Replaces the listener told about child clicks; null turns child click reporting off.
     */
    public void setAdvListOnItemClickListener(LeftSideMenuOnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Swaps the provider without refreshing; the list keeps showing old rows until a notify call
     * is made.
     */
    public void setDataProvider(AbstractExpandableDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Sets the highlighted ID from outside and rebinds all rows so the highlight moves; null
     * clears it.
     */
    public void setLeftMenuSelectedItem(String id) {
        selectedMenuItemId = id;
        notifyDataSetChanged();
    }

    /**
     * Only child holders may change the selection; for any other holder the call does nothing. A
     * change triggers a full rebind.
     */
    public final void selectChildItem(LeftMenuItem.SubLeftMenuItem item, RecyclerView.ViewHolder holder) {
        if (!(holder instanceof MyBaseViewHolder) || !(holder instanceof MyChildViewHolder)) {
            return;
        }
        selectedMenuItemId = item.getMenuItemId();
        notifyDataSetChanged();
    }

    /**
     * Header holders whose item type is MENU_CAT and every non-header holder leave the selection
     * unchanged; any other header moves the highlight to its item and rebinds all rows.
     */
    public final void selectGroupItem(LeftMenuItem item, RecyclerView.ViewHolder holder) {
        if (holder instanceof MyGroupViewHolder && item.getType() == MenuItem.Type.MENU_CAT) {
            return;
        } else if (!(holder instanceof MyBaseViewHolder) || !(holder instanceof MyGroupViewHolder)) {
            return;
        }

        selectedMenuItemId = item.getMenuItemId();
        notifyDataSetChanged();
    }
}
