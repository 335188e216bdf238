/*
 * Lets the user pick a form type from the drop-down and type form ids; the start action builds a
 * presenter through FormRunnerFactory and opens the FormRunner view. When that child finishes, all
 * FormRunner caches are cleared. The no-argument constructor fills a fresh PCState with a random
 * visit from the database, so every start has a csv.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.PCStateCSVQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.PCStateCSV;

import java.util.List;

/**
 * Test screen that starts FormRunner for a chosen form type and a typed list of form ids.
 */
public class FormRunnerTestScreenPresenter extends PCBasePresenter
{
    /// <summary>
    /// Drop-down listing the form types
    /// </summary>
    public static final int FORM_TYPE_SPINNER = 10;
    
    /// <summary>
    /// A list of form id's that will be started
    /// </summary>
    public static final int FORMS_TO_LOAD_LIST = 11;
    
    /**
     * onButtonPressed does not compare ids, so any button press is handled as a start.
     */
    public static final int START_BUTTON = 12;
    
    FormType _typeSelected = null;

    public FormRunnerTestScreenPresenter()
    {
        super(new PCState());
        PCStateCSV randomVisit = PCStateCSVQuery.loadARandomVisitForTesting(_db);
        _pcstate.Visit.set(randomVisit);
        _pcstate.Episode.set(randomVisit);
    }

    public FormRunnerTestScreenPresenter(PCState pcstate)
    {
        super(pcstate);
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        List<String> formTypes = FormType.getList();
        _view.setDropDownListItems(FORM_TYPE_SPINNER, formTypes, -1, true);
        _view.setMaxLength(FORMS_TO_LOAD_LIST, 7900);
    }

    @Override
    public void onDropDownItemSelected(int viewID, int position, String text, long id)
    {
        // Enum valueOf throws IllegalArgumentException unless the item text is exactly a FormType
        // constant name.
        _typeSelected = FormType.valueOf(text);
    }
    
    @Override
    public boolean onButtonPressed(int buttonID)
    {
        // Nothing happens until a type has been chosen.
        if (_typeSelected == null)
            return true;
        
        String formList = _view.getEditText(FORMS_TO_LOAD_LIST);
        List<Integer> toLoad = Utilities.splitToIntegers(formList);
        // Any exception from the factory, such as a list left empty once zeros are dropped, is
        // shown as a notification and no view is started.
        if (toLoad.size() > 0)
        {
            FormRunnerPresenter presenter = null;
            try
            {
                presenter = FormRunnerFactory.getInstance(_pcstate, "Test Screen", toLoad, _typeSelected, -1);
            }
            catch(Exception e)
            {
                Logger.error(logTag(), e);
                
                _view.showNotification("Form Runner failed to start. Did you pass valid formids?");
            }
            
            if (presenter != null)
                _view.startView(ViewTypes.FormRunner, presenter);
        }
        
        return true;
    }
    
    @Override
    public void childFinished(IBasePresenter presenter)
    {
        super.childFinished(presenter);
        // Clearing makes the next start build a fresh presenter and reload the started-forms rows
        // instead of reusing the cached ones.
        FormRunnerSingleton.clear();
    }
}
