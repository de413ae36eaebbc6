/*
 * Runs a multi-select grid of coupon categories, where items holds what is shown and selectedItems
 * the chosen subset. setData seeds the selection from a comma-separated code string, and
 * getSelectedCouponCategories joins the chosen values back the same way. Every cell's click goes
 * to one shared onClick, which toggles a Checkable cell and hands the category to the subclass's
 * onItemClick. Subclasses also supply the column count and padding used to size cells.
 */
package com.zalnodex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

abstract public class CouponCategoryAdapter extends RecyclerView.Adapter<CouponCategoryAdapter.CouponCategoryViewHolder> implements View.OnClickListener {
  public Context context;
  public List<StartUpModel.CouponCategory> selectedItems = new ArrayList<StartUpModel.CouponCategory>();
  public List<StartUpModel.CouponCategory> items = new ArrayList<StartUpModel.CouponCategory>();
  public LayoutInflater inflater;

  public CouponCategoryAdapter(Context context) {
      this.context = context;
      this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public void cancelAll() {
      this.selectedItems.clear();
      notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
      return items.size();
  }

  /**
   * Values come out in selection order, not grid order: selecting value "5" and then "2" gives
   * "5,2".
   */
  public String getSelectedCouponCategories() {
      String[] categories = new String[selectedItems.size()];
      for (int j=0; j<selectedItems.size(); ++j) {
          categories[j] = selectedItems.get(j).value;
      }

      return TextUtils.join(",", categories);
  }

  @Override
  public void onClick(View v) {
      if (v instanceof Checkable) {
          ((Checkable)v).toggle();
      }

      // The category comes from the tag set in onBindViewHolder; this method does not change
      // selectedItems itself, so the selection changes only if the subclass calls select.
      onItemClick((StartUpModel.CouponCategory)v.getTag());
  }

  public void select(StartUpModel.CouponCategory mediaItem) {
      if (selectedItems.contains(mediaItem)) {
          selectedItems.remove(mediaItem);
      } else {
          selectedItems.add(mediaItem);
      }
      // Rebinds only the clicked cell; contains and remove match categories through their equals.
      notifyItemChanged(items.indexOf(mediaItem));
  }

  public void selectAll() {
      this.selectedItems.clear();
      for (StartUpModel.CouponCategory item : items) {
          selectedItems.add(item);
      }
      notifyDataSetChanged();
  }

  /**
   * The previous selection is always cleared first. Each item whose value matches any code is
   * selected, so codes "2,5" select the items valued "2" and "5". Null codes leave nothing
   * selected, and a null or empty list empties the current items.
   */
  public void setData(List<StartUpModel.CouponCategory> mediaItems, String selectedCategoryCodes) {
      selectedItems.clear();
      if (mediaItems != null && mediaItems.size() > 0) {
          this.items = mediaItems;
          if (selectedCategoryCodes != null) {
              String[] codes = selectedCategoryCodes.split(",");
              for (StartUpModel.CouponCategory mediaItem : this.items) {
                  for (String s : codes) {
                      if (TextUtils.equals(mediaItem.value, s)) {
                          selectedItems.add(mediaItem);
                      }
                  }
              }
          }
      } else {
          this.items.clear();
      }
      notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(CouponCategoryViewHolder holder, int position) {
      StartUpModel.CouponCategory category = items.get(position);
      holder.itemView.setTag(category);
      holder.itemView.setOnClickListener(this);
      // Checkmark visibility and the Checkable state are both rebuilt from selectedItems on every
      // bind, so a state toggled in onClick is replaced on the next bind.
      if (selectedItems.contains(category)) {
          holder.checkmark.setVisibility(View.VISIBLE);
          holder.setItemChecked(holder.itemView, true);
      } else {
          holder.checkmark.setVisibility(View.GONE);
          holder.setItemChecked(holder.itemView, false);
      }

      holder.imageView.setImageResource(Utils.getImageId(context, category.image));
      holder.titleView.setText(category.name);
  }

  @Override
  public CouponCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = inflater.inflate(R.layout.list_item_coupon_category, parent, false);
      int height = (int) Math.ceil((double)getItemCount() / getColumnSize());
      GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) v.getLayoutParams();
      // Cells are square and sized so the whole grid fits the parent's inner area: the side is the
      // smaller of width per column and height per row, less the padding on both sides. For
      // example, 10 items in 4 columns make 3 rows; an inner area of 800 by 450 gives min(200,
      // 150) = 150, and padding 5 leaves 140. The parent must already be measured, and the cast
      // needs GridLayoutManager params.
      lp.width = lp.height = (int) Math.ceil(Math.min((parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / (double)getColumnSize(), (parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom()) / (double)height)) - getPadding()*2;
      v.setLayoutParams(lp);

      return new CouponCategoryViewHolder(v);
  }

  public static class CouponCategoryViewHolder extends RecyclerView.ViewHolder {
      public ImageView imageView;
      public ImageView checkmark;
      public TextView titleView;

      public CouponCategoryViewHolder(View itemView) {
          super(itemView);
          imageView = (ImageView)itemView.findViewById(R.id.image);
          checkmark = (ImageView)itemView.findViewById(R.id.checkmark);
          titleView = (TextView)itemView.findViewById(R.id.textView);
      }

      public final void setItemChecked(View v, boolean checked) {
          if (v instanceof Checkable) {
              ((Checkable)v).setChecked(checked);
          }
      }
  }

  /**
   * Subclass hooks: the column count and padding feed the cell size in onCreateViewHolder, and
   * onItemClick receives each tapped category.
   */
  abstract public int getColumnSize();
  abstract public void onItemClick(StartUpModel.CouponCategory category);
  abstract public int getPadding();
}
