package com.caldaza.stubs;

import com.sun.net.httpserver.HttpsServer;

public class PlatformStub {
    static void register(HttpsServer server) {
    }
}
