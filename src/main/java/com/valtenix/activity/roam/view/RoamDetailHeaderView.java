/*
 * Renders the header of a feed detail screen. init inflates the layout, computes pixel sizes from
 * the screen width, and builds the like grid. It also routes like and comment taps to
 * IHeaderDelegate. updateUI binds one RoamFeed: author, time, diamonds, content, photos and the
 * first video cover. It shows or hides parts by praise count, ownership and content, then hands
 * the feed to the like adapter. Each updateUI call sets every view it touches, so calling it again
 * with a changed feed refreshes the header.
 */
package com.valtenix.activity.roam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.activity.roam.adapter.AdapterRoamFeedLike;
import com.valtenix.model.Photo;
import com.valtenix.model.RoamFeed;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.view.MultiImageView;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.preview.MediaPreviewDialog;

import java.util.ArrayList;
import java.util.List;

public class RoamDetailHeaderView extends LinearLayout {

    /**
     * Bottom gap in pixels between rows of the like grid, derived from 8dp.
     */
    private int padding;
    private TextView mTvDiamond;
    private TextView mTvDiamond2;
    private TextView mTvLocation;
    private ImageView mIvAvatar;
    private TextView mTvNickName;
    private TextView mTvTime;
    private TextView mTvContent;
    private MultiImageView mMultiImage;
    private IHeaderDelegate mDelegate;
    private View lyLike;
    private View rlLike;
    private View rlVideo;
    private ImageView cover;
    private RecyclerView mRvLikes;
    private AdapterRoamFeedLike mLikeAdapter;
    private ImageView mIvLike;
    private ImageView mIvComment;
    private int horizontalVideoWidth;
    private int verticalVideoWidth;
    private int spanCount = 1;

    public interface IHeaderDelegate {
        void onLikeClick(View v);

        void onCommentClick(View v);
    }

    public RoamDetailHeaderView(Context context) {
        super(context);
        init(context);
    }

    public RoamDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoamDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoamDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setDelegate(IHeaderDelegate delegate) {
        this.mDelegate = delegate;
    }

    private void init(Context context) {
        padding = SizeUtils.dip2px(context, 8);
        inflate(context, R.layout.roam_detail_header_view, this);

        // video cover widths as fixed fractions of the screen width
        float videoWidth = SizeUtils.getScreenWidth(context) * 1.0f;
        // On a 1080-pixel-wide screen, these divisions give 599 for horizontal covers and 362 for
        // vertical ones, after truncation.
        horizontalVideoWidth = (int) (videoWidth / 1.8028846f);
        verticalVideoWidth = (int) (videoWidth / 2.9761906f);

        mTvDiamond = (TextView) findViewById(R.id.tv_money);
        mTvDiamond2 = (TextView) findViewById(R.id.tv_money_2);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mMultiImage = (MultiImageView) findViewById(R.id.multi_image);
        lyLike = findViewById(R.id.ly_like);
        rlLike = findViewById(R.id.rl_like_container);
        rlVideo = findViewById(R.id.rl_video);
        cover = (ImageView) findViewById(R.id.iv_video);
        mRvLikes = (RecyclerView) findViewById(R.id.rv_likes);

        int space = SizeUtils.dip2px(getContext(), 8);
        int avatarWidth = SizeUtils.dip2px(getContext(), 30);
        int margin = SizeUtils.dip2px(getContext(), 30);
        int maxWidth = SizeUtils.getScreenWidth(getContext()) - margin;
        // Columns are as many avatar-plus-gap cells as fit the screen width less the margin, by
        // integer division. For example, if dip2px gives 24, 90 and 90 on a 1080 screen, maxWidth
        // is 990 and spanCount is 990 / 114 = 8.
        spanCount = maxWidth / (space + avatarWidth);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        mRvLikes.setLayoutManager(staggeredGridLayoutManager);
        mRvLikes.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Reads the adapter set later in init, so offsets are only computed once it
                // exists.
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();

                // m is the item's row and n is the row count rounded up. Every row but the last
                // gets a bottom gap. With 10 items and 8 columns, n is 2, so positions 0 to 7 get
                // padding and positions 8 and 9 get none.
                int m = position / spanCount;
                int n = count / spanCount + (count % spanCount == 0 ? 0 : 1);

                boolean hasRowBelow = m < n - 1;
                if (hasRowBelow) {
                    outRect.bottom = padding;
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        // The adapter is created once here; updateUI only passes it a new feed.
        mLikeAdapter = new AdapterRoamFeedLike();
        mRvLikes.setAdapter(mLikeAdapter);

        mIvLike = (ImageView) findViewById(R.id.iv_like);
        // Taps are ignored while no delegate is set; the same applies to the comment button below.
        ViewHelper.throttleClick(mIvLike, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDelegate)
                    mDelegate.onLikeClick(v);
            }
        });

        mIvComment = (ImageView) findViewById(R.id.iv_comment);
        ViewHelper.throttleClick(mIvComment, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDelegate)
                    mDelegate.onCommentClick(v);
            }
        });
    }

    public void updateUI(final RoamFeed feed) {
        // A feed owned by the current user hides the like button. The like row and its container
        // show only when praise_num is positive.
        boolean isMyFeed = ConfigInfo.getInstance().getUID() == feed.getCustomer_id();
        lyLike.setVisibility(feed.getPraise_num() > 0 ? View.VISIBLE : View.GONE);
        rlLike.setVisibility(feed.getPraise_num() > 0 ? View.VISIBLE : View.GONE);
        // The second diamond label is always hidden here, though its text is still set below.
        mTvDiamond2.setVisibility(View.GONE);

        mIvLike.setVisibility(isMyFeed ? View.GONE : View.VISIBLE);
        // if_praise equal to 1 selects the filled heart; any other value shows the empty one.
        mIvLike.setImageResource(feed.isIf_praise() == 1 ? R.mipmap.icon_love_selected : R.mipmap.icon_love_normal);
        mIvComment.setVisibility(View.VISIBLE);
        mTvDiamond.setVisibility(feed.getDiamond() > 0 ? View.VISIBLE : View.GONE);
        // The diamond count is converted to a string before formatting, and its label shows only
        // for a positive count.
        mTvDiamond.setText(PriceUtils.getFormatPriceV(feed.getDiamond() + ""));
        mTvDiamond2.setText(PriceUtils.getFormatPriceV(feed.getDiamond() + ""));
        mTvLocation.setText(feed.getPosition());
        ImageDisplay.displayAvatar(mIvAvatar, feed.getAvatar(), feed.getSex());
        mTvNickName.setText(feed.getNickname());
        mTvTime.setText(DateUtils.formatDate(feed.getCtime(), true));

        // Content goes through the emotion span builder, and the view is hidden when the content
        // is null or empty.
        mTvContent.setText(EmotionSpanHelper.buildEmotionSpannable(getContext(), feed.getContent()));
        mTvContent.setVisibility(TextUtils.isEmpty(feed.getContent()) ? GONE : VISIBLE);

        mMultiImage.setImages(feed.getPhotos(), new MultiImageView.ImageDelegate() {
            @Override
            public void displayImageView(ImageView imageView, MultiImageView.Media media) {
                // Each image loads from its URL plus a resized URL from calculatorSize. Tapping an
                // image opens a preview of the feed's photos at the tapped position.
                ImageDisplay.display(imageView, media.getUrl(), ImageDisplay.getResizeUrl(media.getUrl(), calculatorSize(imageView.getContext(), feed.getPhotos().size()))
                        , true, false, false, R.color.image_placeholder_color, 0, 0, null);
            }

            @Override
            public void onClickImage(MultiImageView multiImage, View clickView, List<View> lists, int position, ArrayList<MultiImageView.Media> medias) {
                MediaPreviewDialog.createDialog(multiImage.getContext(), multiImage, feed.getPhotos(), position).show();
            }
        });

        // Only the first video is displayed, and a null or empty video list hides the video area.
        if (feed.getVideos() != null && feed.getVideos().size() > 0) {
            ViewGroup.LayoutParams layoutParams1 = cover.getLayoutParams();

            Photo video0 = feed.getVideos().get(0);
            // Orientation picks the width: taller than wide uses verticalVideoWidth, otherwise
            // horizontalVideoWidth. Height is that width divided by getRatio(), truncated; for
            // example, width 362 and ratio 0.5625 give 643. A missing width or height hides the
            // area.
            if (video0.getWidth() > 0 && video0.getHeight() > 0) {
                if (video0.getHeight() > video0.getWidth()) {//竖版
                    layoutParams1.width = verticalVideoWidth;
                    layoutParams1.height = (int) (layoutParams1.width / video0.getRatio());
                } else {
                    layoutParams1.width = horizontalVideoWidth;
                    layoutParams1.height = (int) (layoutParams1.width / video0.getRatio());
                }
                cover.setLayoutParams(layoutParams1);
                rlVideo.setVisibility(VISIBLE);
                // The cover image is preferred. When it is empty, the video URL itself is passed
                // to the image loader.
                String videoPath = TextUtils.isEmpty(video0.getCover()) ? video0.getUrl() : video0.getCover();
                ImageDisplay.display(cover, videoPath
                        , ImageDisplay.getResizeUrl(videoPath, calculatorSize(cover.getContext(), 1))
                        , true, false, false, R.color.image_placeholder_color, 0, 6, null);
            } else {
                rlVideo.setVisibility(GONE);
            }

            // The click handler is attached whenever a video exists, even if the area was hidden
            // for missing size. It rechecks the list at click time and previews the first video.
            ViewHelper.throttleClick(rlVideo, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feed != null && feed.getVideos() != null && feed.getVideos().size() > 0) {
                        MediaPreviewDialog dialog = MediaPreviewDialog.createVideoDialog(v.getContext(), v, feed.getVideos().get(0));
                        dialog.show();
                    }
                }
            });

        } else {
            rlVideo.setVisibility(GONE);
        }

        // The like adapter receives the whole feed last, after the header views are bound.
        mLikeAdapter.setData(feed);
    }

    private int calculatorSize(Context context, int imageCount) {
        // Returns 100 for every context and image count, so all resized URLs use the same target.
        return 100;
    }
}
