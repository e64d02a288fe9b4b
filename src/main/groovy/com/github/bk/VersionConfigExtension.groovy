package com.github.bk

/**
 * Contains settings for versioning.
 */
class VersionConfigExtension {
    /**
     * The version consists of the version numbers only.
     */
    static final def STANDARD = 'standard'
    /**
     * Git branches are used to compose version related information.
     */
    static final def GIT_AWARE = 'git-aware'
    /**
     * One of the following keys: {@link #STANDARD} or {@link #GIT_AWARE}.
     */
    String type
}
