/*
 * Narrows the 2011 reassessment screen to the single 30 day type of the 2015 rules by overriding
 * the two hooks that the parent's constructor and onCreated call.
 */
package com.zenlano.pc.business.presenters.therapyreassessmentregulation;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentResult;
import com.zenlano.pc.constants.TherapyReassessmentType;

import java.util.List;

/**
 * The reassessment choice under the 2015 rules: only the 30 day reassessment is left.
 */
public class TherapyReassessmentSelectionPresenter2015 extends TherapyReassessmentSelectionPresenter2011
{
	public TherapyReassessmentSelectionPresenter2015(PCState pcstate, List<TherapyReassessmentResult> resultList)
	{
		super(pcstate, resultList);
	}

	@Override
	protected TherapyReassessmentType[] getReassessmentTypes()
	{
		// Called from the parent constructor before this class's constructor body runs; the
		// drop-down then holds the none entry plus this one type.
		return new TherapyReassessmentType[] { TherapyReassessmentType.THIRTY_DAY_2015 };
	}

	@Override
	protected String getWarningText()
	{
		StringBuilder sb = new StringBuilder();
		// With no result for the visit's discipline, the info text is empty.
		if (_result != null && _result.show30DayWarningText2015(_csvid))
			appendLine(sb, _result.get30DayReassessmentWarningText2015(_csvid));
		return sb.toString();
	}
}
