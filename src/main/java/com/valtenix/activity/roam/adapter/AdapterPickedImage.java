/*
 * Adapter for a RecyclerView grid, three columns wide, of picked images or a video, backed by one
 * list of ImageBean. In image mode a trailing add cell is shown until 9 images are picked. The
 * list is shared by reference: setData stores the caller's list, and getPicked hands it back.
 * Upload events passed to updateStatusIfNeed set a bean's status, which onBindViewHolder turns
 * into a progress bar. Drag moves swap list entries, and the delete button removes an entry and
 * reports it through OnAddCallback.
 */
package com.valtenix.activity.roam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.util_pack.event.EventUploadFileResult;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.view.SizeUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterPickedImage extends RecyclerView.Adapter<AdapterPickedImage.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Replaced by the caller's list in setData, so addImages and clear also change that list.
     */
    private ArrayList<ImageBean> images = new ArrayList<>();
    private final OnAddCallback callback;
    private int imgSize;
    private int spaceSize;
    /**
     * Only setData changes this; it switches getItemCount between video and image counting.
     */
    private boolean isVideo;

    public static final int MAX = 9;
    public static final int COLUMN = 3;

    public int getDataSize(){
        return images.size();
    }

    public AdapterPickedImage(Context context, OnAddCallback callback) {
        this.callback = callback;
        int screenSize = SizeUtils.getScreenWidth(context);
        spaceSize = SizeUtils.dip2px(context, 8);
        // Cell side length is the screen width minus dip2px(40) minus two gaps, split over three
        // columns. For example, on a 1080-pixel screen where dip2px gives 120 and 24, imgSize is
        // (1080-120-48)/3 = 304.
        imgSize = (screenSize - SizeUtils.dip2px(context, 40) - spaceSize * 2) / 3;
    }

    public void addImages(ArrayList<ImageBean> list) {
        images.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<ImageBean> getPicked() {
        // Returns the live list, not a copy, so changes the caller makes to it skip every notify
        // call.
        return images;
    }

    public void setData(ArrayList<ImageBean> images, boolean isVideo) {
        this.images = images;
        this.isVideo = isVideo;
        notifyDataSetChanged();
    }

    public void clear(){
        images.clear();
        notifyDataSetChanged();
    }

    public ArrayList<String> getPickedString() {
        ArrayList<String> list = new ArrayList<>();
        for(ImageBean bean : images){
            list.add(bean.getPath());
        }
        return list;
    }

    public void updateStatusIfNeed(EventUploadFileResult event) {
        for (ImageBean imageBean : images) {
            if (event.getTask() != null) {
                // Only a bean whose path and upload key both match is updated, and the break means
                // only the first such bean changes. Status 3 means a result was received, and 2
                // means the upload failed or returned no result.
                if (event.getTask().getFilePath().equals(imageBean.getPath()) && event.getTask().getKey().equals(imageBean.getUploadKey())) {
                    if (event.isSuccess()) {
                        if (event.getResult() != null) {
                            imageBean.setServerId(event.getResult().getId());
                            // upload done
                            imageBean.setStatus(3);
                        } else {
                            // upload error
                            imageBean.setStatus(2);
                        }
                    } else {
                        imageBean.setStatus(2);
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Unlike the delete button, this removes the entry without calling OnAddCallback.
        images.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean isDraggable(int position) {
        // Positions at or past the list size, such as the add cell, cannot be dragged.
        if(getDataSize() <= 0){
            return false;
        }

        if(position < 0 || position >= getDataSize()){
            return false;
        }

        return true;

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if(fromPosition < 0 || toPosition < 0){
            return false;
        }

        // A move into or out of the add cell is refused, so that cell stays last.
        if(fromPosition >= getDataSize() || toPosition >= getDataSize()){
            return false;
        }

        Collections.swap(images, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onMoved(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target, int fromPos, int toPos) {

    }

    public interface OnAddCallback {
        void onAddImage();
        /**
         * The index is the bean's position before it was removed.
         */
        void onRemoveImage(ImageBean bean, int index);
    }

    public int getItemSize() {
        return imgSize;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar uploading;
        public ImageView image;
        public ImageView delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            uploading = (ProgressBar) itemView.findViewById(R.id.pb_uploading);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete_image);
        }
    }

    @NonNull
    @Override
    public AdapterPickedImage.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_image_picked, null);
        AdapterPickedImage.ViewHolder holder = new AdapterPickedImage.ViewHolder(root);
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // Only the height is forced here, so every row is imgSize tall.
        layoutParams.height = imgSize;
        holder.image.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterPickedImage.ViewHolder holder, final int position) {
        String url = null;
        // When position equals the list size, this is the add cell: url stays null and the
        // placeholder branch runs. A bean with an empty path is drawn the same way.
        if(position < images.size()){
            url = images.get(position).getPath();
        }
        if(TextUtils.isEmpty(url)){
            ImageDisplay.display(holder.image, "", true, false, 0, 2);
            holder.image.setBackgroundResource(R.mipmap.img_select_picture);
            holder.delete.setVisibility(View.GONE);
            holder.uploading.setVisibility(View.GONE);
        }else{
            url = images.get(position).getPath();
            ImageDisplay.display(holder.image, url, 2);
            holder.image.setBackgroundResource(R.drawable.fillet_roam_picked_image_bg);
            holder.delete.setVisibility(View.VISIBLE);

            ViewHelper.throttleClick(holder.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the holder's current position, and the callback gets the
                    // removed bean with that index.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The adapter position is read at click time, so it stays correct after
                    // earlier removals or moves. The full refresh afterwards rebinds every cell,
                    // which brings back the add cell and recomputes the margins.
                    ImageBean bean = images.get(position);
                    images.remove(bean);
                    if (callback != null) {
                        callback.onRemoveImage(bean, position);
                    }
                    notifyDataSetChanged();
                }
            });

            // 上传显示
            holder.uploading.setVisibility(View.GONE);
            // Status 1 shows the progress bar. Status 2, 3 or any other value leaves it hidden, as
            // set just above.
            switch (images.get(position).getStatus()) {
                case 1:
                    // uploading
                    holder.uploading.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.uploading.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.uploading.setVisibility(View.GONE);
                    break;

            }
        }

        // 列表的位置
        int rowIndex = (position + 1) / COLUMN + (((position + 1) % COLUMN == 0) ? 0 : 1);
        int rowCount = getItemCount() / COLUMN + ((getItemCount() % COLUMN == 0) ? 0 : 1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        if(rowIndex < rowCount){
            layoutParams.bottomMargin = spaceSize;
        }else{
            layoutParams.bottomMargin = 0;
        }

        // The third column (positions 2, 5 and 8) has no right margin, so the gaps only fall
        // between columns.
        layoutParams.rightMargin = (((position + 1) % COLUMN == 0) ? 0 : spaceSize);
        holder.image.setLayoutParams(layoutParams);

        // 点击
        ViewHelper.throttleClick(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                String url = null;
                if(position < images.size()){
                    url = images.get(position).getPath();
                }

                // Within the list, onAddImage fires only for a bean with an empty path. Beyond the
                // list, which is the add cell, it always fires. Clicks on filled cells do nothing
                // here.
                if(position < images.size()){
                    if(TextUtils.isEmpty(url)){
                        if(callback != null){
                            callback.onAddImage();
                        }
                    }
                }else{
                    if(callback != null){
                        callback.onAddImage();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(isVideo){
            // In video mode there is no add cell, and an empty list still shows one placeholder
            // cell.
            return images.size() > 0 ? images.size() : 1;
        }else{
            // With 4 images this gives 5 cells, the last being the add cell. From 9 images on the
            // count stays at 9, so the add cell disappears, and any entries past the ninth are not
            // shown.
            return images.size() >= MAX ? MAX : images.size() + 1;
        }
    }
}
