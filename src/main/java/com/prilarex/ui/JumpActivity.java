/*
 * Gives other apps an entry point with no UI: it reads the package, name and id extras, hands them
 * to ExternalJumper, and always finishes.
 */
package com.prilarex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.ExternalJumper;

/**
 * Entry point for other apps: forwards the given package, activity name and id, then closes.
 */
public class JumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            final Intent intent = getIntent();
            String pack = intent.getStringExtra("package");
            String act = intent.getStringExtra("name");
            String id = intent.getStringExtra("id");
            // The jump needs non-empty package and name but accepts an empty id; any exception is
            // swallowed so finish() still runs.
            if (!TextUtils.isEmpty(pack) && !TextUtils.isEmpty(act) && id != null) {
                ExternalJumper.getInstance().jump(pack, act, id);
            }
        } catch (Exception e) {

        }
        finish();
    }
}
