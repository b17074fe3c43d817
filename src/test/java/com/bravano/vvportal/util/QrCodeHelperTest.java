/*
 * Robolectric tests for QrCodeHelper: resolving a scanned code, telling the app's codes apart from
 * other text, drawing a code as a bitmap, and pricing an option. scan parses a code on the app
 * executor, resolves it, and collects the success or failure broadcasts sent through
 * BookShelfCache, while storedPromo reads the promo saved for the current app and member. The
 * bitmap test decodes the drawn pixels with ZXing, and price builds a book with two purchase
 * options and reads the price that bindHeaderSelection writes into the header.
 */
package com.bravano.vvportal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.PromoDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.datasource.bean.PriceHeader;
import com.bravano.vvportal.datasource.bean.QrEntity;
import com.bravano.vvportal.personal.MeTab;
import com.bravano.vvportal.promo.data.Promo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.server.AppServer;

/**
 * Native graphics mode makes Bitmap hold real pixels, which the ZXing decode in
 * aQrBitmapDecodesBackToItsText needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A code in the app's format: the text after // is a chain of key=value fields separated by
     * '?'.
     */
    private static final String BOOK_CODE = "vvportal//itemid=7?itemtype=1?compyid=2?qr_code=abc"
            + "?c_id=C9?start_time=2020-01-01?end_time=2099-01-01";

    /** Parses and resolves the code as the scan does, and returns the broadcasts that came back. */
    private static List<Intent> scan(String code) throws Exception {
        List<Intent> results = new ArrayList<>();
        // The receiver collects every broadcast of either action into results for the caller.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        };
        BookShelfCache.registerReceiver(receiver, new IntentFilter("qr_worker_fail"));
        BookShelfCache.registerReceiver(receiver, new IntentFilter("qr_worker_success"));
        // Parsing runs on the app executor and get() waits for its result, so the entity exists
        // before it is resolved.
        QrEntity entity = BaseApplication.instance.executor.submit(() -> QrCodeHelper.parseQrContent(code, 0, false)).get();
        // Resolution is asynchronous and reports through the broadcasts registered above, so the
        // helper waits until the first one arrives.
        QrCodeHelper.processQrCodeAsync(entity, false, false);
        assertTrue(TestServer.await(() -> !results.isEmpty()));
        return results;
    }

    private static Promo storedPromo() throws Exception {
        // The query runs on the app executor, and it looks up the promo for the configured app id
        // and the current member id.
        return BaseApplication.instance.executor.submit(() -> PromoDatabase.getInstance(BaseApplication.instance)
                .promoDao().query(BaseApplication.instance.config.appId, BaseApplication.instance.getMemberId())).get();
    }

    @Test
    public void aScannedBookStoresItsPromoAndFailsAsTheServerRefuses() throws Exception {
        AppServer server = TestServer.start(folder.getRoot());
        try {
            // Signed out, the scan fails and sends no entity, yet it still stores the code's C9
            // promo.
            Intent signedOut = scan(BOOK_CODE).get(0);
            assertEquals("qr_worker_fail", signedOut.getAction());
            assertNull(signedOut.getSerializableExtra("QR_ENTITY"));
            assertEquals("C9", storedPromo().cId);

            // After signing in, the scan again fails as the server refuses, but now it returns the
            // parsed entity (item 7) and also sets the app's current promo.
            MeTab.signIn(8);
            Intent signedIn = scan(BOOK_CODE).get(0);
            assertEquals("qr_worker_fail", signedIn.getAction());
            assertEquals(7, ((QrEntity) signedIn.getSerializableExtra("QR_ENTITY")).itemId);
            assertEquals("C9", storedPromo().cId);
            assertEquals("C9", BaseApplication.instance.currentPromo.cId);
        } finally {
            server.stop();
        }
    }

    @Test
    public void onlyTextsWithAQrCodeAreTheAppsCodes() {
        assertTrue(QrCodeHelper.isQrCodeUrl(BOOK_CODE));
        // A regular web link is not one of the app's codes.
        assertTrue(!QrCodeHelper.isQrCodeUrl("https://example.org/book/7"));
        // Text without "//" cannot be parsed and yields null.
        assertNull(QrCodeHelper.parseQrContent("no double slash here qr_code=1", 0, false));
    }

    @Test
    public void aQrBitmapDecodesBackToItsText() throws Exception {
        Bitmap bitmap = QrCodeHelper.createQrBitmap("vvportal//itemid=7?qr_code=abc", null);
        // The pixels are copied out row by row, with the bitmap's width as the stride, for ZXing's
        // luminance source.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Decoding the drawn bitmap must return the exact text it was made from.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();

        assertEquals("vvportal//itemid=7?qr_code=abc", text);
    }

    private static double price(int chargeType) {
        BookItem book = TestBeans.book(1, 1);
        // The first option is marked excluded, and the option with id 5 is the one the header
        // selects through priceId 5.
        DownloadProgress excluded = new DownloadProgress();
        excluded.excluded = true;
        excluded.unitPrice = 9;
        DownloadProgress option = new DownloadProgress();
        option.id = 5;
        option.chargeType = chargeType;
        option.price = 4.5;
        option.unitPrice = 1.005;
        option.quantity = 3;
        book.goods = new ArrayList<>(java.util.Arrays.asList(excluded, option));
        PriceHeader header = new PriceHeader();
        header.priceId = 5;
        // bindHeaderSelection writes the selected option's price into header.price, which depends
        // on the option's charge type.
        QrCodeHelper.bindHeaderSelection(book, header);
        return header.price;
    }

    @Test
    public void anOptionIsPricedByItsChargeType() {
        // Charge type 11 uses the option's own price, 4.5.
        assertEquals(4.5, price(11), 0);
        // Charge type 12 multiplies the unit price by the quantity, 1.005 × 3 = 3.015; the exact
        // match with 3.02 shows the result is rounded to two decimals with the half going up.
        assertEquals(3.02, price(12), 0);
        // Charge type 13 gives -1.
        assertEquals(-1, price(13), 0);
    }
}
