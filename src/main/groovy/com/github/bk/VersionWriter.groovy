/*
 * Saves a version's major, minor and patch numbers as a Java properties file at the path from the
 * inherited versionFilePath().
 */
package com.github.bk

import org.gradle.api.Project

class VersionWriter extends VersionManager {
    VersionWriter(Project project) {
        super(project)
    }

    final void write(Version version) {
        File stored = new File(versionFilePath())
        final props = new Properties()
        props.setProperty('major', "${version.major}")
        props.setProperty('minor', "${version.minor}")
        props.setProperty('patch', "${version.patch}")
        // FileWriter replaces the existing file's contents, and store writes a project-name header
        // and a timestamp before the keys.
        final writer = new FileWriter(stored)
        props.store(writer, "${project.name} version")
        writer.close()
    }
}
