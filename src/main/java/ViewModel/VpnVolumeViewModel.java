/*
 * Holds upload and download figures as text for observers, each LiveData created lazily. Getters
 * create it with the calculating string resource via setValue, which must run on the main thread.
 * Setters use postValue, so they may be called from any thread. If a setter runs first, the
 * LiveData exists without the placeholder, and the getter will not add it.
 */
package ViewModel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;

public class VpnVolumeViewModel extends ViewModel {

    private MutableLiveData<String> upload;

    private MutableLiveData<String> download;

    public LiveData<String> getUpload() {
        if (upload == null) {
            upload = new MutableLiveData<String>();
            upload.setValue(App.getInstance().getContext().getString(R.string.calculating));
        }
        return upload;
    }

    public void setUpload(String value) {
        if (upload == null)
            upload = new MutableLiveData<String>();
        upload.postValue(value);
    }

    public LiveData<String> getDownload() {
        if (download == null) {
            download = new MutableLiveData<String>();
            download.setValue(App.getInstance().getContext().getString(R.string.calculating));
        }
        return download;
    }

    public void setDownload(String value) {
        if (download == null)
            download = new MutableLiveData<String>();
        download.postValue(value);
    }
}
