package com.bravano.vvportal.reader.core;

import android.content.Context;

import com.bravano.vvportal.BaseApplication;

/**
 * Keeps where the member last read, per member, in the preferences file viewer_log: the section
 * under read_section_&lt;member id&gt; and the page under read_page_&lt;member id&gt;.
 */
public class ViewerLogUtils {

    public static void saveReadSection(int section, int currentPage) {
        // The keys carry the member id, so each member on the device keeps their own place.
        int memberId = BaseApplication.instance.getMemberId();
        // Both values go in one edit, so they are applied together.
        BaseApplication.instance.getSharedPreferences("viewer_log", Context.MODE_PRIVATE).edit()
                .putInt("read_section_" + memberId, section)
                .putInt("read_page_" + memberId, currentPage)
                .apply();
    }
}
