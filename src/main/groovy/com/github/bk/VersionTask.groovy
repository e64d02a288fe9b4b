/*
 * Declares a Gradle task type with two command-line options: an amount defaulting to the string
 * '1' and a commit flag defaulting to false.
 */
package com.github.bk

import org.gradle.api.DefaultTask
import org.gradle.api.internal.tasks.options.Option

class VersionTask extends DefaultTask {
    @Option(description = 'Value that will be added to version part. Default 1.', option = 'value', order = 1)
    def value = '1'

    @Option(description = 'Determines if version change should be committed automatically. Default false.', option = 'commit', order = 2)
    def commit = false
}
