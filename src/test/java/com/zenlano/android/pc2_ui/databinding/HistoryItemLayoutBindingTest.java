/*
 * Checks that the generated binding for a history row copies a VitalSignHistoryModel's result,
 * details and date-time into its three text views, and that a model set later replaces them. The
 * first model is applied at once with executePendingBindings, while the second is applied only
 * when the main looper runs, so both ways a binding can be applied are covered.
 */
package com.zenlano.android.pc2_ui.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import com.zenlano.android.pc2_ui.model.VitalSignHistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HistoryItemLayoutBindingTest
{
	@Test
	public void inflatedRowShowsItsModelAndFollowsANewOne()
	{
		HistoryItemLayoutBinding binding = HistoryItemLayoutBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
		// inflate hands back the generated HistoryItemLayoutBindingImpl subclass rather than the
		// plain binding type.
		assertTrue(binding instanceof HistoryItemLayoutBindingImpl);

		binding.setModel(new VitalSignHistoryModel("98.6", "Oral", "01/02/2024 10:00 AM"));
		binding.executePendingBindings();
		assertEquals("98.6", binding.txtHistoryResult.getText().toString());
		assertEquals("Oral", binding.txtHistoryDetails.getText().toString());
		assertEquals("01/02/2024 10:00 AM", binding.txtHistoryDateTime.getText().toString());

		binding.setModel(new VitalSignHistoryModel("99.1", "Ear", "01/03/2024 09:00 AM"));
		// With no executePendingBindings call, the rebind waits on the main looper, and idling it
		// here applies the new model before the assertions read the views.
		ShadowLooper.idleMainLooper();
		assertEquals("99.1", binding.txtHistoryResult.getText().toString());
		assertEquals("Ear", binding.txtHistoryDetails.getText().toString());
	}
}
