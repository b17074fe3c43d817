/*
 * Checks that a camera permission request ends in the denied callback when the explanation step is
 * cancelled. A started FragmentActivity is marked to show a rationale for CAMERA, the rationale
 * handler cancels, and the test waits for the denied list to fill, then checks that nothing was
 * granted.
 */
package com.bravano.vvportal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void aCameraRequestTheMemberDeclinesCallsTheDeniedAction() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The member declined once before, so the request explains itself first, and is declined.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        List<String> denied = new ArrayList<>();
        List<String> granted = new ArrayList<>();

        // The rationale callback cancels through its executor, which stands for the user refusing;
        // the granted and denied callbacks add their permission lists to the two lists.
        PermissionRequester.requestCamera(activity, (context, permissions, executor) -> executor.cancel(),
                granted::addAll, denied::addAll);
        // The denied callback may arrive later, so the test waits for it before asserting.
        assertTrue(TestServer.await(() -> !denied.isEmpty()));

        // Only CAMERA is reported as denied.
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), denied);
        assertTrue(granted.isEmpty());
    }
}
