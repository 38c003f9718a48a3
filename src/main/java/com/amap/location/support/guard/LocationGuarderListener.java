package com.amap.location.support.guard;

/**
 * Receives each status that LocationGuarder builds.
 */
public interface LocationGuarderListener {
    void onStatusChanged(LocationGuarderStatus status);
}
