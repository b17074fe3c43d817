/*
 * Holds one book's data and its client-side state. Besides the book row's columns, it carries
 * media items, reading progress and shelf state on top of what BaseItem holds. The constructor
 * copies book-row values and a few others into fields; the remaining fields start at Java defaults
 * or the initialisers below and are set later by other code. Media and course books are recognised
 * through PromoKindUtils, the same test SpecialDetailDao.loadItems applies.
 */
package com.bravano.vvportal.datasource.bean;

import com.bravano.vvportal.microlib.model.MicroLibItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia;
import com.bravano.vvportal.record.Record;
import com.bravano.vvportal.util.PromoKindUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * A book (row of table book) with its download, reading and media state.
 */
public class BookItem extends BaseItem {
    /**
     * BaseItem is Serializable. Changing this value stops instances serialized with the old value
     * from being read back.
     */
    private static final long serialVersionUID = 1L;

    public String bookName;
    public String author;
    public String copyright;
    public String cover;
    public double currentPrice;
    public double originalPrice;
    public String intro;
    public int pageCount;
    public int downloadedModuleCount;
    public int downloadingModuleCount;
    public long updateTime;
    public long discountStart;
    public long discountEnd;
    public double discountPrice;
    public int trialPage;
    /** Book type (kind): 4/22 media, 10 course, 11 ... (see PromoKindUtils). */
    public int bookType;
    public int viewType;
    public String shortName;
    public String simpleIntro;
    /**
     * Null and empty mean different things to SpecialDetailDao.saveBook: with null, stored rows
     * are kept; with an empty list, they are deleted.
     */
    public List<SpecialDetailMedia.SpecialDetailItem> specialDetails;
    /** -1 = unset. */
    public int showDetail;
    public int baseSaleNum;
    public int saleNum;
    /** -1 = unset. */
    public long listLastUpdateTime;
    public int ordinaryVip;
    /** -1 = unset. */
    public int shared;

    public int downloadType;
    public int flagType;
    /** Page column state; -1 = unset. */
    public int columnIsOver = -1;
    public int columnCount = -1;

    public Record readRecord;
    /** Reading progress in percent. */
    public int readProgress;
    public String recordInfo;
    public Set<Integer> readModuleIds;
    public ArrayList<MicroLibItem> microLibItems;
    public String extraText;
    /** book_kind and book_play_rule of the book's book_expand row, or null. */
    public HashMap<String, Integer> extras;

    /**
     * Many adjacent parameters share a type (int, long, double, String), so a swapped argument
     * still compiles. Callers must follow this exact order.
     */
    public BookItem(int id, String identifier, int companyId, String companyIdentifier, String bookName,
                    String author, String copyright, int chargeType, String cover, double currentPrice,
                    double originalPrice, String intro, int pageCount, int moduleFlag,
                    int downloadedModuleCount, int downloadingModuleCount, long updateTime,
                    long discountStart, long discountEnd, double discountPrice, int trialPage, int bookType,
                    float rating, int viewType, ArrayList<DownloadProgress> goods, boolean downloaded,
                    String shortName, String simpleIntro, List<SpecialDetailMedia.SpecialDetailItem> specialDetails,
                    int reserved1, int showDetail, int reserved2, int baseSaleNum, int saleNum,
                    long listLastUpdateTime, int ordinaryVip, int shared) {
        this.id = id;
        this.identifier = identifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.bookName = bookName;
        this.author = author;
        this.copyright = copyright;
        this.chargeType = chargeType;
        this.cover = cover;
        this.currentPrice = currentPrice;
        this.originalPrice = originalPrice;
        this.intro = intro;
        this.pageCount = pageCount;
        this.downloadedModuleCount = downloadedModuleCount;
        this.downloadingModuleCount = downloadingModuleCount;
        this.updateTime = updateTime;
        this.discountStart = discountStart;
        this.discountEnd = discountEnd;
        this.discountPrice = discountPrice;
        this.trialPage = trialPage;
        this.bookType = bookType;
        this.viewType = viewType;
        this.goods = goods;
        // Goes into BaseItem's field, which isAvailable returns as it is.
        this.downloaded = downloaded;
        this.shortName = shortName;
        this.simpleIntro = simpleIntro;
        // Keeps the caller's list reference, not a copy, so later changes to that list show up in
        // this book.
        this.specialDetails = specialDetails;
        this.showDetail = showDetail;
        this.baseSaleNum = baseSaleNum;
        this.saleNum = saleNum;
        this.listLastUpdateTime = listLastUpdateTime;
        this.ordinaryVip = ordinaryVip;
        this.shared = shared;
    }

    /** Media (special) books: kind 4 or 22. */
    public boolean isMediaBook() {
        // Uses the same PromoKindUtils test as SpecialDetailDao.loadItems, so a book is reported
        // as media here exactly when that method would load items for it.
        return PromoKindUtils.isMediaBook(bookType);
    }

    /** Course books: kind 10. */
    public boolean isCourseBook() {
        return PromoKindUtils.isCourseBook(bookType);
    }

    /** Makes the media list ready for use: never null afterwards. */
    public void initMedia() {
        // Calling this before saveBook changes a book that carries no media data into one with an
        // empty list, so saveBook would then delete its stored rows.
        if (specialDetails == null) {
            specialDetails = new ArrayList<>();
        }
    }

    @Override
    public int getStatType() {
        // Returns bookType unchanged.
        return bookType;
    }
}
