/*
 * Application subclass whose startup only runs the framework's default onCreate.
 */
package com.GarveVex.SchoolOfDragons;

import android.app.Application;

public class MainApp extends Application {
    
    @Override 
    public void onCreate() {
        super.onCreate();
    }
}
