/*
 * Parcelable snapshot of a location. A location string, latitude, longitude and a long time value
 * are fixed at construction. A name, description, city and thumbnail path can be changed later
 * through setters. The thumbnail path is not a constructor argument, so it starts null and is set
 * only by setThumbnailPath or by reading a Parcel. writeToParcel and the Parcel constructor handle
 * all eight fields in one shared order, so a thumbnail set before parceling survives the trip.
 */
package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable {
    /**
     * These four are final, so only the two constructors can set them, and no setters exist for
     * them.
     */
    private final String location;
    private final double latitude;
    private final double longitude;
    private final long locationTime;
    private String locationName;
    private String locationDesc;
    private String city;
    private String thumbnailPath;

    public LocationInfo(String location, double latitude, double longitude, long locationTime, String locationName, String locationDesc, String city) {
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationTime = locationTime;
        this.locationName = locationName;
        this.locationDesc = locationDesc;
        this.city = city;
    }

    /**
     * Order must match writeToParcel: string, double, double, long, then four strings ending with
     * thumbnailPath.
     */
    protected LocationInfo(Parcel in) {
        location = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        locationTime = in.readLong();
        locationName = in.readString();
        locationDesc = in.readString();
        city = in.readString();
        thumbnailPath = in.readString();
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(locationTime);
        dest.writeString(locationName);
        dest.writeString(locationDesc);
        dest.writeString(city);
        dest.writeString(thumbnailPath);
    }
}
