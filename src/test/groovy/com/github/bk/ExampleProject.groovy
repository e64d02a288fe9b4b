package com.github.bk

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * A copy of the example Android project in a temporary git repository, run with Debian's gradle
 * the way a user runs it. The plugin's classes and the stand-in SDK are linked in beside it.
 */
class ExampleProject {
    final File root = Files.createTempDirectory('example').toFile()
    final File dir = new File(root, 'example')
    /** Where gradle and git are started. */
    File workingDir = dir
    int exitCode

    ExampleProject() {
        Path source = Paths.get('example')
        Files.walk(source).each { Path path ->
            Path relative = source.relativize(path)
            if (relative.any { it.toString() in ['.gradle', 'build', 'version.properties'] }) return
            Files.isDirectory(path) ? Files.createDirectories(dir.toPath().resolve(relative))
                    : Files.copy(path, dir.toPath().resolve(relative))
        }
        ['target', 'stubs'].each {
            Files.createSymbolicLink(new File(root, it).toPath(), new File(it).absoluteFile.toPath())
        }
        git 'init', '-q', '-b', 'master'
        git 'config', 'user.name', 'Test'
        git 'config', 'user.email', 'test@localhost'
        commitAll 'Example'
    }

    File file(String path) {
        new File(dir, path)
    }

    void commitAll(String message) {
        git 'add', '-A'
        git 'commit', '-q', '-m', message
    }

    /** Runs gradle quietly and offline; returns what it printed, errors included. */
    String gradle(String... args) {
        run(['gradle', '--offline', '--no-daemon', '-q'] + args.toList())
    }

    String git(String... args) {
        run(['git'] + args.toList())
    }

    private String run(List<String> command) {
        def process = new ProcessBuilder(command).directory(workingDir).redirectErrorStream(true).start()
        def output = process.inputStream.text
        exitCode = process.waitFor()
        output
    }

    void delete() {
        // the links go first, so that the linked folders themselves are left alone
        ['target', 'stubs'].each { Files.delete(new File(root, it).toPath()) }
        root.deleteDir()
    }
}
