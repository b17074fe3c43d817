package com.bravano.vvportal.database.content;

import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.DownloadProgress;

import java.util.ArrayList;

/**
 * The series that can be read on this device.
 */
public class AvailableSeriesDao {
    private static final AvailableSeriesDao instance = new AvailableSeriesDao();

    public static AvailableSeriesDao getInstance() {
        return instance;
    }

    /**
     * The ids of the series with downloaded goods.
     */
    public ArrayList<String> getAvailableSeries(SqlDatabase db) {
        // Kind 2 is a series. The query groups by item_id, so each series appears once even when
        // it has several goods.
        return DownloadRecordDao.getInstance().getItemIds(db, 2, DownloadProgress.STATUS_DOWNLOADED);
    }
}
