/*
 * Shows the help text under its title with a back button that closes the screen; it sends no
 * requests.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velletor.dc.R;

/**
 * 使用帮助: the help text from a string resource.
 */
public class HelpActivity extends ExActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_help);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.help_title);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
