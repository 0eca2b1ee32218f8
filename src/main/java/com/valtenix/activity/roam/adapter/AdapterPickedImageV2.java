/*
 * A RecyclerView adapter for a publish screen that lays out a text header, a three-column grid of
 * picked images and a footer with a video preview and a location line. Adapter position 0 is
 * always the header and the last position is always the footer. Each position between them maps to
 * image index position - 1. When no video is set and fewer than MAX images are picked, one extra
 * cell acts as the "add" cell. The header pushes typed text into mContent through a shared
 * callback, and upload events update per-image status. Drag moves and swipe dismissals go through
 * ItemTouchHelperAdapter with the same one-position header offset.
 */
package com.valtenix.activity.roam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.util_pack.event.EventUploadFileResult;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.system.filters.LengthInputFilter;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.SizeUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterPickedImageV2 extends RecyclerView.Adapter<AdapterPickedImageV2.BaseViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Grid column count, used both for the cell width division and for the per-column margin
     * switch in onBindViewHolder, whose cases cover remainders 0 to 2 only.
     */
    public static final int COLUMN = 3;
    //最大发布的图片数量
    public static final int MAX = 9;
    private static final String TAG = "ImageAdapter";
    //头部
    private static final int TYPE_ITEM_HEADER = 1;
    //底部
    private static final int TYPE_ITEM_FOOTER = 2;
    //最多140个汉字
    private static final int LIMIT_MAX_WORDS = 140;
    //超过100个汉字时提示
    private static final int LIMIT_HINT_WORDS = 100;

    //位置状态（已开启位置权限）
    private static final int STATE_LOCATION_ON = 1;
    //位置状态（尚未开启位置权限）
    private static final int STATE_LOCATION_OFF = 2;

    //图片高宽
    private int imgSize;
    //图片间距
    private int spaceSize;
    //最左和最右侧的位置间距
    private final int lrMargin;

    /**
     * Holds STATE_LOCATION_ON or STATE_LOCATION_OFF as set by setLocation; any other value,
     * including the initial 0, leaves the footer location view as it was last bound.
     */
    private int mLocationState;
    private boolean mErrorGetLocation;
    private String mLocationText;

    /**
     * May be null; every call site checks it before use.
     */
    private final OnAddCallback callback;
    /**
     * Replaced by reference in setImages, so getPicked returns the same list object that removal,
     * dismissal and drag moves mutate.
     */
    private ArrayList<ImageBean> images = new ArrayList<>();


    /**
     * Cell size is the screen width less 40dp of side padding and two 8dp gaps, split over three
     * columns. For example, if dip2px yields 24 and 120 px on a 1080 px screen, imgSize = (1080 -
     * 120 - 48) / 3 = 304.
     */
    public AdapterPickedImageV2(Context ctx, OnAddCallback callback) {
        this.callback = callback;
        int width = SizeUtils.getScreenWidth(ctx);
        spaceSize = SizeUtils.dip2px(ctx, 8f);
        int paddingLR = SizeUtils.dip2px(ctx, 40f);
        lrMargin = SizeUtils.dip2px(ctx, 20f);
        imgSize = (width - paddingLR - spaceSize * 2) / COLUMN;
    }

    public int getDataSize() {
        return images.size();
    }

    /**
     * Appends with no check against MAX; getItemCount caps the visible cells at MAX, so any images
     * past the ninth are kept in the list but not shown.
     */
    public void addImages(ArrayList<ImageBean> results) {
        images.addAll(results);
        this.notifyDataSetChanged();
    }

    public ArrayList<ImageBean> getPicked() {
        return images;
    }

    /**
     * Clearing the images while a video is set makes getItemCount return 0 + 2, so only the header
     * and the footer showing the video remain.
     */
    public void setVideo(ImageBean imageBean) {
        mVideo = imageBean;
        images.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Dropping the video brings back the add cell whenever fewer than MAX images are present.
     */
    public void setImages(ArrayList<ImageBean> results) {
        this.images = results;
        mVideo = null;
        this.notifyDataSetChanged();
        printALL();
    }


    public void clear() {
        images.clear();
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getPickedString() {
        ArrayList<String> strings = new ArrayList<>();
        for (ImageBean imageBean : images) {
            strings.add(imageBean.getPath());
        }
        return strings;
    }


    /**
     * Matches an image by both file path and upload key, and updates only the first match before
     * stopping. A failure or a missing result sets status 2; success stores the server id and sets
     * status 3.
     */
    public void updateStatusIfNeed(EventUploadFileResult event) {
        for (ImageBean imageBean : images) {
            if (event.getTask() != null && event.getTask().getFilePath().equals(imageBean.getPath())
                    && event.getTask().getKey().equals(imageBean.getUploadKey())) {
                if (!event.isSuccess() || event.getResult() == null) {
                    imageBean.setStatus(2);
                } else {
                    imageBean.setServerId(event.getResult().getId());
                    imageBean.setStatus(3);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Last text reported by the header watcher; it stays null until the header text first changes.
     */
    public String getContent() {
        return mContent;
    }

    /**
     * 设置地址文字
     *
     * @param state         1，已开启位置权限
     *                      2，尚未开启位置权限
     * @param errorRequest  是否获取位置失败
     * @param locationTitle 地址标题
     */
    public void setLocation(int state, boolean errorRequest, String locationTitle) {
        // The full rebind is what makes the footer pick up the new location state.
        mLocationState = state;
        mErrorGetLocation = errorRequest;
        mLocationText = locationTitle;
        notifyDataSetChanged();
    }

    private View.OnTouchListener mTouchEvent;

    /**
     * Applied to the header EditText on each bind, so it takes effect on the next header bind
     * after this call.
     */
    public void setContentTouchEvent(View.OnTouchListener onTouchListener) {
        mTouchEvent = onTouchListener;
    }

    public int getItemSize() {
        return imgSize;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_roam_publish_header, null));
        } else if (TYPE_ITEM_FOOTER == viewType) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_roam_publish_footer, null));
        }
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_image_picked, null));
        // Only the height is fixed here at creation; the margins are set again on every bind
        // because they depend on the cell's grid position.
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.height = imgSize;
        holder.image.setLayoutParams(lp);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 images and no video, getItemCount is 5: position 0 is the header, 1 and 2 are
        // images, 3 is the add cell and 4 is the footer. Middle positions get the default type and
        // are built as ViewHolder.
        if (position <= 0) {
            return TYPE_ITEM_HEADER;
        } else if (position >= getItemCount() - 1) {
            return TYPE_ITEM_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }


    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The watcher is attached while the header is on screen and removed on detach, so a
        // detached header stops writing into mContent.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder head = (HeaderViewHolder) holder;
            head.registerCallback(mContentCallback);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder head = (HeaderViewHolder) holder;
            head.unregisterCallback();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Registering before setText means setText fires the watcher, which refreshes the word
            // counter for the restored text and writes the same text back into mContent.
            headerViewHolder.registerCallback(mContentCallback);
            headerViewHolder.etContent.setText(EmotionSpanHelper.buildEmotionSpannable(holder.itemView.getContext(),mContent));
            headerViewHolder.etContent.requestFocus();
            // Puts the cursor at the end of the restored text.
            headerViewHolder.etContent.setSelection(headerViewHolder.etContent.getText().toString().length());
            //设置touch事件拦截
            headerViewHolder.etContent.setOnTouchListener(mTouchEvent);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (mVideo != null) {
                //显示视频
                footerViewHolder.mPbVideo.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerViewHolder.mRlVideo.getLayoutParams();
                layoutParams.width = imgSize;
                // The preview height keeps the video's aspect ratio at the cell width. For
                // example, a 1920x1080 video gives a ratio of about 1.78, so with imgSize 304 the
                // height is 171.
                float ratio = (1f * mVideo.getWidth()) / mVideo.getHeight();
                layoutParams.height = (int) (((1f * layoutParams.width) / ratio));
                footerViewHolder.mRlVideo.setLayoutParams(layoutParams);
                ImageDisplay.display(footerViewHolder.mIvVideo, mVideo.getVideoThumbnail(), 3);
                footerViewHolder.mRlVideo.setVisibility(View.VISIBLE);
                ViewHelper.throttleClick(footerViewHolder.mRlVideo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClickVideo(v, mVideo);
                        }
                    }
                });
                ViewHelper.throttleClick(footerViewHolder.mIvDeleteVideo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mVideo is cleared before the callback runs, so the callback always
                        // receives null here. With no video, getItemCount adds the add cell back.
                        mVideo = null;
                        AdapterPickedImageV2.this.notifyDataSetChanged();
                        if (callback != null) {
                            callback.onClickDeleteVideo(v, mVideo);
                        }
                    }
                });
            } else {
                footerViewHolder.mRlVideo.setVisibility(View.GONE);
            }
            ViewHelper.throttleClick(footerViewHolder.mTvLocation, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClickLocation();
                    }
                }
            });
            // When ON, the footer shows the location text and the hint reflects whether fetching
            // failed. When OFF, the text is cleared and the permission-off hint is shown.
            if (mLocationState == STATE_LOCATION_ON) {
                footerViewHolder.mTvLocation.setText(mLocationText);
                if (mErrorGetLocation) {
                    footerViewHolder.mTvLocation.setHint(R.string.roam_unable_get_location_hint);
                } else {
                    footerViewHolder.mTvLocation.setHint(R.string.roam_location_hint);
                }
            } else if (mLocationState == STATE_LOCATION_OFF) {
                footerViewHolder.mTvLocation.setHint(R.string.roam_location_off_hint);
                footerViewHolder.mTvLocation.setText("");
            }
        } else if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // An index at or past images.size() is the add cell, so path is null and the
            // placeholder branch runs. An image with an empty path takes the same branch.
            final int imageIndex = position - 1;
            final String path = imageIndex < images.size() ? images.get(imageIndex).getPath() : null;
            if (!TextUtils.isEmpty(path)) {
                String imagePath = images.get(imageIndex).getPath();
                ImageDisplay.display(viewHolder.image,imagePath,2);
                viewHolder.image.setBackgroundResource(R.drawable.fillet_roam_picked_image_bg);
                viewHolder.delete.setVisibility(View.VISIBLE);
                ViewHelper.throttleClick(viewHolder.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current adapter position instead of the bound one, because
                        // moves and removals shift positions. An unbound holder (NO_POSITION, -1)
                        // gives a negative index and is ignored.
                        int index = viewHolder.getAdapterPosition() - 1;
                        if (index < 0) {
                            return;
                        }
                        ImageBean removedBean = images.get(index);
                        // Removal is by object, which drops the first element equal to
                        // removedBean. The callback then receives that bean and its former index.
                        images.remove(removedBean);
                        if (callback != null) {
                            callback.onRemoveImage(removedBean, index);
                        }
                        // A full rebind refreshes every cell after the removal.
                        notifyDataSetChanged();
                    }
                });
                viewHolder.uploading.setVisibility(View.GONE);
                // Only status 1 shows the spinner; statuses 2 and 3, and any other value, leave it
                // hidden as set just above.
                switch (images.get(imageIndex).getStatus()) {
                    case 1:
                        viewHolder.uploading.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        viewHolder.uploading.setVisibility(View.GONE);
                        break;
                    case 3:
                        viewHolder.uploading.setVisibility(View.GONE);
                        break;
                }
            } else {
                ImageDisplay.display(viewHolder.image, "", true, false, 0,2);
                viewHolder.image.setBackgroundResource(R.mipmap.img_select_picture);
                viewHolder.delete.setVisibility(View.GONE);
                viewHolder.uploading.setVisibility(View.GONE);
            }
            // 1-based row of the cell, i.e. ceil((imageIndex + 1) / 3). Example: index 4 is in row
            // 2.
            final int curRow = (imageIndex + 1) / COLUMN + ((imageIndex + 1) % COLUMN == 0 ? 0 : 1);
            // Counted from the cells between header and footer, the add cell included.
            final int totalRow = (getItemCount() - 2) / COLUMN + ((getItemCount() - 2) % COLUMN == 0 ? 0 : 1);
            // The last row gets no bottom margin. For example, with 4 images plus the add cell
            // there are 5 cells and totalRow is 2: index 4 is in row 2 and gets 0, while index 2
            // is in row 1 and gets spaceSize.
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
            if (curRow < totalRow) {
                //如果不是最后一行，添加底部间距
                marginLayoutParams.bottomMargin = spaceSize;
            } else {
                marginLayoutParams.bottomMargin = 0;
            }
            //按所在列设置左右间距
            switch (imageIndex % COLUMN) {
                // The left column takes lrMargin on the left, the middle column takes spaceSize on
                // both sides and the right column takes lrMargin on the right. The horizontal
                // margins therefore total 2 × 20dp + 2 × 8dp, which matches the paddingLR +
                // spaceSize * 2 subtracted in the constructor.
                case 0:
                    marginLayoutParams.leftMargin = lrMargin;
                    marginLayoutParams.rightMargin = 0;
                    break;
                case 1:
                    marginLayoutParams.rightMargin = spaceSize;
                    marginLayoutParams.leftMargin = spaceSize;
                    break;
                case 2:
                    marginLayoutParams.rightMargin = lrMargin;
                    marginLayoutParams.leftMargin = 0;
                    break;
            }
            viewHolder.image.setLayoutParams(marginLayoutParams);
            ViewHelper.throttleClick(viewHolder.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recomputed at click time for the same reason as the delete handler. A cell
                    // past the list, or one with an empty path, asks for an add; otherwise the
                    // click passes the live list and the index.
                    final int index = viewHolder.getAdapterPosition() - 1;
                    if (index < 0) {
                        return;
                    }
                    final String path = index < images.size() ? images.get(index).getPath() : null;
                    if (index < images.size()) {
                        if (TextUtils.isEmpty(path)) {
                            if (callback != null) {
                                callback.onAddImage();
                            }
                        } else {
                            if (callback != null) {
                                callback.onClickImage(v, images.get(index), images, index);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onAddImage();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, with a video set and the images cleared, the count is 0 + 2 = 2. With no
        // video and 3 images it is 4 + 2 = 6. With 9 or more images it is 9 + 2 = 11, with no add
        // cell.
        int total;
        if (mVideo != null) {
            total = images.size();
        } else {
            total = images.size() < MAX ? images.size() + 1 : MAX;
        }
        return total + 2;
    }

    @Override
    public void onItemDismiss(int position) {
        // Converts the adapter position to a list index by skipping the header, then notifies with
        // the adapter position.
        images.remove(position - 1);
        notifyItemRemoved(position);
    }

    @Override
    public boolean isDraggable(int position) {
        // Only image cells can be dragged. With 3 images, positions 1 to 3 qualify; the header,
        // the add cell and the footer do not.
        if (getDataSize() <= 0) {
            return false;
        }
        return position >= 1 && position < getDataSize() + 1;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Rejects a move unless both ends lie on image cells. Adjacent swaps then shift the moved
        // item step by step: moving index 0 to 2 on [a,b,c] swaps (0,1) then (1,2), which gives
        // [b,c,a].
        if (fromPosition < 1 || toPosition < 1 || fromPosition >= getDataSize() + 1 || toPosition >= getDataSize() + 1) {
            return false;
        }
        fromPosition = fromPosition - 1;
        toPosition = toPosition - 1;
        //移动数据
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(images, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(images, i, i - 1);
            }
        }
        // Converts back to adapter positions, adding one for the header.
        notifyItemMoved(fromPosition + 1, toPosition + 1);
        printALL();
        return true;
    }

    @Override
    public void onMoved(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder toHoler, int move, int to) {
    }

    private void printALL() {
    }

    /**
     * Lets the header holder push its text to the adapter, which keeps it in mContent across
     * rebinds.
     */
    interface TextChangeCallback {
        void onContentChanged(String text);
    }

    /**
     * Holds one watcher per header holder. The callback field is replaced on each register and
     * nulled on unregister.
     */
    public static class HeaderViewHolder extends BaseViewHolder {
        public EditText etContent;
        public TextView tvLimitWords;
        public TextChangeCallback callback;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            etContent = itemView.findViewById(R.id.et_content);
            tvLimitWords = itemView.findViewById(R.id.tv_limit_words);
        }

        /**
         * The counter shows "length/140" and stays hidden until the length exceeds 100. For
         * example, a length of 120 shows "120/140". INVISIBLE keeps the counter's space in the
         * layout.
         */
        private TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int a, int b) {
                super.onTextChanged(text, start, a, b);
                if (tvLimitWords == null) {
                    return;
                }
                int length = LengthInputFilter.calculateLength(text, true);
                if (length > LIMIT_HINT_WORDS) {
                    tvLimitWords.setVisibility(View.VISIBLE);
                } else {
                    tvLimitWords.setVisibility(View.INVISIBLE);
                }
                tvLimitWords.setText(String.format("%d/%d", length, LIMIT_MAX_WORDS));
                if (callback != null) {
                    callback.onContentChanged(text.toString());
                }
            }
        };

        /**
         * Removing the watcher before adding it means the repeated registration from attach and
         * bind leaves exactly one watcher on the EditText.
         */
        public void registerCallback(TextChangeCallback callback) {
            this.callback = callback;
            etContent.removeTextChangedListener(watcher);
            etContent.addTextChangedListener(watcher);
        }

        public void unregisterCallback() {
            this.callback = null;
            etContent.removeTextChangedListener(watcher);
        }
    }

    private String mContent;
    /**
     * A single instance shared by every header holder; it only stores the latest text.
     */
    private TextChangeCallback mContentCallback = new TextChangeCallback() {
        @Override
        public void onContentChanged(String text) {
            mContent = text;
        }
    };

    /**
     * Holds the video preview and delete views and the location line. The progress bar is hidden
     * whenever a video is shown.
     */
    static class FooterViewHolder extends BaseViewHolder {
        public View mRlVideo;
        public TextView mTvLocation;
        public View mIvDeleteVideo;
        public ImageView mIvVideo;
        public ProgressBar mPbVideo;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            mRlVideo = itemView.findViewById(R.id.rl_video);
            mTvLocation = itemView.findViewById(R.id.tv_location);
            mIvDeleteVideo = itemView.findViewById(R.id.iv_delete_video);
            mIvVideo = itemView.findViewById(R.id.iv_video);
            mPbVideo = itemView.findViewById(R.id.pb_video);
        }
    }

    /**
     * Image or add cell. Delete and the upload spinner are visible only for cells with an image
     * path.
     */
    static class ViewHolder extends BaseViewHolder {
        public ProgressBar uploading;
        public ImageView image;
        public ImageView delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            uploading = itemView.findViewById(R.id.pb_uploading);
            image = itemView.findViewById(R.id.iv_image);
            delete = itemView.findViewById(R.id.iv_delete_image);
        }
    }

    /**
     * Common base so the adapter can be typed over the header, footer and cell holders.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {


        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Each method is called from a click handler in onBindViewHolder, only when the callback is
     * non-null.
     */
    public interface OnAddCallback {
        void onAddImage();

        void onRemoveImage(ImageBean broadcastBean, int position);

        void onClickImage(View v, ImageBean broadcastBean, ArrayList<ImageBean> list, int position);

        void onClickVideo(View v, ImageBean imageBean);

        void onClickLocation();

        void onClickDeleteVideo(View v, ImageBean imageBean);
    }

    /**
     * While non-null, there is no add cell. setVideo clears the images, and setImages or the
     * footer delete button clears the video.
     */
    private ImageBean mVideo;
}
