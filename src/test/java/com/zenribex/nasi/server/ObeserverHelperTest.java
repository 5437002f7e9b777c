/*
 * Runs ObeserverHelper's cloud calls against the CloudServer started before each test, taking each
 * observable's single value by blocking. One test maps a registered device id to its code and
 * back, and gets a bean with a null code for an unknown id. The other stores a shared device under
 * a temporary code and reads it back.
 */
package com.zenribex.nasi.server;

import android.app.Application;
import android.util.Base64;

import com.google.gson.Gson;
import com.zenribex.nasi.host.CloudServer;
import com.zenribex.nasi.model.BCCodeBean;
import com.zenribex.nasi.model.BCDeviceP2pInfo;
import com.zenribex.nasi.model.ShareDeviceBean;
import com.zenribex.nasi.model.ShareDeviceInfo;
import com.zenribex.nasi.server.model.SetTempDataResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObeserverHelperTest {

    @Before
    public void startCloud() throws IOException {
        CloudServer.start();
    }

    @Test
    public void deviceIdResolvesToItsCodeAndBack() {
        String bc = CloudServer.register("UID-CODE-1", "AA:BB:CC:00:11:22", "AirDisk", "A1", "");

        BCCodeBean code = ObeserverHelper.getObeserverOnBcByUuid("UID-CODE-1").toBlocking().single();
        assertEquals(bc, BCCodeBean.getBcCode(code));
        BCDeviceP2pInfo p2p = ObeserverHelper.getObeserverOnUuidByBcCode(bc).toBlocking().single();
        assertEquals("UID-CODE-1", BCDeviceP2pInfo.getUuid(p2p));
        // a device the cloud doesn't know has no code
        assertNull(BCCodeBean.getBcCode(ObeserverHelper.getObeserverOnBcByUuid("UID-UNKNOWN").toBlocking().single()));
    }

    @Test
    public void sharedDeviceIsReadBackByItsCode() {
        ShareDeviceBean bean = new ShareDeviceBean();
        bean.info = new ShareDeviceInfo();
        bean.info.name = "AirDisk";
        bean.info.bc = "10000042";
        // The bean goes over as JSON encoded in Base64 without line breaks; reading it back
        // decodes with the default flags and parses the same class.
        String data = Base64.encodeToString(new Gson().toJson(bean).getBytes(), Base64.NO_WRAP);

        // The lifetime is given in seconds: 30 × 60 = 1800, which the response reports back.
        SetTempDataResponse set = ObeserverHelper.getObeserverOnSetTempData(data, 30 * 60L).toBlocking().single();
        assertEquals(1800, (int) set.data.getExprect());
        String back = ObeserverHelper.getObeserverOnGetTempData(set.data.getCode()).toBlocking().single().getData().getData();
        ShareDeviceBean read = new Gson().fromJson(new String(Base64.decode(back, Base64.DEFAULT)), ShareDeviceBean.class);
        assertEquals("10000042", read.info.bc);
        // An unknown code gives a response with null data rather than an error.
        assertNull(ObeserverHelper.getObeserverOnGetTempData("no-such-code").toBlocking().single().getData());
    }
}
