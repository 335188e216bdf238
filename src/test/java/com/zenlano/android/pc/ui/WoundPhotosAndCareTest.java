package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.CameraPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.wounds.IntegumentaryCommandCenterNewPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundAddNewPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundDocumentPresenter;
import com.zenlano.pc.business.presenters.wounds.WoundGuyPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** A wound of the integumentary command centre: its photos, care, orders, NPWT claim code and supplies. */
@RunWith(RobolectricTestRunner.class)
public class WoundPhotosAndCareTest
{
    private static String value(String sql) throws Exception
    {
        IQueryResult row = TestAgency.db().execSingleResultRaw(sql);
        String value = row.getStringAt(0);
        row.close();
        return value;
    }

    /** Visit 5001 (start of care) with wound images on, a pressure ulcer added on the left knee, and its actions opened. */
    private static VisitItemRunner woundActions() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS, Settings.WOUND_IMAGE_ENABLED).row("Integumentary Command Center");
        visit.Screen.findViewById(IntegumentaryCommandCenterNewPresenter.ICC_WOUNDS_DOCUMENT).performClick();
        visit.answer("Wounds Present").click(WoundDocumentPresenter.BUTTON_ADD_WOUND);
        visit.Screen.findViewById(WoundGuyPresenter.CANVAS).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 85, 0));
        visit.answer(null).choose(WoundAddNewPresenter.COMBO_WOUND_TYPES, "Pressure Ulcer").clickAndAnswer(WoundAddNewPresenter.BUTTON_WOUND_ONSET, null)
                .click(WoundAddNewPresenter.BUTTON_SAVE);
        return visit.tap("#1 L knee");
    }

    /** Takes a photo on the camera screen: the camera application answers with a small picture; the photo is saved. */
    private static VisitItemRunner photo(VisitItemRunner visit)
    {
        visit.Screen.findViewById(CameraPresenter.TAKE_PHOTO_BUTTON).performClick();
        ShadowActivity.IntentForResult camera = null;
        while (camera == null)
        {
            shadowOf(Looper.getMainLooper()).idle();
            camera = shadowOf(visit.Screen).getNextStartedActivityForResult();
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(visit.Screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        TestAgency.settle();
        return visit.click(CameraPresenter.SAVE_PHOTO_BUTTON);
    }

    @Test
    public void aPhotoTakenOnAWoundIsStoredEncrypted() throws Exception
    {
        photo(woundActions().click(WoundActionsPresenter.BTN_WOUND_IMAGE));

        String path = value("SELECT Path FROM PatientICCWoundImages WHERE epiid = 1001 AND csvid = 5001 AND WoundID = (SELECT WoundID FROM PatientICCWounds WHERE csvid = 5001)");
        byte[] stored = Files.readAllBytes(new File(path).toPath());
        assertTrue(path.startsWith(TestAgency.app().getSystem().Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES).dataDir));
        assertTrue(stored.length > 0 && !(stored[0] == (byte) 0xFF && stored[1] == (byte) 0xD8));
    }
}
