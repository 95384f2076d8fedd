// Stand-in for the OpenVPN engine (a VPN device): starts a connection through the bound service.
package de.blinkt.openvpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Binds to the VPN service, starts the connection with the given config and credentials, then
 * unbinds.
 */
public class OpenVpnApi {

    public static void startVpn(Context context, String inlineConfig, String userName, String pw) throws RemoteException {
        Intent intent = new Intent(context, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ((OpenVPNService.LocalBinder) binder).getService().startVpn(inlineConfig, userName, pw);
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
