/*
 * Searches for a destination with AMap input tips. Each text change with a non-blank trimmed
 * keyword starts an asynchronous Inputtips request scoped to LocationHolder.city. The listener
 * callback puts successful results into the list adapter. Tapping a row returns that Tip with
 * RESULT_OK and closes the screen.
 */
package com.velletor.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.adapter.base.HolderAdapter;
import com.velletor.dc.adapter.holder.TipItemHolder;
import com.velletor.dc.dialog.LocationHolder;
import com.velletor.dc.dialog.StringUtils;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.List;

/**
 * 选择目的地: AMap input tips for the typed text; the tapped tip goes back as the "tip" extra.
 */
public class NaviLocActivity extends ExActivity implements Inputtips.InputtipsListener {
    private HolderAdapter<Tip> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_navi);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.navi_title);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts with no items; onGetInputtips fills it.
        adapter = new HolderAdapter<Tip>(this, null) {
            @Override
            protected BaseItemHolder<Tip> createHolder() {
                return new TipItemHolder();
            }
        };
        ListView listView = (ListView) findViewById(R.id.lvTip);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The Tip goes into the intent as a Parcelable, which the caller reads back under
                // "tip".
                data.putExtra("tip", adapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString().trim();
                // Clearing the field sends nothing, so the previous tips stay listed.
                if (StringUtils.isNotEmpty(keyword)) {
                    // A new request is made for each change. Several can be pending at once, and
                    // whichever answers last sets the list.
                    Inputtips inputtips = new Inputtips(NaviLocActivity.this, new InputtipsQuery(keyword, LocationHolder.city));
                    inputtips.setInputtipsListener(NaviLocActivity.this);
                    inputtips.requestInputtipsAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> tips, int code) {
        // Failed lookups are ignored, and the list keeps the tips it had.
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            adapter.setItems(tips);
        }
    }
}
