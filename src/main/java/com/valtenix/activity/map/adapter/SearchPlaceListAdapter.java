/*
 * Lists map places for a place picker, coloring the search keyword inside each name and marking
 * one checked place. setLocation stores the current location and inserts it as row 0 when the list
 * has rows and row 0 does not already carry that name. Each addData call re-runs setLocation, so
 * the location row comes back after a clear and a new page. The first inserted location becomes
 * the checked place if none is checked, and clear resets the check. ViewHolder fills the
 * description with a formatted distance.
 */
package com.valtenix.activity.map.adapter;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.model.LocationInfo;
import com.valtenix.model.MapPlace;
import com.valtenix.util_pack.system.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchPlaceListAdapter extends RoofBaseRecyclerAdapter<MapPlace, SearchPlaceListAdapter.ViewHolder> {

    private LocationInfo locationInfo;
    private String keyword;

    public SearchPlaceListAdapter(){
        super(new ArrayList<>());
        // Item type 1 binds each row to the pick-place cell layout.
        addItemType(1, R.layout.list_cell_pick_map_place);
    }

    public void setKeyword(String keyword){
        this.keyword=keyword;
        notifyDataSetChanged();
    }


    /**
     * locationInfo is saved before the early returns, so a location set while the list is empty is
     * still inserted by the next addData.
     */
    public void setLocation(LocationInfo locationInfo){
        this.locationInfo=locationInfo;
        List<MapPlace> data=getData();
        if(ListUtils.isEmpty(data)){
            return;
        }
        if(locationInfo==null){
            return;
        }
        if(ListUtils.isEmpty(data)){
            return;
        }
        MapPlace needCheckPlace=data.get(0);
        // Matching on name alone is what stops repeated addData calls from inserting the location
        // row again.
        if(needCheckPlace.getName().equals(this.locationInfo.getLocationName())){
            return;
        }
        MapPlace locationPlace=new MapPlace(
                locationInfo.getLocationName(),
                locationInfo.getLocationDesc(),
                locationInfo.getLatitude(),
                locationInfo.getLongitude());
        // This index-and-item overload differs from the overridden Collection addData, so the
        // insert does not call setLocation again.
        addData(0,locationPlace);
        if(mChecked==null){
            this.mChecked=locationPlace;
            notifyDataSetChanged();
        }

        // A list of five rows or fewer, counting the inserted location, finishes loading and then
        // ends further paging.
        if(getData().size()<=5){
            loadMoreComplete();
            loadMoreEnd(true);
        }
    }

    @Override
    protected void convert(ViewHolder helper, MapPlace item) {
        super.convert(helper, item);
        // The check icon depends on matching the checked place by both name and address, not by
        // object identity, so an equal row in a reloaded page still shows as checked.
        helper.setGone(R.id.iv_check,
                mChecked!=null
                        &&mChecked.getName().equals(item.getName())
                        &&mChecked.getAddress().equals(item.getAddress()));
        if(TextUtils.isEmpty(keyword)){
            helper.setText(R.id.tv_name,item.getName());
        }else {
            SpannableStringBuilder style=new SpannableStringBuilder(item.getName());
            // Only the first match is colored: name "Central Park" with keyword "Park" gives
            // fStart 8 and fEnd 12.
            if(item.getName().contains(keyword)){
                int fStart=item.getName().indexOf(keyword);
                int fEnd=fStart+keyword.length();
                style.setSpan(new ForegroundColorSpan(helper.itemView.getResources().getColor(R.color.txtYellow)),fStart,fEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            helper.setText(R.id.tv_name,style);
        }

    }


    @Override
    public void clear() {
        this.mChecked=null;
        super.clear();
    }

    @Override
    public void addData(@NonNull Collection<? extends MapPlace> newData) {
        super.addData(newData);
        if(locationInfo!=null){
            setLocation(locationInfo);
        }
    }
    /**
     * Set by setCheck and by the first setLocation insert, and cleared by clear().
     */
    private MapPlace mChecked;

    /**
     * position must be a valid index into getData().
     */
    public void setCheck(int position){
        this.mChecked=getData().get(position);
        notifyDataSetChanged();
    }

    public MapPlace getCheck(){
        return mChecked;
    }


    public static class ViewHolder extends RoofBaseViewHolder<MapPlace> {

        public ViewHolder(View itemView){
            super(itemView);
        }

        @Override
        public void convert(MapPlace data) {
            // A distance of zero or below leaves out the distance prefix and shows only the
            // address.
            if (data.getDistance() > 0) {
                int distance = data.getDistance();
                String distanceStr;
                distanceStr = formatDistance(distance);
                setText(R.id.tv_desc, distanceStr + " | " + data.getAddress());
            } else {
                setText(R.id.tv_desc, data.getAddress());
            }
        }

        /**
         * 2000 gives "2km", 1500 gives "1.5km" and 850 gives "850m".
         */
        private String formatDistance(int distance) {
            String distanceStr;
            if (distance >= 1000) {
                if (distance % 1000 == 0) {
                    distanceStr = distance / 1000 + "km";
                } else {
                    distanceStr = String.format("%.1fkm", distance/1000f);
                }
            } else {
                distanceStr = distance + "m";
            }
            return distanceStr;
        }
    }
}
