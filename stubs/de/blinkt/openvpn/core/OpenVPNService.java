// Stand-in for the OpenVPN engine (a VPN device): simulates connecting from the config and reports status and traffic.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Random;
import java.util.regex.Pattern;

public class OpenVPNService extends VpnService {
    public static String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static String ACTION_STATUS = "de.blinkt.openvpn.VPN_STATUS";
    private static final Pattern REMOTE = Pattern.compile("(?m)^\\s*remote\\s+\\S+");
    private static TrafficListener trafficListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private OpenVPNManagement management;
    private long bytesIn;
    private long bytesOut;

    public interface TrafficListener {
        void onTraffic(long bytesIn, long bytesOut);
    }

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    public static void setTrafficListener(TrafficListener listener) {
        trafficListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (START_SERVICE.equals(intent.getAction())) return new LocalBinder();
        return super.onBind(intent);
    }

    public OpenVPNManagement getManagement() {
        return management;
    }

    /** Connects when the config names a remote server; otherwise times out. */
    public void startVpn(String inlineConfig, String userName, String password) {
        handler.removeCallbacksAndMessages(null);
        management = replaceConnection -> {
            handler.removeCallbacksAndMessages(null);
            report("LEVEL_NOTCONNECTED");
            return true;
        };
        // Only looks for a remote line and ignores the credentials; unlike OpenVPN, no tunnel is
        // opened and no server is contacted.
        if (REMOTE.matcher(inlineConfig).find()) {
            report("LEVEL_CONNECTING_SERVER_REPLIED");
            handler.postDelayed(() -> {
                bytesIn = 0;
                bytesOut = 0;
                report("LEVEL_CONNECTED");
                handler.postDelayed(this::countTraffic, 1000);
            }, 500);
        } else {
            report("LEVEL_CONNECTING_NO_SERVER_REPLY_YET");
            handler.postDelayed(() -> report("LEVEL_TIMEOUT"), 2000);
        }
    }

    /** Adds a second's worth of traffic and hands the totals on, once a second. */
    private void countTraffic() {
        // These are random figures, not traffic measured through a tunnel as in OpenVPN.
        bytesIn += 2000 + random.nextInt(8000);
        bytesOut += 500 + random.nextInt(2000);
        if (trafficListener != null) trafficListener.onTraffic(bytesIn, bytesOut);
        handler.postDelayed(this::countTraffic, 1000);
    }

    private void report(String level) {
        sendBroadcast(new Intent(ACTION_STATUS).putExtra("Status", level));
    }
}
