/*
 * Shared presenter state: the owning activity is stored at construction. On attach, the presenter
 * stores the view and takes the decor view of whichever activity App.getInstance reports, not
 * necessarily the constructor's activity.
 */
package app.presenter2;

import android.view.View;

import app.view.BaseView;

import galdefen.polymorphy.alarm.app.App;

public class BasePresenter {
    BaseView view;
    android.support.v7.app.AppCompatActivity activity;
    View decorView;

    public  BasePresenter(android.support.v7.app.AppCompatActivity activity) {
        this.activity = activity;
    }


    public void attach(BaseView view) {
        decorView = App.getInstance().getActivity().getWindow().getDecorView();
        this.view = view;
    }
}
