package com.zenlano.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File and directory helpers over paths given as strings.
 */
public final class FileUtils
{
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private FileUtils()
    {
    }

    /** The parts joined with the file separator. */
    public static String buildPath(String first, String... more)
    {
        File f = new File(first);
        for (String part : more)
        {
            f = new File(f, part);
        }
        return f.getPath();
    }

    public static String getDirectory(String path)
    {
        return new File(path).getParent();
    }

    public static String getFilename(String path)
    {
        return new File(path).getName();
    }

    public static boolean fileExists(String path)
    {
        return path != null && new File(path).exists();
    }

    public static boolean fileExistsAndIsReadable(String path)
    {
        return fileExists(path) && new File(path).canRead();
    }

    /** Size in bytes of the file name in directory, 0 when it does not exist. */
    public static long getFileSize(String directory, String name)
    {
        return new File(directory, name).length();
    }

    /** Deletes the file; a missing file is not an error. */
    public static void delete(String path) throws IOException
    {
        File f = new File(path);
        if (f.exists() && !f.delete())
        {
            throw new IOException("Cannot delete " + path);
        }
    }

    /** Copies source over destination. */
    public static void copy(String source, String destination) throws IOException
    {
        Files.copy(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies source over destination, then deletes source. */
    public static void copyAndDelete(String source, String destination) throws IOException
    {
        copy(source, destination);
        delete(source);
    }

    /** Moves source to destination, replacing it. */
    public static void move(String source, String destination) throws IOException
    {
        Files.move(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Creates the directory at path, with any missing parents. */
    public static boolean createDirectoriesFromFilePath(String path)
    {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the file, or the directory with everything under it. */
    public static boolean deleteFileOrDirectory(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteFileOrDirectory(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDirectoryWithContents(String path)
    {
        return deleteFileOrDirectory(new File(path));
    }

    /** Number of plain files directly in the directory; 0 when it does not exist. */
    public static int countFilesInDirectory(String path)
    {
        File[] files = new File(path).listFiles();
        int count = 0;
        if (files != null)
        {
            for (File f : files)
            {
                if (f.isFile())
                {
                    count++;
                }
            }
        }
        return count;
    }

    /** Deletes the files directly in the directory that were last modified more than days ago. */
    public static void cleanupDirectory(String path, int days)
    {
        File[] files = new File(path).listFiles();
        if (files == null)
        {
            return;
        }
        long cutoff = System.currentTimeMillis() - days * MILLIS_PER_DAY;
        for (File f : files)
        {
            if (f.isFile() && f.lastModified() < cutoff)
            {
                f.delete();
            }
        }
    }

    public static byte[] convertToByteArray(String path) throws IOException
    {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** Writes the bytes to path, replacing the file, and returns it. */
    public static File convertFromByteArray(byte[] data, String path) throws IOException
    {
        File f = new File(path);
        Files.write(f.toPath(), data);
        return f;
    }
}
