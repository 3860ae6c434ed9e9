/*
 * Test helpers that create an in-memory NetBeans file system and write UTF-8 text to a path under
 * it, creating any missing folders. They also wrap content in a namespaced project element with an
 * XML declaration, so Pom can parse real-looking files without touching disk.
 */
package uk.cytevo.nbreleaseplugin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Writes test poms into a memory file system.
 */
final class PomFiles {

    private PomFiles() {
    }

    static FileObject root() {
        return FileUtil.createMemoryFileSystem().getRoot();
    }

    static FileObject write(FileObject root, String path, String text) throws IOException {
        FileObject file = FileUtil.createData(root, path);
        try (OutputStream out = file.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * A project element with the given content.
     */
    static String project(String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project xmlns=\"http://maven.apache.org/POM/4.0.0\">\n" + content + "\n</project>\n";
    }
}
