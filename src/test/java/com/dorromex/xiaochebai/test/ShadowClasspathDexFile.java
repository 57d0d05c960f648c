package com.dorromex.xiaochebai.test;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * On a device the app's classes are in the APK's dex files, and DexFile lists them (libraries such as ARouter
 * find their build-time-generated classes that way). Under Robolectric the "APK" (ApplicationInfo.sourceDir) is the
 * aapt resource APK and DexFile's natives do nothing: here a DexFile opened on any path lists the classes of the
 * test JVM's class path instead (directories and jars; the Android framework jar excluded).
 */
@Implements(DexFile.class)
public class ShadowClasspathDexFile extends ShadowDexFile {
    /**
     * Built once per JVM and shared by every DexFile, whatever path it was opened on.
     */
    private static List<String> classNames;
    private String fileName;

    @Implementation
    protected void __constructor__(String fileName) { this.fileName = fileName; }

    @Implementation
    protected void __constructor__(File file) { this.fileName = file.getPath(); }

    @Implementation
    protected String getName() { return fileName; }

    @Implementation
    protected Enumeration<String> entries() { return Collections.enumeration(classNames()); }

    @Implementation
    protected void close() {}

    /**
     * Synchronized so that concurrent first calls build the list only once.
     */
    private static synchronized List<String> classNames() {
        if (classNames != null) return classNames;
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File f = new File(entry);
            // Framework classes are not the app's and are left out.
            if (f.getName().startsWith("android-all")) continue;
            try {
                if (f.isDirectory()) {
                    Path root = f.toPath();
                    try (Stream<Path> s = Files.walk(root)) {
                        // The path relative to the root, such as "com/a/B.class", becomes the
                        // class name.
                        s.map(p -> root.relativize(p).toString()).filter(ShadowClasspathDexFile::isClass)
                            .forEach(n -> names.add(toClassName(n)));
                    }
                } else if (f.isFile() && f.getName().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(f)) {
                        names.addAll(jar.stream().map(e -> e.getName()).filter(ShadowClasspathDexFile::isClass)
                            .map(ShadowClasspathDexFile::toClassName).collect(Collectors.toList()));
                    }
                }
            } catch (IOException e) {
                // An unreadable class-path entry fails loudly rather than quietly leaving classes
                // unlisted.
                throw new RuntimeException("listing " + f, e);
            }
        }
        // Unmodifiable because every instance hands out the same list.
        return classNames = Collections.unmodifiableList(names);
    }

    private static boolean isClass(String n) {
        // META-INF entries and module-info cannot be loaded under the names they would map to.
        return n.endsWith(".class") && !n.startsWith("META-INF/") && !n.endsWith("module-info.class");
    }

    private static String toClassName(String path) {
        // Directory paths use the platform separator and jar entries always use '/'. For example,
        // "com/a/B.class" becomes "com.a.B".
        return path.substring(0, path.length() - ".class".length()).replace(File.separatorChar, '.').replace('/', '.');
    }
}
