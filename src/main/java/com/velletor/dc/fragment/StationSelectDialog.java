/*
 * Lists stations by name in a dialog, using a StationAdapter over the StationBean list kept in the
 * fragment arguments. Tapping a row closes the dialog and passes that row's StationBean to the
 * listener set through setOnStationSelectListener.
 */
package com.velletor.dc.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.StationAdapter;
import com.velletor.dc.beans.StationBean;

import java.util.ArrayList;

/**
 * Lists stations by name; a tap hands the station to the OnStationSelectListener.
 */
public class StationSelectDialog extends DialogFragment {

    public interface OnStationSelectListener {
        void onStationSelected(StationBean station);
    }

    private OnStationSelectListener listener;

    public static StationSelectDialog newInstance(ArrayList<StationBean> stations) {
        StationSelectDialog dialog = new StationSelectDialog();
        Bundle args = new Bundle();
        // StationBean must be Parcelable for the list to be stored in the arguments this way.
        args.putParcelableArrayList("stations", stations);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnStationSelectListener(OnStationSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style has to be in place before the dialog window is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.myDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_station_select, container, false);
        ArrayList<StationBean> stations = getArguments().getParcelableArrayList("stations");
        // getActivity supplies the context the adapter inflates its rows with, and the adapter
        // shows the list exactly as it was passed in.
        final StationAdapter adapter = new StationAdapter(getActivity(), stations);
        ListView listView = (ListView) view.findViewById(R.id.lvStation);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // dismiss is called before the listener, so the dialog is already closing when
                // onStationSelected runs.
                dismiss();
                // The ListView position is used directly as the adapter index, which picks the
                // tapped StationBean from the same list.
                listener.onStationSelected(adapter.getItem(position));
            }
        });
        return view;
    }
}
