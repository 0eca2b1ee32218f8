/*
 * Binds one roam feed entry: author avatar and gender, nickname, emotion-span text, time,
 * location, diamond price, a photo grid, an optional video cover, a horizontal row of like avatars
 * and a vertical comment list. The constructor builds the two nested lists and one gesture
 * detector, and convert refills them for each item. Every tap, whether on the avatar, like button,
 * comment button, comment, image, like row or video, goes to the OnRoamOperationDelegate with the
 * item or the adapter position, and is ignored while no delegate is set. setVideoSize should run
 * before convert, because video cover sizes come from its widths.
 */
package com.valtenix.activity.roam.adapter.holder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtenix.R;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.activity.roam.adapter.AdapterRoamFeedComment;
import com.valtenix.activity.roam.adapter.AdapterRoamFeedLike;
import com.valtenix.activity.roam.adapter.OnRoamOperationDelegate;
import com.valtenix.model.Photo;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.ListUtils;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.video.player.NiceVideoPlayer;
import com.valtenix.util_pack.video.player.RoofVideoPlayerController;
import com.valtenix.util_pack.view.MultiImageView;
import com.valtenix.util_pack.view.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class RoamFeedViewHolder extends UserProfileItemHolder<RoamFeed> {
    private OnRoamOperationDelegate mDelegate;
    public void setDelegate(OnRoamOperationDelegate delegate){
        this.mDelegate = delegate;
    }
    /**
     * Ten dp converted to pixels; it is applied as a negative right offset so neighbouring like
     * avatars overlap by that amount.
     */
    private final int extraX;
    private AdapterRoamFeedLike mLikeAdapter;
    private RecyclerView rvLikes;
    private final View rlLike;
    private AdapterRoamFeedComment mCommentAdapter;
    private RecyclerView rvComments;
    public RoamFeedViewHolder(View itemView) {
        super(itemView);

        extraX = SizeUtils.dip2px(itemView.getContext(),10);


        rvLikes = itemView.findViewById(R.id.rv_likes);

        // The likes list is configured only when the layout has rv_likes. convert and setViewPool
        // use rvLikes and mLikeAdapter directly, so layouts bound through convert need both
        // rv_likes and rv_comments.
        if(rvLikes!=null){
            rvLikes.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL,false));
            rvLikes.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // negative offset makes the like avatars overlap
                    outRect.right = -extraX;
                }
            });

            mLikeAdapter = new AdapterRoamFeedLike();
            rvLikes.setAdapter(mLikeAdapter);
        }

        rlLike = itemView.findViewById(R.id.rl_like);

        rvComments = itemView.findViewById(R.id.rv_comments);

        if(rvComments!=null){
            rvComments.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.VERTICAL,false));


            // Comment and delete taps are reported with getAdapterPosition read at tap time, so
            // the position reflects any moves since binding.
            mCommentAdapter = new AdapterRoamFeedComment(itemView.getContext(), new AdapterRoamFeedComment.IRoamCommentDelegate() {
                @Override
                public void onClickComment(View view, RoamFeedComment comment) {
                    if(mDelegate!=null){
                        mDelegate.onCommentClick(getAdapterPosition(),comment,view);
                    }
                }

                @Override
                public void onClickDelete(View view, RoamFeedComment comment) {
                    if(mDelegate!=null){
                        mDelegate.onCommentDeleteClick(getAdapterPosition(),comment,view);
                    }
                }
            });
            rvComments.setAdapter(mCommentAdapter);
        }


        // Turns a single tap on the like avatars into onClickLikeContainer. Only onSingleTapUp
        // returns true, so downs, scrolls and flings fall through to the likes list itself.
        gestureDetector = new GestureDetector(itemView.getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                if(mDelegate!=null){
                    mDelegate.onClickLikeContainer(getAdapterPosition());
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    protected BaseViewHolder setAdapter(BaseQuickAdapter adapter) {
        return super.setAdapter(adapter);
    }

    @Override
    public void convert(RoamFeed item) {

        // isMy compares the signed-in UID with the feed author's customer id.
        boolean isMy = ConfigInfo.getInstance().getUID() == item.getCustomer_id();

        ImageView ivAvatar = (ImageView) getView(R.id.iv_avatar);
        ImageDisplay.displayAvatar(ivAvatar,item.getAvatar(),item.getSex());
        ImageView ivGender = (ImageView) getView(R.id.iv_gender);

        // The whole like strip collapses when ListUtils reports the praise list empty.
        rlLike.setVisibility(ListUtils.isEmpty(item.getPraise())?View.GONE:View.VISIBLE);

        // setGone's flag means visible. The second price is therefore always hidden, the comment
        // button is always shown, the like button appears only on other users' posts, and the
        // price appears only when diamonds exceed zero.
        setGone(R.id.tv_money_2,false);

        setGone(R.id.roam_like_ask,true);
        setGone(R.id.roam_like_user,!isMy);
        setGone(R.id.tv_money,item.getDiamond()>0);

        ivGender.setImageResource(item.getSex()==1?R.mipmap.icon_gender_male:R.mipmap.icon_gender_female);
        // Listeners are registered again on every bind so each click carries the item currently
        // bound, not one left over from a recycled row.
        ViewHelper.throttleClick(ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDelegate!=null){
                    mDelegate.onClickUser(v,item);
                }
            }
        });
        setText(R.id.tv_money,PriceUtils.getFormatPriceV(item.getDiamond()+""));
        setText(R.id.tv_money_2,PriceUtils.getFormatPriceV(item.getDiamond()+""));
        setText(R.id.tv_nickname,item.getNickname());
        // The text is set as an emotion spannable first, then the view is removed from layout when
        // the content is empty.
        setText(R.id.tv_content, EmotionSpanHelper.buildEmotionSpannable(itemView.getContext(),item.getContent()));

        setGone(R.id.tv_content,!TextUtils.isEmpty(item.getContent()));


        setText(R.id.tv_time,DateUtils.formatDate(item.getCtime(),false));

        setText(R.id.tv_location,item.getPosition());


        ImageView ivLike = (ImageView) getView(R.id.roam_like_user);
        // An if_praise value of 1 shows the filled heart; any other value shows the normal one.
        ivLike.setImageResource(item.isIf_praise()==1?R.mipmap.icon_love_selected:R.mipmap.icon_love_normal);

        ViewHelper.throttleClick(ivLike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDelegate!=null){
                    mDelegate.onLikeClick(item,v);
                }
            }
        });

        ViewHelper.throttleClick(getView(R.id.roam_like_ask), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDelegate!=null){
                    // Passes a null comment, unlike taps inside the comment list, which pass the
                    // comment that was tapped.
                    mDelegate.onCommentClick(getAdapterPosition(),null,v);
                }
            }
        });

        List<Photo> photos = item.getPhotos();
        MultiImageView multiImageView = (MultiImageView) getView(R.id.multi_image);

        // Each grid image loads from its resized URL with the placeholder colour, and taps report
        // the tapped index within the grid.
        multiImageView.setImages(photos,new MultiImageView.ImageDelegate(){
            @Override
            public void displayImageView(ImageView imageView, MultiImageView.Media media) {
                ImageDisplay.display(imageView, ImageDisplay.getResizeUrl(media.getUrl())
                        , true
                        , false
                        , false
                        , R.color.image_placeholder_color
                        ,0
                        ,0
                        ,null);

            }

            @Override
            public void onClickImage(MultiImageView multiImageView, View view, List<View> imageViews, int position, ArrayList<MultiImageView.Media> images) {
                if(mDelegate!=null){
                    mDelegate.onClickImage(view,item,position);
                }
            }
        });

        // The like adapter receives the whole feed, while the comment adapter receives only its
        // comment list.
        mLikeAdapter.setData(item);
        mCommentAdapter.setData(item.getComment());

        // The listener is replaced on each bind but always forwards to the one detector built in
        // the constructor.
        rvLikes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        View rlVideo = getView(R.id.rl_video);
        ImageView imageView = (ImageView) getView(R.id.iv_video);

        // Only the first video is displayed; a null or empty video list hides the video block.
        if(item.getVideos()!=null&&item.getVideos().size()>0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            final Photo photo = item.getVideos().get(0);
            // A missing width or height falls back to verticalVideoWidth and is written back into
            // the Photo as a string. The hiding branch below is therefore reached only when
            // verticalVideoWidth is zero or less.
            if(photo.getWidth()<=0){
                photo.setWidth(""+verticalVideoWidth);
            }
            if(photo.getHeight()<=0){
                photo.setHeight(""+verticalVideoWidth);
            }
            if(photo.getWidth()>0&&photo.getHeight()>0) {
                // Portrait videos take verticalVideoWidth; landscape and square ones take
                // horizontalVideoWidth. Height is width divided by getRatio, e.g. width 300 with a
                // ratio of 0.75 gives height 400.
                if (photo.getHeight() > photo.getWidth()) {
                    params.width = this.verticalVideoWidth;

                    params.height = (int) (params.width / photo.getRatio());
                } else {
                    params.width = this.horizontalVideoWidth;
                    params.height = (int) (params.width / photo.getRatio());
                }
                imageView.setLayoutParams(params);

                rlVideo.setVisibility(View.VISIBLE);

                // Without a cover, the video URL itself is used as the cover image source.
                String coverSrc = TextUtils.isEmpty(photo.getCover())?photo.getUrl():photo.getCover();
                ImageDisplay.display(imageView, coverSrc
                        , ImageDisplay.getResizeUrl(coverSrc,calculatorSize(imageView.getContext(),1))
                        , true
                        , false
                        , false
                        , R.color.image_placeholder_color
                        , 0
                        , 6
                        , null);

            }else{
                rlVideo.setVisibility(View.GONE);
            }

            // photo is final, so the click sends the same first video that was sized above.
            ViewHelper.throttleClick(rlVideo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDelegate!=null){
                        mDelegate.onVideoClick(item,photo,v);
                    }
                }
            });

        }else{
            rlVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 250 whatever the arguments; it sets the resize size requested for video covers.
     */
    private int calculatorSize(Context context, int v) {
        return 250;
    }

    /**
     * Lets many feed rows share one pool of like avatar views; requires rv_likes in the layout.
     */
    public void setViewPool(RecyclerView.RecycledViewPool mPool) {
        rvLikes.setRecycledViewPool(mPool);
    }

    /**
     * Cover widths for landscape or square videos and for portrait videos. Both stay 0 until
     * setVideoSize is called.
     */
    private int horizontalVideoWidth;
    private int verticalVideoWidth;
    public void setVideoSize(int horizontalVideoWidth, int verticalVideoWidth) {

        this.horizontalVideoWidth = horizontalVideoWidth;
        this.verticalVideoWidth = verticalVideoWidth;
    }

    public void setVideoChannel(String mChannelName) {
    }

    private final GestureDetector gestureDetector;
    public NiceVideoPlayer mVideoPlayer;
    public RoofVideoPlayerController mController;

    /**
     * Stores the controller and attaches it to mVideoPlayer, which must already be assigned.
     */
    private void setController(RoofVideoPlayerController mController) {
        this.mController = mController;
        mVideoPlayer.setController(this.mController);
    }



    /**
     * Collects each media URL in the order given; an empty input yields an empty list.
     */
    private List<String> toImages(ArrayList<MultiImageView.Media> images) {
        List<String> arrayList = new ArrayList<>();
        for (MultiImageView.Media media: images) {
            arrayList.add(media.getUrl());
        }
        return arrayList;
    }
}
