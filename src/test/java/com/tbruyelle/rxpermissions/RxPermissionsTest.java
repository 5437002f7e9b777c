/*
 * Checks that RxPermissions emits one answer per request, matching what the system permission
 * dialog returned. A denial, a grant and a request for a permission already held are collected in
 * order.
 */
package com.tbruyelle.rxpermissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPermissionsTest {

    @Test
    public void requestEmitsTheAnswerGivenInTheSystemDialog() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        List<Boolean> answers = new ArrayList<>();

        // Denied: the dialog closes and the activity resumes without the permission.
        new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(answers::add);
        // The request reached the system as a CAMERA permission request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A pause and a resume stand in for the dialog closing; CAMERA is still not granted, so
        // the pending request emits false.
        controller.pause().resume();

        // Allowed in the dialog, then asked again once granted (no dialog).
        new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(answers::add);
        // CAMERA is granted before the activity resumes, so this pending request emits true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        // With CAMERA already held, this request emits true without a new dialog.
        new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(answers::add);

        assertEquals(Arrays.asList(false, true, true), answers);
    }
}
