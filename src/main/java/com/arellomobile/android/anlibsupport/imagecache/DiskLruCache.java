/*
 * Keeps mEntries and mSize in step with the files on disk. The constructor rebuilds both from the
 * directory listing, put and get update them, and trimToSize deletes from the head of the
 * access-ordered map until the total fits. Callers reach it only through openCache, which returns
 * null for an unusable directory. Keys are hashed to fixed-length names, so any string is a valid
 * file name, and the key itself is never stored.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps stored as files in one directory of their own, one file per key, named by the MD5 of
 * the key. Once the files together exceed the maximum size, the least recently used are deleted.
 * Files found on opening join the cache, oldest first. All methods are synchronized.
 */
class DiskLruCache
{
    private static final String TAG = "DiskLruCache";

    private static final String CACHE_DIR_NAME = "images";

    private final File mDirectory;

    /**
     * Byte limit on mSize, enforced after opening and after each successful put.
     */
    private final long mMaxSize;

    /**
     * Sum of the lengths recorded in mEntries, kept by arithmetic rather than re-read from disk.
     */
    private long mSize = 0;

    /**
     * File name to file size, in access order: iteration starts at the least recently used.
     */
    private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<String, Long>(32, 0.75f, true);

    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;

    private int mCompressQuality = 70;

    private DiskLruCache(File directory, long maxSize)
    {
        mDirectory = directory;
        mMaxSize = maxSize;

        // listFiles returns null on an I/O error, which leaves the cache empty.
        final File[] files = directory.listFiles();
        if (files != null)
        {
            // Insertion order becomes use order, so the oldest-modified files are the first ones
            // trimToSize removes.
            Arrays.sort(files, new Comparator<File>()
            {
                @Override
                public int compare(File lhs, File rhs)
                {
                    return Long.compare(lhs.lastModified(), rhs.lastModified());
                }
            });
            for (final File file : files)
            {
                // Every file in the directory is taken as an entry, whatever its name.
                mEntries.put(file.getName(), file.length());
                mSize += file.length();
            }
        }
        // If the maximum is now smaller than the files on disk, the excess is deleted at once.
        trimToSize();
    }

    /**
     * A subdirectory of the application's cache directory used by this cache alone, so clearCache
     * deletes nothing else.
     */
    static File getDiskCacheDir(Context context)
    {
        return new File(context.getCacheDir(), CACHE_DIR_NAME);
    }

    /**
     * Creates the directory if needed. Returns null when it is not a writable directory.
     */
    static DiskLruCache openCache(File cacheDir, int maxByteSize)
    {
        cacheDir.mkdirs();
        if (cacheDir.isDirectory() && cacheDir.canWrite())
        {
            return new DiskLruCache(cacheDir, maxByteSize);
        }

        SysLog.ef(TAG, "Could not open disk cache in " + cacheDir);
        return null;
    }

    public synchronized void setCompressParams(Bitmap.CompressFormat compressFormat, int quality)
    {
        mCompressFormat = compressFormat;
        mCompressQuality = quality;
    }

    public synchronized void clearCache()
    {
        final File[] files = mDirectory.listFiles();
        if (files != null)
        {
            for (final File file : files)
            {
                file.delete();
            }
        }
        // The map and the size are reset regardless of the individual delete results.
        mEntries.clear();
        mSize = 0;
    }

    /**
     * Does not count as a use.
     */
    public synchronized boolean containsKey(String key)
    {
        return mEntries.containsKey(fileName(key));
    }

    /**
     * Replaces any bitmap stored under the key. If the bitmap cannot be written, the key is left
     * without one.
     */
    public synchronized void put(String key, Bitmap bitmap)
    {
        final String name = fileName(key);
        final File file = new File(mDirectory, name);
        boolean written = false;
        try
        {
            // FileOutputStream truncates an existing file, so a failed write leaves no readable
            // old bitmap, and the delete below removes what remains.
            final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try
            {
                written = bitmap.compress(mCompressFormat, mCompressQuality, out);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            SysLog.ef(TAG, "Could not write " + file, e);
        }

        // The old size is subtracted before the new one is added. Replacing a 30,000-byte file
        // with a 20,000-byte one therefore lowers mSize by 10,000.
        final Long oldSize = mEntries.remove(name);
        if (oldSize != null)
        {
            mSize -= oldSize;
        }

        if (written)
        {
            // Re-inserting after the remove puts the key at the most recently used end, so
            // trimToSize deletes it last.
            mEntries.put(name, file.length());
            mSize += file.length();
            trimToSize();
        }
        else
        {
            file.delete();
        }
    }

    /**
     * Returns null when the key is absent. A file that can no longer be decoded (for example
     * deleted by the system) is dropped from the cache.
     */
    public synchronized Bitmap get(String key)
    {
        final String name = fileName(key);
        // LinkedHashMap.get marks the entry as most recently used.
        final Long size = mEntries.get(name);
        if (size == null)
        {
            return null;
        }

        final File file = new File(mDirectory, name);
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null)
        {
            // Dropping the entry together with its recorded size keeps mSize equal to the sum of
            // the listed entries.
            mEntries.remove(name);
            mSize -= size;
            file.delete();
        }
        else
        {
            // Keeps the use order for the next opening, which sorts by this time.
            file.setLastModified(System.currentTimeMillis());
        }

        return bitmap;
    }

    private void trimToSize()
    {
        // Iterates from the least recently used entry. The loop ends only when the total fits or
        // the map is empty, so a single file larger than the limit is deleted as well.
        final Iterator<Map.Entry<String, Long>> iterator = mEntries.entrySet().iterator();
        while (mSize > mMaxSize && iterator.hasNext())
        {
            final Map.Entry<String, Long> entry = iterator.next();
            new File(mDirectory, entry.getKey()).delete();
            mSize -= entry.getValue();
            iterator.remove();
        }
    }

    private static String fileName(String key)
    {
        try
        {
            // MD5 gives 16 bytes. Signum 1 keeps the BigInteger non-negative, and %032x pads with
            // leading zeros, so every name is exactly 32 hex digits.
            final byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        }
        catch (NoSuchAlgorithmException e)
        {
            // MD5 and UTF-8 are required on every Java platform, so these branches are not
            // expected to run.
            throw new IllegalStateException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
