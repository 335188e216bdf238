package com.zenlano.android.pc.ui;

import static com.zenlano.android.pc.ui.ClinicianDay.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlano.android.pc.framework.ViewFactory;
import com.zenlano.pc.business.formrunner.AssessmentFormTest;
import com.zenlano.android.ui.android.view.PickerActivity;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.vitalsignsparameters.VitalSignsParametersPresenter;
import com.zenlano.pc.business.services.orders.NewOrderPresenter;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.neworders.PhysicianListEpisodePresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignAlertsPresenter;
import com.zenlano.pc.business.vitalsigns.VitalSignParametersCheck;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsTemperatureFragment;
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalSignsWeightFragment;
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.VitalSignHistoryAdapter;
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.VitalSignRecyclerViewAdapter;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignParametersActivity;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsHistoryActivity;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsEditScreenActivity;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsListActivity;
import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsSelectionsActivity;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignBasePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignBloodSugarPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignBloodPressurePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignCalfCircumferencePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignOxygenSaturationLevelPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignPulsePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignRespirationPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignGirthPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTemperaturePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignWeightPresenter;
import com.zenlano.pc.constants.ViewTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Vital signs of the seed start-of-care visit (5001, episode 1001: pulse parameters 55-110) from the visit's item list. */
@RunWith(RobolectricTestRunner.class)
public class VitalSignsTest
{
    /** A pulse entered on its type's screen is stored; Done checks the parameters and opens the physician alert. */
    @Test
    public void pulseAboveTheParametersIsStoredAndRaisesThePhysicianAlert() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        visit.row(VitalSignTypesPresenter.VST_LIST, "Pulse").text(VitalSignPulsePresenter.TEXT_PULSE, "130");
        ((Spinner) visit.Screen.findViewById(VitalSignPulsePresenter.SPIN_PULSE_TYPE)).setSelection(1);
        TestAgency.settle();
        // the characteristics open the multi-select picker; its choice comes back to the presenter.
        visit.Screen.findViewById(VitalSignPulsePresenter.BTN_PULSE_CHARACTERISTICS).performClick();
        ShadowActivity.IntentForResult asked = null;
        for (long end = System.currentTimeMillis() + 10000; asked == null && System.currentTimeMillis() < end; )
        {
            shadowOf(Looper.getMainLooper()).idle();
            asked = shadowOf(visit.Screen).getNextStartedActivityForResult();
        }
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, asked.intent).setup().get();
        ListView choices = picker.findViewById(com.zenlano.android.ui.android.R.id.picker_list);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        picker.findViewById(com.zenlano.android.ui.android.R.id.picker_select).performClick();
        shadowOf(visit.Screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestAgency.settle();
        assertEquals("Regular", visit.shown(VitalSignPulsePresenter.BTN_PULSE_CHARACTERISTICS));
        visit.click(VitalSignBasePresenter.BTN_SAVE);

        assertTrue(value("SELECT reading FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'PUL'").contains("<value>130</value>"));
        ((CheckBox) visit.Screen.findViewById(VitalSignTypesPresenter.VST_UNABLE_TO_COLLECT_ALL)).setChecked(true);
        TestAgency.settle();
        visit.click(VitalSignTypesPresenter.VST_DONE);
        assertEquals(ViewTypes.VitalSignAlerts.name(), visit.Screen.getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG));
    }

    /** A blood pressure is saved with the site and position it was taken at (the agency's BPLocations and BPPositions). */
    @Test
    public void bloodPressureIsStoredWithItsSiteAndPosition() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        bloodPressure(visit, "128", "82");

        String readings = value("SELECT group_concat(reading) FROM VitalSignReadings WHERE csvid = 5001");
        assertTrue(readings, readings.contains("<value>128</value><location>2</location><position>1</position>"));
        ClinicianDay.assertShows(visit.Screen, "Blood Pressure, Collected"); // its BPS/BPD readings mark the BP type collected
        // the types list's Vital Sign History (its menu item 40) lists the visit's blood pressure as its pair
        visit.menu(40);
        String page = shadowOf((android.webkit.WebView) visit.Screen.findViewById(com.zenlano.business.WebBasePresenter.WEB_CONTENT)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<TD>128 / 82</TD>"));
    }

    /** A saved reading's row in the history offers Edit Reading and Delete Reading; the edited reading reaches the agency, the deleted one does not. */
    @Test
    public void savedReadingsAreEditedAndDeletedFromTheirHistoryRows() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        for (String systolic : new String[] { "128", "140" })
            bloodPressure(visit, systolic, "82");
        visit.row(VitalSignTypesPresenter.VST_LIST, "Blood Pressure").tapAndAnswer("128 / 82", "Edit Reading");
        assertEquals("128", visit.shown(VitalSignBloodPressurePresenter.TEXT_SYSTOLIC));
        visit.text(VitalSignBloodPressurePresenter.TEXT_SYSTOLIC, "132").click(VitalSignBasePresenter.BTN_SAVE);
        visit.row(VitalSignTypesPresenter.VST_LIST, "Blood Pressure").tapAndAnswer("140 / 82", "Delete Reading");
        assertFalse(InVisit.texts(visit.Screen).contains("140 / 82"));

        String sql = "SELECT group_concat(substr(reading, 1, 27)) FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'BPS'";
        assertEquals("<reading><value>132</value>", value(sql));
        assertEquals("<reading><value>132</value>", LoginAndSyncTest.syncedValue(1001, 5001, sql));
    }

    /** Visit 5001 in progress, on its vital-sign types list. */
    private static VisitItemRunner vitalSignsOf5001() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5001, VisitCommandCenterPresenter.VISIT_ITEMS);
        visit.State.setInVisitFlag(true);
        return visit.row("Vital Signs");
    }

    /** Enters a blood pressure taken at the right arm, sitting, from the types list on the Blood Pressure screen and saves it. */
    private static VisitItemRunner bloodPressure(VisitItemRunner visit, String systolic, String diastolic)
    {
        return visit.row(VitalSignTypesPresenter.VST_LIST, "Blood Pressure").text(VitalSignBloodPressurePresenter.TEXT_SYSTOLIC, systolic)
                .text(VitalSignBloodPressurePresenter.TEXT_DIASTOLIC, diastolic).choose(VitalSignBloodPressurePresenter.SPIN_LOCATION, "Right arm")
                .choose(VitalSignBloodPressurePresenter.SPIN_POSITION, "Sitting").click(VitalSignBasePresenter.BTN_SAVE);
    }

    /** A systolic of 318 is outside the agency's BP Systolic range (0-300): refused with the range message, not stored. */
    @Test
    public void bloodPressureOutOfRangeIsRefused() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        bloodPressure(visit, "318", "86");
        assertEquals("Blood Pressure is out of range. Must be between 0.0 and 300.0, inclusive.", InVisit.message());
        assertEquals("0", value("SELECT COUNT(*) FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'BPS'"));
    }

    /** A blood pressure of 178/106 over episode 1001's 160/100 is listed on the physician alert screen that Done opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, for the widths
    public void bloodPressureAboveTheParametersIsListedForThePhysicianAlert() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        bloodPressure(visit, "178", "106");
        ((CheckBox) visit.Screen.findViewById(VitalSignTypesPresenter.VST_UNABLE_TO_COLLECT_ALL)).setChecked(true);
        TestAgency.settle();
        visit.click(VitalSignTypesPresenter.VST_DONE);
        assertEquals(ViewTypes.VitalSignAlerts.name(), visit.Screen.getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG));
        ClinicianDay.assertShows(visit.Screen, "178.0, is outside of parameters [90.0, 160.0]");
        ClinicianDay.assertShows(visit.Screen, "106.0, is outside of parameters [50.0, 100.0]");
        FormsTest.assertWithinScreen(visit.Screen, "is outside of parameters [90.0, 160.0]"); // the alert's rows fit the screen, their texts wrapping
        // the value reads whole on one line and the name a word a line (shrunk alike with the message, they split inside)
        assertEquals(1, ((TextView) AssessmentFormTest.find(visit.Screen.getWindow().getDecorView(), "178.0")).getLineCount());
        assertEquals(2, ((TextView) AssessmentFormTest.find(visit.Screen.getWindow().getDecorView(), "BP\nDiastolic")).getLineCount());
    }

    /** A blood sugar typed with a point after it (110.) is stored as its whole number: the box takes digits only (the point stopped the app). */
    @Test
    public void bloodSugarTypedWithAPointIsStoredAsItsDigits() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001().row(VitalSignTypesPresenter.VST_LIST, "Blood Sugar");
        ((EditText) visit.Screen.findViewById(VitalSignBloodSugarPresenter.TEXT_SUGAR)).getText().append("110.");
        visit.choose(VitalSignBloodSugarPresenter.SPIN_TYPE, "F").click(VitalSignBasePresenter.BTN_SAVE);
        assertEquals("<reading><value>110</value><type>F</type><notes/></reading>", value("SELECT reading FROM VitalSignReadings WHERE csvid = 5001"));
    }

    /** A type's screen left untouched closes on Cancel without asking to save (its decimal box set up no change). */
    @Test
    public void anUntouchedReadingScreenClosesOnCancel() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        visit.row(VitalSignTypesPresenter.VST_LIST, "Height").click(VitalSignBasePresenter.BTN_CANCEL);
        assertEquals(ViewTypes.VitalSigns.name(), visit.Screen.getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG));
    }

    /** A temperature and a weight edited from their history rows are stored with the new values (the edit lost them). */
    @Test
    public void anEditedTemperatureAndWeightKeepTheirNewValues() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        visit.row(VitalSignTypesPresenter.VST_LIST, "Temperature").text(VitalSignTemperaturePresenter.TEXT_TEMPERATURE, "101.5")
                .choose(VitalSignTemperaturePresenter.SPIN_TEMPERATURE_TYPE, "Oral").click(VitalSignBasePresenter.BTN_SAVE);
        visit.row(VitalSignTypesPresenter.VST_LIST, "Temperature").tapAndAnswer("101.5", "Edit Reading")
                .text(VitalSignTemperaturePresenter.TEXT_TEMPERATURE, "99.1").click(VitalSignBasePresenter.BTN_SAVE);
        visit.row(VitalSignTypesPresenter.VST_LIST, "Weight").text(VitalSignWeightPresenter.TEXT_WEIGHT, "182").choose(VitalSignWeightPresenter.SPIN_METHOD, "SCALES")
                .choose(VitalSignWeightPresenter.SPIN_UNIT_OF_MEASURE, "LB").click(VitalSignBasePresenter.BTN_SAVE);
        visit.row(VitalSignTypesPresenter.VST_LIST, "Weight").tapAndAnswer("182", "Edit Reading")
                .text(VitalSignWeightPresenter.TEXT_WEIGHT, "180").click(VitalSignBasePresenter.BTN_SAVE);

        assertEquals("<reading><value>99.1</value><typeid>1</typeid></reading>", value("SELECT group_concat(reading) FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'TEMP'"));
        assertEquals("<reading><value>180.0</value><uom>LB</uom><weightmethod>SCALES</weightmethod></reading>", value("SELECT group_concat(reading) FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'WT'"));
    }

    /** A girth edited from its history row keeps the value the screen shows (the edit loaded it for another field) and its unit. */
    @Test
    public void anEditedGirthKeepsItsValue() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        visit.row(VitalSignTypesPresenter.VST_LIST, "Girth").choose(VitalSignGirthPresenter.SPIN_UNIT_OF_MEASURE, "IN")
                .text(VitalSignGirthPresenter.TEXT_GIRTH, "40").click(VitalSignBasePresenter.BTN_SAVE);
        visit.row(VitalSignTypesPresenter.VST_LIST, "Girth").tapAndAnswer("40.0", "Edit Reading")
                .choose(VitalSignGirthPresenter.SPIN_UNIT_OF_MEASURE, "CM").click(VitalSignBasePresenter.BTN_SAVE);
        // edited again, it keeps its unit: only the value changes
        visit.row(VitalSignTypesPresenter.VST_LIST, "Girth").tapAndAnswer("40.0", "Edit Reading")
                .text(VitalSignGirthPresenter.TEXT_GIRTH, "41").click(VitalSignBasePresenter.BTN_SAVE);

        assertEquals("<reading><value>41.0</value><uom>CM</uom></reading>", value("SELECT group_concat(reading) FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'GIRTH'"));
    }

    /** A pain reading saved with the instrument maximum exceeded is saved again from its Edit Reading (it asked for a level in the disabled drop-down). */
    @Test
    public void aPainReadingOverTheInstrumentMaximumIsSavedAgainFromItsEdit() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001().row(VitalSignTypesPresenter.VST_LIST, "Pain");
        ((CheckBox) visit.Screen.findViewById(VitalSignBasePresenter.CHECK_INSTRUMENT_MAX_EXCEEDED)).setChecked(true);
        visit.click(VitalSignBasePresenter.BTN_SAVE).row(VitalSignTypesPresenter.VST_LIST, "Pain").tapAndAnswer("<max>", "Edit Reading")
                .click(VitalSignBasePresenter.BTN_SAVE);

        assertEquals(ViewTypes.VitalSigns.name(), visit.Screen.getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG));
        assertEquals("Y", value("SELECT group_concat(instrumentmaxexceeded) FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'PAIN'"));
    }

    /** An O2 saturation's Edit Reading shows its 85 in the whole-number box (not the refused "85.0"), and a change is stored. */
    @Test
    public void anEditedSaturationShowsItsValue() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        visit.row(VitalSignTypesPresenter.VST_LIST, "O2 Saturation").text(VitalSignOxygenSaturationLevelPresenter.TEXT_SATURATION, "85");
        tick(visit, VitalSignOxygenSaturationLevelPresenter.BTN_SAT_CHARACTERISTICS, "Room air").click(VitalSignBasePresenter.BTN_SAVE);
        visit.row(VitalSignTypesPresenter.VST_LIST, "O2 Saturation").tapAndAnswer("85.0", "Edit Reading");
        assertEquals("85", visit.shown(VitalSignOxygenSaturationLevelPresenter.TEXT_SATURATION));
        visit.text(VitalSignOxygenSaturationLevelPresenter.TEXT_SATURATION, "88").click(VitalSignBasePresenter.BTN_SAVE);

        assertEquals("<reading><value>88.0</value><charids><charid>1</charid></charids></reading>", value("SELECT group_concat(reading) FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'O2'"));
    }

    /** Opens the characteristics dialog of the button, ticks the item that reads text and confirms. */
    private static VisitItemRunner tick(VisitItemRunner visit, int button, String text)
    {
        visit.Screen.findViewById(button).performClick();
        android.app.AlertDialog asked = (android.app.AlertDialog) InVisit.dialog(null);
        for (int i = 0; i < asked.getListView().getCount(); i++)
            if (text.equals(String.valueOf(asked.getListView().getItemAtPosition(i))))
                shadowOf(asked).clickOnItem(i);
        return visit.answer("OK");
    }

    /** Respirations and O2 saturation are saved with a characteristic picked (the nurse must pick one), a calf circumference with its side. */
    @Test
    public void respirationsSaturationAndCalfAreStoredWithTheirCharacteristicsAndSide() throws Exception
    {
        VisitItemRunner visit = vitalSignsOf5001();
        visit.row(VitalSignTypesPresenter.VST_LIST, "Respirations").text(VitalSignRespirationPresenter.TEXT_RESPIRATIONS, "18");
        tick(visit, VitalSignRespirationPresenter.BTN_RESP_CHARACTERISTICS, "Labored").click(VitalSignBasePresenter.BTN_SAVE);
        visit.row(VitalSignTypesPresenter.VST_LIST, "O2 Saturation").text(VitalSignOxygenSaturationLevelPresenter.TEXT_SATURATION, "97");
        tick(visit, VitalSignOxygenSaturationLevelPresenter.BTN_SAT_CHARACTERISTICS, "Room air").click(VitalSignBasePresenter.BTN_SAVE);
        visit.row(VitalSignTypesPresenter.VST_LIST, "Calf Circumference");
        // the screen's LABEL_VITAL_SIGN is its label, not the base class's EDIT_HISTORY_TIME input
        assertFalse(visit.Screen.findViewById(VitalSignCalfCircumferencePresenter.LABEL_VITAL_SIGN) instanceof EditText);
        assertEquals("Calf Circumference", visit.shown(VitalSignCalfCircumferencePresenter.LABEL_VITAL_SIGN));
        ClinicianDay.assertShows(visit.Screen, "Location, Choose a Location"); // the side drop-down under the presenter's label, no caption "Value"
        visit.text(VitalSignCalfCircumferencePresenter.TEXT_VALUE, "14.5")
                .choose(VitalSignCalfCircumferencePresenter.SPINNER_VALUE, "Left").click(VitalSignBasePresenter.BTN_SAVE);

        assertEquals("<reading><value>18</value><charids><charid>2</charid></charids></reading>", value("SELECT reading FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'RESP'"));
        assertEquals("<reading><value>97.0</value><charids><charid>1</charid></charids></reading>", value("SELECT reading FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'O2'"));
        assertEquals("<reading><value>14.5</value><locationid>1</locationid></reading>", value("SELECT reading FROM VitalSignReadings WHERE csvid = 5001 AND vitalsigncode = 'CALF'"));
    }

    /** The parameter check: a pulse above the episode's 55-110 raises an alert; once back inside, the recorded alert is cleared. */
    @Test
    public void readingsOutsideTheParametersRaiseAlertsAndReadingsBackInsideClearThem() throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5001);
        IDatabase db = TestAgency.db();
        db.execNonQueryRaw("INSERT INTO VitalSignReadings (csvid, encounterid, vitalsigncode, reading, timeofreading, visitstatus, instrumentmaxexceeded)"
            + " VALUES (5001, -1, 'PUL', '<reading><value>130</value></reading>', 1000, 'A', 'N')");
        List<VitalSignAlertsPresenter.VitalSignAlert> alerts = new VitalSignParametersCheck(db, state).validateReadingsAgainstParameters();
        assertEquals(1, alerts.size());
        assertEquals(Double.valueOf(130), alerts.get(0)._enteredValue);
        assertEquals(Double.valueOf(110), alerts.get(0)._vspMax);

        db.execNonQueryRaw("INSERT INTO VitalSignAlerts (id, csvid, encounterid, visitstatus) VALUES (77, 5001, -1, 'A')");
        db.execNonQueryRaw("UPDATE VitalSignReadings SET alertid = 77, reading = '<reading><value>80</value></reading>' WHERE csvid = 5001");
        assertEquals(0, new VitalSignParametersCheck(db, state).validateReadingsAgainstParameters().size());
        assertEquals("0", value("SELECT alertid FROM VitalSignReadings WHERE csvid = 5001"));
        assertEquals("0", value("SELECT COUNT(*) FROM VitalSignAlerts WHERE csvid = 5001"));
    }

    /** The measures screen of a subsequent visit (5002) goes on to the cards; a weight alone (the height and temperature cards left empty) is saved, listed, shown in its history and deleted from the list. */
    @Test
    public void readingsEnteredOnTheCardsAfterTheMeasuresScreenAreSavedAndListed() throws Exception
    {
        Intent started = openMvvmVitalSigns(5002);
        VitalSignsSelectionsActivity selections = Robolectric.buildActivity(VitalSignsSelectionsActivity.class, started).setup().get();
        await(() -> selections.getViewModel().observeData().getValue() != null);
        selections.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(selections).getNextStartedActivityForResult().intent;
        FragmentActivity cards = Robolectric.buildActivity(VitalSignsEditScreenActivity.class, next).setup().get();
        for (Fragment card : cards.getSupportFragmentManager().getFragments())
        {
            View shown = card.requireView();
            if (card instanceof VitalSignsWeightFragment)
            {
                ((EditText) shown.findViewById(R.id.editTextResult)).setText("182");
                shown.findViewById(R.id.lbsChip).performClick();
            }
        }
        cards.findViewById(R.id.save_button).performClick();
        await(() -> countOf("SELECT COUNT(*) FROM VitalSignReadings WHERE csvid = 5002 AND vitalsigncode = 'WT'") > 0);
        assertEquals("<reading><value>182</value><uom>LB</uom><weightmethod></weightmethod></reading>",
            value("SELECT reading FROM VitalSignReadings WHERE csvid = 5002 AND vitalsigncode = 'WT'"));

        // the save goes on to the visit's list of readings, which shows the weight.
        Intent listed = shadowOf(cards).getNextStartedActivityForResult().intent;
        VitalSignsListActivity list = Robolectric.buildActivity(VitalSignsListActivity.class, listed).setup().get();
        RecyclerView readings = list.findViewById(R.id.list);
        await(() -> readings.getAdapter().getItemCount() > 0);
        List<String> shown = new java.util.ArrayList<String>();
        for (VitalSignReadings reading : ((VitalSignRecyclerViewAdapter) readings.getAdapter()).getMItems())
            shown.add(reading.getvitalsigncode() + " " + reading.getreading());
        assertTrue(shown.toString(), shown.contains("WT <reading><value>182</value><uom>LB</uom><weightmethod></weightmethod></reading>"));

        // the weight card's history link opens that measure's history, which shows the saved weight.
        for (Fragment card : cards.getSupportFragmentManager().getFragments())
            if (card instanceof VitalSignsWeightFragment)
                card.requireView().findViewById(R.id.historyTextView).performClick();
        Intent[] history = new Intent[1];
        await(() -> (history[0] = shadowOf(cards).getNextStartedActivity()) != null
            && VitalSignsHistoryActivity.class.getName().equals(history[0].getComponent().getClassName()));
        VitalSignsHistoryActivity historyScreen = Robolectric.buildActivity(VitalSignsHistoryActivity.class, history[0]).setup().get();
        VitalSignHistoryAdapter rows = (VitalSignHistoryAdapter) historyScreen.getBinding().historyRecyclerView.getAdapter();
        await(() -> !rows.getHistoryItems().isEmpty());
        assertTrue(rows.getHistoryItems().toString(), rows.getHistoryItems().toString().contains("result=182, details=LB,")); // no method: not "LB; null"

        // the weight card's delete button removes the reading.
        int at = shown.indexOf("WT <reading><value>182</value><uom>LB</uom><weightmethod></weightmethod></reading>");
        readings.scrollToPosition(at);
        await(() -> readings.findViewHolderForAdapterPosition(at) != null);
        readings.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.txtVsReadingDeleteButton).performClick();
        await(() -> countOf("SELECT COUNT(*) FROM VitalSignReadings WHERE csvid = 5002 AND vitalsigncode = 'WT'") == 0);
    }

    /** A temperature saved on its card with no method (typeid -1) is shown in the temperature history; it stopped the app. */
    @Test
    public void temperatureSavedWithoutAMethodIsShownInItsHistory() throws Exception
    {
        Intent started = openMvvmVitalSigns(5002);
        VitalSignsSelectionsActivity selections = Robolectric.buildActivity(VitalSignsSelectionsActivity.class, started).setup().get();
        await(() -> selections.getViewModel().observeData().getValue() != null);
        selections.findViewById(R.id.btnNext).performClick();
        FragmentActivity cards = Robolectric.buildActivity(VitalSignsEditScreenActivity.class, shadowOf(selections).getNextStartedActivityForResult().intent).setup().get();
        Fragment temperature = null;
        for (Fragment card : cards.getSupportFragmentManager().getFragments())
            if (card instanceof VitalSignsTemperatureFragment)
                temperature = card;
        ((EditText) temperature.requireView().findViewById(R.id.temperatureEditText)).setText("98.6");
        cards.findViewById(R.id.save_button).performClick();
        await(() -> countOf("SELECT COUNT(*) FROM VitalSignReadings WHERE csvid = 5002 AND reading LIKE '%<value>98.6</value><typeid>-1</typeid>%'") == 1);

        temperature.requireView().findViewById(R.id.historyTextView).performClick();
        Intent[] history = new Intent[1];
        await(() -> (history[0] = shadowOf(cards).getNextStartedActivity()) != null
            && VitalSignsHistoryActivity.class.getName().equals(history[0].getComponent().getClassName()));
        VitalSignHistoryAdapter rows = (VitalSignHistoryAdapter) Robolectric.buildActivity(VitalSignsHistoryActivity.class, history[0]).setup().get()
            .getBinding().historyRecyclerView.getAdapter();
        await(() -> rows.getHistoryItems().toString().contains("result=98.6, details=,"));
    }

    /** A temperature card's Max exceeded switch is stored with its reading when the cards are saved (the helper wrote its own flag, 'N'). */
    @Test
    public void temperatureMarkedMaxExceededOnItsCardIsStoredSo() throws Exception
    {
        Intent started = openMvvmVitalSigns(5002);
        VitalSignsSelectionsActivity selections = Robolectric.buildActivity(VitalSignsSelectionsActivity.class, started).setup().get();
        await(() -> selections.getViewModel().observeData().getValue() != null);
        selections.findViewById(R.id.btnNext).performClick();
        FragmentActivity cards = Robolectric.buildActivity(VitalSignsEditScreenActivity.class, shadowOf(selections).getNextStartedActivityForResult().intent).setup().get();
        for (Fragment card : cards.getSupportFragmentManager().getFragments())
            if (card instanceof VitalSignsTemperatureFragment)
                card.requireView().findViewById(R.id.weightSwitch).performClick();
            else if (card instanceof VitalSignsWeightFragment)
                ((EditText) card.requireView().findViewById(R.id.editTextResult)).setText("182");
        cards.findViewById(R.id.save_button).performClick();
        await(() -> countOf("SELECT COUNT(*) FROM VitalSignReadings WHERE csvid = 5002 AND vitalsigncode = 'TEMP' AND instrumentmaxexceeded = 'Y'") == 1);
    }

    /** A measure ticked on the measures screen (O2 saturation, never stored for visit 5002) is stored with the six required ones, shown ticked, on Next, and all seven reach the agency at the sync. */
    @Test
    public void measuresTickedOnTheSelectionsScreenAreStoredAndSynced() throws Exception
    {
        Intent started = openMvvmVitalSigns(5002);
        VitalSignsSelectionsActivity selections = Robolectric.buildActivity(VitalSignsSelectionsActivity.class, started).setup().get();
        await(() -> selections.getViewModel().observeData().getValue() != null);
        // the required measures, always taken, show ticked and cannot be unticked
        for (int box : new int[] { R.id.checkBoxTemperature, R.id.checkBoxPulse, R.id.checkBoxRespirations, R.id.checkBoxBloodPressure, R.id.checkBoxHeight, R.id.checkBoxWeight })
            assertTrue(((CheckBox) selections.findViewById(box)).isChecked() && !selections.findViewById(box).isEnabled());
        selections.findViewById(R.id.checkBoxOxSat).performClick();
        selections.findViewById(R.id.btnNext).performClick();
        await(() -> countOf("SELECT COUNT(*) FROM VitalSignsSelections WHERE csvid = 5002") == 7);
        assertEquals(1, countOf("SELECT COUNT(*) FROM VitalSignsSelections WHERE csvid = 5002 AND VitalSignTypeID = 7 AND agid = 101"));
        assertEquals("7", LoginAndSyncTest.syncedValue(1002, 5002, "SELECT COUNT(*) FROM VitalSignsSelections WHERE csvid = 5002"));
    }

    /** The pediatric switch shows head circumference and length ticked; Next passes them to the cards and stores them with the six required measures (they were ticked on screen only). */
    @Test
    public void pediatricMeasuresTickedByTheSwitchAreTakenAndStored() throws Exception
    {
        Intent started = openMvvmVitalSigns(5002);
        VitalSignsSelectionsActivity selections = Robolectric.buildActivity(VitalSignsSelectionsActivity.class, started).setup().get();
        await(() -> selections.getViewModel().observeData().getValue() != null);
        selections.findViewById(R.id.switchCollectPeds).performClick();
        selections.findViewById(R.id.btnNext).performClick();
        List<Integer> taken = shadowOf(selections).getNextStartedActivityForResult().intent.getIntegerArrayListExtra("selected vital signs");
        assertTrue(taken.toString(), taken.contains(VitalSigns.HEADCIRC.TypeId) && taken.contains(VitalSigns.LENGTH.TypeId));
        await(() -> countOf("SELECT COUNT(*) FROM VitalSignsSelections WHERE csvid = 5002 AND VitalSignTypeID IN (22, 23)") == 2);
    }

    /** The cards screen recreated (a rotation) shows each measure's card once (the restored cards and new ones doubled). */
    @Test
    public void cardsScreenRecreatedShowsEachCardOnce() throws Exception
    {
        Intent started = openMvvmVitalSigns(5002);
        VitalSignsSelectionsActivity selections = Robolectric.buildActivity(VitalSignsSelectionsActivity.class, started).setup().get();
        await(() -> selections.getViewModel().observeData().getValue() != null);
        selections.findViewById(R.id.btnNext).performClick();
        ActivityController<VitalSignsEditScreenActivity> cards = Robolectric.buildActivity(VitalSignsEditScreenActivity.class, shadowOf(selections).getNextStartedActivityForResult().intent).setup();
        int shown = cards.get().getSupportFragmentManager().getFragments().size();
        cards.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, cards.get().getSupportFragmentManager().getFragments().size());
    }

    /** At the start-of-care visit (5001) the MVVM vital signs open on the episode's parameters (1001: pulse 55-110); a limit typed over is stored on Next, which goes on to the measures, and is synced. */
    @Test
    public void parametersScreenOfTheStartOfCareVisitStoresAChangedLimit() throws Exception
    {
        Intent started = openMvvmVitalSigns(5001);
        FragmentActivity parameters = Robolectric.buildActivity(VitalSignParametersActivity.class, started).setup().get();
        View pulse = parameters.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.param_pulse);
        EditText upper = ((com.google.android.material.textfield.TextInputLayout) pulse.findViewById(R.id.upper_limit)).getEditText();
        await(() -> "110".equals(upper.getText().toString()));
        upper.selectAll();
        for (char key : "120".toCharArray()) // typed over the selected 110 key by key, as a keyboard does (its first key erased the 110 and was lost)
        {
            int at = upper.getSelectionStart();
            upper.getText().replace(at, upper.getSelectionEnd(), String.valueOf(key));
            upper.setSelection(Math.min(at + 1, upper.length()));
        }
        parameters.findViewById(R.id.parameters_next_btn).performClick();
        await(() -> countOf("SELECT MAX(PulseUpper) FROM VITALSIGNPARAMETERS WHERE epiid = 1001") == 120);
        assertEquals(VitalSignsSelectionsActivity.class.getName(), shadowOf(parameters).getNextStartedActivityForResult().intent.getComponent().getClassName());
        String limit = "SELECT group_concat(PulseUpper) FROM VITALSIGNPARAMETERS WHERE epiid = 1001"; // saved as the visit's change, it reaches the agency at Complete and Sync, once
        assertEquals("120 120", LoginAndSyncTest.syncedValue(1001, 5001, limit) + " " + value(limit));
    }

    /** Turns the MVVM vital signs on and taps the visit's Vital Signs item; returns the screen it starts. */
    private static Intent openMvvmVitalSigns(int csvid) throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(csvid, VisitCommandCenterPresenter.VISIT_ITEMS);
        TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ENABLE_MVVM_VITAL_SIGNS', 'Y')");
        Settings.reloadSettings();
        List<VisitLayout.VisitComponent> items = VisitActionsPresenter.getCheckListItems();
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).VisitItem == VisitItem.VitalSigns)
                InVisit.row(visit.Screen, VisitActionsPresenter.LIST, i).performClick();
        TestAgency.settle();
        return shadowOf(visit.Screen).getNextStartedActivityForResult().intent;
    }

    /** The episode's vital-sign parameters (1002: pulse 55-100) are set from the subsequent visit's order and stored with that order. */
    @Test
    public void parametersSetFromTheOrderAreStoredWithIt() throws Exception
    {
        VisitItemRunner visit = new VisitItemRunner(5002, VisitCommandCenterPresenter.VISIT_ITEMS);
        visit.State.setInVisitFlag(true);
        visit.row("Order").choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Physician Order - Other").text(NewOrderPresenter.FIXED_INSTRUCTIONS_BOX, "Calf up to 39.5 cm").click(NewOrderPresenter.SEARCH_SEND_TO_PHYSICIANS_BUTTON)
                .row(PhysicianListEpisodePresenter.LISTVIEW_ID, "Moore").click(NewOrderPresenter.VERBAL_ORDER);
        assertTrue(visit.Screen.findViewById(NewOrderPresenter.VITAL_SIGN_PARAMETERS_BUTTON).isEnabled()); // 1002's visits so far are subsequent: no vital signs screen sets parameters
        assertTrue(visit.Screen.findViewById(NewOrderPresenter.VITAL_SIGN_PARAMETERS_BUTTON).isShown()); // the episode's served parameters are untouched
        visit.click(NewOrderPresenter.VITAL_SIGN_PARAMETERS_BUTTON);
        assertEquals("100", visit.shown(VitalSignsParametersPresenter.PULSE_UPPER));
        assertTrue(InVisit.texts(visit.Screen).contains("Pulse Upper")); // a filled limit keeps its caption
        assertTrue(InVisit.texts(visit.Screen).contains("Pps Upper")); // so does a limit drop-down

        visit.text(VitalSignsParametersPresenter.CALF_UPPER, "39.5").click(VitalSignsParametersPresenter.BUTTON_SAVE);

        assertEquals("39.5", value("SELECT CalfCircumferenceUpper FROM VITALSIGNPARAMETERS WHERE epiid = 1002 AND orderid IS NOT NULL"));
        assertEquals("100", value("SELECT PulseUpper FROM VITALSIGNPARAMETERS WHERE epiid = 1002 AND orderid IS NOT NULL"));
        // a calf of 39.8 is above the decimal limit
        TestAgency.db().execNonQueryRaw("INSERT INTO VitalSignReadings (csvid, encounterid, vitalsigncode, reading, timeofreading, visitstatus, instrumentmaxexceeded)"
            + " VALUES (5002, " + visit.State.Encounter.getEncounterID() + ", 'CALF', '<reading><value>39.8</value><locationid>1</locationid></reading>', 1000, 'A', 'N')");
        List<VitalSignAlertsPresenter.VitalSignAlert> alerts = new VitalSignParametersCheck(TestAgency.db(), visit.State).validateReadingsAgainstParameters();
        assertEquals(1, alerts.size());
        assertEquals(Double.valueOf(39.5), alerts.get(0)._vspMax);
        // the order left unsaved (Back, Discard) leaves the episode's parameters as they were (they went with it, then the next order dropped them)
        visit.Screen.onBackPressed();
        InVisit.answer("Discard");
        assertEquals("1 - 100", value("SELECT COUNT(*) || ' ' || ifnull(CalfCircumferenceUpper, '-') || ' ' || PulseUpper FROM VITALSIGNPARAMETERS WHERE epiid = 1002"));
    }

    /** Set in the order saved, the visit paused, synced twice, then completed and synced: the episode's one row, on the device and at the server. */
    @Test
    public void parametersSetInAPausedVisitsOrderAreHeldOnceAfterItsSyncs() throws Exception
    {
        VisitItemRunner order = new VisitItemRunner(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row("Order").click(NewOrderPresenter.VITAL_SIGN_PARAMETERS_BUTTON).text(VitalSignsParametersPresenter.CALF_UPPER, "39.5").click(VitalSignsParametersPresenter.BUTTON_SAVE)
                .choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Physician Order - Other").text(NewOrderPresenter.FIXED_INSTRUCTIONS_BOX, "Calf up to 39.5 cm").click(NewOrderPresenter.SEARCH_SEND_TO_PHYSICIANS_BUTTON)
                .row(PhysicianListEpisodePresenter.LISTVIEW_ID, "Moore").click(NewOrderPresenter.VERBAL_ORDER).click(NewOrderPresenter.SAVE_BUTTON);
        LoginAndSyncTest.withServer(store ->
        {
            for (VisitStatus status : new VisitStatus[] { VisitStatus.Paused, VisitStatus.Paused, VisitStatus.Complete }) // as the sign-out pauses and completes it
            {
                VisitTools.setVisitStatus(TestAgency.db(), 1002, 5002, status, null, null);
                assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, order.State), order.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            }
            String calf = "SELECT group_concat(ifnull(CalfCircumferenceUpper, '-')) FROM VITALSIGNPARAMETERS WHERE epiid = 1002";
            assertEquals("39.5 39.5", value(calf) + " " + LoginAndSyncTest.value(store.getDatabase(), calf));
        });
    }

    private static int countOf(String sql) throws Exception
    {
        return Integer.parseInt(value(sql));
    }

    /** Lets the view models' worker threads and the main looper run until the condition holds (10 s at most). */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
