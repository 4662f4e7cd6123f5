/*
 * Activity that ends itself during creation, so starting it shows no screen of its own.
 */
package com.belrefen;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public class OpenBackNfcActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling finish here closes the activity before it becomes visible.
        finish();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
