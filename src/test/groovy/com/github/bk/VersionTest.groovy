/*
 * Checks Version's bounds: each part tops out at 999, an overflow carries one unit upward and
 * zeroes the parts below, and a negative step stops at zero.
 */
package com.github.bk

import org.junit.Test

class VersionTest {

    @Test
    void overflowCarriesOneUnitToTheNextPart() {
        def version = new Version(1, 2, 998)
        // 998 + 5 passes 999, so minor rises from 2 to 3 and patch becomes 0, not 3.
        version.increasePatch(5)
        assert version.toString() == '1.3.0'

        version = new Version(1, 999, 999)
        version.increasePatch(1)
        assert version.toString() == '2.0.0'
    }

    @Test
    void majorIsCappedAt999AndNegativesAreHeldAtZero() {
        def version = new Version(998, 999, 4)
        // The step may be a string. Minor 999 + 1 overflows and carries to major, which then holds
        // at 999.
        version.increaseMinor('1')
        assert version.toString() == '999.0.0'
        version.increaseMajor(5000)
        assert version.toString() == '999.0.0'

        version = new Version(3, 4, 5)
        // 5 - 9 would be negative, so patch stops at 0.
        version.increasePatch(-9)
        assert version.toString() == '3.4.0'
        version.increaseMinor(-9)
        assert version.toString() == '3.0.0'
        version.increaseMajor(-9)
        assert version.toString() == '0.0.0'
    }
}
