/*
 * Lists one row per growth record, read on the executor and formatted with its creation date as
 * yyyy-MM-dd plus height and weight through a string resource. The rows do nothing when tapped.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.bravano.vvportal.database.content.GrowthRecordDao;
import com.bravano.vvportal.database.helper.core.DbManager;

import java.util.ArrayList;

import cn.touchv.app.R;

/**
 * The baby's growth records: date, height and weight.
 */
public class BabyInfoFragment extends PanelFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRows(() -> {
            try {
                // The list is copied before the database is closed, and the close sits in finally
                // so it still runs if reading throws.
                return new ArrayList<>(GrowthRecordDao.getInstance().getAllRecords(DbManager.getInstance().openDatabase()));
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        }, record -> getString(R.string.panel_growth, DateFormat.format("yyyy-MM-dd", record.createTime),
                record.height, record.weight), null);
    }
}
