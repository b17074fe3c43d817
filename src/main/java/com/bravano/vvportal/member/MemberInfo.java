package com.bravano.vvportal.member;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in member, as BaseApplication.getMember() returns it.
 */
public class MemberInfo {
    /** Member id. */
    public int id;
    /** 2 is a trial (anonymous) user. */
    public int userType;
    public String account;
    public String phone;
    public String nickname;
    /** Account balance in the app's currency. */
    public double balance;
    /** Avatar: an http(s) url or a local file path; null or empty for none. */
    public String logo;
    /** Whether the member is a promoter. */
    public boolean promoter;
    /** End of the VIP membership in epoch milliseconds; 0 for none. */
    public long vipExpireTime;

    /** A trial user has no account of their own. */
    public boolean isAnonymous() {
        return userType == 2;
    }

    public boolean isPromoter() {
        return promoter;
    }

    public boolean isVip() {
        // Compared with the clock at each call, so the answer turns false once the time passes,
        // without the field changing.
        return vipExpireTime > System.currentTimeMillis();
    }

    /** The VIP end date as "yyyy-MM-dd", or "" when there is none. */
    public String getVipExpireText() {
        if (vipExpireTime <= 0) {
            return "";
        }
        // Locale.US keeps the digits ASCII. The date is in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(vipExpireTime));
    }

    /**
     * Loads the avatar into view on the app executor; with no avatar the view keeps its image.
     * isPad decodes a larger picture.
     */
    public void loadLogo(Fragment fragment, ImageView view, boolean isPad) {
        // Read once, so the whole load works on the avatar as it stood at the call, even if logo
        // changes meanwhile.
        final String source = logo;
        if (source == null || source.isEmpty() || view == null) {
            return;
        }
        // The decoded picture keeps its longest side between this and twice this, when the source
        // is at least that large.
        final int maxSide = isPad ? 512 : 256;
        BaseApplication.instance.executor.execute(() -> {
            // Reading from the network or a file blocks, so it stays on the executor and off the
            // main thread.
            Bitmap bitmap = decode(source, maxSide);
            if (bitmap != null) {
                // setImageBitmap must run on the view's thread, so the bitmap is posted back to
                // it.
                view.post(() -> {
                    // The fragment may have left the screen while the picture loaded.
                    if (fragment == null || fragment.isAdded()) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /** Reads the picture from a url or a file, scaled down to at most maxSide; null on failure. */
    private static Bitmap decode(String source, int maxSide) {
        try {
            byte[] data;
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream()) {
                    data = readAll(in);
                } finally {
                    conn.disconnect();
                }
            } else {
                try (InputStream in = new FileInputStream(source)) {
                    data = readAll(in);
                }
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // inJustDecodeBounds fills only outWidth and outHeight and decodes no pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Halves while the halved longest side still reaches maxSide. For 2000x1000 with
            // maxSide 256: 1000 and 500 pass, 250 stops, so the sample size is 4 and the picture
            // is 500x250.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
