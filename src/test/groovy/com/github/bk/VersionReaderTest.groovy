/*
 * Checks that the reader fills missing keys in version.properties with zero and returns a
 * GitAwareVersion or a plain Version depending on the type it is given.
 */
package com.github.bk

import org.gradle.api.Project
import org.junit.Test

class VersionReaderTest {

    @Test
    void missingKeysReadAsZeroAndTheTypePicksTheVersionClass() {
        def module = new File('target/reader-test')
        module.mkdirs()
        new File(module, 'version.properties').text = 'minor=2\n'
        // Only getName and getRootDir are stubbed, and the file is written under
        // target/reader-test, the rootDir joined with the name.
        def reader = new VersionReader([getName: { module.name }, getRootDir: { module.parentFile }] as Project)

        def version = reader.read(VersionConfigExtension.GIT_AWARE)

        assert version instanceof GitAwareVersion
        assert [version.major, version.minor, version.patch] == [0, 2, 0]
        assert reader.read(VersionConfigExtension.STANDARD).class == Version
    }
}
