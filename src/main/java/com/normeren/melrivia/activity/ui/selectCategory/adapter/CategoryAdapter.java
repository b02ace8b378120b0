/*
 * Renders each category family as a selectable tag in a grid and tracks which families are
 * selected. The selection starts as every family and changes only when a tag is tapped. Each tap
 * updates the tag's look, adds or removes the family from selectedList, and tells the
 * SelectCountListener so the host can keep its counter in step. The host reads the selection
 * through getSelectedCategories when uploading.
 */
package com.normeren.melrivia.activity.ui.selectCategory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.selectCategory.bean.CategoryParentBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout tagLayout;
        public TextView tagText;
        public ImageView tickImage;

        public ViewHolder(View view) {
            super(view);
            tagLayout = view.findViewById(R.id.tag_ll);
            tagText = view.findViewById(R.id.tag_tv);
            tickImage = view.findViewById(R.id.tag_tick_iv);
        }

    }

    private Context context;
    private List<CategoryParentBean.CategoryFamilyList> categoryList;
    /**
     * Holds the same objects as categoryList. CategoryFamilyList defines no equals, so contains
     * and remove match by reference, which works because no copies are made.
     */
    private List<CategoryParentBean.CategoryFamilyList> selectedList;
    /**
     * Set from the tapped tag's current state at the start of each click and read only inside that
     * click.
     */
    private boolean nextSelected = false;
    private SelectCountListener listener;

    public CategoryAdapter(Context context, List<CategoryParentBean.CategoryFamilyList> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
        selectedList = new ArrayList<>();
        // Copying the whole list makes every family selected at first, and the host's counter
        // starts at the total to match.
        selectedList.addAll(categoryList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tagText.setText(categoryList.get(position).getCategoryFamily().getFamilyName());

        // Each bound row shows whether its family is in selectedList, so a recycled row keeps
        // the state of the family it now holds.
        boolean selected = selectedList.contains(categoryList.get(position));
        holder.tagLayout.setSelected(selected);
        holder.tagLayout.setBackgroundResource(selected ? R.drawable.bg_tag_checked : R.drawable.bg_tag_normal);
        holder.tickImage.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.tagText.setTextColor(context.getResources().getColor(selected ? R.color.dominant_color : R.color.color66));

        holder.itemView.setTag(categoryList.get(position));
        holder.tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's selected flag, set at bind time from selectedList, decides the
                // direction: tapping a selected tag deselects it, and tapping an unselected tag
                // selects it.
                nextSelected = !holder.tagLayout.isSelected();

                if (nextSelected) {
                    holder.tagLayout.setSelected(true);
                    holder.tagLayout.setBackgroundResource(R.drawable.bg_tag_checked);
                    holder.tickImage.setVisibility(View.VISIBLE);
                    holder.tagText.setTextColor(context.getResources().getColor(R.color.dominant_color));
                    // position is the one captured at bind time. categoryList is not changed after
                    // loading, so it still refers to the same family.
                    selectedList.add(categoryList.get(position));
                    if (listener != null) {
                        listener.updateSelectCount(true);
                    }
                } else {
                    holder.tagLayout.setSelected(false);
                    holder.tagLayout.setBackgroundResource(R.drawable.bg_tag_normal);
                    holder.tickImage.setVisibility(View.GONE);
                    holder.tagText.setTextColor(context.getResources().getColor(R.color.color66));
                    selectedList.remove(categoryList.get(position));
                    if(listener != null) {
                        listener.updateSelectCount(false);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    //获取选中的分类
    public List<CategoryParentBean.CategoryFamilyList> getSelectedCategories(){
        return selectedList;
    }

    /**
     * Called once per tap, with true for a newly selected tag and false for a deselected one.
     */
    public interface SelectCountListener{
        void updateSelectCount(boolean select);
    }

    public void setOnSelectCountListener(SelectCountListener selectCountListener) {
        this.listener = selectCountListener;
    }

}
