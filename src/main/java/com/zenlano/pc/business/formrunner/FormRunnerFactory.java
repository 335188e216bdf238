/*
 * Builds and caches FormRunner presenters so that starting the same forms again for the same visit
 * csv and instance returns the running presenter. getInstance cleans the id list. getAnInstance
 * then records the request as a started-forms row through addToStartingFormsIfNotExisting, and
 * either returns the cached presenter whose Info equals that row or builds a new one by form type.
 * Presenters, the current csv's rows and the database handle sit in static fields that all callers
 * share until clear is called.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.FormRunnerStartedFormsQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.formrunner.FormRunnerException;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.FormRunnerStartedForms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormRunnerFactory
{
    /**
     * Presenters, each paired with the started-forms row it was created for.
     */
    private static List<FormRunnerInstances>            _formRunners = new ArrayList<FormRunnerInstances>();
    private static IDatabase                            _db;
    /**
     * Rows of one csv, identified by the csvid of the first row; an empty list is reloaded on
     * every lookup.
     */
    private static List<FormRunnerStartedForms>         _startFormsList;
    private static FormRunnerStartedFormsQuery          _startedFormsQuery;
    
    public static FormRunnerPresenter getInstance(
            PCState pcState,
            String name, 
            List<Integer> forms, 
            FormType fType, 
            Integer instanceID) throws Exception
    {
        return getInstance(pcState, name, forms, fType, instanceID, 0);
    }

	/**
	 * Changes the caller's list in place, so the list must support remove. setup runs on the
	 * returned presenter every time, whether it is new or came from the cache.
	 */
	public static FormRunnerPresenter getInstance(
			PCState pcState,
			String name, 
			List<Integer> forms, 
			FormType fType, 
			Integer instanceID,
			int closedStartsToDeleteRowID
            ) throws Exception
	{
		// forms must have no duplicates - really it shouldn't but check and make sure
		if (instanceID == null)
			instanceID = 0;
		
		// Drops nulls and later repeats. For [5, null, 7, 5], pass i=0 removes the last 5, leaving
		// [5, null, 7]. The null is then removed and i steps back, which leaves [5, 7].
		for(int i = 0; i < forms.size(); ++i)
		{
			Integer n = forms.get(i);
			if (n == null)
			{
				forms.remove(i--);
				continue;
			}
			
			for(int j = i + 1; j < forms.size(); ++j )
			{
				if (n.equals(forms.get(j)))
				{
					Logger.info("FormRunner", "Duplicate form removed from formlist");
					forms.remove(j--);
				}
			}
		}
		
        // Callers pass their category fifth and the answers' instance (a bereavement contact) sixth.
        FormRunnerPresenter presenter = getAnInstance(pcState, name, forms, fType, instanceID, closedStartsToDeleteRowID);
        
        presenter.setup();
        
        return presenter;
	}

	
	/**
	 * Throws FormRunnerException when no ids remain after zeros are dropped. If a cached
	 * presenter's row equals this request's row, that presenter is returned as is; otherwise a new
	 * one is built and cached with that row.
	 */
	private static FormRunnerPresenter getAnInstance(
			PCState pcState,
			String name, 
			List<Integer> formsx, 
			FormType fType, 
			int closedStartsToDeleteRowID, 
			Integer instanceID)
	{
		// When Starting FormRunner for specific forms, only create it once per CSV/Forms. 
		// Do not create it again for the same instance
		int X;

		if (instanceID == null)
			instanceID = 0;
		List<Integer> forms = formsx;
		
		// The cast selects remove(Object), not remove(int index), so every 0 id is removed. forms
		// is the caller's own list, so the caller sees this change too.
		if (forms != null)
			while(forms.remove((Integer)0) == true)
				Logger.info("FormRunner", "Form 0 removed.");
		
		if (forms == null || forms.isEmpty())
		{
			Logger.error("FormRunner", "Forms to load is blank or null - Name: " + (name != null ? name : "null") + ", fType: " + fType.toString() + ", instanceID: " + instanceID);
			throw new FormRunnerException("Forms to load is blank or null");
		}
		
		FormRunnerStartedForms in = addToStartingFormsIfNotExisting(formsx, name, pcState.Visit.getCsvID(), fType, instanceID);

		for(X = 0; X < _formRunners.size(); ++X)
		{
			if (in.equals(_formRunners.get(X).Info))
			{
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", in.getformname());
                map.put("forms", in.getlistofforms());
                map.put("csvid", in.getcsvid().toString());
                map.put("ROWID", in.getROWID().toString());
                if (in.getInstanceID() != 0)
                {
                    map.put("instanceID", in.getInstanceID().toString());
                }
                Logger.info("Beg_FormRunner", "Starting existing FormRunner instance", map);
                
				return _formRunners.get(X).Presenter;
			}
		}
		
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", in.getformname());
        map.put("forms", in.getlistofforms());
        map.put("csvid", in.getcsvid().toString());
        map.put("ROWID", in.getROWID().toString());
        if (in.getInstanceID() != 0)
        {
            map.put("instanceID", in.getInstanceID().toString());
        }
        Logger.info("Beg_FormRunner", "Starting new FormRunner instance", map);
		FormRunnerPresenter fr = getNewInstance(pcState, name, formsx, fType, closedStartsToDeleteRowID, instanceID);
		_formRunners.add(new FormRunnerInstances(fr, in));
		return fr;
	}

    private static FormRunnerPresenter getNewInstance(PCState pcstate,
            String name, List<Integer> forms, FormType fType, int closedStartsToDeleteRowID, int instanceID)
    {
        // Only the bereavement presenter receives the instance id; any type not listed here
        // throws.
        switch(fType)
        {
            case BEREAVEMENT_RISK_ASSESSMENT:
                return new BereavementFormRunnerPresenter(pcstate, name, forms, fType, instanceID);
            case ENTITILEMENT:
                return new EntitlementFormRunnerPresenter(pcstate, name, forms);
            case NDP:
                return new NDPFormRunnerPresenter(pcstate, name, forms);
            case PHYSICAL_ASSESSMENT:
            	return new PhysicalAssessmentFormRunnerPresenter(pcstate, name, forms);
            case ELECTRONIC_SIGNATURE:
                return new ElectronicSignatureRunnerPresenter(pcstate, name, forms);
            default:
                throw new RuntimeException("Invalid form type = " + fType.toString());
        }
    }

    /// <summary>
    /// Returns the started-forms entry for this csv, instance and form list, creating and saving one if none exists.
    /// </summary>
	public static FormRunnerStartedForms addToStartingFormsIfNotExisting(List<Integer> fristaart, String name, int csvid, FormType fType, Integer instanceID)
	{
		ArrayList<Integer> alCurrent;
		List<Integer> alnew = null;
		int X;
		
		// The cache is kept only when it is non-empty and its first row is for this csv; otherwise
		// the csv's rows are loaded and replace the cache.
		if (_startFormsList != null && _startFormsList.size() != 0 && _startFormsList.get(0).getcsvid() == csvid)
		{
		    Logger.info("FormRunner", "Factory Form List is cached. " + _startFormsList.size() + " entries.");
		}
		else
		{
		    _startedFormsQuery = new FormRunnerStartedFormsQuery(getDB());
		    _startFormsList = _startedFormsQuery.loadByFormRunnerStartedFormsCsvid(csvid);
		}

		// A row matches when its instance id is equal and, once zeros are dropped, it holds the
		// same ids in any order: a stored "3,0,9" matches [9, 3]. Rows with a null instance id are
		// skipped, and a null request matches nothing.
		for(X = 0, alnew = fristaart; X < _startFormsList.size(); ++X)
		{
			FormRunnerStartedForms current = _startFormsList.get(X);
			
			if (current.getInstanceID() == null)
				continue;
			
			if (current.getInstanceID().equals(instanceID))
			{
				alCurrent = Utilities.splitToIntegers(current.getlistofforms());
				// stored lists may contain 0 ids; ignore them when comparing
				while (alCurrent.remove(Integer.valueOf(0)))
				{
				}
				// The size check rejects a stored [3, 9] for a request of [3], which containsAll
				// alone would accept.
				if (alCurrent.containsAll(alnew) && alnew.size() == alCurrent.size())
				{
					return current;
				}
			}
		}

		// The new row joins the cache before it is saved, so later lookups for this csv find it.
		FormRunnerStartedForms start = new FormRunnerStartedForms();
		
		start.setcsvid(csvid);
		start.setformname(name);
		start.setftype(fType.getFType());
		start.setlistofforms(Utilities.join(fristaart));
		start.setInstanceID(instanceID);

		_startFormsList.add(start);
		FormRunnerStartedFormsQuery.saveLW(getDB(), start);
		return start;
	}
	
    /**
     * Opened on first use and then kept. On IOException a FormRunnerException is thrown and _db
     * stays null, so the next call tries again.
     */
    private static IDatabase getDB()
    {
        if (_db == null)
        {
            try
            {
                _db = BusinessApplication.getApplication().getDatabase();
            }
            catch (IOException e)
            {
                Logger.error("FormRunner", "DB could not be opened.");
                throw new FormRunnerException("No db");
            }
        }
        return _db;
    }
    
	/**
	 * The next start reloads rows from the database; the database handle is kept.
	 */
	public static void clear()
	{
	    clearFormRunners();
		_startFormsList = null;
	}

	public static void clearFormRunners()
	{
		_formRunners.clear();
	}
	
	public static boolean isEmpty()
	{
		if (_formRunners == null || _formRunners.isEmpty())
			return true;
		
		return false;
	}

	/**
	 * Restarts the FormRunner whose cached row holds form fid, rebuilding its type and form list
	 * from that row; returns null when no row holds it. The row's instance id, or 0 when it is
	 * null, is passed as the last argument.
	 */
	protected static FormRunnerPresenter startFormRunnerForConflict(int fid, Integer instanceID, PCState pcstate) throws Exception
	{
		FormRunnerStartedForms found = findFormRunner(fid);
		if (found != null)
		{
			FormType fType = FormType.getFormType(found.getftype());
			List<Integer> fformlist = Utilities.splitToIntegers(found.getlistofforms());
			int ifromInstanceID = found.getInstanceID() == null ? 0 : found.getInstanceID();
			
			return getInstance(pcstate, found.getformname(), fformlist, fType, instanceID, ifromInstanceID);
		}
		
		return null;
	}
	
	public static String findFormRunnerName(int fid)
	{
		FormRunnerStartedForms found = findFormRunner(fid);
		
		return found == null ? "another form" : found.getformname();
	}
	
	/**
	 * Returns the first cached row whose list contains fid. fid 0 or an empty cache gives null,
	 * and the database is not read.
	 */
	private static FormRunnerStartedForms findFormRunner(int fid)
	{
		if (_startFormsList == null || _startFormsList.size() == 0)
			return null;
		
		if (fid == 0)
			return null;
		
		for(FormRunnerStartedForms frs : _startFormsList)
		{
			if (!Utilities.splitToIntegers(frs.getlistofforms()).contains(fid))
				continue;

			return frs;
		}
		
		return null;
	}
}
