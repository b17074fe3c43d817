/*
 * Checks that recording a shelf add sends a request to the server with the item id, app id and
 * kind as query values. A local AppServer is started in a temporary folder, and the test polls its
 * list of received statistics until the exact path and query arrive. The server is stopped in
 * finally, so a failed wait does not leave it running.
 */
package com.bravano.vvportal.statistic;

import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shelfAddArrivesAtTheServerWithItsValues() throws Exception {
        AppServer server = TestServer.start(folder.getRoot());
        try {
            // Item 12, app 34 and kind 2 must reach the server in this order of query parameters.
            StatisticRecorder.recordShelfAdd(12, 34, 2);

            // The request is sent asynchronously, so the test waits instead of checking at once.
            assertTrue(TestServer.await(() ->
                    server.statistics().contains("/statistic/shelf_add?item_id=12&app_id=34&kind=2")));
        } finally {
            server.stop();
        }
    }
}
