package com.valtenix.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A place (point of interest) offered by the map picker. distance is in metres from the user; 0
 * means unknown.
 */
public class MapPlace implements MultiItemEntity {
    private String name;
    private String address;
    private double lat;
    private double lng;
    private int distance;

    public MapPlace(String name, String address, double lat, double lng) {
        this.name = name;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * All places share view type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
