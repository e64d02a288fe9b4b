/*
 * Holds a three-part version number and keeps each part within 0..999 when it is increased.
 * Overflow is carried upward so that code() can pack the parts into one integer.
 */
package com.github.bk

/**
 * An application version holder.
 *
 * <p>
 * The Version contains three numbers: the major, the minor, and the patch numbers.
 * The version code is in range 0..999999999.
 * </p>
 */
class Version {
    Integer major, minor, patch

    Version(Integer major, Integer minor, Integer patch) {
        this.major = major
        this.minor = minor
        this.patch = patch
    }

    /**
     * Packs the parts as major*1000000 + minor*1000 + patch, so 1.2.3 gives 1002003.
     */
    final Integer code() {
        return (major * 1000000) + minor * 1000 + patch
    }

    /**
     * The value may be any object whose string form is an integer, otherwise parseInt throws.
     * Raising major resets minor and patch to zero.
     */
    final void increaseMajor(def value) {
        major = major + Integer.parseInt(value.toString())
        minor = 0
        patch = 0
        checkMajorRange()
    }

    private void checkMajorRange() {
        if (major >= 1000) {
            major = 999
        } else if (major < 0) {
            major = 0
        }
    }

    final void increaseMinor(def value) {
        minor = minor + Integer.parseInt(value.toString())
        patch = 0
        checkMinorRange()
    }

    private void checkMinorRange() {
        if (minor >= 1000) {
            major = major + 1
            minor = 0
        } else if (minor < 0) {
            minor = 0
        }
        checkMajorRange()
    }

    final void increasePatch(def value) {
        patch = patch + Integer.parseInt(value.toString())
        checkPatchRange()
    }

    /**
     * Overflow carries just one unit and resets the part to zero without keeping the remainder:
     * patch 998 plus 5 becomes minor plus 1 and patch 0. Each check then calls the next level up,
     * so a carry can ripple to major, which is capped at 999.
     */
    private void checkPatchRange() {
        if (patch >= 1000) {
            minor = minor + 1
            patch = 0
        } else if (patch < 0) {
            patch = 0
        }
        checkMinorRange()
    }

    @Override
    String toString() {
        return "${major}.${minor}.${patch}"
    }
}
