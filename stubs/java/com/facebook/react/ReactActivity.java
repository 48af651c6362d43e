// Stand-in for React Native's ReactActivity: an AppCompatActivity that runs the main component
// through the application's React host and becomes the host's current activity on resume.
package com.facebook.react;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {
    protected String getMainComponentName() {
        return null;
    }

    private ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactInstanceManager().runApplication(getMainComponentName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("ReactActivity", "onRequestPermissionsResult " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
