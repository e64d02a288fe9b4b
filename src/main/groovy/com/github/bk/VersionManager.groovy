/*
 * Base for version services that share the Gradle project and the version file location. That
 * location is the project name plus version.properties, under the root project's folder.
 */
package com.github.bk

import org.gradle.api.Project

/**
 * Base service class that handles the version file.
 */
abstract class VersionManager {
    /**
     * Gradle's project. Accessible to the children.
     */
    Project project

    VersionManager(Project project) {
        this.project = project
    }

    final String versionFilePath() {
        "${project.rootDir}${File.separator}${project.name}${File.separator}version.properties"
    }
}
