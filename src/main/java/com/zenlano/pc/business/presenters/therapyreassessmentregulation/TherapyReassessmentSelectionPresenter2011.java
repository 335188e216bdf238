package com.zenlano.pc.business.presenters.therapyreassessmentregulation;

import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentHelper;
import com.zenlano.pc.business.therapyreassessmentregulation.TherapyReassessmentResult;
import com.zenlano.pc.constants.TherapyReassessmentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks, before a therapy visit starts, which reassessment (13th, 19th or 30 day, 2011 rules) the
 * visit is. Shows the due reassessments of the visit's discipline, preselects the one forecast for
 * this visit, and on Continue stores the choice on the visit (0 = none).
 */
public class TherapyReassessmentSelectionPresenter2011 extends PCBasePresenter
{
	//----------------------------------------------------------------------------------------
	// Constants (these correspond to the view controls)
	//----------------------------------------------------------------------------------------
	public static final int TRS_TITLE = 10;
	public static final int TRS_INFO = 11;
	public static final int TRS_TYPE = 12;
	public static final int TRS_CONTINUE = 13;
	public static final int TRS_CANCEL = 14;

	private static final String NONE = "Not a reassessment visit";

	//----------------------------------------------------------------------------------------
	// Variables
	//----------------------------------------------------------------------------------------
	protected final List<TherapyReassessmentResult> _resultList;
	protected final TherapyReassessmentResult _result;
	protected final int _csvid;
	/** The choices of the drop down; index 0 (null) is no reassessment. */
	private final List<TherapyReassessmentType> _types = new ArrayList<TherapyReassessmentType>();
	private TherapyReassessmentType _selectedType;

	//----------------------------------------------------------------------------------------
	public TherapyReassessmentSelectionPresenter2011(PCState pcstate, List<TherapyReassessmentResult> resultList)
	//----------------------------------------------------------------------------------------
	{
		super(pcstate);
		_resultList = resultList;
		_csvid = _pcstate.Visit.getCsvID();
		_result = TherapyReassessmentHelper.findByDiscipline(resultList, _pcstate.Visit.getDisciplineCode());

		_types.add(null);
		for (TherapyReassessmentType type : getReassessmentTypes())
			_types.add(type);

		TherapyReassessmentResult.TherapyReassessmentInfo forecast =
				TherapyReassessmentHelper.findReassessmentVisit(resultList, _pcstate.Visit.getDisciplineCode(), _csvid);
		_selectedType = (forecast != null && _types.contains(forecast.Type)) ? forecast.Type : null;
	}

	/** The reassessment types these rules know. */
	protected TherapyReassessmentType[] getReassessmentTypes()
	{
		return new TherapyReassessmentType[] { TherapyReassessmentType.THIRDTEENTH, TherapyReassessmentType.NINETEENTH, TherapyReassessmentType.THIRTY_DAY };
	}

	/** The reassessments due for the visit's discipline, one a line. */
	protected String getWarningText()
	{
		StringBuilder sb = new StringBuilder();
		if (_result != null)
		{
			if (_result.show13thWarningText(_csvid))
				appendLine(sb, _result.get13thReassessmentWarningText(_csvid));
			if (_result.show19thWarningText(_csvid))
				appendLine(sb, _result.get19thReassessmentWarningText(_csvid));
			if (_result.show30DayWarningText(_csvid))
				appendLine(sb, _result.get30DayReassessmentWarningText(_csvid));
		}
		return sb.toString();
	}

	protected static void appendLine(StringBuilder sb, String line)
	{
		if (line == null || line.length() == 0)
			return;
		if (sb.length() > 0)
			sb.append("\r\n");
		sb.append(line);
	}

	//----------------------------------------------------------------------------------------
	// View events
	//----------------------------------------------------------------------------------------
	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);

		_view.setText(TRS_TITLE, "Therapy Reassessment");
		_view.setText(TRS_INFO, getWarningText());

		List<String> items = new ArrayList<String>();
		for (TherapyReassessmentType type : _types)
			items.add(type == null ? NONE : type.ShortDescription + " Reassessment");
		_view.setDropDownListItems(TRS_TYPE, items, _types.indexOf(_selectedType), false);
	}

	@Override
	public void onDropDownItemSelected(int position, int viewId, String text, long rowId)
	{
		if (viewId == TRS_TYPE && position >= 0 && position < _types.size())
			_selectedType = _types.get(position);
		super.onDropDownItemSelected(position, viewId, text, rowId);
	}

	@Override
	public boolean onButtonPressed(int buttonId)
	{
		switch (buttonId)
		{
			case TRS_CONTINUE:
				onSave();
				return true;
			case TRS_CANCEL:
				_resultCode = BasePresenter.ResultCodes.Cancel.Code;
				_view.close();
				return true;
			default:
				return super.onButtonPressed(buttonId);
		}
	}

	/** Stores the chosen type on the visit row and the visit state, then closes with Save. */
	@Override
	public void onSave()
	{
		int typeID = _selectedType == null ? 0 : _selectedType.ID;
		new Patients1Query(_db).updateTherapyReassessmentType(_csvid, typeID);
		_pcstate.Visit.setTherapyReassessmentType(typeID);
		_resultCode = BasePresenter.ResultCodes.Save.Code;
		super.onSave();
	}

	/** The chosen reassessment type, or null when the visit is no reassessment. */
	public TherapyReassessmentType getSelectedReassessmentType()
	{
		return _selectedType;
	}
}
