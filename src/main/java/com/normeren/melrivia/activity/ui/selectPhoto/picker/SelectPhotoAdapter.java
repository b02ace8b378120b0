/*
 * Binds local pictures into the grid, with a checkbox and a selection number on each cell, and
 * enforces the pick limit. It keeps a running count that starts at the offset of images picked
 * before, plus the activity's list of selected ImageItems, which it reads to number cells. A
 * checkbox tap updates the count and the picture's select and sort fields, then calls the
 * listener, which adds or removes an ImageItem and hands the list back. With showCamera, a null
 * placeholder at index 0 is drawn as a camera cell.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.picker;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ImageItem;
import com.normeren.melrivia.activity.model.LocalPicBean;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoAdapter extends com.zhy.base.adapter.recyclerview.CommonAdapter<LocalPicBean> {

    /**
     * Running pick count including the offset; a new pick takes the value after the increment.
     */
    private int selectedCount = 0;
    /**
     * Stays 1 unless setMaxCount is called.
     */
    private int maxCount = 1;
    private boolean showCamera;
    /**
     * The same list as the base adapter's data, so position indexes both.
     */
    private List<LocalPicBean> pics;
    private OnImageSelectListener selectListener;
    /**已选中的图片集合*/
    private List<ImageItem> selectedImages = new ArrayList<>();
    /**选中序号的起始偏移量*/
    private int sortOffset = 0;

    public SelectPhotoAdapter(Context context, int layoutId, List<LocalPicBean> pics, boolean showCamera) {
        super(context, layoutId, pics);
        this.pics = pics;
        this.showCamera = showCamera;
    }

    @Override
    public int getItemCount() {
        int count;
        if (pics != null) {
            // With showCamera, a null is inserted at the front only while the first element is not
            // null, so it is added once; this changes the caller's list itself.
            if (showCamera && pics.size() > 0 && pics.get(0)!= null) {
                pics.add(0, null);
            }
            count = pics.size();
        } else {
            count = super.getItemCount();
        }
        return count;
    }

    @Override
    public void convert(com.zhy.base.adapter.ViewHolder holder, LocalPicBean item, int position) {
        if(position == 0 && showCamera){
            ((ImageView) holder.getView(R.id.imageview)).setImageResource(R.mipmap.camera_ic);
        } else {
            // Glide loads the file path and shows the empty-photo image if the load fails.
            Glide.with(holder.itemView.getContext()).load(pics.get(position).path).apply(new RequestOptions().error(R.mipmap.empty_photo)).into((ImageView) holder.getView(R.id.imageview));
        }

        CheckBox checkBox = holder.getView(R.id.select_image_cb);
        TextView sortIndexTextView = holder.getView(R.id.select_sort_tv);

        // The camera cell's element is the null placeholder: it has no selection state or number.
        if (position == 0 && showCamera) {
            checkBox.setChecked(false);
            checkBox.setOnClickListener(null);
            sortIndexTextView.setText("");
            return;
        }

        // 同步选中状态
        if (pics.get(position).isSelect()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        //绑定选中序号
        int sort = sortOffset;
        // Numbers run from sortOffset + 1 in the order of selectedImages, matched by path against
        // each item's compress path; a cell with no match shows no number.
        sortIndexTextView.setText("");
        for (ImageItem selectItem:selectedImages) {
            ++sort;
            if (pics.get(position).getPath().equals(selectItem.getCompressPath())) {
                sortIndexTextView.setText(String.valueOf(sort));
                // The number is stored back, so a later uncheck can work out the list index from
                // it; with offset 1 and list [A, B], the cell for B gets 3.
                pics.get(position).setSort(sort);
                break;
            }
        }

        // A new listener is set on each bind, so it captures this position.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (selectListener != null) {
                    if (checkBox.isChecked()) {
                        // The checkbox has already toggled when onClick runs, so checked means a
                        // new pick; with maxCount 3, counts 0 to 2 may pick and a count of 3 is
                        // refused.
                        if (selectedCount > maxCount - 1) {
                            checkBox.setChecked(false);
                            ToastUtils.showShort(mContext, "最多只能上传" + maxCount + "张图片");
                            return;
                        } else {
                            if (maxCount == 1 && selectedCount == 1) {
                                checkBox.setChecked(false);
                                ToastUtils.showShort(mContext, "最多只能上传" + maxCount + "张图片");
                                return;
                            }
                            selectedCount++;
                            pics.get(position).setSelect(true);
                            pics.get(position).setSort(selectedCount);
                            sortIndexTextView.setText(String.valueOf(selectedCount));
                            // The listener gets the new count and the position, and the activity
                            // appends to selectedImages before it returns.
                            selectListener.selectImage(selectedCount, position);
                            // A pick the screen could not keep (its crop not saved) is taken back,
                            // so the count and numbers stay with the selected list.
                            if (selectedImages.size() < selectedCount - sortOffset) {
                                // For example, with offset 0 and two earlier picks the count
                                // becomes 3; if the list still has size 2, which is below 3, the
                                // count goes back to 2.
                                selectedCount--;
                                pics.get(position).setSelect(false);
                                pics.get(position).setSort(0);
                                checkBox.setChecked(false);
                                sortIndexTextView.setText("");
                            }
                        }
                    } else {
                        // On uncheck, the list index is the cell's number minus (offset + 1);
                        // offset 2 and number 3 give index 0. The sort is reset only after the
                        // listener has read it.
                        selectedCount--;
                        pics.get(position).setSelect(false);
                        sortIndexTextView.setText("");
                        selectListener.deleteImage(pics.get(position).getSort() - (sortOffset + 1), position);
                        pics.get(position).setSort(0);
                    }
                }
            }
        });
    }

    public void setSelectListener(OnImageSelectListener listener){
        this.selectListener = listener;
    }

    /**
     * Sets both the running count and the offset, so numbers carry on after images picked before
     * this screen.
     */
    public void setSelectedCount(int count) {
        this.selectedCount = count;
        sortOffset = count;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Keeps the caller's list object, so later additions by the activity show up here.
     */
    public void setSelectedImages(List<ImageItem> selectedImages) {
        this.selectedImages = selectedImages;
    }

    /** 切换为另一组图片并刷新 */
    public void setPics(List<LocalPicBean> pics) {
        // Both this list and the base adapter's data are replaced, so counting and binding use the
        // new folder; selection state lives on each LocalPicBean and moves with the pictures.
        this.pics = pics;
        this.mDatas = pics;
        notifyDataSetChanged();
    }

    /**
     * selectImage is called after a pick has been counted; deleteImage is called after an uncheck,
     * with the list index to remove.
     */
    public interface OnImageSelectListener{
        void deleteImage(int index, int position);
        void selectImage(int index, int position);
    }
}
