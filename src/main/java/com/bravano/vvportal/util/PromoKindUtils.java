/*
 * Classifies the integer kind, book-type and series-type codes with fixed-value predicates,
 * combines them into sets, and maps codes between forms. normalizeKind folds several book kinds
 * into 1, and resolveKind and toBaseKind translate between 4 and 8. The bean helpers apply the
 * same tests to a BookItem's bookType and return false for any other item, null included.
 * Everything is static and keeps no state.
 */
package com.bravano.vvportal.util;

import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;

public class PromoKindUtils {

    /**
     * True when type is 1 and secondType is 4 or 22.
     */
    public static boolean isTypeOneWithSpecialKind(int type, int secondType) {
        return isKindOne(type) && isKindFourOrTwentyTwo(secondType);
    }

    public static boolean isSpecialKindBean(BaseItem item) {
        if (item instanceof BookItem) {
            return isKindFourOrTwentyTwo(((BookItem) item).bookType);
        }
        return false;
    }

    public static boolean isKindEleven(int type) {
        return type == 11;
    }

    public static boolean isTypeOneWithKindEleven(int type, int secondType) {
        return isKindOne(type) && isKindEleven(secondType);
    }

    public static boolean isKindElevenBean(BaseItem item) {
        if (item instanceof BookItem) {
            return isKindEleven(((BookItem) item).bookType);
        }
        return false;
    }

    /**
     * Throws NullPointerException if group itself is null.
     */
    public static boolean hasExtraInfo(ItemGroup group) {
        return group.extraInfo != null;
    }

    public static boolean isKindZero(int type) {
        return type == 0;
    }

    /**
     * Matches 0, 12, 1 and 26.
     */
    public static boolean isLinkKind(int type) {
        return isKindZeroOrTwelve(type) || isKindOneOrTwentySix(type);
    }

    public static boolean isKindThirteenOrSeven(int type) {
        return type == 13 || type == 7;
    }

    public static boolean isKindTwoOrThree(int type) {
        return type == 2 || type == 3;
    }

    public static boolean isKindTwo(int type) {
        return type == 2;
    }

    /**
     * Only an ItemGroup whose itemType is 1 counts; any other item, or null, gives false.
     */
    public static boolean isNormalItem(BaseItem item) {
        return item instanceof ItemGroup && ((ItemGroup) item).itemType == 1;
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

    /**
     * Same test as isKindEleven.
     */
    public static boolean isKindElevenValue(int type) {
        return type == 11;
    }

    public static boolean isKindTwenty(int type) {
        return type == 20;
    }

    /**
     * Accepts 0, 1, 4, 9, 10, 11, 12, 13, 18, 22 and 26, and rejects 2, 3, 20 and 21. 12 and 26
     * are tested twice, which does not change the result.
     */
    public static boolean isAnyKindMatch(int kind) {
        return isKindZeroOrTwelve(kind) || isKindOneOrTwentySix(kind) || isKindFour(kind) || isKindThirteen(kind) ||
                isKindEleven(kind) || isKindTen(kind) || isKindTwelve(kind) || isKindTwentySix(kind) ||
                isTypeEighteen(kind) || isKindNine(kind) || isKindTwentyTwo(kind);
    }

    /**
     * Maps 8, 9, 10, 11, 13 and 22 to 1 and returns every other value unchanged, so 10 becomes 1
     * while 4 stays 4. QrCodeHelper stores this result as itemType, so a QR item of type 8 is
     * handled as kind 1.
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
     * Maps 4 to 8, passes 9, 10, 11, 13 and 22 through, and returns fallback for anything else;
     * the -1 marker only means no case matched. For example, resolveKind(4, 0) is 8 and
     * resolveKind(7, 0) is 0.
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
     * Reverses the 4-to-8 step of resolveKind by turning 8 back into 4. 10, 11 and 13 are returned
     * as given, like every other value, so 8 is the only input that changes.
     */
    public static int toBaseKind(int type) {
        if(type==13)
            return 13;
        if(type==10)
            return 10;
        if(type==11)
            return 11;
        if(type==8)
            return 4;
        return type;
    }

    public static boolean isKindTwentyTwo(int type) {
        return  type== 22;
    }

    public static boolean isKindOne(int type) {
        return type == 1;
    }

    /**
     * Throws NullPointerException if shelfItem is null; only status 1 counts.
     */
    public static boolean isEnabledQuery(BookShelfItem shelfItem) {
        return shelfItem.status == 1;
    }

    public static boolean isKindFourteen(int type) {
        return type == 14;
    }

    public static boolean isKindTen(int type) {
        return type == 10;
    }

    public static boolean isKindOneWithTen(int type, int secondType) {
        return isKindOne(type) && isKindTen(secondType);
    }

    /**
     * False for any non-BookItem, null included.
     */
    public static boolean isKindTenBean(BaseItem item) {
        if (item instanceof BookItem) {
            return isKindTen(((BookItem) item).bookType);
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

    /**
     * Matches 4, 22, 11 and 10.
     */
    public static boolean isKindSpecialEleven(int kind) {
        return isKindFourOrTwentyTwo(kind) || isKindEleven(kind) || isKindTen(kind);
    }

    /**
     * True only when type is 1 and secondType is 4, 10, 11 or 22.
     */
    public static boolean isKindCombinedPair(int type, int secondType) {
        return isTypeOneWithSpecialKind(type, secondType) || isTypeOneWithKindEleven(type, secondType) || isKindOneWithTen(type, secondType);
    }

    /**
     * True for a BookItem whose bookType is 4, 22, 11 or 10.
     */
    public static boolean isKindBeanMatch(BaseItem item) {
        return isSpecialKindBean(item) || isKindElevenBean(item) || isKindTenBean(item);
    }

    public static boolean isKindNine(int type) {
        return type == 9;
    }

    /**
     * Same test as isKindOne.
     */
    public static boolean isKindOnly(int type) {
        return type == 1;
    }

    public static boolean isKindOneOrTwentySix(int type) {
        return isKindOne(type) || isKindTwentySix(type);
    }

    public static boolean isKindZeroOrTwelve(int type) {
        return isKindZero(type) || isKindTwelve(type);
    }

    public static boolean isKindTwentyOne(int type) {
        return  type== 21;
    }

    /**
     * Matches 4, 13, 22 and 10.
     */
    public static boolean isKindSetB(int type) {
        return isKindFour(type) || isKindThirteen(type) || isKindTwentyTwo(type) || isKindTen(type);
    }

    /**
     * Same test as the private isTypeEighteen used by isAnyKindMatch.
     */
    public static boolean isKindEighteen(int type) {
        return  type== 18;
    }

    public static boolean isKindTwentyOneOrTwo(int type) {
        return type == 21 || type == 22;
    }

    /**
     * Same test as isKindTwentyTwo.
     */
    public static boolean isKindTwentyTwoOnly(int type) {
        return type == 22;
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
        // Delegates to isAnyKindMatch, so the accepted book types are the ones listed there.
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
