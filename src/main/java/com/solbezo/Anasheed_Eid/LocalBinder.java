/*
 * Returned by AudioService.onBind, so a client in the same process gets the service object from
 * getService instead of calling through IPC.
 */
package com.solbezo.Anasheed_Eid;

import android.app.Service;
import android.os.Binder;

/**
 * Binder handed to clients in this process; it gives them the service itself.
 */
final class LocalBinder extends Binder {
    private final Service service;

    LocalBinder(Service service) {
        this.service = service;
    }

    Service getService() {
        return this.service;
    }
}
