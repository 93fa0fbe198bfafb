package com.tallalia.app;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import model.CarizmaUser;

/**
 * The application. Holds the running activity and the signed-in user for the screens, and
 * itself as the context for CommonHelperMethods' stored values.
 */
public class AppClass extends Application {

    public static AppCompatActivity appCompatActivity;
    public static CarizmaUser carizmaUser;
    static AppClass instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
