/*
 * Feeds a four-column grid of local images and videos, headed by a camera tile when images are
 * shown, and tracks which entries are selected. The host supplies items through setData and
 * addAll, and seeds the selection through setPicked and addPicked. Taps on a tile go to an
 * OnPickDelegate, which decides whether a pick is accepted. addPick and removePick change the
 * selection and report each change through onPickChanged. The selection is one list that getPicked
 * returns directly, so host and adapter share it.
 */
package com.valtenix.activity.localimage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.view.SizeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AdapterLocalImage extends RecyclerView.Adapter<AdapterLocalImage.ViewHolder> {

    /**
     * Media entries in display order; when the camera tile is shown, entry i sits at adapter
     * position i + 1.
     */
    private ArrayList<ImageBean> imageList = new ArrayList<>();
    /**
     * Membership is tested with contains and remove, so matching depends on how ImageBean defines
     * equals.
     */
    private ArrayList<ImageBean> selecteds = new ArrayList<>();
    private OnPickDelegate mDelegate;
    private final int mImageSize;
    private final int mSpaceSize;
    private final boolean mShowImage;

    public AdapterLocalImage(Context context, boolean showImage, OnPickDelegate delegate){
        mDelegate = delegate;
        mShowImage = showImage;
        int screenWidth = SizeUtils.getScreenWidth(context);
        mSpaceSize = SizeUtils.dip2px(context, 5);
        // Four tiles and five gaps (each tile's left margin plus a right margin on the last
        // column) fill the screen width. For example, a 1080 px screen with a 15 px gap gives
        // (1080 - 75) / 4 = 251 px per tile.
        mImageSize = (screenWidth - 5 * mSpaceSize) / 4;
    }

    /**
     * Reports the new selection with selected = false but does not redraw; the pick-box click
     * handler refreshes its own tile after the delegate returns true.
     */
    public void removePick(ImageBean item) {
        this.selecteds.remove(item);
        if (mDelegate != null) {
            mDelegate.onPickChanged(this.selecteds, false);
        }
    }

    public boolean hasPicked(ImageBean item) {
        return this.selecteds.contains(item);
    }

    public ArrayList<ImageBean> getPicked() {
        return this.selecteds;
    }

    /**
     * Null or empty input is ignored, so this cannot clear the selection; otherwise the given list
     * replaces the current one as-is, without redrawing.
     */
    public void setPicked(ArrayList<ImageBean> picks) {
        if (picks == null || picks.size() <= 0) {
            return;
        }
        this.selecteds = picks;
    }

    /**
     * Appends and redraws every tile, but does not call onPickChanged.
     */
    public void addPicked(ArrayList<ImageBean> picked) {
        if (picked == null || picked.size() <= 0) {
            return;
        }
        if (selecteds == null) {
            selecteds = new ArrayList<>();
        }
        this.selecteds.addAll(picked);
        this.notifyDataSetChanged();
    }

    public void addPick(ImageBean item) {
        this.selecteds.add(item);
        if(mDelegate != null) {
            mDelegate.onPickChanged(this.selecteds, true);
        }
    }

    /**
     * The incoming list must be non-null, because its size is read for the insert notification.
     */
    public void addAll(ArrayList<ImageBean> list) {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        int itemCount = imageList.size();
        imageList.addAll(list);
        notifyItemRangeInserted(itemCount, list.size());
    }

    public void setData(ArrayList<ImageBean> list) {
        this.imageList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_provider_image, null);
        return new ViewHolder(view, mImageSize, mSpaceSize, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 显示图片时第一项为拍照入口
        if (position <= 0 && mShowImage) {
            holder.camera.setVisibility(View.VISIBLE);
            ImageDisplay.display(holder.image, "", 3);
            holder.videoDuration.setVisibility(View.GONE);
            holder.pick.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
            ViewHelper.throttleClick(holder.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickCamera();
                    }
                }
            });
        } else {
            holder.camera.setVisibility(View.GONE);
            ImageBean bean = imageList.get(mShowImage ? position - 1 : position);
            ImageDisplay.display(holder.image, bean.getPath(), 3);

            // A positive duration marks a video: it shows its length instead of the pick box, so
            // it can be reached only through preview.
            if (bean.getDuration() > 0L) {
                holder.videoDuration.setText(formatDuration(bean.getDuration()));
                holder.videoDuration.setVisibility(View.VISIBLE);
                holder.pick.setVisibility(View.GONE);
            } else {
                holder.videoDuration.setVisibility(View.GONE);
                holder.pick.setVisibility(View.VISIBLE);
            }

            // Recomputed on every bind because holders are recycled and may still show a previous
            // tile's state.
            boolean picked = selecteds.contains(bean);
            holder.pick.setImageResource(picked ?
                    R.mipmap.check_box_yellow_selected :
                    R.mipmap.check_box_yellow_unselected);
            holder.mask.setVisibility(picked ? View.VISIBLE : View.GONE);
            final ImageView pick = holder.pick;
            final View mask = holder.mask;
            ViewHelper.throttleClick(holder.pick, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the delegate reports it handled the tap, membership is re-read from
                    // selecteds rather than flipping the icon, so the tile matches whatever the
                    // delegate did to the list.
                    if (mDelegate != null && mDelegate.onPickImage(bean)) {
                        boolean picked = selecteds.contains(bean);
                        pick.setImageResource(picked ?
                                R.mipmap.check_box_yellow_selected :
                                R.mipmap.check_box_yellow_unselected);
                        mask.setVisibility(picked ? View.VISIBLE : View.GONE);
                    }
                }
            });
            ViewHelper.throttleClick(holder.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onPreviewImage(bean);
                    }
                }
            });
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
        // Counting includes the camera tile; positions 3, 7, 11 and so on are the last column and
        // get a right margin to close the grid, and every other position resets it to 0 for reused
        // holders.
        if ((position + 1) % 4 == 0) {
            params.rightMargin = mSpaceSize;
        } else {
            params.rightMargin = 0;
        }
        holder.content.setLayoutParams(params);
    }

    /**
     * Takes whole minutes first, then the remaining seconds rounded half-up; rounding can reach
     * 60, which carries over: 119,600 ms gives 1 min and 59.6 s, which rounds to 60, so the result
     * is printed as "02:00".
     */
    private String formatDuration(long duration) {
        int min = (int)((duration) / 60000L);
        int sec = new BigDecimal(((duration - min * 60000) / 1000F)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        if (sec >= 60) {
            min += 1;
            sec -= 60;
        }
        return String.format("%02d:%02d", min, sec);
    }

    @Override
    public int getItemCount() {
        // One extra item for the camera tile whenever images are shown.
        return mShowImage ? imageList.size() + 1 : imageList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // 内容视图
        public RelativeLayout content;
        // 视频时长
        public TextView videoDuration;
        // 拍照视图
        public ImageView camera;
        // 图片视图
        public ImageView image;
        // 计数器
        public TextView num;
        // 已选的表示
        public View mask;
        // 多选对号
        public ImageView pick;

        /**
         * Sets the tile height to the computed size and the left and top gaps once per holder; the
         * right margin depends on position, so it is set on each bind.
         */
        public ViewHolder(@NonNull View itemView, int viewSize, int viewPadding, int itemViewType) {
            super(itemView);
            content = itemView.findViewById(R.id.rl_content);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
            params.height = viewSize;
            params.leftMargin = viewPadding;
            params.topMargin = viewPadding;
            content.setLayoutParams(params);
            mask = itemView.findViewById(R.id.mask);
            videoDuration = itemView.findViewById(R.id.tv_video_duration);
            camera = itemView.findViewById(R.id.iv_camera);
            image = itemView.findViewById(R.id.iv_image);
            num = itemView.findViewById(R.id.tv_num);
            pick = itemView.findViewById(R.id.iv_pick);
        }

    }

    public interface OnPickDelegate {

        // 点击相机
        void onClickCamera();

        // 单个图片选择
        boolean onPickImage(ImageBean image);

        /**
         * Receives the live selection list and true for an addition or false for a removal.
         */
        void onPickChanged(ArrayList<ImageBean> picked, boolean selected);

        void onPreviewImage(ImageBean image);
    }

}
