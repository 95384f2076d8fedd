package ViewModel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.n_2;
import android.arch.lifecycle.t;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;

/**
 * Holds upload and download texts, each created lazily by whichever accessor runs first.
 */
public class VpnVolumeViewModel extends t {

    private n_2<String> upload;

    private n_2<String> download;

    /**
     * Seeded with the calculating string only when the getter creates it. If a setter ran first,
     * no placeholder is set.
     */
    public LiveData<String> getUpload() {
        if (upload == null) {
            upload = new n_2<String>();
            upload.b(App.getInstance().getContext().getString(R.string.calculating));
        }
        return upload;
    }

    public void setUpload(String value) {
        if (upload == null)
            upload = new n_2<String>();
        upload.a(value);
    }

    public LiveData<String> getDownload() {
        if (download == null) {
            download = new n_2<String>();
            download.b(App.getInstance().getContext().getString(R.string.calculating));
        }
        return download;
    }

    public void setDownload(String value) {
        if (download == null)
            download = new n_2<String>();
        download.a(value);
    }
}
