/*
 * Supplies a RecyclerView adapter base for article lists that can be driven by D-pad or keyboard
 * as well as by touch. A single focusedIndex is the shared state: key presses on the attached
 * RecyclerView move it through moveFocus, which rebinds the old and new rows and scrolls, and the
 * confirm keys turn it into a click on the bound row view. The nested ArticleListAdapterModel
 * carries the list, layout type and counters, and sets each article's read flag from
 * ArticleManager when it is built. Subclasses supply the item count and binding.
 */
package com.zalnodex.adapter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.adapter.holder.BaseViewHolder;
import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.manager.ArticleManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import java.util.ArrayList;

public abstract class BaseArticleListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public ArticleListAdapterModel mArticleListAdapterModel;
    public ListOnItemClickListener mOnItemClickListener;
    /**
     * Copied from the model once in the constructor; updateData leaves it unchanged.
     */
    public int mSubCatPosition = 0;
    public FragmentManager mFragmentManager;
    /**
     * Adapter position of the row with keyboard focus; it starts at the first row and is changed
     * only by moveFocus, setFocusedIndex and the clamp in updateData.
     */
    public int focusedIndex = 0;

    public BaseArticleListAdapter(FragmentManager fragmentManager, ArticleListAdapterModel articleListAdapterModel, ListOnItemClickListener onItemClickListener) {
        this.mArticleListAdapterModel = articleListAdapterModel;
        this.mOnItemClickListener = onItemClickListener;
        this.mSubCatPosition = articleListAdapterModel.getSubCatPosition();
        mFragmentManager = fragmentManager;
    }

    // Move focus and scroll position
    public static boolean moveFocus(BaseArticleListAdapter adapter, RecyclerView.LayoutManager layoutManager, int delta) {
        boolean result = false;
        // A move off either end is rejected: focusedIndex 0 with delta -1 gives -1, so nothing
        // changes and false is returned, leaving the key event unconsumed for other handlers.
        int newIndex = adapter.focusedIndex + delta;

        if (newIndex >= 0 && newIndex < adapter.getItemCount()) {
            // Notify that the previous focused item changed
            adapter.notifyItemChanged(adapter.focusedIndex);

            // Update the focused index
            adapter.focusedIndex = newIndex;

            // Notify that the new focused item changed
            adapter.notifyItemChanged(adapter.focusedIndex);

            // Scroll to the new focused item's position
            layoutManager.scrollToPosition(adapter.focusedIndex);
            result = true;
        }
        return result;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);

        // Replaces any key listener already set on the view. Only ACTION_DOWN is acted on, so a
        // held key keeps moving focus through repeated down events while key-up events return
        // false; unhandled keys also return false and keep their normal handling.
        rv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            result = moveFocus(BaseArticleListAdapter.this, layoutManager, -1);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            result = moveFocus(BaseArticleListAdapter.this, layoutManager, 1);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            result = clickFocusedItem(rv, focusedIndex);
                            break;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Sets the index without a bounds check and without notifying any row, so the caller must keep
     * it in range and refresh the affected rows.
     */
    public void setFocusedIndex(int index) {
        this.focusedIndex = index;
    }

    /**
     * focusedIndex is kept, but is moved back to the last row when the new list is shorter.
     */
    public void updateData(ArticleListAdapterModel articleListAdapterModel, ListOnItemClickListener onItemClickListener) {
        this.mArticleListAdapterModel = articleListAdapterModel;
        this.mOnItemClickListener = onItemClickListener;
        // getItemCount is read after the new model is assigned, so the clamp uses the new size:
        // focusedIndex 7 with a five-row list becomes 4, and an empty list gives 0.
        if (focusedIndex >= getItemCount()) {
            focusedIndex = Math.max(0, getItemCount() - 1);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns true only when position is in range and a ViewHolder is currently laid out for the
     * focused row; a row scrolled off screen has no holder, so false is returned and the key is
     * not consumed.
     */
    public final boolean clickFocusedItem(RecyclerView recyclerView, int position) {
        boolean result = false;
        if (position >= 0 && position < getItemCount()) {
            // Find the ViewHolder for the currently focused item
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(focusedIndex);

            // Check if the ViewHolder and its itemView are not null
            if (holder != null && holder.itemView != null) {
                // Generate a click event for the focused ViewHolder's itemView
                holder.itemView.performClick();
                result = true;
            }
        }
        return result;
    }

    /**
     * Holds the data an article list adapter binds from, as public fields; the highlight and
     * gallery counters start at 0 until set.
     */
    public static class ArticleListAdapterModel {

        public String layoutType;
        public ArrayList<ArticleListModel> articleList;
        public SideMenuModel sideMenuModel;
        public String sortBy;
        public int totalHighLightCount = 0;
        public int magazineGalleryTotal = 0;
        public int subCatPosition;

        public ArticleListAdapterModel(SideMenuModel sideMenuModel, ArrayList<ArticleListModel> articleListModel) {
            this.sideMenuModel = sideMenuModel;
            // A missing menu gives layout type "0", the same fallback getLayoutType uses for an
            // empty value.
            this.layoutType = (sideMenuModel == null) ? "0" : sideMenuModel.getLayout();
            this.articleList = articleListModel;
            checkArticleReaded();
        }

        /**
         * Sets each article's read flag from ArticleManager. It runs once in the constructor, so
         * reads recorded later show only after it is called again.
         */
        public void checkArticleReaded() {
            if (articleList != null) {
                for (int position = 0; position < articleList.size(); position++) {
                    boolean isRead = ArticleManager.getInstance().isArticleRead(articleList.get(position).getMlArticleId());
                    articleList.get(position).setIsReaded(isRead);
                }
            }
        }

        /**
         * Never returns null: a missing list is replaced by a new empty one that is stored, so
         * later calls and additions share it.
         */
        public ArrayList<ArticleListModel> getArticleListModel() {
            if (articleList == null) {
                return articleList = new ArrayList<>();
            } else {
                return articleList;
            }
        }

        public String getLayoutType() {
            return TextUtils.isEmpty(layoutType) ? "0" : layoutType;
        }

        public int getMagazineGalleryTotal() {
            return magazineGalleryTotal;
        }

        public String getSortBy() {
            return sortBy;
        }

        public int getSubCatPosition() {
            return subCatPosition;
        }

        public int getTotalHighLightCount() {
            return totalHighLightCount;
        }

        public void setMagazineGalleryTotal(int magazineGalleryTotal) {
            this.magazineGalleryTotal = magazineGalleryTotal;
        }

        public void setSortBy(String sortBy) {
            this.sortBy = sortBy;
        }

        public void setTotalHighLightCount(int totalHighLightCount) {
            this.totalHighLightCount = totalHighLightCount;
        }
    }
}
