/*
 * Adapts a ClientICDCodeAddEditViewModel to the SelectICDCodeViewModel search screen. The default
 * filters, the search itself and the ICD version all come from the editor model or its shared
 * state. Saving a chosen code first runs the editor's validation and only then copies the code
 * onto the record being edited. The constructor stores the editor model before calling the base
 * initialize(), so the delegating overrides already have their target if initialize() calls them.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.constants.Genders;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.Diagnoses;

import java.util.List;

public class ClientICDCodeSelectViewModel extends SelectICDCodeViewModel
{
    //************************* Private Members *************************
    private ClientICDCodeAddEditViewModel _viewModel;

    //************************* Public Constructors *************************
    /**
     * Creates an instance of the {@linkplain ClientICDCodeSelectViewModel} object.
     * 
     * @param viewModel
     *            The {@linkplain ClientICDCodeAddEditViewModel} object that spawned this instance of a
     *            ClientICDCodeSelectViewModel. REQUIRED.
     */
    public ClientICDCodeSelectViewModel(ClientICDCodeAddEditViewModel viewModel)
    {
        // A null editor model is rejected at once, because every override dereferences it.
        if (viewModel == null)
        {
            throw new RuntimeException("viewModel cannot be null");
        }
        
        // Initialize members
        _viewModel = viewModel;
        
        // Initialize of base view model
        initialize();
    }
    
    //***************** Public Base Overrides *****************
    @Override
    public DiagnosesQuery.FrequentFilter getDefaultFrequentlyUsedFilter()
    {
        // Hospice or home-health, depending on the episode's service line.
        return _viewModel.getDefaultFrequentlyUsedFilter();
    }
    
    @Override
    public Genders getDefaultGender()
    {
        // Falls back to BOTH when the patient's gender is missing or unknown.
        return _viewModel.getDefaultGender();
    }
    
    @Override
    public List<Diagnoses> SearchICDCodes(DiagnosesQuery.SearchByType searchByType, DiagnosesQuery.FrequentFilter frequentlyUsedFilter, Genders genderFilter, String searchFilter)
    {
        // The search is done entirely by the concrete editor subclass.
        return _viewModel.SearchICDCodes(searchByType, frequentlyUsedFilter, genderFilter, searchFilter);
    }
    
    @Override
    public boolean saveSelected(Diagnoses icdCode, IBaseView parentView)
    {
        boolean result;
        
        // Only a validated code is written. On failure the record is left untouched and false is
        // returned.
        if (_viewModel.validateSelectedICDCode(icdCode, parentView))
        {
            // Overwrites the record's code fields with the selected row.
            _viewModel.updateClientICDCode(icdCode);
            
            result = true;
        }
        else
        {
            // Return false, as validation of the selected code failed
            result = false;
        }
        
        return result;
    }
    
    @Override
    public ICDVersions getICDVersion()
    {
        // The version comes from the episode in the editor model's shared state. Reading the
        // protected field directly works because both classes are in the same package.
        return _viewModel._pcState.Episode.getICDVersion();
    }
}
