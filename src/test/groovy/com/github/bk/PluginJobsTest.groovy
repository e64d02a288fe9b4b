/*
 * Runs the plugin's gradle tasks against a temporary copy of the example project and checks what
 * they print, the exit code, the version file and git's last commit. The helpers rewrite
 * app/build.gradle or app/version.properties in place without committing, and each test then
 * starts gradle through the ExampleProject. exitCode holds only the result of the latest gradle or
 * git call, so each check of it must come straight after the call it is meant to check.
 */
package com.github.bk

import org.junit.After
import org.junit.Test

/**
 * Each job of the plugin, run by gradle in a copy of the example project.
 */
class PluginJobsTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own copy and repository,
     * and deleteExample removes it afterwards.
     */
    final example = new ExampleProject()

    @After
    void deleteExample() {
        example.delete()
    }

    /**
     * The closure gets the whole script text and returns the new text, which replaces the file.
     */
    private void editBuildScript(Closure<String> edit) {
        def script = example.file('app/build.gradle')
        script.text = edit(script.text)
    }

    private void setVersionType(String type) {
        // The versionConfig block is placed right after the text SimpleVersionAndroidPlugin
        // followed by a newline, so the script must contain exactly that.
        editBuildScript { it.replace('SimpleVersionAndroidPlugin\n', "SimpleVersionAndroidPlugin\nversionConfig { type '${type}' }\n") }
    }

    private void writeVersion(String text) {
        example.file('app/version.properties').text = text
    }

    private String lastCommit() {
        // With %s and --name-only, git prints the subject, a blank line, then the changed paths,
        // which is the three-line shape the commit tests compare.
        example.git('log', '-1', '--format=%s', '--name-only')
    }

    /** The version from the file feeds android.defaultConfig, and printVersion prints it. */
    private void assertVersionFeedsDefaultConfig() {
        // The appended task reads android.defaultConfig while it runs, so it sees what the plugin
        // set during configuration.
        editBuildScript { it + '\ntask printDefaultConfig { doLast { println "${android.defaultConfig.versionCode} ' +
                '${android.defaultConfig.versionName}" } }\n' }
        writeVersion('major=1\nminor=2\npatch=3\n')

        def output = example.gradle('printDefaultConfig', 'printVersion')

        assert example.exitCode == 0, output
        // 1002003 is 1*1000000 + 2*1000 + 3, the code expected for version 1.2.3.
        assert output.contains('1002003 1.2.3')
        assert output.contains("'app' version is: 1.2.3")
    }

    @Test
    void appModuleGetsTheVersionInDefaultConfig() {
        assertVersionFeedsDefaultConfig()
    }

    @Test
    void libraryModuleGetsTheVersionInDefaultConfig() {
        // Each line mentioning applicationId is removed along with the switch to the library
        // plugin.
        editBuildScript { it.replace('com.android.application', 'com.android.library').replaceAll(/.*applicationId.*/, '') }
        assertVersionFeedsDefaultConfig()
    }

    @Test
    void projectWithoutAndroidIsRefused() {
        editBuildScript { it.replace("apply plugin: 'com.android.application'", '') }

        def output = example.gradle('printVersion')

        assert example.exitCode != 0
        assert output.contains('> SimpleVersionAndroidPlugin supports only android projects')
    }

    @Test
    void printVersionWithoutAFilePrintsZero() {
        // The copy leaves out version.properties, so here there is no file to read.
        assert example.gradle('printVersion').contains("'app' version is: 0.0.0")
    }

    @Test
    void increaseTasksRaiseOnePartAndWriteTheFile() {
        // The three tasks act on one version in the given order, and a raised part resets the
        // lower parts: patch +5 gives 0.0.5, minor +1 gives 0.1.0, major +2 gives 2.0.0.
        def output = example.gradle('increasePatch', '--value', '5', 'increaseMinor', 'increaseMajor', '--value', '2')

        assert example.exitCode == 0, output
        assert output.readLines().findAll { it.startsWith("'app'") } ==
                ["'app' version is: 0.0.5", "'app' version is: 0.1.0", "'app' version is: 2.0.0"]
        def stored = new Properties()
        example.file('app/version.properties').withReader { stored.load(it) }
        // Properties compares as a map, and its values are the strings read from the file.
        assert stored == [major: '2', minor: '0', patch: '0']
    }

    @Test
    void increaseWithCommitCommitsTheVersionFile() {
        def output = example.gradle('increaseMinor', '--commit', 'true')

        assert example.exitCode == 0, output
        assert lastCommit().readLines() == ["New 'app' version is: 0.1.0", '', 'app/version.properties']
    }

    @Test
    void commitVersionCommitsTheChangedFile() {
        // The file is left uncommitted, so commitVersion has a change to commit.
        writeVersion('major=3\nminor=1\npatch=4\n')

        def output = example.gradle('commitVersion')

        assert example.exitCode == 0, output
        assert lastCommit().readLines() == ["New 'app' version is: 3.1.4", '', 'app/version.properties']
    }

    @Test
    void gitAwareVersionTakesTheBranchSuffix() {
        setVersionType('git-aware')
        writeVersion('major=1\nminor=2\npatch=3\n')
        example.commitAll('Git-aware')
        def printed = { example.gradle('printVersion').readLines().find { it.startsWith("'app'") } }

        assert printed() == "'app' version is: 1.2.3"
        example.git('checkout', '-q', '-b', 'develop')
        // On master the version is plain, develop adds -SNAPSHOT, and other branches add the short
        // hash of HEAD.
        assert printed() == "'app' version is: 1.2.3-SNAPSHOT"
        example.git('checkout', '-q', '-b', 'feature')
        def feature = "'app' version is: 1.2.3-${example.git('rev-parse', '--short', 'HEAD').trim()}"
        assert printed() == feature
        // started from outside the project, the version file and git are still the project's
        example.workingDir = example.root
        // -p makes gradle use the example folder as its project while the process runs from root.
        assert example.gradle('-p', 'example', 'printVersion').contains(feature)
        example.workingDir = example.dir
        // With an empty type, the plain version prints even on the feature branch.
        editBuildScript { it.replace("'git-aware'", "''") }
        assert printed() == "'app' version is: 1.2.3"
    }

    @Test
    void unknownVersionConfigTypeFails() {
        setVersionType('release')

        def output = example.gradle('printVersion')

        assert example.exitCode != 0
        assert output.contains("> versionConfig is invalid. Either skip its declaration or use 'standard' or 'git-aware' for type parameter")
    }
}
