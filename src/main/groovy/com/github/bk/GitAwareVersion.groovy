/*
 * Adds a suffix taken from the current Git branch to the numeric version. toString runs git
 * commands in the given folder and picks a form by branch: plain on master, SNAPSHOT
 * on develop, and the short commit hash on any other branch.
 */
package com.github.bk

/**
 * Git aware implementation of the application version.
 *
 * <p>
 * The BK uses Git Flow branching model, thus the version of the software depends
 * on the sort of branch.
 * </p>
 */
class GitAwareVersion extends Version {

    /**
     * The folder that git runs in.
     */
    File dir

    GitAwareVersion(Integer major, Integer minor, Integer patch, File dir) {
        super(major, minor, patch)
        this.dir = dir
    }

    /**
     * Runs git branch and takes the name from a line marked with an asterisk. Returns an empty
     * string if git exits non-zero or no line matches.
     */
    private String fetchBranch() {

        def process = 'git branch'.execute(null, dir)
        def matcher
        String branch = ''

        process.waitFor()
        if (process.exitValue() == 0) {
            process.in.eachLine { line ->
                // the current branch is marked with an asterisk
                matcher = (line =~ /\* (.*)/)
                if (matcher) {
                    branch = matcher[0][1]
                    return branch
                }
            }
        }

        return branch
    }

    private String fetchShortHash() {

        def process = 'git rev-parse --short HEAD'.execute(null, dir)

        process.waitFor()
        if (process.exitValue() == 0) {
            // eachLine returns the closure's last result, so this yields the last output line,
            // normally the single short hash.
            return process.in.eachLine { line -> line }
        }

        return ''
    }


    @Override
    final String toString() {
        def name = super.toString()
        def branch = fetchBranch()
        // An empty branch also covers a failed git call, so outside a repository the plain number
        // is printed. For example, 1.2.3 on develop gives 1.2.3-SNAPSHOT, and on a feature branch
        // it gives 1.2.3 followed by a dash and the short hash.
        if (branch == null || branch.isEmpty() || 'master' == branch) {
            // a release version
            return name
        } else if ('develop' == branch) {
            // a SNAPSHOT version under development
            return "${name}-SNAPSHOT"
        } else if ('master' != branch) {
            // a release version candidate
            return "${name}-${fetchShortHash()}"
        }
        return null
    }
}
