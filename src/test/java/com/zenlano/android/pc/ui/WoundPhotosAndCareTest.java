/*
 * Drives one wound's screens in the integumentary command centre end to end and checks what they
 * store: photos, care provided, orders, an NPWT claim code and supplies used. Each test starts
 * from a visit runner built by woundActions (visit 5001, new left-knee wound) or routineCentre
 * (visit 5002, the server's sacral wound), clicks through the presenters, then asserts on rows
 * read with value() or on files under the storage locations. photo() stands in for the camera
 * application by answering its capture intent with a 4x3 bitmap, and later tests check that size
 * to prove the bytes came through intact. The tests run inside LoginAndSyncTest.withServer,
 * complete a visit, sync it and then read the server's database through store.
 */
package com.zenlano.android.pc.ui;

import static com.zenlano.android.pc.ui.ClinicianDay.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import com.zenlano.android.pc.backgroundjobs.FilesUploadJobService;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.constants.BackgroundJobType;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.ClientMenuClientsPresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.presenters.claimcodes.NPWTClaimCodeAddEditPresenter;
import com.zenlano.pc.business.presenters.supplies.CarStockSupplyPresenter;
import com.zenlano.pc.business.presenters.supplies.SuppliesDeliveredPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundCareProvidedPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundImageGalleryPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundOrdersHistoricalListPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundOrdersLocator21Presenter;
import com.zenlano.pc.business.presenters.wounds.WoundOrdersSubsequentPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundOrdersViewPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.CameraPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundActionsPresenter;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.wounds.IntegumentaryCommandCenterNewPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundAddNewPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundDocumentPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundGuyPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;

/** A wound of the integumentary command centre: its photos, care, orders, NPWT claim code and supplies. */
@RunWith(RobolectricTestRunner.class)
public class WoundPhotosAndCareTest
{
    /** Visit 5001 (start of care) with wound images on, a pressure ulcer added on the left knee, and its actions opened. */
    private static VisitItemRunner woundActions() throws Exception
    {
        // Passing Settings.WOUND_IMAGE_ENABLED turns the wound image action on for this visit;
        // routineCentre omits it.
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.WOUND_IMAGE_ENABLED).row("Integumentary Command Center");
        visit.Screen.findViewById(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT).performClick();
        visit.answer("Wounds Present").click(WoundDocumentPresenter.BUTTON_ADD_WOUND);
        // The canvas touch at 35,85 places the wound on the figure; later taps find it as "L
        // knee".
        visit.touch(WoundGuyPresenter.CANVAS, 35, 85).answer(null).choose(WoundAddNewPresenter.COMBO_WOUND_TYPES, "Pressure Ulcer").clickAndAnswer(WoundAddNewPresenter.BUTTON_WOUND_ONSET, null);
        // Indices 0 and 1 of the descriptor picker are ticked; the assertion below confirms they
        // are Medial and Lateral, which is why the wound's row label reads "Med,Lat".
        QIEventsTest.pick(visit.Screen, WoundAddNewPresenter.BUTTON_LOCATION_DESCRIPTORS, 0, 1); // medial and lateral
        assertEquals("Selected Wound Location Descriptors:\nMedial\nLateral", visit.shown(WoundAddNewPresenter.BUTTON_LOCATION_DESCRIPTORS));
        visit.click(WoundAddNewPresenter.BUTTON_SAVE);
        // The row label is built from the wound number, the two descriptors and the location, so
        // it must match what was picked above or the tap finds nothing.
        return visit.tap("#1 Med,Lat - L knee");
    }

    /** Takes a photo on the camera screen: the camera application answers with a small picture; the photo is saved. */
    private static VisitItemRunner photo(VisitItemRunner visit)
    {
        // The capture activity is started only after the main looper runs, so the loop below idles
        // the looper until Robolectric records a started activity-for-result.
        visit.Screen.findViewById(CameraPresenter.TAKE_PHOTO_BUTTON).performClick();
        ShadowActivity.IntentForResult camera = null;
        while (camera == null)
        {
            shadowOf(Looper.getMainLooper()).idle();
            camera = shadowOf(visit.Screen).getNextStartedActivityForResult();
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // ACTION_IMAGE_CAPTURE without an output URI returns its picture in the "data" extra, so a
        // 4x3 bitmap is handed back that way; 4x3 is the size later asserted in the gallery and on
        // the server.
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(visit.Screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Lets the work triggered by the camera result finish before the save button is clicked.
        TestAgency.settle();
        return visit.click(CameraPresenter.SAVE_PHOTO_BUTTON);
    }

    @Test
    public void aPhotoTakenOnAWoundIsStoredEncrypted() throws Exception
    {
        photo(woundActions().click(WoundActionsPresenter.BTN_WOUND_IMAGE));

        // The nested select ties the image to the one wound of visit 5001, so the assertion fails
        // if the photo was saved against another episode, visit or wound.
        String path = value("SELECT Path FROM PatientICCWoundImages WHERE epiid = 1001 AND csvid = 5001 AND WoundID = (SELECT WoundID FROM PatientICCWounds WHERE csvid = 5001)");
        byte[] stored = Files.readAllBytes(new File(path).toPath());
        // The file must sit under the data directory that the storage API recommends for wound
        // images.
        assertTrue(path.startsWith(TestAgency.app().getSystem().Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES).dataDir));
        // A plain JPEG begins with the bytes 0xFF 0xD8; the stored file must be non-empty and must
        // not start that way, which shows it was not written as a raw image.
        assertTrue(stored.length > 0 && !(stored[0] == (byte) 0xFF && stored[1] == (byte) 0xD8));
    }

    @Test
    public void theGalleryShowsThePhotoDecryptedAndARetakeReplacesIt() throws Exception
    {
        VisitItemRunner visit = photo(woundActions().click(WoundActionsPresenter.BTN_WOUND_IMAGE));
        // No WHERE clause is needed because this test creates exactly one image row.
        String first = value("SELECT Path FROM PatientICCWoundImages");

        visit.click(WoundActionsPresenter.BTN_WOUND_IMAGE);
        // The gallery's preview must hold a bitmap decoded from the stored file, so matching the
        // 4x3 size shows that decryption restored the picture.
        Bitmap shown = ((BitmapDrawable) ((ImageView) visit.Screen.findViewById(WoundImageGalleryPresenter.PREVIEW)).getDrawable()).getBitmap();
        // Comparing "WxH" strings puts both dimensions in the failure message at once.
        assertEquals(4 + "x" + 3, shown.getWidth() + "x" + shown.getHeight());
        photo(visit.click(WoundImageGalleryPresenter.RETAKE_BUTTON));

        // After the retake there is still only one row, with a new path, and the old file is
        // deleted rather than left behind.
        assertEquals("1", value("SELECT COUNT(*) FROM PatientICCWoundImages"));
        assertNotEquals(first, value("SELECT Path FROM PatientICCWoundImages"));
        assertFalse(new File(first).exists());
    }

    @Test
    public void aPhotoWhoseFileDoesNotDecryptIsNotShown() throws Exception
    {
        VisitItemRunner visit = photo(woundActions().click(WoundActionsPresenter.BTN_WOUND_IMAGE));
        File file = new File(value("SELECT Path FROM PatientICCWoundImages"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Flipping the lowest bit of the last byte must be enough for loading to fail; the gallery
        // then shows the error message instead of a picture.
        bytes[bytes.length - 1] ^= 1;
        Files.write(file.toPath(), bytes);

        visit.click(WoundActionsPresenter.BTN_WOUND_IMAGE);
        assertEquals("Unable to load requested photo", InVisit.message());
    }

    /** Once the visit is complete, a sync sends its wound (two location descriptors) with its Locator 21 order, moves the photo to the pending uploads and schedules their upload; the job sends it decrypted to the server. */
    @Test
    public void aPhotoOfACompletedVisitIsQueuedBySyncAndUploadedInTheBackground() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = woundActions();
            // The pathway description task is marked complete before the orders are opened, as the
            // Locator 21 test also does.
            VisitTools.markTaskComplete(TestAgency.db(), visit.State, VisitItem.Pathways.Description, true);
            // Copies the Locator 21 order and saves it, then takes the photo, so the synced wound
            // carries both an order and an image.
            visit = photo(visit.click(WoundActionsPresenter.BTN_ORDERS).click(WoundOrdersLocator21Presenter.BTN_COPY).click(WoundOrdersLocator21Presenter.BTN_SAVE)
                    .click(WoundActionsPresenter.BTN_WOUND_IMAGE)); // the wound with a Locator 21 order
            File photo = new File(value("SELECT Path FROM PatientICCWoundImages"));
            // Completing the visit directly in the database is what makes the following sync send
            // it and move its photo.
            VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null); // as the sign-out completes it

            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State);
            day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
            LoginAndSyncTest.finish(day);
            // Read on the server: status C, order FEF and the wound's two location descriptor ids,
            // joined into one string.
            assertEquals("C FEF 1,2", store.getDatabase().execStringScalar(store.getDatabase().createQuery(
                    "SELECT p.VisitStatus || ' ' || w.NewOrderID || ' ' || w.WoundLocationID FROM Patients1 p JOIN PatientICCWounds w ON w.csvid = p.csvid WHERE p.csvid = 5001")));
            // The pending file keeps the photo's name but lives in the pending-upload directory;
            // the original must be gone, so the sync moves the file rather than copying it.
            File pending = new File(TestAgency.app().getSystem().Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES_PENDINGUPLOAD).dataDir, photo.getName());
            assertTrue(pending.exists() && !photo.exists());
            // The sync must have scheduled the files-upload job, and its first input path must be
            // the pending file.
            JobInfo job = TestAgency.app().getSystemService(JobScheduler.class).getPendingJob(BackgroundJobType.FilesUpload.JobID);
            assertEquals(pending.getPath(), job.getExtras().getStringArray(BackgroundJobType.FilesUpload.InputDataFilePaths)[0]);

            // the system runs the job
            FilesUploadJobService service = Robolectric.setupService(FilesUploadJobService.class);
            // The job is started with the pending job's id and extras, which is where the service
            // finds the file paths to upload.
            service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
            // The upload finishes asynchronously, so the day is polled until the shadow service
            // reports jobFinished.
            day.until(() -> shadowOf(service).getIsJobFinished());
            // hex() turns the blob into text that a string getter can read; HexFormat parses it
            // back into bytes, and the result is closed once it has been read.
            IQueryResult uploaded = store.getDatabase().execSingleResultRaw("SELECT hex(content) FROM FalconFiles WHERE agentId = 101 AND kind = 'WoundImage'");
            byte[] content = HexFormat.of().parseHex(uploaded.getStringAt(0));
            uploaded.close();
            // A bitmap decodes only from plain image bytes, so a 4x3 result shows the job
            // decrypted the file before sending it.
            Bitmap received = BitmapFactory.decodeByteArray(content, 0, content.length);
            assertEquals(4 + "x" + 3, received.getWidth() + "x" + received.getHeight());
            // After a successful upload the pending copy is removed.
            assertFalse(pending.exists());
        });
    }

    /** Visit 5002 (routine visit of episode 1002): the command centre and its wound document, where the server's sacral wound is listed. */
    private static VisitItemRunner routineCentre() throws Exception
    {
        // No wound image setting is passed here, so the photo action is not turned on for this
        // visit.
        VisitItemRunner visit = new VisitItemRunner(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row("Integumentary Command Center");
        return visit;
    }

    @Test
    public void aLocator21OrderIsCopiedThenCareIsProvidedAndThenNotProvided() throws Exception
    {
        VisitItemRunner visit = woundActions();
        // The message lists every text on the screen so a failure shows which buttons were
        // present.
        assertFalse(InVisit.texts(visit.Screen).toString(), InVisit.texts(visit.Screen).contains("Detail")); // no button that nothing handles
        VisitTools.markTaskComplete(TestAgency.db(), visit.State, VisitItem.Pathways.Description, true);
        // The title is checked on each screen along the path because every presenter must carry
        // the visit's title.
        assertEquals("SN-SOC - Baker, Ann L", visit.Screen.getTitle().toString()); // the wound's actions, titled with the visit, not 'Home Health'
        visit.click(WoundActionsPresenter.BTN_ORDERS);
        assertEquals("SN-SOC - Baker, Ann L", visit.Screen.getTitle().toString());
        visit.click(WoundOrdersLocator21Presenter.BTN_COPY).click(WoundOrdersLocator21Presenter.BTN_SAVE);
        // Copying the Locator 21 order writes both the order id FEF and the care template into the
        // wound row.
        assertEquals("FEF|SN to assess cardiopulmonary status", value("SELECT NewOrderID || '|' || CareProvidedTemplate FROM PatientICCWounds WHERE csvid = 5001"));

        visit.clickAndAnswer(WoundActionsPresenter.BTN_WOUND_CARE_PROVIDED, "Document");
        assertEquals("SN-SOC - Baker, Ann L", visit.Screen.getTitle().toString());
        visit.text(WoundCareProvidedPresenter.TEXT_EDIT, "Lungs assessed, dressing dry")
                .click(WoundCareProvidedPresenter.BUTTON_SAVE);
        assertEquals("Lungs assessed, dressing dry", value("SELECT CareProvidedText FROM PatientICCWounds WHERE csvid = 5001"));

        // Choosing "Wound Care Not Provided" asks for a reason; the first answer below gives
        // reason id 1.
        InVisit.clickAndAnswer(visit.Screen, WoundActionsPresenter.BTN_WOUND_CARE_PROVIDED, "Wound Care Not Provided");
        visit.answer("Patient refused");
        // In SQLite, concatenating NULL yields NULL, so ifnull makes the cleared care text show as
        // an empty part; "1|" therefore means the reason was set and the earlier text removed.
        assertEquals("1|", value("SELECT CareNotProvidedReasonID || '|' || ifnull(CareProvidedText, '') FROM PatientICCWounds WHERE csvid = 5001"));
    }

    @Test
    public void theServersWoundKeepsItsOrderVerifiedFromTheSubsequentOrders() throws Exception
    {
        VisitItemRunner visit = routineCentre();
        visit.click(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT);
        assertEquals("SN-RV - Diaz, Carl", visit.Screen.getTitle().toString()); // the wounds' figure, titled with the visit, not 'Home Health'
        visit.tap("#1 Sacrum").click(WoundActionsPresenter.BTN_ORDERS);
        assertEquals("SN-RV - Diaz, Carl", visit.Screen.getTitle().toString());
        // The subsequent-order screen shows the order text the server sent for the sacral wound.
        assertEquals("Cleanse sacral wound with normal saline and apply foam dressing every 3 days", visit.shown(WoundOrdersSubsequentPresenter.INSTRUCTIONS_TEXT));

        visit.click(WoundOrdersSubsequentPresenter.BTN_VERIFY_ORDER);
        assertEquals("SN-RV - Diaz, Carl", visit.Screen.getTitle().toString());
        visit.row(WoundOrdersHistoricalListPresenter.LIST, "Cleanse");
        assertEquals("SN-RV - Diaz, Carl", visit.Screen.getTitle().toString());
        visit.click(WoundOrdersViewPresenter.BTN_KEEP);
        // 7001 is the server's wound id, kept by the visit's row; Y records that the order was
        // kept unchanged, and 9101 with its template is the historical order chosen.
        assertEquals("7001|Y|9101|Saline cleanse and foam dressing", value("SELECT WoundID || '|' || NoOrderChange || '|' || NewOrderID || '|' || CareProvidedTemplate FROM PatientICCWounds WHERE csvid = 5002"));
        // the document opened again (as after a pause and resume) lists the wound once, its visit's row matched to the server's wound
        visit.back().back().click(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT);
        // Counting the label checks that the wound is listed once, with its "PU" suffix.
        assertEquals(1, java.util.Collections.frequency(InVisit.texts(visit.Screen), "#1 Sacrum - PU"));
    }

    @Test
    public void aNewWoundIsAssociatedWithTheEpisodesHistoricalOrder() throws Exception
    {
        VisitItemRunner visit = routineCentre();
        visit.click(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT).click(WoundDocumentPresenter.BUTTON_ADD_WOUND);
        visit.touch(WoundGuyPresenter.CANVAS, 35, 85).answer(null);
        assertEquals("SN-RV - Diaz, Carl", visit.Screen.getTitle().toString()); // the new wound, titled with the visit, not 'Home Health'
        visit.choose(WoundAddNewPresenter.COMBO_WOUND_TYPES, "Surgical").clickAndAnswer(WoundAddNewPresenter.BUTTON_WOUND_ONSET, null)
                .click(WoundAddNewPresenter.BUTTON_SAVE);
        // Replace keeps the historical order's id but lets the clinician enter new care text,
        // which becomes the template.
        visit.tap("#2 L knee").click(WoundActionsPresenter.BTN_ORDERS).row(WoundOrdersHistoricalListPresenter.LIST, "Cleanse").click(WoundOrdersViewPresenter.BTN_REPLACE)
                .text(PCTextEntryPresenter.EDITTEXT, "Saline cleanse, foam dressing to knee").click(PCTextEntryPresenter.SAVEBUTTON);

        // The new wound's row is found by its anatomical location; N records that the order was
        // changed.
        assertEquals("N|9101|Saline cleanse, foam dressing to knee", value("SELECT NoOrderChange || '|' || NewOrderID || '|' || CareProvidedTemplate FROM PatientICCWounds WHERE csvid = 5002 AND AnatomicalLocation = 11"));
    }

    /**
     * A wound added in yesterday's 5341 with its wound-care order (the sacral one, its own text) and a photo, after the sync, is the
     * episode's wound with that order in 5002: its Orders open its subsequent order, its Wound Image the camera; the client's wound summary lists it once.
     */
    @Test
    public void aWoundAddedInAVisitHasItsOrderAndNoPhotoInTheNextVisit() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5341, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.WOUND_IMAGE_ENABLED).row("Integumentary Command Center")
                    .click(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT).click(WoundDocumentPresenter.BUTTON_ADD_WOUND).touch(WoundGuyPresenter.CANVAS, 35, 85).answer(null)
                    .choose(WoundAddNewPresenter.COMBO_WOUND_TYPES, "Surgical").clickAndAnswer(WoundAddNewPresenter.BUTTON_WOUND_ONSET, null).click(WoundAddNewPresenter.BUTTON_SAVE);
            // The new knee wound gets a replaced order with its own text and a photo before visit
            // 5341 is completed and synced.
            photo(visit.tap("#2 L knee").click(WoundActionsPresenter.BTN_ORDERS).row(WoundOrdersHistoricalListPresenter.LIST, "Cleanse").click(WoundOrdersViewPresenter.BTN_REPLACE)
                    .text(PCTextEntryPresenter.EDITTEXT, "Cleanse left knee incision, dry gauze daily").click(PCTextEntryPresenter.SAVEBUTTON).click(WoundActionsPresenter.BTN_WOUND_IMAGE));
            VisitTools.setVisitStatus(TestAgency.db(), 1002, 5341, VisitStatus.Complete, null, null);
            sync(visit.State);
            // The sync replaced the agency's settings, so wound images are switched on again for
            // the next visit.
            Settings.WOUND_IMAGE_ENABLED.setValue("Y"); // the sync brought the agency's settings anew
            // Points the shared state at visit 5002 so the next command centre opens that visit.
            visit.State.refreshPatientEpisodeAndVisit(5002);
            VisitItemRunner next = new VisitItemRunner(new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(visit.State), visit.State), VisitCommandCenterPresenter.VISIT_ITEMS)
                    .row("Integumentary Command Center").click(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT).tap("#2 L knee").click(WoundActionsPresenter.BTN_ORDERS);
            // In 5002 the wound opens the subsequent order screen, showing the order text held for
            // the episode.
            assertEquals("Cleanse sacral wound with normal saline and apply foam dressing every 3 days", next.shown(WoundOrdersSubsequentPresenter.INSTRUCTIONS_TEXT));
            next.click(WoundOrdersSubsequentPresenter.BTN_VERIFY_ORDER).row(WoundOrdersHistoricalListPresenter.LIST, "Cleanse").click(WoundOrdersViewPresenter.BTN_KEEP); // documented in 5002 too
            // The wound image action opens the camera rather than a gallery, so the photo taken in
            // 5341 is not carried into this visit.
            assertTrue(next.click(WoundActionsPresenter.BTN_WOUND_IMAGE).Screen.findViewById(CameraPresenter.TAKE_PHOTO_BUTTON).isShown());
            // A fresh state with only the agent id set opens the client menu from the visit list,
            // outside any visit.
            PCState outside = new PCState(); // the client menu of the visit list
            outside.Agent.setAgentID(TestAgency.AGENT);
            // The client menu is reached through the client's name and then today's date in MMDDYY
            // form.
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, outside), outside).visit(5002).menu(PCBasePresenter.MenuCommands.MENU_CLIENTMENU)
                    .row(ClientMenuClientsPresenter.LIST_VIEW, "Diaz, Carl").row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime()))
                    .row(ClientMenuPresenter.LIST_VIEW, "Wound Summary Report");
            // The summary must list the knee wound once even though both 5341 and 5002 hold rows
            // for it.
            assertEquals(InVisit.texts(day.Screen).toString(), 1, java.util.Collections.frequency(InVisit.texts(day.Screen), "#2 L knee - SW"));
            VisitTools.setVisitStatus(TestAgency.db(), 1002, 5002, VisitStatus.Complete, null, null);
            sync(visit.State);
            // group_concat with DISTINCT over the ordered subquery yields "5002,5341" only if both
            // visits still have wound rows on the server after 5002 is synced.
            assertEquals("5002,5341", LoginAndSyncTest.value(store.getDatabase(), "SELECT group_concat(DISTINCT csvid) FROM (SELECT csvid FROM PatientICCWounds WHERE csvid IN (5341, 5002) ORDER BY csvid)")); // 5341's kept by 5002's upload
        });
    }

    /** A wound assessed in 5341, completed and synced, shows that assessment's answers in its record from the client menu (its history held none: "No Data"). */
    @Test
    public void aWoundAssessedInASyncedVisitShowsItsAnswersInItsRecord() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            VisitItemRunner visit = new VisitItemRunner(5341, VisitCommandCenterPresenter.VISIT_ITEMS).row("Integumentary Command Center")
                    .click(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT).click(WoundDocumentPresenter.BUTTON_ADD_WOUND).touch(WoundGuyPresenter.CANVAS, 35, 85).answer(null)
                    .choose(WoundAddNewPresenter.COMBO_WOUND_TYPES, "Surgical").clickAndAnswer(WoundAddNewPresenter.BUTTON_WOUND_ONSET, null).click(WoundAddNewPresenter.BUTTON_SAVE);
            // The assessment form's answers are "Moderate" on the first page and "Rolled under"
            // after Next; the record is expected to show them shortened.
            visit.tap("#2 L knee").clickAndAnswer(WoundActionsPresenter.BTN_ASSESSMENT, "Document").tap("Moderate").click(FormRunnerPresenter.BTNNEXT).tap("Rolled under");
            VisitTools.setVisitStatus(TestAgency.db(), 1002, 5341, VisitStatus.Complete, null, null);
            sync(visit.State);
            PCState outside = new PCState(); // the client menu of the visit list
            outside.Agent.setAgentID(TestAgency.AGENT);
            String record = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, outside), outside).visit(5002).menu(PCBasePresenter.MenuCommands.MENU_CLIENTMENU)
                    .row(ClientMenuClientsPresenter.LIST_VIEW, "Diaz, Carl").row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime()))
                    .row(ClientMenuPresenter.LIST_VIEW, "Wound Summary Report").row("#2 L knee - SW", false).page();
            // The exudate and edges cells must hold the short answers "Mod" and "Rolled".
            assertTrue(record, record.contains("Exudate</TH><TH WIDTH='50.0%'> Mod<") && record.contains("Edges</TH><TH WIDTH='50.0%'> Rolled<")); // the short answers
        });
    }

    /** Syncs from the visit list, as the worker does once a visit is done. */
    private static void sync(PCState state) throws Exception
    {
        // String.valueOf keeps a null result from failing here, so the assertion below reports it
        // with its message.
        String status = String.valueOf(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, state), state).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")));
        // Any status other than one starting "Sync successful" fails the test and shows that
        // status.
        assertTrue(status, status.startsWith("Sync successful"));
    }

    @Test
    public void anNpwtClaimCodeIsSavedFromTheCommandCentre() throws Exception
    {
        VisitItemRunner visit = routineCentre().click(IntegumentaryCommandCenterNewPresenter.ICC_NPWT_CLAIM_CODE);
        visit.choose(NPWTClaimCodeAddEditPresenter.CODE_SPINNER, "97607").text(NPWTClaimCodeAddEditPresenter.DURATION_TEXTVIEW, "45").click(NPWTClaimCodeAddEditPresenter.SAVE_BUTTON);

        // The saved row holds the chosen code's id, the duration 45 and N for npwtOnly.
        assertEquals("3|45|N", value("SELECT codeid || '|' || duration || '|' || npwtOnly FROM PatientClaimCodes WHERE csvid = 5002"));
    }

    /** The NPWT code starts on the visit's day at the time it is saved, not at midnight. */
    @Test
    public void anNpwtClaimCodeStartsAtTheTimeItIsSaved() throws Exception
    {
        VisitItemRunner visit = routineCentre();
        // The lower bound is the current time truncated to the minute, so a start saved at minute
        // precision still passes, while a start at midnight of the visit's day would fall below
        // it.
        long before = new com.zenlano.interfaces.HDateTime().setSeconds(0).setMilliseconds(0).getTime();
        visit.click(IntegumentaryCommandCenterNewPresenter.ICC_NPWT_CLAIM_CODE).choose(NPWTClaimCodeAddEditPresenter.CODE_SPINNER, "97607")
                .text(NPWTClaimCodeAddEditPresenter.DURATION_TEXTVIEW, "45").click(NPWTClaimCodeAddEditPresenter.SAVE_BUTTON);

        long start = Long.parseLong(value("SELECT start FROM PatientClaimCodes WHERE csvid = 5002"));
        // The start must lie between that minute and now; the message prints both values.
        assertTrue(start + " " + before, start >= before && start <= System.currentTimeMillis());
    }

    @Test
    public void suppliesUsedFromTheCommandCentreAreRecorded() throws Exception
    {
        // A car stock item is chosen from the list, saved from the menu, and a count of 2 is
        // entered before OK.
        routineCentre().click(IntegumentaryCommandCenterNewPresenter.ICC_SUPPLIES_DELIVERED).click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_ADD)
                .row(CarStockSupplyPresenter.CARSTOCK_LISTVIEW, "Lancets").menu(CarStockSupplyPresenter.OPT_MENU_ITEM_SAVE)
                .text(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_COUNT_TEXT, "2").click(SuppliesDeliveredPresenter.SUPPLIES_DELIVERED_OK);

        // Only rows flagged as from car stock are read; "3 2" is the lancets' supply id and the
        // quantity entered.
        assertEquals("3 2", value("SELECT SupplyID || ' ' || QuantityDelivered FROM PatientSuppliesDeliveredUsed WHERE csvid = 5002 AND isFromCarStock = 'Y'"));
    }
}
