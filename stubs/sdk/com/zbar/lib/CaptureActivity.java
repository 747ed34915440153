/*
 * Stand-in for the ZBar QR scanner screen (com.zbar.lib.CaptureActivity). There is no camera: the
 * scanned text is the setting chgstation.scan (extra "result", RESULT_OK), or RESULT_CANCELED
 * when it is not set.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty("chgstation.scan");
        if (text != null)
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        else
            setResult(RESULT_CANCELED);
        finish();
    }
}
