package com.bravano.vvportal.util;

import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;

/**
 * Integer kind and type predicates and mappings shared by QR parsing and item display; the methods
 * hold no state.
 */
public class PromoKindUtils {

    public static boolean isTypeOneWithSpecialKind(int t, int second) {
        return isKindOne(t) && isKindFourOrTwentyTwo(second);
    }

    public static boolean isSpecialKindBean(BaseItem b) {
        if (b instanceof BookItem) {
            return isKindFourOrTwentyTwo(((BookItem) b).bookType);
        }
        return false;
    }

    public static boolean isKindEleven(int type) {
        return type == 11;
    }

    public static boolean isTypeOneWithKindEleven(int t, int second) {
        return isKindOne(t) && isKindEleven(second);
    }

    public static boolean isKindElevenBean(BaseItem b) {
        if (b instanceof BookItem) {
            return isKindEleven(((BookItem) b).bookType);
        }
        return false;
    }

    /**
     * Throws NullPointerException if b itself is null.
     */
    public static boolean hasExtraInfo(ItemGroup b) {
        return b.extraInfo != null;
    }

    public static boolean isKindZero(int type) {
        return type == 0;
    }

    public static boolean isLinkKind(int t) {
        return isKindZeroOrTwelve(t) || isKindOneOrTwentySix(t);
    }

    public static boolean isKindThirteenOrSeven(int t) {
        return t == 13 || t == 7;
    }

    public static boolean isKindTwoOrThree(int type) {
        return type == 2 || type == 3;
    }

    public static boolean isKindTwo(int t) {
        return t == 2;
    }

    public static boolean isNormalItem(BaseItem p) {
        return p instanceof ItemGroup && ((ItemGroup) p).itemType == 1;
    }

    public static boolean isKindThirteen(int type) {
        return type == 13;
    }

    public static boolean isKindThree(int type) {
        return type == 3;
    }

    private static boolean isTypeEighteen(int type) {
        return type == 18;
    }

    public static boolean isKindElevenValue(int type) {
        return type == 11;
    }

    public static boolean isKindTwenty(int t) {
        return t == 20;
    }

    /**
     * True for any of 0, 1, 4, 9, 10, 11, 12, 13, 18, 22 or 26; 26 and 12 are each tested twice,
     * which changes nothing.
     */
    public static boolean isAnyKindMatch(int kind) {
        return isKindZeroOrTwelve(kind) || isKindOneOrTwentySix(kind) || isKindFour(kind) || isKindThirteen(kind) ||
                isKindEleven(kind) || isKindTen(kind) || isKindTwelve(kind) || isKindTwentySix(kind) ||
                isTypeEighteen(kind) || isKindNine(kind) || isKindTwentyTwo(kind);
    }

    /**
     * Folds 8, 9, 10, 11, 13 and 22 into 1; e.g. 10 gives 1, while 4 and 20 pass through
     * unchanged.
     */
    public static int normalizeKind(int type) {
        if (type == 13||
                type==10||
                type==11||
                type==8||
                type==9||
                type==22)
            return 1;
        return type;
    }

    /**
     * Maps 4 to 8 and keeps 9, 10, 11, 13 and 22; any other input, including -1, returns fallback.
     */
    public static int resolveKind(int type, int fallback) {
        int kind = -1;
        switch (type) {
            case 4:
                kind = 8;
                break;
            case 22:
                kind = 22;
                break;
            case 9:
                kind = 9;
                break;
            case 11:
                kind = 11;
                break;
            case 13:
                kind = 13;
                break;
            case 10:
                kind = 10;
                break;
        }
        return kind != -1 ? kind : fallback;
    }

    /**
     * Reverses the 4-to-8 step of resolveKind (8 gives 4); every other value, 13, 10 and 11
     * included, comes back as it was.
     */
    public static int toBaseKind(int t) {
        if(t==13)
            return 13;
        if(t==10)
            return 10;
        if(t==11)
            return 11;
        if(t==8)
            return 4;
        return t;
    }

    public static boolean isKindTwentyTwo(int t) {
        return  t== 22;
    }

    public static boolean isKindOne(int t) {
        return t == 1;
    }

    /**
     * Throws NullPointerException if b is null; only status 1 counts.
     */
    public static boolean isEnabledQuery(BookShelfItem b) {
        return b.status == 1;
    }

    public static boolean isKindFourteen(int type) {
        return type == 14;
    }

    public static boolean isKindTen(int type) {
        return type == 10;
    }

    public static boolean isKindOneWithTen(int t, int second) {
        return isKindOne(t) && isKindTen(second);
    }

    public static boolean isKindTenBean(BaseItem b) {
        if (b instanceof BookItem) {
            return isKindTen(((BookItem) b).bookType);
        }
        return false;
    }

    public static boolean isKindTwentySix(int type) {
        return type == 26;
    }

    public static boolean isKindTwelve(int type) {
        return type == 12;
    }

    public static boolean isKindMinusTwo(int type) {
        return type == -2;
    }

    public static boolean isKindSpecialEleven(int k) {
        return isKindFourOrTwentyTwo(k) || isKindEleven(k) || isKindTen(k);
    }

    /**
     * True only when t is 1 and second is 4, 10, 11 or 22.
     */
    public static boolean isKindCombinedPair(int t, int second) {
        return isTypeOneWithSpecialKind(t, second) || isTypeOneWithKindEleven(t, second) || isKindOneWithTen(t, second);
    }

    /**
     * Non-BookItem values, null included, give false, because instanceof fails before any field is
     * read.
     */
    public static boolean isKindBeanMatch(BaseItem p) {
        return isSpecialKindBean(p) || isKindElevenBean(p) || isKindTenBean(p);
    }

    public static boolean isKindNine(int t) {
        return t == 9;
    }

    public static boolean isKindOnly(int t) {
        return t == 1;
    }

    public static boolean isKindOneOrTwentySix(int t) {
        return isKindOne(t) || isKindTwentySix(t);
    }

    public static boolean isKindZeroOrTwelve(int t) {
        return isKindZero(t) || isKindTwelve(t);
    }

    public static boolean isKindTwentyOne(int t) {
        return  t== 21;
    }

    public static boolean isKindSetB(int t) {
        return isKindFour(t) || isKindThirteen(t) || isKindTwentyTwo(t) || isKindTen(t);
    }

    public static boolean isKindEighteen(int t) {
        return  t== 18;
    }

    public static boolean isKindTwentyOneOrTwo(int t) {
        return t == 21 || t == 22;
    }

    public static boolean isKindTwentyTwoOnly(int t) {
        return t == 22;
    }

    public static boolean isKindFour(int type) {
        return type == 4;
    }

    public static boolean isKindFourOrTwentyTwo(int type) {
        return isKindFour(type) || isKindTwentyTwo(type);
    }

    /** Media books (audio/video) are of kind 4 or 22. */
    public static boolean isMediaBook(int bookType) {
        return isKindFourOrTwentyTwo(bookType);
    }

    /** Course books are of kind 10. */
    public static boolean isCourseBook(int bookType) {
        return isKindTen(bookType);
    }

    /** A book type the app knows how to open. */
    public static boolean checkBookType(int bookType) {
        return isAnyKindMatch(bookType);
    }

    /** Series type 1 is a special series. */
    public static boolean isSpecialSeries(int seriesType) {
        return isKindOne(seriesType);
    }

    /** Series type 2 is a series of web links rather than books. */
    public static boolean isLinkSeries(int seriesType) {
        return isKindTwo(seriesType);
    }

    /** Sell status 1 is sold at once, before its books are listed. */
    public static boolean isInstantSell(int sellStatus) {
        return sellStatus == 1;
    }
}
