/*
 * Feeds one RecyclerView with a mixed list that puts profile items (party, circle, roof, label,
 * challenge, location, header) in front of RoamFeed posts, all kept in the base adapter's data
 * list. onCreateDefViewHolder picks a holder for each item type and gives each profile view its
 * delegate when the holder is created. convert pushes the current user, groups and, for feed rows,
 * the operation delegate on every bind. setNewData and setUserProfileItems each rebuild one part
 * of the list and keep the other, while the lookup and removal helpers scan the list for RoamFeed
 * entries by id. The delegate setters must therefore run before rows are created, whereas setUser
 * and setGroups take effect at the next bind.
 */
package com.valtenix.activity.roam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.roam.adapter.holder.BaseInfoItemViewHolder;
import com.valtenix.activity.roam.adapter.holder.ChallengeItemViewHolder;
import com.valtenix.activity.roam.adapter.holder.CircleItemViewHolder;
import com.valtenix.activity.roam.adapter.holder.LabelItemViewHolder;
import com.valtenix.activity.roam.adapter.holder.PartyItemViewHolder;
import com.valtenix.activity.roam.adapter.holder.RoamFeedViewHolder;
import com.valtenix.activity.roam.adapter.holder.RoofItemViewHolder;
import com.valtenix.activity.roam.adapter.holder.UserProfileItemHolder;
import com.valtenix.activity.roam.adapter.holder.ViewLocationHolder;
import com.valtenix.activity.user_info.view.UserInfoHeaderView;
import com.valtenix.activity.user_info.view.UserInfoItemChallengeView;
import com.valtenix.activity.user_info.view.UserInfoItemCircleView;
import com.valtenix.activity.user_info.view.UserInfoItemLabelView;
import com.valtenix.activity.user_info.view.UserInfoItemLocationView;
import com.valtenix.activity.user_info.view.UserInfoItemPartyView;
import com.valtenix.activity.user_info.view.UserInfoItemRoofView;
import com.valtenix.model.IUserProfileItem;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.view.SizeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdapterRoamBaseFeed extends RoofBaseRecyclerAdapter<IUserProfileItem, UserProfileItemHolder>{
    /**
     * Handed to every feed holder through setViewPool, so all feed rows draw recycled views from
     * one shared pool instead of each keeping its own.
     */
    private RecyclerView.RecycledViewPool mCommonViewPool = new RecyclerView.RecycledViewPool();
    private final String videoChannel;
    /**
     * Pixel widths given to each feed holder through setVideoSize; they are computed once in the
     * constructor, so a later change in screen width is not picked up.
     */
    private int horizontalVideoWidth;
    private int verticalVideoWidth;

    private OnRoamOperationDelegate mDelegate;

    private UserInfoItemPartyView.IUserPartyItemDelegate mPartyDelegate;
    private UserInfoItemCircleView.ICircleItemDelegate mCircleDelegate;
    private UserInfoItemRoofView.IRoofItemDelegate mRoofDelegate;
    private UserInfoItemChallengeView.IChallengeItemDelegate mChallengeDelegate;
    private UserInfoItemLocationView.ILocationItemDelegate mViewLocationDelegate;
    private UserInfoHeaderView.IHeaderDelegate mBaseInfoDelegate;

    private WDUserInfo mUser;
    private GetUserGroupsResult mGroups;

    public AdapterRoamBaseFeed(Context context, OnRoamOperationDelegate delegate, String channel){
        super(new ArrayList<IUserProfileItem>());
        mDelegate=delegate;

        // video preview widths derived from the screen width minus the side margins
        float width = (float)(SizeUtils.getScreenWidth(context)-SizeUtils.dip2px(context,15*2));
        // Each width is the available width divided by a constant and then truncated by the int
        // cast. For example, a 1080 px screen with 90 px for the 30 dip of margins gives width
        // 990, which yields 549 here and 332 on the next line.
        horizontalVideoWidth = (int)(width/1.8028846f);
        verticalVideoWidth = (int)(width/2.9761906f);

        videoChannel=channel;


        // Registers a layout per type with the base adapter; only TYPE_FEED rows are inflated from
        // XML in onCreateDefViewHolder, and the other types build their views in code there.
        addItemType(IUserProfileItem.TYPE_FEED,R.layout.fra_roam_one_img);
        addItemType(IUserProfileItem.TYPE_PARTY,R.layout.user_info_item_party);
        addItemType(IUserProfileItem.TYPE_CIRCLE,R.layout.user_info_item_circle);
        addItemType(IUserProfileItem.TYPE_FEED_LABEL,R.layout.user_info_item_label);
        addItemType(IUserProfileItem.TYPE_SIMPLE_CHALLENGE,R.layout.user_info_item_challenge);
        addItemType(IUserProfileItem.TYPE_VIEW_LOCATION,R.layout.user_info_item_view_location);
        addItemType(IUserProfileItem.TYPE_BASE_HEADER,R.layout.user_info_header);
    }

    /**
     * Example: current data [header, party, feed A, feed B] with data [feed C] becomes [header,
     * party, feed C], and a null data leaves only the non-feed items. The kept items go into a new
     * list first, so the list passed in is not modified.
     */
    @Override
    public void setNewData(@Nullable List<IUserProfileItem> data) {
        // keep the profile items and replace the feed items
        List<IUserProfileItem> roofData = new ArrayList<>();
        List<IUserProfileItem> infoData = getData();
        for(IUserProfileItem item:infoData){
            if(item.getItemType() == IUserProfileItem.TYPE_FEED){
                continue;
            }
            roofData.add(item);
        }
        if(data != null){
            roofData.addAll(data);
        }
        super.setNewData(roofData);
    }

    @Override
    public void addData(@NonNull Collection<? extends IUserProfileItem> newData) {
        super.addData(newData);
    }

    /**
     * Replaces the non-feed part of the list with items inserted at index 0, in front of the feed
     * items already present. It edits the list returned by getData directly and does not go
     * through setNewData.
     */
    public void setUserProfileItems(List<IUserProfileItem> items) {
        List<IUserProfileItem> roofData = new ArrayList<>();

        for(IUserProfileItem item:getData()){
            if(item.getItemType() == IUserProfileItem.TYPE_FEED){
                continue;
            }
            roofData.add(item);
        }

        // removeAll drops every element equal to one collected above, which leaves only the feed
        // entries before the new items are inserted.
        getData().removeAll(roofData);

        getData().addAll(0 , items);
    }

    /**
     * Returns a new list holding just the RoamFeed entries in display order, so changing it does
     * not change the adapter's data.
     */
    public List<RoamFeed> getRoamData() {
        List<RoamFeed> items = new ArrayList<>();
        for(IUserProfileItem item:getData()){
            if(item instanceof RoamFeed){
                items.add((RoamFeed)item);
            }
        }
        return items;
    }

    /**
     * Returns null both for a position outside the list and for a position that holds a profile
     * item rather than a RoamFeed.
     */
    public RoamFeed getRoamItem(int position){
        List<IUserProfileItem> items = getData();
        if(position < 0 || position >= items.size()){
            return null;
        }
        IUserProfileItem item = items.get(position);
        if(item instanceof RoamFeed){
            return (RoamFeed) item;
        }
        return null;
    }

    /**
     * Matches by id rather than by reference, so a different RoamFeed object with the same id
     * still finds the row. Only the first match is removed, through the adapter's own remove at
     * that index.
     */
    public void removeByFeed(RoamFeed feed) {
        for(int i = 0 ; i < getData().size();i++){
            IUserProfileItem item = getData().get(i);
            if(item instanceof RoamFeed){
                RoamFeed f = (RoamFeed) item;
                if(f.getId() == feed.getId()){
                    this.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Deletes the comment from the matching feed's comment list in place and does not rebind the
     * row here. A null comment list or a missing id leaves everything unchanged.
     */
    public void removeComment(RoamFeed feed, RoamFeedComment comment) {
        for(int i = 0 ; i < getData().size() ; i++){
            IUserProfileItem item = getData().get(i);
            if(item instanceof RoamFeed){
                RoamFeed f = (RoamFeed)item;
                if(f.getId() == feed.getId()){
                    List<RoamFeedComment> comments = f.getComment();
                    if(comments != null){
                        for(RoamFeedComment c:comments){
                            if(c.getId() == comment.getId()){
                                // The break right after remove is required: continuing the
                                // for-each loop over a list that was just changed would throw
                                // ConcurrentModificationException on fail-fast lists such as
                                // ArrayList.
                                comments.remove(c);
                                break;
                            }
                        }
                    }
                    // Stops at the first feed with that id, whether or not the comment was found.
                    break;
                }
            }
        }
    }

    @Override
    protected UserProfileItemHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        UserProfileItemHolder holder;
        switch (viewType){
            case IUserProfileItem.TYPE_FEED:{
                // Feed rows all share one view pool, and they receive the video widths and channel
                // only once, when the holder is created.
                holder = new RoamFeedViewHolder(mLayoutInflater.inflate(R.layout.fra_roam_one_img,parent,false));

                ((RoamFeedViewHolder) holder).setViewPool(mCommonViewPool);
                ((RoamFeedViewHolder) holder).setVideoSize(horizontalVideoWidth,verticalVideoWidth);
                ((RoamFeedViewHolder) holder).setVideoChannel(videoChannel);
            }
            break;
            case IUserProfileItem.TYPE_PARTY:{
                UserInfoItemPartyView itemView = new UserInfoItemPartyView(parent.getContext());
                itemView.setDelegate(mPartyDelegate);
                holder = new PartyItemViewHolder(itemView);
            }
            break;
            case IUserProfileItem.TYPE_CIRCLE:{
                UserInfoItemCircleView itemView = new UserInfoItemCircleView(parent.getContext());
                itemView.setDelegate(mCircleDelegate);
                holder = new CircleItemViewHolder(itemView);
            }
            break;
            case IUserProfileItem.TYPE_ROOF:{
                UserInfoItemRoofView itemView = new UserInfoItemRoofView(parent.getContext());
                itemView.setDelegate(mRoofDelegate);
                holder = new RoofItemViewHolder(itemView);
            }
            break;
            case IUserProfileItem.TYPE_FEED_LABEL:{
                UserInfoItemLabelView itemView = new UserInfoItemLabelView(parent.getContext());
                holder = new LabelItemViewHolder(itemView);
            }
            break;
            case IUserProfileItem.TYPE_SIMPLE_CHALLENGE:{
                UserInfoItemChallengeView itemView = new UserInfoItemChallengeView(parent.getContext());
                itemView.setDelegate(mChallengeDelegate);
                holder = new ChallengeItemViewHolder(itemView);
            }
            break;
            case IUserProfileItem.TYPE_VIEW_LOCATION:{
                UserInfoItemLocationView itemView = new UserInfoItemLocationView(parent.getContext());
                itemView.setDelegate(mViewLocationDelegate);
                holder = new ViewLocationHolder(itemView);
            }
            break;
            case IUserProfileItem.TYPE_BASE_HEADER:{
                UserInfoHeaderView itemView = new UserInfoHeaderView(parent.getContext());
                itemView.setDelegate(mBaseInfoDelegate);
                holder = new BaseInfoItemViewHolder(itemView);
            }
            break;
            // Any type not handled above falls back to the base adapter's holder creation.
            default:{
                holder = super.onCreateDefViewHolder(parent, viewType);
            }
            break;
        }
        return holder;
    }

    /**
     * Runs on every bind, so setUser and setGroups affect rows bound after the call. The cast
     * below holds because TYPE_FEED holders are always created as RoamFeedViewHolder in
     * onCreateDefViewHolder.
     */
    @Override
    protected void convert(UserProfileItemHolder helper, IUserProfileItem item) {
        helper.setUser(mUser);
        helper.setGroups(mGroups);
        if(helper.getItemViewType() == IUserProfileItem.TYPE_FEED){
            ((RoamFeedViewHolder) helper).setDelegate(mDelegate);
        }
        // Called after the setters, so whatever the base convert does with the holder sees the
        // current user, groups and delegate.
        super.convert(helper,item);
    }

    public void setPartyDelegate(UserInfoItemPartyView.IUserPartyItemDelegate partyDelegate) {
        this.mPartyDelegate = partyDelegate;
    }

    public void setCircleDelegate(UserInfoItemCircleView.ICircleItemDelegate circleDelegate) {
        this.mCircleDelegate = circleDelegate;
    }

    public void setRoofDelegate(UserInfoItemRoofView.IRoofItemDelegate roofDelegate) {
        this.mRoofDelegate = roofDelegate;
    }

    public void setChallengeDelegate(UserInfoItemChallengeView.IChallengeItemDelegate challengeDelegate) {
        this.mChallengeDelegate = challengeDelegate;
    }

    public void setViewLocationDelegate(UserInfoItemLocationView.ILocationItemDelegate viewLocationDelegate) {
        this.mViewLocationDelegate = viewLocationDelegate;
    }

    public void setBaseInfoDelegate(UserInfoHeaderView.IHeaderDelegate baseInfoDelegate) {
        this.mBaseInfoDelegate = baseInfoDelegate;
    }

    public void setUser(WDUserInfo user) {
        this.mUser = user;
    }

    public void setGroups(GetUserGroupsResult groups) {
        this.mGroups = groups;
    }

    /**
     * Linear scan that returns the first RoamFeed whose id equals feedID, or null when none
     * matches.
     */
    public RoamFeed getFeed(int feedID) {
        for(IUserProfileItem item : getData()){
            if(item instanceof RoamFeed){
                if(((RoamFeed) item).getId() == feedID){
                    return (RoamFeed) item;
                }
            }
        }
        return null;
    }
}
