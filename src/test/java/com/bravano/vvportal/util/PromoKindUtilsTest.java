/*
 * Plain JUnit checks of PromoKindUtils' static mappings between kind numbers and of its predicates
 * on numbers and on BookItem beans. The first test pins normalizeKind, resolveKind and toBaseKind
 * to fixed input and output pairs, including one round trip, and the second pins the boolean
 * checks, including a null book.
 */
package com.bravano.vvportal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.TestBeans;
import com.bravano.vvportal.datasource.bean.BookItem;

import org.junit.Test;

public class PromoKindUtilsTest {

    private static BookItem book(int bookType) {
        // Every bean has id 1; only its book type varies.
        return TestBeans.book(1, bookType);
    }

    @Test
    public void kindMappingsFoldAndRestoreTheQrItemTypes() {
        // Each of these six kinds normalizes to 1, while 4 and 20 come back unchanged.
        for (int folded : new int[]{8, 9, 10, 11, 13, 22}) {
            assertEquals(1, PromoKindUtils.normalizeKind(folded));
        }
        assertEquals(4, PromoKindUtils.normalizeKind(4));
        assertEquals(20, PromoKindUtils.normalizeKind(20));

        // resolveKind maps 4 to 8 and leaves 22 as it is, while -1 and 1 both yield the second
        // argument, 7.
        assertEquals(8, PromoKindUtils.resolveKind(4, 7));
        assertEquals(22, PromoKindUtils.resolveKind(22, 7));
        assertEquals(7, PromoKindUtils.resolveKind(-1, 7));
        assertEquals(7, PromoKindUtils.resolveKind(1, 7));

        // toBaseKind takes 8 back to 4, so resolving 4 and then taking its base returns 4; 13 and
        // 5 stay unchanged.
        assertEquals(4, PromoKindUtils.toBaseKind(8));
        assertEquals(4, PromoKindUtils.toBaseKind(PromoKindUtils.resolveKind(4, -1)));
        assertEquals(13, PromoKindUtils.toBaseKind(13));
        assertEquals(5, PromoKindUtils.toBaseKind(5));
    }

    @Test
    public void kindChecksOnNumbersAndOnBooks() {
        // The pair check holds for 1 with 22, but not when either side changes, as 2 with 22 and 1
        // with 13 show.
        assertTrue(PromoKindUtils.isKindCombinedPair(1, 22));
        assertFalse(PromoKindUtils.isKindCombinedPair(2, 22));
        assertFalse(PromoKindUtils.isKindCombinedPair(1, 13));
        assertTrue(PromoKindUtils.isAnyKindMatch(18));
        assertFalse(PromoKindUtils.isAnyKindMatch(2));
        assertTrue(PromoKindUtils.isLinkKind(26));

        assertTrue(PromoKindUtils.isKindBeanMatch(book(4)));
        assertTrue(PromoKindUtils.isKindTenBean(book(10)));
        assertFalse(PromoKindUtils.isKindBeanMatch(book(1)));
        // A null book fails the match instead of throwing.
        assertFalse(PromoKindUtils.isKindBeanMatch(null));
    }
}
