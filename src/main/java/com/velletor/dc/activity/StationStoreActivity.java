/*
 * Shows the favourite stations from StationDao in a list and lets the user remove one with a long
 * press and a confirm dialog. The long-press listener stores the tapped station in
 * selectedStation. The dialog's confirm listener deletes that station from both the store and the
 * in-memory list that the adapter shares. Pull-to-refresh reloads nothing and only stops the
 * spinner.
 */
package com.velletor.dc.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.StationAdapter;
import com.velletor.dc.beans.StationBean;
import com.velletor.dc.database.StationDao;
import com.velletor.dc.database.StationDaoImpl;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.widget.MultiSwipeRefreshLayout;

import java.util.List;

/**
 * 站点收藏
 *
 */
public class StationStoreActivity extends SwipeRefreshBaseActivity {
	private static final String TAG = StationStoreActivity.class.getSimpleName();

	private ListView listView;
	private TextView toolbarTitle;
	private Toolbar toolbar;

	private StationAdapter adapter;
	private List<StationBean> stations;
	private StationDao stationStore;

	private StationBean selectedStation = null;

   /**
    * The same stations list object is handed to the adapter, so removing an item from it and
    * calling notifyDataSetChanged updates the screen without rebuilding the adapter.
    */
   private void loadStations() {
	   stationStore = StationDaoImpl.getInstance(this);
	   stations = stationStore.findAll();
	   adapter = new StationAdapter(this, stations);
   }
	 private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		initToolbar();
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		swipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		listView = (ListView) findViewById(R.id.listView);
		swipeRefreshLayout.setSwipeableChildren(R.id.listView);
		toolbarTitle.setText("站点收藏");
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(itemLongClickListener);

	}

	/**
	 * Only clears the base class's pending flag and schedules the spinner to hide after its
	 * one-second delay; the favourites are not read from the store again.
	 */
	@Override
	public void onPullRefresh() {
		super.onPullRefresh();
		setRefreshing(false);
	}

	
	
	// Long press asks whether to remove the station from the favourites
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes stations directly, which lines up because the adapter was built
			// from this same list. Returning false leaves the long click unconsumed.
			selectedStation = stations.get(position);
			DialogHelper.showConfirm(StationStoreActivity.this, "取消收藏该站点？", cancelFavoriteListener);
			return false;
		}

	};
	private DialogInterface.OnClickListener cancelFavoriteListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			// The store deletes by station code, while the in-memory list removes the object
			// through equals.
			if (selectedStation != null) {
				stationStore.deleteByCode(selectedStation.getStationCode());
				stations.remove(selectedStation);
				adapter.notifyDataSetChanged();
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadStations must run before initViews, because initViews passes the adapter that
		// loadStations builds to the list view.
		setContentView(R.layout.ac_ui_station_store);   
		loadStations();
		initViews();
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
