/*
 * Shows the currently selected media as a row of thumbnails, each with a delete badge. setData
 * swaps in the list and rebinds everything. A tap on the badge or on the thumbnail is passed to an
 * OnSelectedDelegate with the entry, and a preview tap also passes the entry's position.
 */
package com.valtenix.activity.localimage.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterSelectImage extends RecyclerView.Adapter<AdapterSelectImage.Holder> {

    private List<ImageBean> imageList = new ArrayList<>();
    private OnSelectedDelegate mDelegate;

    public AdapterSelectImage(OnSelectedDelegate delegate) {
        mDelegate = delegate;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_image, null));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The listeners capture both the entry and the position at bind time; because setData
        // rebinds every item, the captured position matches the list index after each setData.
        final ImageBean bean = imageList.get(position);
        holder.imageViewSelect.setImageResource(R.drawable.icon_delete_select_img);
        ImageDisplay.display(holder.img, bean.getPath(), 2);
        ViewHelper.throttleClick(holder.imageViewSelect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.onClickSelectedDelete(bean);
                }
            }
        });
        ViewHelper.throttleClick(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.onClickSelectedPreview(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the given list itself rather than a copy; changes made to that list elsewhere appear
     * only after another setData or notify call.
     */
    public void setData(ArrayList<ImageBean> selecteds) {
        this.imageList = selecteds;
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView img;
        ImageView imageViewSelect;

        public Holder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.image);
            imageViewSelect = itemView.findViewById(R.id.imageViewSelect);
        }
    }

    public interface OnSelectedDelegate {
        /**
         * Called with the entry whose delete badge was tapped; removing it from the list is left
         * to the delegate.
         */
        void onClickSelectedDelete(ImageBean bean);
        void onClickSelectedPreview(ImageBean bean, int position);
    }
}
