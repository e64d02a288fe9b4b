/*
 * Loads the stored version numbers from the version file and wraps them in a plain or Git-aware
 * Version, as the requested type asks.
 */
package com.github.bk

import org.gradle.api.Project

/**
 * Reads stored version from the file.
 */
class VersionReader extends VersionManager {

    VersionReader(Project project) {
        super(project)
    }

    /**
     * Reads stored version of the application.
     *
     * @param type {@code VersionConfigExtension.GIT_AWARE} or {@code VersionConfigExtension.STANDARD}
     * @return the Version instance
     */
    Version read(String type) {
        File stored = new File(versionFilePath())

        def major, minor, patch

        // A missing file or a missing key gives 0 for that part, so a fresh project starts at
        // 0.0.0. A value that is not an integer makes parseInt throw.
        if (stored.exists()) {
            def props = new Properties()
            def reader = new FileReader(stored)
            props.load(reader)
            reader.close()
            major = props.containsKey('major') ? Integer.parseInt(props.getProperty('major')) : 0
            minor = props.containsKey('minor') ? Integer.parseInt(props.getProperty('minor')) : 0
            patch = props.containsKey('patch') ? Integer.parseInt(props.getProperty('patch')) : 0
        } else {
            major = 0
            minor = 0
            patch = 0
        }

        // A type other than GIT_AWARE, null included, yields a plain Version.
        return type == VersionConfigExtension.GIT_AWARE
            ? new GitAwareVersion(major, minor, patch, project.rootDir)
            : new Version(major, minor, patch)
    }
}
