// Device stand-in, written for runs under Robolectric: plays the part of the installed app's
// classes.dex for Sugar ORM, listing the classes compiled into the test class path's directories.
package com.landetia.pulserasdegomitas.device;

import dalvik.system.DexFile;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
        // There is no dex file to open; entries() reads the class path instead.
    }

    @Implementation
    protected Enumeration<String> entries() {
        Set<String> names = new LinkedHashSet<String>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File dir = new File(entry);
            // Only directories are read, so classes inside jars on the class path are never
            // listed, unlike DexFile, which lists every class in its file.
            if (!entry.isEmpty() && dir.isDirectory()) {
                collect(dir, "", names);
            }
        }
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String prefix, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                collect(f, prefix + name + ".", names);
            } else if (name.endsWith(".class")) {
                names.add(prefix + name.substring(0, name.length() - ".class".length()));
            }
        }
    }
}
