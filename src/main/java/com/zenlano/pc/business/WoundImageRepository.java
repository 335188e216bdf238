/*
 * Keeps wound photo rows and their encrypted image files under one base directory in step with
 * each other. Saving and replacing write the database rows and the file inside one transaction,
 * and undo both on failure. Deleting metadata is a soft delete: the row's state is set to DELETED
 * and saved, and files are left in place. Deleting photos removes files only, so callers must
 * handle the two sides on their own. The query object, the database and the file handler are fixed
 * at construction and shared by every method.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.PatientICCWoundImagesQuery;
import com.zenlano.core.FileUtils;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWoundImages;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lib.core.crypto.EncryptedFileHandler;

/**
 * This class is used for loading, saving, and deleting wound photos from the file system and
 * database.
 */
public class WoundImageRepository {

    private static final String TAG = "WoundImageRepository";
    private final String basePath;
    private final PatientICCWoundImagesQuery query;
    private final EncryptedFileHandler encryptedFileHandler;
    private final IDatabase database;

    public WoundImageRepository(String basePath, IDatabase database, EncryptedFileHandler encryptedFileHandler) {
        this.basePath = basePath;
        query = new PatientICCWoundImagesQuery(database);
        this.encryptedFileHandler = encryptedFileHandler;
        this.database = database;
    }

    public void saveWoundPhoto(PatientICCWounds PatientICCWounds, byte[] imageData) throws IOException {
        // Each photo gets a new random file name under the base path, so saving the same image
        // twice makes two files.
        String woundImageFileName = String.format("%s/%s.jpg", basePath, UUID.randomUUID());
        try {
            PatientICCWoundImages patientICCWoundImages = new PatientICCWoundImages();
            patientICCWoundImages.set_WoundID(PatientICCWounds.getWoundID());
            patientICCWoundImages.set_CsvID(PatientICCWounds.getcsvid());
            patientICCWoundImages.set_epiid(PatientICCWounds.getepiid());
            patientICCWoundImages.set_Path(woundImageFileName);
            database.beginTransaction();
            query.saveLW(patientICCWoundImages);
            // The row is saved before the file is written. A write failure rolls the row back too,
            // so neither one remains.
            encryptedFileHandler.save(imageData, woundImageFileName);
            database.commitTransaction();
        } catch (Exception e) {
            // On any failure the row is rolled back and any file at the new path is removed. The
            // exception is logged and then passed on to the caller.
            database.rollbackTransaction();
            // The delete runs even when the failure came before the file was written, so it covers
            // both cases.
            FileUtils.delete(woundImageFileName);
            Logger.errorThrowInDebug(TAG, e);
            // Callers see every failure as an IOException with the original cause inside.
            throw new IOException(e);
        }
    }

    public List<PatientICCWoundImages> loadWoundPhotosMetaData(PatientICCWounds wound) {
        return query.loadPatientICCWoundImagesByEpiidAndWoundID(wound.getepiid(), wound.getWoundID());
    }

    public void deleteAllWoundPhotoMetaData(PatientICCWounds PatientICCWounds) {
        query.deleteWoundImages(
                PatientICCWounds.getepiid(),
                PatientICCWounds.getWoundID());
    }

    public void deleteWoundPhotoMetaData(PatientICCWoundImages PatientICCWoundImage) {
        // Only the row state changes. The image file on disk is not removed here.
        PatientICCWoundImage.setLWState(LWBase.LWStates.DELETED);
        query.saveLW(PatientICCWoundImage);
    }

    /**
     * Soft-deletes each row whose file is missing from storage and returns how many it marked. For
     * example, with three images and one missing file, it returns 1.
     */
    public int cleanupWoundMetaDataWithOrphanedFiles(List<PatientICCWoundImages> allWoundImages) {
        int loopCounter = 0;
        for (PatientICCWoundImages woundImage : allWoundImages) {
            if (!WoundImageHelper.woundImageFileExists(woundImage.get_Path(), BusinessApplication.getApplication().getSystem().Storage())) {
                deleteWoundPhotoMetaData(woundImage);
                loopCounter++;
            }
        }
        return loopCounter;
    }

    public void deleteWoundPhotos(List<PatientICCWoundImages> allWoundImages) {
        for (PatientICCWoundImages woundImage : allWoundImages) {
            try {
                FileUtils.delete(woundImage.get_Path());
            } catch (IOException e) {
                // A failed delete is logged and the loop goes on to the remaining files.
                Logger.errorThrowInDebug(TAG, e);
            }
        }
    }

    public void cleanupWoundPhotosForVisit(int visitCsvId) {
        Logger.info(TAG, String.format("Cleaning up wound images for visit %d", visitCsvId));
        // Only the files are deleted. The rows for this visit stay in the database.
        deleteWoundPhotos(loadWoundPhotosForVisit(visitCsvId));
    }

    public List<PatientICCWoundImages> loadWoundPhotosForVisit(int csvId) {
        return query.loadByPatientICCWoundImagesCsvid(csvId);
    }

    public byte[] loadPhoto(PatientICCWoundImages woundImage) throws GeneralSecurityException, IOException {
        return encryptedFileHandler.load(woundImage.get_Path());
    }

    public void replacePhoto(PatientICCWoundImages originalPhotoMetaData, byte[] newImage) throws GeneralSecurityException, IOException {
        String woundImageFileName = String.format("%s/%s.jpg", basePath, UUID.randomUUID());
        String oldImagePath = originalPhotoMetaData.get_Path();

        try {
            database.beginTransaction();
            // The clone keeps the original's identifiers. Only its state and path are changed
            // below.
            PatientICCWoundImages newMetaData = (PatientICCWoundImages)originalPhotoMetaData.clone();
            originalPhotoMetaData.setLWState(LWBase.LWStates.DELETED);
            query.saveLW(originalPhotoMetaData);
            newMetaData.setLWState(LWBase.LWStates.NEW);
            newMetaData.set_Path(woundImageFileName);
            query.saveLW(newMetaData);
            // The new file is written before the commit; the old one is removed only after the
            // commit. Any exception rolls back the rows, removes the new file and is rethrown.
            encryptedFileHandler.save(newImage, woundImageFileName);
            database.commitTransaction();
        } catch (Exception ex) {
            database.rollbackTransaction();
            FileUtils.delete(woundImageFileName);
            // The original exception is rethrown as it is, unlike saveWoundPhoto, which wraps it.
            throw ex;
        }
        // This runs after the commit, so if deleting the old file fails, the exception reaches the
        // caller while the new row and file are already in place.
        FileUtils.delete(oldImagePath);
    }

    public List<PatientICCWoundImages> loadPatientICCWoundImagesByEpiidAndWoundID(int episodeId, int woundId) {
        return query.loadPatientICCWoundImagesByEpiidAndWoundID(episodeId,woundId);
    }

    public List<String> getAllWoundImagesFilePathsReadyForUpload() {
        List<PatientICCWoundImages> woundImages = query.loadPatientICCWoundImagesReadyForUpload();
        if (Utilities.isNullOrEmpty(woundImages)) {
            return new ArrayList<String>(0);
        }

        final List<String> paths = new ArrayList<String>();
        for (PatientICCWoundImages woundImage : woundImages) {
            final String path = woundImage.get_Path();
            // Rows with an empty path, or whose file no longer exists, are left out, so the list
            // can be shorter than the set of rows.
            if (!Utilities.isNullOrEmpty(path) && FileUtils.fileExists(path)) {
                paths.add(path);
            }
        }

        return paths;
    }
}
