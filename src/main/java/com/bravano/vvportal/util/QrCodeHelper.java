/*
 * Turns scanned QR text into a QrEntity, resolves the item it names, and reports the outcome by
 * broadcast; it also renders QR bitmaps and prices a selected price header. parseQrContent splits
 * the text into key=value pieces, fills the entity, and stores any valid promo objects in
 * PromoDatabase and on the application. processQrCodeAsync then runs BookWorker and the book
 * lookup on the application executor, using a database and session it opens and closes itself. It
 * ends in either qr_worker_success or qr_worker_fail, sent through BookShelfCache.
 */
package com.bravano.vvportal.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.PromoDatabase;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.DownloadProgress;
import com.bravano.vvportal.datasource.bean.PriceHeader;
import com.bravano.vvportal.datasource.bean.QrEntity;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.device.DeviceInfo;
import com.bravano.vvportal.promo.data.DistributorPromo;
import com.bravano.vvportal.promo.data.Promo;
import com.bravano.vvportal.request.RequestWorker;
import com.bravano.vvportal.worker.book.BookWorker;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public final class QrCodeHelper {

    /**
     * Failure broadcasts put an int reason in QR_DATA; several paths send Integer.MIN_VALUE with a
     * null entity.
     */
    public static void broadcastFailure(QrEntity entity, int reason) {
        Intent intent = new Intent("qr_worker_fail");
        intent.putExtra("QR_ENTITY", entity);
        intent.putExtra("QR_DATA", reason);
        BookShelfCache.sendBroadcast(intent);
    }

    /**
     * Success broadcasts carry the looked-up book, or null, in QR_DATA.
     */
    private static void broadcastSuccess(QrEntity entity, Serializable data) {
        Intent intent = new Intent("qr_worker_success");
        intent.putExtra("QR_ENTITY", entity);
        intent.putExtra("QR_DATA", data);
        BookShelfCache.sendBroadcast(intent);
    }

    /**
     * Stores -1 unless chargeType is 11 or 12. Type 11 copies book.price. Type 12 takes the unit
     * price of the first non-excluded product, or 0 if there is none, times book.quantity, rounded
     * half up to two places: 1.995 times 3 is 5.985 and becomes 5.99.
     */
    private static void computeItemPrice(PriceHeader item, DownloadProgress book, ArrayList<DownloadProgress> products) {
        double price = -1;
        if (book.chargeType == 11) {
            price = book.price;
        } else if (book.chargeType == 12) {
            price = 0;
            for (DownloadProgress part : products) {
                if (!part.isExcluded()) {
                    price = part.unitPrice;
                    break;
                }
            }
            // BigDecimal.valueOf goes through the double's decimal string, so the product and the
            // rounding work on exact decimals rather than binary doubles.
            BigDecimal b = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(book.quantity));
            price = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        item.price = price;
    }

    public static Bitmap createQrBitmap(String str, Bitmap icon) {
        // 250dp in pixels for the current display, 750 px at density 3, used as both width and
        // height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, DeviceInfo.getDisplayMetrics());
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(str, size, Color.BLACK, icon);
        return bitmap;
    }

    /**
     * Returns the text after the first =, or the whole piece when it has no =, because indexOf
     * then gives -1 and start becomes 0.
     */
    private static String getParamValue(String item) {
        int start = item.indexOf("=") + 1;
        return item.substring(start);
    }

    private static void cacheDistributorPromo(QrEntity entity) {
        // Only a present and valid distributor promo is stored and made current; a null entity
        // from a failed parse is ignored.
        if (entity != null && entity.distributorPromo != null && entity.distributorPromo.isValid()) {
            PromoDatabase.getInstance(BaseApplication.instance).distributorPromoDao().insert(entity.distributorPromo);
            BaseApplication.instance.currentDistributorPromo = entity.distributorPromo;
        }
    }

    private static void cachePromo(QrEntity entity) {
        // Same guard for the plain promo before it is stored and made current.
        if (entity != null && entity.promo != null && entity.promo.isValid()) {
            PromoDatabase.getInstance(BaseApplication.instance).promoDao().insert(entity.promo);
            BaseApplication.instance.currentPromo = entity.promo;
        }
    }

    public static boolean isQrCodeUrl(String codeStr) {
        // A plain substring test; a null codeStr throws.
        return codeStr.contains("qr_code");
    }

    /**
     * Each piece is matched by its key prefix including =, so messagecode= and qr_code= never
     * match code=, and itemidentifier= never matches itemid=. An empty value stores -1 in number
     * fields. Any exception, such as a non-numeric value, is logged, and only this piece is lost.
     */
    private static void parseQueryParam(QrEntity entity, String item) {
        try {
            String value = getParamValue(item);
            boolean empty = TextUtils.isEmpty(value);
            int number = -1;
            if (item.startsWith("itemid=")) {
                entity.itemId = (!empty ? Integer.parseInt(value) : number);
            } else if (item.startsWith("itemtype=")) {
                // For itemtype=8, this gives itemType 1 and baseType 4.
                int type = (!empty ? Integer.parseInt(value) : number);
                entity.itemType = PromoKindUtils.normalizeKind(type);
                entity.baseType = PromoKindUtils.toBaseKind(type);
            } else if (item.startsWith("itemidentifier=")) {
                entity.itemIdentifier = value;
            } else if (item.startsWith("compyid=")) {
                entity.companyId = (!empty ? Integer.parseInt(value) : number);
            } else if (item.startsWith("compyidentifier=")) {
                entity.companyIdentifier = value;
            } else if (item.startsWith("opentype=")) {
                entity.openType = (!empty ? Integer.parseInt(value) : number);
            } else if (item.startsWith("code=")) {
                entity.code = value;
            } else if (item.startsWith("lessonid=")) {
                entity.lessonId = (!empty ? Integer.parseInt(value) : number);
            } else if (item.startsWith("status=")) {
                entity.status = (!empty ? Integer.parseInt(value) : number);
            } else if (item.startsWith("messagecode=")) {
                entity.messageCode = (!empty ? Integer.parseInt(value) : number);
            } else if (item.startsWith("qr_code=")) {
                entity.qrCode = value;
            }else if(item.startsWith("c_id=")){
                entity.promo.cId=value;
            }else if(item.startsWith("c_u_id=")){
                entity.promo.cuId=value;
            }else if(item.startsWith("d_id=")){
                entity.promo.dId=value;
            }else if(item.startsWith("start_time=")){
                entity.promo.startTime=value;
            }else if(item.startsWith("end_time=")){
                entity.promo.endTime=value;
            }else if(item.startsWith("distributor_id=")){
                entity.distributorPromo.distributorId=value;
            }else if(item.startsWith("promotion_id=")) {
                entity.distributorPromo.promotionId = value;
            }else if(item.startsWith("periodid=")){
                entity.periodId = (!empty ? Integer.parseInt(value) : number);
            }else if(item.startsWith("charge=")){
                entity.charge = (!empty ? Integer.parseInt(value) : number);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static QrEntity parseQrContent(String str, int scene, boolean authorized) {
        QrEntity result = null;
        String[] segments = str.split("//");
        if (segments.length == 2) {
            result = new QrEntity(scene, authorized);
            // Pieces are separated by ?, not &, so every parameter follows its own ?.
            for (String parameter : segments[1].split("\\?")) {
                parseQueryParam(result, parameter);
            }
        }
        // Runs even for a null result, since both cache helpers check for null first.
        cachePromo(result);
        cacheDistributorPromo(result);
        return result;
    }

    /**
     * Only item type 1 loads a book with its record; every other type succeeds with null data. An
     * exception is logged and reported as a failure with a null entity.
     */
    public static void queryAndBroadcast(SqlDatabase sqlDatabase, DatabaseSession coreSession, QrEntity entity) {
        try {
            Serializable book = null;
            if (PromoKindUtils.isKindOne(entity.itemType)) {
                book = ContentRepository.getInstance().loadBookWithRecord(sqlDatabase, coreSession, entity.itemId);
            }
            broadcastSuccess(entity, book);
        } catch (Exception e) {
            ErrorLogger.log(e);
            broadcastFailure(null, Integer.MIN_VALUE);
        }
    }

    /**
     * A refused item fails: with reason Integer.MIN_VALUE when nobody is logged in, else with the
     * entity and reason 0 (not authorised).
     */
    private static void failIfNotLoggedIn(QrEntity entity) {
        if (!RequestWorker.isLoggedIn()) {
            broadcastFailure(null, Integer.MIN_VALUE);
        } else {
            broadcastFailure(entity, 0);
        }
    }

    public static void processQrCode(QrEntity entity, boolean onlyQr) {
        processQrCodeAsync(entity, onlyQr, false);
    }

    public static void processQrCodeAsync(QrEntity entity, boolean onlyQr, boolean showAuthCode) {
        // onlyQr and needAuth are set on the calling thread before the task is queued; open types
        // 3 and 4 do not require authentication.
        entity.onlyQr = onlyQr;
        boolean needAuth = entity.openType != 3 && entity.openType != 4;
        BaseApplication.instance.executor.execute(() -> {
            SqlDatabase sqlDatabase = DbManager.getInstance().openDatabase();
            DatabaseSession coreSession = DatabaseManager.getInstance().openSession();
            try {
                boolean authenticated = true;
                // Item type 20 skips BookWorker and leaves authenticated true, so it always goes
                // on to the lookup.
                if (!PromoKindUtils.isKindTwenty(entity.itemType)) {
                    authenticated = BookWorker.bookProgressWork(sqlDatabase, entity.itemId, entity.itemType, entity.companyId,
                            entity.companyIdentifier, entity.itemIdentifier, entity, true);
                }
                if (needAuth && !authenticated) {
                    failIfNotLoggedIn(entity);
                } else {
                    queryAndBroadcast(sqlDatabase, coreSession, entity);
                }
            } catch (Exception e) {
                broadcastFailure(null, Integer.MIN_VALUE);
            } finally {
                // These calls run in finally, so each task closes the database and session it
                // opened, even after a failure.
                DbManager.getInstance().closeDatabase();
                DatabaseManager.getInstance().closeSession();
            }
        });
    }

    public static DistributorPromo loadDefaultDistributorPromo() {
        // Returns a new empty DistributorPromo when no row matches, so the result is never null.
        DistributorPromo promo = PromoDatabase.getInstance(BaseApplication.instance).distributorPromoDao().query(1531881192, BaseApplication.instance.getMemberId());
        if (promo == null) {
            promo = new DistributorPromo();
        }
        return promo;
    }

    public static Promo loadDefaultPromo() {
        // Same fallback: a new empty Promo instead of null.
        Promo defaultPromo = PromoDatabase.getInstance(BaseApplication.instance).promoDao().query(1531881192, BaseApplication.instance.getMemberId());
        if (defaultPromo == null) {
            defaultPromo = new Promo();
        }
        return defaultPromo;
    }

    /**
     * Finds the first good whose id equals header.priceId, makes header the product's selected
     * header, points the header at that good and prices it. With no match, nothing is changed.
     */
    public static void bindHeaderSelection(BaseItem product, PriceHeader header) {
        for (DownloadProgress book : product.goods) {
            if (book.id == header.priceId) {
                product.selectedHeader = header;
                header.priceItem = book;
                computeItemPrice(header, book, product.goods);
                break;
            }
        }
    }
}
