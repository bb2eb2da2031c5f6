/*
 * Station code and name value object that can be passed in an Android Parcel. The parcel
 * constructor reads the two strings in the same order that writeToParcel writes them.
 */
package com.velletor.dc.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StationBean implements Parcelable{
    private String stationCode;
    private String stationName;
    public StationBean(){
    }
    public StationBean(String stationCode,String stationName){
        this.stationCode=stationCode;
        this.stationName=stationName;
    }
    /**
     * Reads code, then name. This order must match writeToParcel, or the two values come back
     * swapped.
     */
    protected StationBean(Parcel in) {
        stationCode = in.readString();
        stationName = in.readString();
    }

    /**
     * Android calls this to rebuild instances from a parcel, either singly or as arrays of the
     * requested size.
     */
    public static final Creator<StationBean> CREATOR = new Creator<StationBean>() {
        @Override
        public StationBean createFromParcel(Parcel in) {
            return new StationBean(in);
        }

        @Override
        public StationBean[] newArray(int size) {
            return new StationBean[size];
        }
    };

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Zero, because the parcel carries only two strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(stationCode);
        parcel.writeString(stationName);
    }
}
