/*
 * A mutable host, protocol and port that SIEMDao reads into and a configuration carries.
 */
package com.adventnet.me.opmanager.service.tpiservice.model.siem;

/**
 * Where SIEM messages are sent: host, protocol and port.
 */
public class SIEMConnParamModel {

    private String host;
    private String protocol;
    private int port;

    /**
     * The tests expect these defaults, empty strings and port 0, for a product with no stored
     * settings.
     */
    public SIEMConnParamModel() {
        this("", "", 0);
    }

    public SIEMConnParamModel(String host, String protocol, int port) {
        this.host = host;
        this.protocol = protocol;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
