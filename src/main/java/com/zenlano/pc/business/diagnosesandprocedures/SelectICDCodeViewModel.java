package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.constants.Genders;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.Diagnoses;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectICDCodeViewModel {

	/**
	 * Never null, since setCurrentSearchText maps null to "".
	 */
	protected String _searchText = "";
	private DiagnosesQuery.SearchByType _searchByType;
	private DiagnosesQuery.FrequentFilter _frequentlyUsed;
	private Genders _gender;
	/**
	 * Filled once in initialize, in enum declaration order. The UI picks by position, and
	 * positions are mapped back through the description.
	 */
	private List<String> _frequentlyUsedOptions = new ArrayList<String>(DiagnosesQuery.FrequentFilter.values().length);
	private List<String> _searchByTypeOptions = new ArrayList<String>(DiagnosesQuery.SearchByType.values().length);
	private List<Diagnoses> _icdCodes;
	private Diagnoses _selectedICDCode;

	/**
	 * Initializes the default search settings and the option descriptions
	 * for the frequently used filters and search by types.
	 */
	protected final void initialize()
	{
		// Searches always start by ICD code. The filter and gender come from subclass hooks called
		// here, so a subclass must set what those hooks read before it calls initialize.
		_searchByType = DiagnosesQuery.SearchByType.ICD_CODE;
		
		_frequentlyUsed = getDefaultFrequentlyUsedFilter();
		_gender = getDefaultGender();
		for (DiagnosesQuery.FrequentFilter f : DiagnosesQuery.FrequentFilter
				.values()) {
			_frequentlyUsedOptions.add(f.Description);
		}
		for (DiagnosesQuery.SearchByType s : DiagnosesQuery.SearchByType
				.values()) {
			_searchByTypeOptions.add(s.Description);
		}
	}

	protected abstract DiagnosesQuery.FrequentFilter getDefaultFrequentlyUsedFilter();
	protected abstract Genders getDefaultGender();
	public abstract ICDVersions getICDVersion();
	protected abstract boolean saveSelected(Diagnoses selected, IBaseView _baseView);
	public abstract List<Diagnoses> SearchICDCodes(
			DiagnosesQuery.SearchByType searchByType,
			DiagnosesQuery.FrequentFilter frequentlyUsedFilter, Genders gender,
			String searchText);

	public final List<String>getFrequentlyUsedOptionDescriptions() {
		return _frequentlyUsedOptions;
	}

	public final List<String> getSearchByTypeOptionDescriptions() {
		return _searchByTypeOptions;
	}

	public final int findSearchByTypeSelectPosition()
	{
		for(int i = 0; i < _searchByTypeOptions.size(); ++i) {
			// Matched by description, ignoring case; -1 if none matches.
			if(_searchByType.Description.equalsIgnoreCase(_searchByTypeOptions.get(i))){
				return i;
			}
		}
		
		return -1;
	}
	
	public final int findFrequentlyUsedSelectPosition() {
		
		for(int i = 0; i < _frequentlyUsedOptions.size(); ++i) {
			if(_frequentlyUsed.Description.equalsIgnoreCase(_frequentlyUsedOptions.get(i))){
				return i;
			}	
		}
		
		return -1;
	}
	
	/**
	 * Repopulates the ICD codes based on the current search by type,
	 * frequently used filter, gender and search text.
	 */
	public final void reloadICDCodes() {
		// Replaces the previous results; _selectedICDCode is left as it was.
		_icdCodes = 	SearchICDCodes(_searchByType,
		_frequentlyUsed,
		_gender,
		_searchText);
	}
	
	/**
	 * Provides the number of ICD Codes that are in the ICD Diagnoses Cache
	 * after a call to reloadICDCodes
	 * 
	 * @return - the number of ICD codes in the cache
	 */
	public final int countICDCodes() {
		// Zero until reloadICDCodes has run.
		return _icdCodes == null ? 0 : _icdCodes.size();
	}
	
	/**
	 * Gets the ICD Code based on the 0 based position
	 * so it can be used for displaying in a UI.
	 * 
	 * @param position
	 *            - zero based location of the ICD Code within the collection
	 * @return -the ICD Code or null if the position is out of bounds
	 */
	public final Diagnoses getICDCode(final int position) {
		// reloadICDCodes must have run first, because _icdCodes stays null until then.
		if(position >= 0 && position < _icdCodes.size())
		{
			return _icdCodes.get(position);
		}
		
		return null;
	}
	
	private DiagnosesQuery.FrequentFilter findFrequentFilterBy(final int position) {
		
		if(position >= 0 && position < _frequentlyUsedOptions.size()) {	
			final String description = _frequentlyUsedOptions.get(position);
			// A null or empty description gives null, and the setters then keep the current value.
			if (!Utilities.isNullOrEmpty(description)) {
				return DiagnosesQuery.FrequentFilter.findByDescription(description);
			}
		}
		
		return null;
	}

	private DiagnosesQuery.SearchByType findSearchBy(final int position) {
		
		if(position >= 0 && position < _searchByTypeOptions.size()) {	
			final String description = _searchByTypeOptions.get(position);
			if (!Utilities.isNullOrEmpty(description)) {
				return DiagnosesQuery.SearchByType.findByDescription(description);
			}
		}
		
		return null;
	}
	
	public final DiagnosesQuery.SearchByType getCurrentSearchByType()
	{
		return _searchByType;
	}
	/**
	 * Sets the current search by type
	 * 
	 * @param position
	 *            - position of the search by criteria
	 * @return true if the there was a change to the filter - a call to
	 *         reloadICDCodes needs to be made, otherwise false
	 */
	public final boolean setCurrentSearchByType(final int position) {
		final DiagnosesQuery.SearchByType source  = findSearchBy(position);
		// True only on a real change. An out-of-range position or the current type gives false,
		// meaning no reload is needed.
		if(source != null &&
			source != _searchByType)
		{
			_searchByType = source;
			return true;
		}
		
    	return false;
	}
	
	public final DiagnosesQuery.FrequentFilter getCurrentFrequentlyUsed()
	{
		return _frequentlyUsed;
	}
	
	/**
	 * Sets the current frequently used filter settings
	 * @param position - position of the frequently used filter
	 * @return true if a change was made otherwise false where a call to reloadICDCodes does not need to be made
	 */
	public final boolean setCurrentFrequentlyUsed(final int position) {
		final DiagnosesQuery.FrequentFilter filter  = findFrequentFilterBy(position);
		if(filter != null &&
				filter != _frequentlyUsed)
		{
			_frequentlyUsed = filter;
			return true;
		}
		
    	return false;
	}
	
	public final void setCurrentSearchText(String value) {
		_searchText = value == null ? "" : value;
	}
	
	public final boolean save(IBaseView view)
	{
		// Passes null if nothing has been selected; the subclass decides how to handle it.
		return saveSelected(_selectedICDCode, view);
	}
	
	public final void setSelectedICDCode(int icdCodeCacheItemPosition) {
		
		// An out-of-range position keeps the previous selection. reloadICDCodes must have run
		// first.
		if(icdCodeCacheItemPosition >= 0 && icdCodeCacheItemPosition < _icdCodes.size())
		{
			_selectedICDCode = _icdCodes.get(icdCodeCacheItemPosition);	
		}
	}
}
