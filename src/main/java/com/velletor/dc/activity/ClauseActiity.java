/*
 * Displays the registration clause page from a static layout, with a title and a back button that
 * closes the screen.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletor.dc.R;

public class ClauseActiity extends ExActivity {

    /**
     * set up all views
     */
    private void setupViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.registclausebtn));
        ((ImageView) findViewById(R.id.btnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClauseActiity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clause);
        setupViews();
    }
}
