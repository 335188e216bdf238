/*
 * Moves wound image files that the repository reports as ready into the pending-upload directory.
 * It then schedules a background upload of the newest files found there, at most 250 per call.
 * Directory locations come from the storage API, which may return none; the move and schedule
 * methods log and return early in that case. Static helpers also delete stale files, delete or
 * count a user's files, and report whether an upload is scheduled or running.
 */
package com.zenlano.pc.business;

import com.zenlano.core.FileUtils;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.FileUploadType;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IStorageAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class WoundImageHelper
{
    private static final String LOG_TAG = WoundImageHelper.class.getSimpleName();

    /**
     * Cap on the number of paths handed to one upload schedule; filterWoundImages stops once this
     * many are collected.
     */
    private static final int SIZE_LIMIT = 250;
    private final WoundImageRepository _repos;
    private final IApplication _app;

    public WoundImageHelper(IApplication app, WoundImageRepository repos)
    {
        _repos = repos;
        _app = app;
    }
    
    private static String getPendingUploadDirectory(IStorageAPI storageApi)
    {
        IStorageAPI.StorageProperties woundImagesPendingUploadStorage =
                storageApi.getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES_PENDINGUPLOAD);
        
        // Null when the storage API has no location for pending uploads; callers check for this
        // before building paths.
        return woundImagesPendingUploadStorage != null ? woundImagesPendingUploadStorage.dataDir : null;
    }
    
    /**
     * Find all wound images that are ready to be uploaded, then move the corresponding
     * files on the file system to the pending upload directory.
     * 
     * @throws IOException
     */
    public void moveReadyImageFilesToPendingUploadFolder() throws IOException
    {
        List<String> filePaths = _repos.getAllWoundImagesFilePathsReadyForUpload();
        if (Utilities.isNullOrEmpty(filePaths))
        {
            Logger.info(LOG_TAG, "No image files to be moved to pending upload directory");
            return;
        }

        // The directory is resolved only when there is something to move.
        String pendingUploadFolder = getPendingUploadDirectory(_app.getSystem().Storage());

        if (Utilities.isNullOrEmpty(pendingUploadFolder))
        {
            Logger.error(LOG_TAG, "Unable to move image files. Pending upload folder is not found.");
            return;
        }

        Logger.info(LOG_TAG, String.format("Begin: moving %d image files to %s",  filePaths.size(), pendingUploadFolder));

        FileUtils.createDirectoriesFromFilePath(pendingUploadFolder);
        
        for (String path : filePaths)
        {
            File filePath = new File(path);
            // Keeps the file name and swaps the directory, so /images/w1.jpg becomes
            // <pending>/w1.jpg.
            String newStorePath =
                    String.format("%s/%s", pendingUploadFolder,
                            filePath.getName());

            // An IOException here propagates to the caller, and files moved earlier in the loop
            // stay moved.
            FileUtils.move(filePath.getAbsolutePath(), newStorePath);
            
            Logger.info(LOG_TAG, String.format("moved %s to %s", filePath.getAbsolutePath(), newStorePath));
        }
        
        Logger.info(LOG_TAG, String.format("End: moving %d files to %s", filePaths.size(), pendingUploadFolder));
    }

    /**
     * Sorts in place, newest first. Comparing with < and > avoids casting the long difference
     * between timestamps to int, which could overflow and flip the order.
     */
    private static void sortByLastModifiedDateDesc(File[] files)
    {
       Arrays.sort(files, new Comparator<File>()
        {
            @Override
            public int compare(File file1, File file2)
            {
                if (file1.lastModified() > file2.lastModified()) {
                    // file1 was modified after file2
                    return -1;
                } else if (file1.lastModified() < file2.lastModified()) {
                    // file1 was modified before file2
                    return 1;
                } else {
                    return 0;
                }
            }
        });        
    }
    
    /**
     * Keeps the absolute paths of entries that still exist, in input order, and stops at
     * SIZE_LIMIT. Because the input is sorted newest first, 300 existing files yield the 250
     * newest.
     */
    private static List<String> filterWoundImages(File[] files)
    {
        List<String> filteredFiles = new ArrayList<String>();
        
        for (File fullPathFile : files)
        {
            if (fullPathFile.exists())
                filteredFiles.add(fullPathFile.getAbsolutePath());
            
            // The check comes after adding, so the list never grows past 250.
            if (filteredFiles.size() >= SIZE_LIMIT)
                break;
        }
        
        return filteredFiles;
    }

    public void scheduleImageFilesUploadIfNeeded()
    {
        scheduleImageFilesUploadIfNeeded(_app);
    }
    
    /**
     * Scans only the pending-upload directory, so a file is picked up only after it has been moved
     * there.
     */
    public static void scheduleImageFilesUploadIfNeeded(IApplication app)
    {
        String pendingUploadFolder = getPendingUploadDirectory(app.getSystem().Storage());

        if (Utilities.isNullOrEmpty(pendingUploadFolder))
        {
            Logger.error(LOG_TAG,
                    "Unable to schedule image files upload. Cannot access pending upload folder.");
            return;
        }

        File dir = new File(pendingUploadFolder);
        // listFiles returns null when the directory is missing or unreadable. The check below ends
        // the method for that case and for an empty listing.
        File[] filePaths = dir.listFiles();

        if (Utilities.isNullOrEmpty(filePaths))
        {
            Logger.info(LOG_TAG, String.format("No image files found in %s to upload", pendingUploadFolder));
            return;
        }

        // Sorting before filtering makes the 250 cap keep the newest files.
        sortByLastModifiedDateDesc(filePaths);
        List<String> filteredPaths = filterWoundImages(filePaths);
            
        Logger.info(LOG_TAG,
              String.format("%d image files in %s.  %d will be scheduled for upload.",
                      filePaths.length, pendingUploadFolder,
                      filteredPaths.size()));
        
        // Reached when every listed entry was gone by the time of the existence check, so nothing
        // is scheduled.
        if (Utilities.isNullOrEmpty(filteredPaths))
        {
            Logger.info(LOG_TAG,
                  String.format("%d image files found in %s to upload but there is no physical file found on the file system.",
                          filePaths.length, pendingUploadFolder));
            
            return;
        }

        app.getSystem()
                .BackgroundJobAPI()
                .scheduleBackgroundFilesUpload(filteredPaths.toArray(new String[0]),
                        FileUploadType.WoundImage);
    }
    
    /**
     * This method deletes any permanently stored files in the image and pending upload directories older
     * than 90 days.  
     */
    public static void cleanupStaleFiles(IStorageAPI storageApi)
    {
        // Cleans both the saved images and the pending-upload copies. A type with no storage
        // location is skipped rather than ending the loop.
        for (IStorageAPI.DataType e : Arrays.asList(IStorageAPI.DataType.WOUNDIMAGES, 
                                        IStorageAPI.DataType.WOUNDIMAGES_PENDINGUPLOAD))
        {
            String dir = 
                    storageApi.getRecommendedStorageLocationFor(e) != null
                            ? storageApi.getRecommendedStorageLocationFor(e).dataDir : null;
            if (dir == null)
                continue;
            
            FileUtils.cleanupDirectory(dir, 90);
        }
    }
    
    /**
     * This method deletes any permanently stored files that belong to the specified userid.
     * 
     * Note - The AgencyId is not taken into consideration when selecting files for deletion.
     *         
     * @param storageApi
     * @param userId
     */
    public static void deletePhotosForUserId(IStorageAPI storageApi, String userId)
    {
        String woundPhotoDir = 
                storageApi.getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES, userId).dataDir;
        
        FileUtils.deleteDirectoryWithContents(woundPhotoDir);
    }
    
    /**
     * This method deletes any image files queued for upload for the specified userid.
     * 
     * Note - The AgencyId is not taken into consideration when selecting files for deletion.
     *         
     * @param storageApi
     * @param userId
     */
    public static void deletePendingUploadsForUserId(IStorageAPI storageApi, String userId)
    {
        String woundPendingUploadDir = 
                storageApi.getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES_PENDINGUPLOAD, userId).dataDir;
        
        FileUtils.deleteDirectoryWithContents(woundPendingUploadDir);
    }
    
    /**
     * This method counts the number of pending uploads for the specified userid.
     * 
     * Note - The AgencyId is not taken into consideration when counting files.
     *         
     * @param storageApi
     * @param userId
     */
    public static int checkPendingPhotosForUser(IStorageAPI storageApi, String userId)
    {
        String dataDir =
                storageApi.getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES_PENDINGUPLOAD, userId).dataDir;
        
        return FileUtils.countFilesInDirectory(dataDir);
    }

    public static boolean isWoundImageUploadScheduledOrInProgress()
    {
        return BusinessApplication.getApplication().getSystem()
                .BackgroundJobAPI().isBackgroundFilesUploadScheduledOrInProgress();
    }

    public static boolean woundImageFileExists(String filename, IStorageAPI storageApi)
    {
        // Checks the original path first, then the pending-upload directory under the same file
        // name, since a moved file keeps its name. For example, /images/w1.jpg is also found as
        // <pending>/w1.jpg.
        return FileUtils.fileExists(filename) ||
               FileUtils.fileExists(
                   String.format("%s/%s",
                       getPendingUploadDirectory(storageApi),
                       new File(filename).getName()));
    }

    public static void cleanupWoundPhotosForUserId(IStorageAPI storageApi, String loggedInUserId)
    {
        // Clears the user's saved photos first and then the user's pending uploads, so images not
        // yet uploaded are removed too.
        WoundImageHelper.deletePhotosForUserId(storageApi, loggedInUserId);
        WoundImageHelper.deletePendingUploadsForUserId(storageApi, loggedInUserId);
    }
}
