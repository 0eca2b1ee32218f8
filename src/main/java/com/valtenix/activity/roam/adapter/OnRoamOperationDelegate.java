/*
 * Callbacks a roam feed list sends to its host screen for taps on likes, users, comments, comment
 * deletion, images and videos, passing the feed, comment, media item or position involved.
 */
package com.valtenix.activity.roam.adapter;

import android.view.View;

import com.valtenix.model.Photo;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;

public interface OnRoamOperationDelegate {
    void onClickLikeContainer(int position);
    void onClickUser(View v, RoamFeed mFeed);
    void onLikeClick(RoamFeed item,View view);
    void onCommentClick(int position, RoamFeedComment bean, View view);
    void onCommentDeleteClick(int position, RoamFeedComment bean, View view);

    void onClickImage(View v,RoamFeed item,int pos);
    void onVideoClick(RoamFeed mFeed, Photo item, View view);
}
