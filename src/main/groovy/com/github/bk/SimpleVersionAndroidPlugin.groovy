/*
 * Gradle plugin for Android projects that registers a versionConfig extension, tasks that print,
 * raise or git-commit the project version, and versionCode/versionName closures on the project's
 * extra properties. Each read goes through VersionReader, with the version type taken from the
 * extension and checked by evaluateConfig. Each bump task reads the current version, changes one
 * part, then hands it to finalizeVersionChange. That method writes the version with VersionWriter,
 * prints it and may commit it.
 */
package com.github.bk

import com.android.build.gradle.AppPlugin
import com.android.build.gradle.LibraryPlugin
import org.gradle.api.Plugin
import org.gradle.api.Project

class SimpleVersionAndroidPlugin implements Plugin<Project> {

    final def VERSION_GROUP = "Simple version management for Android projects"

    /**
     * commit is compared through its string form, so only a text of "true" in any letter case
     * leads to a git commit; other values skip it.
     */
    private void finalizeVersionChange(Version version, Project project, def commit) {
        new VersionWriter(project)
                .write(version)
        // printVersion reads the version again, so it shows what was just written rather than the
        // in-memory object.
        printVersion(project)

        if (Boolean.parseBoolean(commit.toString()))
            commitVersion(project)
    }

    private void printVersion(Project project) {
        println "'${project.name}' version is: ${getCurrentVersion(project)}"
    }

    /**
     * Runs git add on the file named by versionFilePath(), then git commit with a
     * message naming the project and version; each command's output goes to a buffer instead of
     * the console.
     */
    private void commitVersion(Project project) {
        def version = getCurrentVersion(project)
        def message = "New '${project.name}' version is: ${version}"
        project.exec {
            commandLine 'git', 'add', new VersionReader(project).versionFilePath()
            standardOutput = new ByteArrayOutputStream()
            project.ext.output = {
                return standardOutput.toString()
            }
        }
        project.exec {
            commandLine 'git', 'commit', '-m', message
            standardOutput = new ByteArrayOutputStream()
            // This replaces the output closure set by the git add step, so project.ext.output
            // afterwards reads the commit output.
            project.ext.output = {
                return standardOutput.toString()
            }
        }
    }

    private Version getCurrentVersion(Project project) {
        new VersionReader(project).read(evaluateConfig(project))
    }

    /**
     * Any type other than STANDARD or GIT_AWARE fails here, before VersionReader is called.
     */
    private String evaluateConfig(Project project) {
        String type = obtainVersionType(project)

        if (type != VersionConfigExtension.STANDARD && type != VersionConfigExtension.GIT_AWARE)
            throw new IllegalStateException(
                    "versionConfig is invalid. Either skip its declaration or use '${VersionConfigExtension.STANDARD}' or '${VersionConfigExtension.GIT_AWARE}' for type parameter")

        return type
    }

    /**
     * A null or empty type falls back to STANDARD.
     */
    private String obtainVersionType(Project project) {
        return project.extensions.versionConfig
                .with {
                    (it.type != null && (!it.type.isEmpty())) ? it.type : VersionConfigExtension.STANDARD
                }
    }

    @Override
    void apply(Project project) {
        project.with {
            extensions.create('versionConfig', VersionConfigExtension)

            task('printVersion') {
                group VERSION_GROUP
                description 'Prints current version of a project'
                doLast {
                    printVersion(project)
                }
            }

            task('increasePatch', type: VersionTask) {
                group VERSION_GROUP
                description 'Increase patch part of a version by given value.'
                doLast {
                    def version = getCurrentVersion(project)
                    // value and commit are looked up on the VersionTask when the action runs.
                    version.increasePatch(value)
                    finalizeVersionChange(version, project, commit)
                }
            }

            task('increaseMinor', type: VersionTask) {
                group VERSION_GROUP
                description 'Increase minor part of a version by given value.'
                doLast {
                    def version = getCurrentVersion(project)
                    version.increaseMinor(value)
                    finalizeVersionChange(version, project, commit)
                }
            }

            task('increaseMajor', type: VersionTask) {
                group VERSION_GROUP
                description 'Increase major part of a version by given value.'
                doLast {
                    def version = getCurrentVersion(project)
                    version.increaseMajor(value)
                    finalizeVersionChange(version, project, commit)
                }
            }

            task('commitVersion') {
                group VERSION_GROUP
                description 'Prints current version of a project'
                doLast {
                    commitVersion(project)
                }
            }

            // This check runs when the plugin is applied, so an Android app or library plugin must
            // already be applied.
            if (!plugins.hasPlugin(LibraryPlugin) && !plugins.hasPlugin(AppPlugin)) {
                throw new IllegalStateException("SimpleVersionAndroidPlugin supports only android projects")
            } else {
                // These closures read the version each time they are called.
                ext.versionCode = { -> return getCurrentVersion(project).code() }
                ext.versionName = { -> return getCurrentVersion(project).toString() }
            }
        }
    }
}
