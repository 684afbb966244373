// Stand-in for the maker's commerce SDK (not served): file checks through java.io.
package com.cs.bd.commerce.util.io;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
