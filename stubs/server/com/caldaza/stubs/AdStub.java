package com.caldaza.stubs;

import com.sun.net.httpserver.HttpsServer;

public class AdStub {
    static void register(HttpsServer server) {
    }
}
