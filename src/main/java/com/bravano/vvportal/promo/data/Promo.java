package com.bravano.vvportal.promo.data;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A coupon promotion taken from a QR link; stored by PromoDatabase and kept as the current promo.
 */
public class Promo implements Serializable {
    /** The app and the member it was taken for: its key in PromoDatabase. */
    public int appId;
    public int memberId;
    /** Coupon id. */
    public String cId;
    /** Coupon user id. */
    public String cuId;
    /** Distributor id. */
    public String dId;
    /** Start and end of the promotion: epoch seconds or milliseconds, or "yyyy-MM-dd[ HH:mm:ss]". */
    public String startTime;
    public String endTime;

    public Promo() {
        appId = BaseApplication.instance.config.appId;
        memberId = BaseApplication.instance.getMemberId();
    }

    /**
     * True when a coupon is named and now lies in the start..end window; an absent or unreadable
     * bound does not limit the window.
     */
    public boolean isValid() {
        if (cId == null || cId.trim().isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        long start = parseTime(startTime);
        long end = parseTime(endTime);
        // Both bounds are inclusive. Any bound below 0 is open, so a promo with neither bound is
        // valid whenever it names a coupon.
        return (start < 0 || now >= start) && (end < 0 || now <= end);
    }

    /** Milliseconds since the epoch, or -1 when the text is empty or unreadable. */
    private static long parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return -1;
        }
        String trimmed = text.trim();
        try {
            // For example, "1234567890" (10 digits) becomes 1234567890000 ms, while a 13-digit
            // value is used as is. A negative number leaves the bound open.
            long value = Long.parseLong(trimmed);
            // Ten digits or fewer are seconds.
            return trimmed.length() <= 10 ? value * 1000L : value;
        } catch (NumberFormatException e) {
            // More than 10 characters means there is a time part, since a date alone
            // ("yyyy-MM-dd") is exactly 10. The text is read in the device's default time zone.
            String pattern = trimmed.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(trimmed).getTime();
            } catch (ParseException ignored) {
                return -1;
            }
        }
    }
}
