/*
 * Renders a shared-location chat message as a small map preview with an address line. newView
 * inflates the row and builds a HolderMap, which turns off the zoom controls and the scroll and
 * zoom gestures once per view. bindView reads that holder from the view tag, parses the message
 * into an ItemTalk, draws a single marker, centers the map on it at zoom 18 and registers
 * listeners that post an EventMapClick on EventBus. Sent and received rows swap which of the two
 * coordinates is drawn and the order in which the two are passed in the event.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.util_pack.event.EventMapClick;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.self_bean.SendPositionMsg;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(centerInHorizontal = false, messageContent = SendPositionMsg.class, showPortrait = false)
public class ItemSendPositionMsgProvider extends IContainerItemProvider.MessageProvider<SendPositionMsg> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_map, null);
        HolderMap holder = new HolderMap(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, SendPositionMsg sendPositionMsg, UIMessage uiMessage) {
        HolderMap holder = (HolderMap) view.getTag();
        final ItemTalk beanItem = new ItemTalk();
        beanItem.msgChangeTalk(view.getContext(), uiMessage.getMessage());
        // The parsed ItemTalk carries two coordinates, the sender's position and the shared
        // position. The direction branch below decides which one gets the marker.
        final LatLng pointSender = new LatLng(beanItem.sender_lat, beanItem.sender_lon);
        final LatLng point = new LatLng(beanItem.lat, beanItem.lon);
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            // For a sent message the sender fields come from the cached user info for the target
            // id, not from the message. If that lookup returns null, sendIcon, sendName, sendId
            // and sex stay as msgChangeTalk left them.
            UserInfo userInfo = ToolRongYun.getInstance().getUserInfo(sendPositionMsg.getTarget_id());
            if (userInfo != null) {
                beanItem.sendIcon = userInfo.getPortraitUri().toString();
                beanItem.sendName = userInfo.getName();
                beanItem.sendId = sendPositionMsg.getCustomer_id();
                beanItem.sex = userInfo.getExtra();
            }
            holder.map_root_layout.setBackgroundResource(R.mipmap.bg_chat_map_right);
            // Sent rows do not react to taps on the root layout. The listener is cleared because a
            // reused row may still carry the one set by the received branch.
            holder.map_root_layout.setOnClickListener(null);
            holder.map_address.setText(sendPositionMsg.getTitle());
            // An 8dp right inset on the sent side; the received side mirrors it as an 8dp left
            // inset.
            holder.map_root_layout.setPadding(0, 0, ToolSys.dp2px(view.getContext(), 8), 0);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map_point);
            MarkerOptions option1 = new MarkerOptions().position(point).icon(bitmap);
            // The map view is reused across rows, so existing overlays are cleared before the one
            // marker is added. Without this, markers from earlier messages would stay on the
            // preview.
            holder.map_mTexturemap.getMap().clear();
            holder.map_mTexturemap.getMap().addOverlay(option1);
            MapStatus.Builder builder = new MapStatus.Builder();
            // The camera is animated to the shared point at a fixed zoom of 18, not jumped.
            builder.target(point).zoom(18.0f);
            holder.map_mTexturemap.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            final LatLng finalPointSender = pointSender;
            holder.map_mTexturemap.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // The sent side passes sendIcon, sendId, the sender point, the shared point,
                    // content and sendTime. The fields are read when the tap happens, so they
                    // reflect the ItemTalk at that moment.
                    EventBus.getDefault().post(new EventMapClick(beanItem.sendIcon, beanItem.sendId, finalPointSender, point, beanItem.content, beanItem.sendTime));
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });
        } else {
            // For received messages the sender details are filled from the message through
            // setUserInfo, instead of from the user info cache.
            beanItem.setUserInfo(uiMessage.getMessage());
            holder.map_root_layout.setPadding(ToolSys.dp2px(view.getContext(), 8), 0, 0, 0);
            holder.map_address.setText(sendPositionMsg.getTitle());
            holder.map_root_layout.setBackgroundResource(R.mipmap.bg_chat_map_left);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map_point);
            // The received row puts its marker and camera target on the sender's coordinate, while
            // the sent row uses the shared coordinate.
            MarkerOptions option1 = new MarkerOptions().position(pointSender).icon(bitmap);
            holder.map_mTexturemap.getMap().clear();
            holder.map_mTexturemap.getMap().addOverlay(option1);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(pointSender).zoom(18.0f);
            holder.map_mTexturemap.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            final LatLng finalPoint = point;
            holder.map_mTexturemap.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // The point order is reversed from the sent side: the shared point comes first
                    // and the sender point second.
                    EventBus.getDefault().post(new EventMapClick(beanItem.sendIcon, beanItem.sendId, finalPoint, pointSender, beanItem.content, beanItem.sendTime));
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });
            // Only received rows also react to a tap on the root layout, and it posts the same
            // event as a tap on the map.
            holder.map_root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventMapClick(beanItem.sendIcon, beanItem.sendId, finalPoint, pointSender, beanItem.content, beanItem.sendTime));
                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(SendPositionMsg sendPositionMsg) {
        // The summary is a fixed label, whatever the message's title or coordinates.
        return new SpannableString("❲位置信息已共享❳");
    }

    /**
     * Taps are handled by the map and layout listeners set in bindView, so this hook does nothing.
     */
    @Override
    public void onItemClick(View view, int i, SendPositionMsg sendPositionMsg, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, SendPositionMsg sendPositionMsg, UIMessage uiMessage) {

    }

    public class HolderMap {
        TxtHanSerifRegular map_address;
        TextureMapView map_mTexturemap;
        RelativeLayout map_root_layout;

        /**
         * Views are looked up once per inflated row. The map settings are changed only when the
         * layout contains the map view, and turning off the scroll and zoom gestures keeps drags
         * and pinches from moving the preview inside the list.
         */
        public HolderMap(View view) {
            map_address = (TxtHanSerifRegular) view.findViewById(R.id.map_address);
            map_mTexturemap = (TextureMapView) view.findViewById(R.id.map_mTexturemap);
            map_root_layout = (RelativeLayout) view.findViewById(R.id.map_root_layout);
            if (map_mTexturemap != null) {
                //缩放按钮
                map_mTexturemap.showZoomControls(false);
                //获取模式
                UiSettings settings = map_mTexturemap.getMap().getUiSettings();
                //滚动
                settings.setScrollGesturesEnabled(false);
                //缩放
                settings.setZoomGesturesEnabled(false);
            }
        }
    }
}
