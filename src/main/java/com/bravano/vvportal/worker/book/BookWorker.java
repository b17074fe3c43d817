package com.bravano.vvportal.worker.book;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.QrEntity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Work on a book with the app's server.
 */
public class BookWorker {

    /**
     * Asks the server to authorise the member for the item (and to record its progress); true only
     * when the server grants it.
     */
    public static boolean bookProgressWork(SqlDatabase db, int itemId, int itemType, int companyId,
                                           String companyIdentifier, String itemIdentifier, QrEntity entity,
                                           boolean record) throws IOException {
        // No request body; every value travels in the query string.
        HttpURLConnection connection = (HttpURLConnection) new URL(BaseApplication.instance.config.baseUrl
                + "/auth/item?item_id=" + itemId + "&item_type=" + itemType + "&company_id=" + companyId
                + "&member_id=" + BaseApplication.instance.getMemberId() + "&code=" + entity.code).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Only 200 counts as granted; other statuses return false, while a network failure
            // throws IOException.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            // Runs on both outcomes, so the connection is not left open.
            connection.disconnect();
        }
    }
}
