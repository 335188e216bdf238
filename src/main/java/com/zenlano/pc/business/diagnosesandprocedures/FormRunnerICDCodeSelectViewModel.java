/*
 * Lets a form pick an ICD code. The constructor stores the search settings and then calls the base
 * class's initialize, which reads the default filter and gender through the overridden getters, so
 * the fields must be assigned before that call. Searches use the ICD type fixed at construction to
 * choose between diagnosis and procedure queries, always with the default ICD version. The chosen
 * code is handed to the form runner's addICDCode.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.constants.Genders;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.Diagnoses;

import java.util.List;

public class FormRunnerICDCodeSelectViewModel extends SelectICDCodeViewModel {

	private IDatabase _db;
	private DiagnosesQuery.FrequentFilter _defaultFrequentlyUsedFilter;
	private Genders _defaultGender;
	private ICDVersions _defaultICDVersion;
	private ICDTypes _icdType;
	private FormRunnerPresenter _formRunner;
	
	public FormRunnerICDCodeSelectViewModel(IDatabase db,
			DiagnosesQuery.FrequentFilter defaultFrequentlyUsedFilter,
			Genders defaultGender,
			ICDVersions defaultICDVersion,
			ICDTypes icdType,
			FormRunnerPresenter formRunner)
	{
		_db = db;
		_defaultFrequentlyUsedFilter = defaultFrequentlyUsedFilter;
		_defaultGender = defaultGender;	
		_defaultICDVersion = defaultICDVersion;
		_icdType = icdType;
		_formRunner = formRunner;
		
		// initialize calls getDefaultFrequentlyUsedFilter and getDefaultGender, which return the
		// fields set just above; moving this call earlier would make both return null.
		initialize();
	}
	
	@Override
	public DiagnosesQuery.FrequentFilter getDefaultFrequentlyUsedFilter() {
		return _defaultFrequentlyUsedFilter;
	}

	@Override
	public Genders getDefaultGender() {
		return _defaultGender;
	}

	@Override
	public List<Diagnoses> SearchICDCodes(DiagnosesQuery.SearchByType searchByType,
			DiagnosesQuery.FrequentFilter frequentlyUsedFilter, Genders gender,
			String searchText) {
		// A new query is built for each search. The version passed is always the one fixed at
		// construction, not a search option.
		final DiagnosesQuery q = new DiagnosesQuery(_db);
		List<Diagnoses> icd = null;
		switch(_icdType)
		{
			case DIAGNOSTIC: {
				icd = q.loadChildDiagnosesICDCodes(
						_defaultICDVersion, searchByType, frequentlyUsedFilter, gender, searchText);
				break;
			}
			case PROCEDURE: {
				icd = q.loadProceduresICDCodes(
						_defaultICDVersion, searchByType, frequentlyUsedFilter, gender, searchText);
				break;
			}
			default: {
				// Only DIAGNOSTIC and PROCEDURE types are searchable; any other type fails on the
				// first search.
				throw new RuntimeException("Unsupported ICDTypes Code: "
						+ _icdType.Code);
			}
		}
		return icd;
	}

	@Override
	public boolean saveSelected(Diagnoses selected, IBaseView view) {
		// With nothing selected, the user sees an error and the form runner is left unchanged.
		if(selected == null) {
			view.showMessageBox("Please select an ICD Code from the list", IBaseView.IconType.ERROR);
			return false;
		}
		
		_formRunner.addICDCode(selected);
		
		return true;
	}

	@Override
	public ICDVersions getICDVersion() {
		return _defaultICDVersion;
	}

}
