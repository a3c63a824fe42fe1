/*
 * Key pairing a host string with a port, for use in hash-based collections. Two keys are equal
 * when host and port both match.
 */
package com.android.tcplugins.FileSystem;

class HostPortKey {
    final String host;
    final int port;

    HostPortKey(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HostPortKey)) return false;
        HostPortKey key = (HostPortKey) o;
        // The host must be non-null, or equals and hashCode throw a NullPointerException.
        return this.host.equals(key.host) && port == key.port;
    }

    @Override
    public int hashCode() {
        // Example: host "a" has hash 97, so port 21 gives 97 * 31 + 21 = 3028.
        return (host.hashCode() * 31) + port;
    }
}
