/*
 * Immutable address and port pair for a TCP connection; both are fixed in the constructor and no
 * check is made on the port range.
 */
package com.mirovik.box.business.tcp.model;

import java.net.InetAddress;

/**
 * 推送服务器地址
 */
public class AkTcpServerConfig {

    private final InetAddress ipAddress;
    private final int port;

    public AkTcpServerConfig(InetAddress ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public InetAddress getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }
}
