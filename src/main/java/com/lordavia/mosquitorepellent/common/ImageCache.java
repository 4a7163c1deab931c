/*
 * Singleton that reports on image caching: it wraps an LruCache of drawables supplied from outside
 * and inspects three on-disk folders, "original", "adapt" and "thumbnail", under storagecache in
 * the public video directory. Path lists are built lazily and kept until clearPathLists, while
 * size figures are recomputed from disk on each call. It also reads two device figures: free
 * internal storage and total memory.
 */
package com.lordavia.mosquitorepellent.common;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageCache {

    private static ImageCache instance;
    /**
     * Null until setBitmapCache is called; evictAll, getBitmapCount and getBitmapMaxSize
     * dereference it without a check, so the cache must be set first.
     */
    private LruCache<String, BitmapDrawable> bitmapCache;

    /**
     * Cached results of listCachePaths; null means not yet built, and clearPathLists resets them
     * so the next getter rereads the folder.
     */
    private List<String> originalPaths;
    private List<String> adaptPaths;
    private List<String> thumbnailPaths;

    private ImageCache() {

    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }

        return instance;
    }

    public void setBitmapCache(LruCache<String, BitmapDrawable> bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public void evictAll() {
        bitmapCache.evictAll();
    }

    public void clearPathLists(){
        originalPaths = null;
        adaptPaths = null;
        thumbnailPaths = null;
    }

    public int getBitmapCount() {
        return bitmapCache.size();
    }

    public int getBitmapMaxSize(){
        return  bitmapCache.maxSize();
    }

    public List<BitmapDrawable> getBitmaps(){
        // The only bitmap accessor that tolerates an unset cache, returning null rather than an
        // empty list.
        if (bitmapCache == null) return null;

        // Iterates a snapshot copy rather than the live cache, so entries added or evicted during
        // the loop do not affect it.
        Map<String, BitmapDrawable> snapshot = bitmapCache.snapshot();
        Iterator<Map.Entry<String, BitmapDrawable>> iterator = snapshot.entrySet().iterator();
        List<BitmapDrawable> bitmaps = new ArrayList<>();
        while(iterator.hasNext()){
            Map.Entry<String, BitmapDrawable> entry = iterator.next();
            bitmaps.add(entry.getValue());
        }

        return bitmaps;
    }

    /**
     * Each part scans its folder again, so the total reflects the disk at call time rather than
     * the cached path lists.
     */
    public int getTotalSizeKb() {
        return getOriginalSizeKb() + getThumbnailSizeKb() + getAdaptSizeKb();
    }

    public int getOriginalSizeKb() {
        return getDirSizeKb("original");
    }

    public int getThumbnailSizeKb() {
        return getDirSizeKb("thumbnail");
    }

    public int getAdaptSizeKb() {
        return getDirSizeKb("adapt");
    }

    public List<String> getOriginalPaths() {
        if (originalPaths == null) {
            originalPaths = listCachePaths("original");
        }
        return originalPaths;
    }

    public List<String> getAdaptPaths() {
        if (adaptPaths == null) {
            adaptPaths = listCachePaths("adapt");
        }
        return adaptPaths;
    }

    public List<String> getThumbnailPaths() {
        if (thumbnailPaths == null) {
            thumbnailPaths = listCachePaths("thumbnail");
        }
        return  thumbnailPaths;
    }

    private List<String> listCachePaths(String childDir){
        List<String> paths = new ArrayList<>();
        String publicVideoDirPath = AppDirectories.getPublicVideoDir(MyApp.getAppContext()).getAbsolutePath();
        File cacheDir = new File(publicVideoDirPath + File.separator + "storagecache" + File.separator + childDir);
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                paths.add(publicVideoDirPath + File.separator + "storagecache" + File.separator + childDir + File.separator + files[i].getName());
            }
        }
        return paths;
    }

    /**
     * Sizes are summed in a long; the result is rounded down, so 1500 bytes gives 1 KB.
     */
    public int getDirSizeKb(String childDir) {
        String publicVideoDirPath = AppDirectories.getPublicVideoDir(MyApp.getAppContext()).getAbsolutePath();
        File cacheDir = new File(publicVideoDirPath + File.separator + "storagecache" + File.separator + childDir);
        long sizeByte = 0;
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();

            // Only the direct entries of the folder are summed; contents of subfolders are not
            // visited.
            for (int i = 0; i < files.length; i++) {
                sizeByte += files[i].length();
            }
        }

        return (int)(sizeByte / 1024);
    }

    public static int getFreeStorageKb(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Block size times available blocks gives free bytes, divided down to KB: 4096-byte blocks
        // times 1000 available gives 4000 KB.
        long internalFree = blockSize * availableBlocks / 1024;

        return (int)internalFree;
    }

    public static int getMemTotalKb(){
        long memTotalSize = 0;
        String path = "/proc/meminfo";
        String firstLine = null;

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader, 8);
            firstLine = bufferedReader.readLine();
            if (firstLine != null) {
                // Takes the text between the first ':' and the first 'k' of the first line; for
                // "MemTotal:  3891036 kB" that is "3891036" after trim. If the file cannot be read
                // or is empty, the result stays 0.
                memTotalSize = Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1,
                        firstLine.indexOf('k')).trim());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return (int)memTotalSize;
    }
}
