/*
 * Wraps an IDMOTA; the getter returns it as the interface type, but the setter accepts only the
 * concrete DMOTA class.
 */
package com.zenribex.nasi.event;

import com.zenribex.dmsdk.model.DMOTA;
import com.zenribex.dmsdk.model.IDMOTA;

public class NewFwEvent {
    public IDMOTA ota = null;

    public NewFwEvent(IDMOTA ota) {
        this.ota = ota;
    }

    public IDMOTA getOta() {
        return ota;
    }

    public void setOta(DMOTA ota) {
        this.ota = ota;
    }
}
