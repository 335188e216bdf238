/*
 * Drives the weight and list view models against a VitalSignsRepository backed by an in-memory
 * SQLite database. setUp installs a proxy IPCApplication that answers getDatabase with that same
 * database and returns null for every other method, so BusinessApplication lookups reach it.
 * tearDown clears the application before closing the database, so no later test finds a closed one
 * registered.
 */
package com.zenlano.android.pc2_ui.viewmodels.vitalsigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlano.android.db.sqlite.Database;
import com.zenlano.android.pc2_data.repository.VitalSignsRepository;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.IPCApplication;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * The rules the weight card and the list cards rest on: the unit chips and "max exceeded" shape the
 * stored reading, and the list shows height in feet and inches and the BMI from weight and height.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalSignsViewModelRulesTest
{
	private Database _db;
	private VitalSignsRepository _repo;

	@Before
	public void setUp()
	{
		// ":memory:" gives each test a fresh, empty database that disappears when it is closed.
		_db = new Database(":memory:");
		_db.open();
		BusinessApplication.setApplication((IPCApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IPCApplication.class },
				(proxy, method, args) -> method.getName().equals("getDatabase") ? _db : null));
		_repo = new VitalSignsRepository(new PCState(), _db);
	}

	@After
	public void tearDown()
	{
		BusinessApplication.setApplication(null);
		_db.close();
	}

	@Test
	public void weightUnitChipAndMaxExceededShapeTheStoredReading()
	{
		VitalSignsWeightViewModel vm = new VitalSignsWeightViewModel(_repo);
		VitalSignReadings reading = new VitalSignReadings("WT");
		reading.setreading("<reading><value>150</value><uom>LB</uom><weightmethod>SCALES</weightmethod></reading>");
		// Loading a reading with 'N' leaves max-exceeded off and the view model not dirty, so only
		// the later chip and button presses mark it changed.
		reading.setinstrumentmaxexceeded('N');
		vm.setVitalSignReadings(reading);
		assertTrue(vm.isPoundsUOM());
		assertFalse(vm.isDirty());

		// The KG chip rewrites only the uom element, so 150 stays 150 with no conversion, and the
		// change marks the model dirty.
		vm.onKgChipChecked();
		assertTrue(vm.isKilogramsUOM());
		assertTrue(vm.isDirty());
		assertEquals("<reading><value>150</value><uom>KG</uom><weightmethod>SCALES</weightmethod></reading>", vm.constructReadingString());

		// Max exceeded keeps every element of the reading but empties value, uom and weightmethod.
		vm.onMaxExceededClicked();
		assertTrue(vm.isMaxExceeded());
		assertEquals("<reading><value></value><uom></uom><weightmethod></weightmethod></reading>", vm.constructReadingString());
	}

	@Test
	public void listShowsHeightInFeetAndInchesAndBmiOnlyFromNumbers()
	{
		VitalSignsViewModel vm = new VitalSignsViewModel(_repo);
		// 70.5 inches splits into 5 whole feet (60 inches) and the remaining 10.5 inches.
		assertEquals("5", vm.getVitalSignHeightFeet("70.5"));
		assertEquals("10.5", vm.getVitalSignHeightInches("70.5"));
		// 22.1 is consistent with 703 × 154 / 70² ≈ 22.09, rounded to one decimal place.
		assertEquals("22.1", vm.getVitalSignWeightBMI("154", "70"));
		assertTrue(vm.getShowBMI());
		// An empty weight gives no BMI and turns getShowBMI off, so the flag reflects the most
		// recent BMI call.
		assertNull(vm.getVitalSignWeightBMI("", "70"));
		assertFalse(vm.getShowBMI());
		assertEquals("Max", vm.getVitalSignWeight("<max>"));
	}
}
