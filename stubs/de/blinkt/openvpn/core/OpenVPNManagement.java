// Stand-in for the OpenVPN engine (a VPN device): control of a running connection.
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {
    boolean stopVPN(boolean replaceConnection);
}
