/*
 * Gives AMap a custom info window for markers by inflating map_info_window and filling it with the
 * marker's title and snippet.
 */
package com.velletor.dc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velletor.dc.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/**
 * Info window of a map marker: its title and its snippet.
 */
public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;

    public MapInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on every call, with no parent.
        View view = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
        ((TextView) view.findViewById(R.id.tvInfoTitle)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.tvInfoSnippet)).setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Not used while getInfoWindow returns a view; AMap asks for the contents only when the
        // window is null.
        return null;
    }
}
