/*
 * Lists the physical assessment categories for the visit's date and service code and opens each
 * category's form through the form-based base presenter. Integumentary categories get an extra
 * route to the Integumentary Command Center (ICC). The constructor runs inside one database
 * transaction: it reads which ICC variant applies to the episode and visit, whether the visit
 * format allows ICC and whether the layout has vital signs, then loads the categories. When
 * setLaunchICCOnLoad(true) is called before the view is created, the presenter stays invisible,
 * clicks the integumentary category in onCreated and closes itself when the child finishes. A form
 * runner child that reports changes also triggers removal of the visit's stored recommendation
 * when the model reports that feature enabled.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.VisitRecommendationDataSource;
import com.zenlano.android.pc.db.query.AssessCategoriesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.presenters.reports.ContactsReportPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.business.presenters.wounds.IntegumentaryCommandCenterNewPresenter;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationModel;
import com.zenlano.pc.constants.AssessmentLocation;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.AssessCategories;

import java.util.ArrayList;
import java.util.List;

public class AssessmentCategoriesPresenter extends FormBasedVisitItemBasePresenter
{
    private List<AssessCategories> _categoryList;

	boolean _launchICCOnLoad = false; //indicates whether view should launch the ICC on load, or simply show the form categories
	/**
	 * Fixed at construction. Together with _newICCAvailableForVisit it decides in isIntegumentary
	 * which database flag marks a category as integumentary. It is also passed to the category
	 * query as a filter argument.
	 */
	final boolean _newICCEnabledForEpisode;
	final boolean _newICCAvailableForVisit;
	boolean _isICCAvailableForVisitType;
	
	private final boolean _hasVitalSigns;
	
	/**
	 * Menu ids compared in onOptionsItemSelected; any other id is handed to the base class.
	 */
	private static final int MENUITEM_VITALSIGNS = 1;
	private static final int MENUITEM_CONTACTS= 2;
	
    public AssessmentCategoriesPresenter(PCState pcstate)
    {
        super(pcstate, "Physical Assessment", FormType.PHYSICAL_ASSESSMENT);
        
        // The ICC flags must be read before loadCategories because the category query takes
        // _newICCEnabledForEpisode. commitTransaction sits in finally, so it runs even when one of
        // these steps throws.
        try {
            _db.beginTransaction();
            _newICCEnabledForEpisode = IntegumentaryCommandCenterNewPresenter.accessIsEnabledToNewICCForEpisode(_db, _pcstate);
            _newICCAvailableForVisit = IntegumentaryCommandCenterNewPresenter.accessIsAvailableToNewICC(_db, _pcstate);
            _isICCAvailableForVisitType = isICCAvailableForVisitType();
            _hasVitalSigns = VisitLayout.hasItem(_pcstate, VisitItem.VitalSigns);
            loadCategories();
            loadFormCompletionInfo();
        }
        finally {
            _db.commitTransaction();
        }
    }

	@Override public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		// Scans every category and keeps the index of the last integumentary one. The result of
		// onListItemClick becomes the new _launchICCOnLoad, so when no integumentary category
		// exists or the click returns false the flag is cleared and the invisible view is closed.
		if (_launchICCOnLoad)
		{
		  Integer integrumentaryIndex = null;
		  int len = _categoryList.size();
		  
		  for (int i=0;i<len;++i){
              if (isIntegumentary(_categoryList.get(i))) {
                  integrumentaryIndex = i;
            }
		  }
		  
		  if (integrumentaryIndex != null)
		    _launchICCOnLoad = onListItemClick(integrumentaryIndex);
		  else 
		    _launchICCOnLoad = false;
		  
		  if(!_launchICCOnLoad) 
		    closeView(); //closeview if unsuccessful
		}
	}
	
    private void loadCategories()
    {
        _categoryList = new AssessCategoriesQuery(_db).getByServiceCode(_pcstate.Visit.getVisitDate(), _pcstate.Visit.getServiceCode(), AssessmentLocation.PHYSICAL_ASSESSMENT,_newICCEnabledForEpisode);
        
        validateAndCacheFormSets();
    }


    @Override
    protected String getEmptyMessage()
    {
        return ResourceString.GenericEmptyListMsg.toString();
    }
    
    
    @Override
    public int getListItemCount(int parameter)
    {
        return _categoryList.size();
    }
    
    
    @Override
    protected String getCategoryNameWithHTML(int position)
    {
        AssessCategories item = _categoryList.get(position);
        String categoryName = getCategoryName(position);
        
        // The tag is added only when the category counts as integumentary and the visit format
        // allows ICC. For example, a description "Skin" becomes "Skin  -" followed by a bold red
        // [ICC].
        if(isIntegumentary(item) && _isICCAvailableForVisitType)
            return String.format("%s  -<b><FONT COLOR='red'>  [ICC]</FONT></b>", categoryName);//note the double space at the beginning
        
        return categoryName;
    }
    
	public boolean isIntegumentary(AssessCategories item)
	{
		return _newICCEnabledForEpisode ?  _newICCAvailableForVisit ? 
		                                                            Utilities.toBoolean(item.getnewintegumentary())://new ICC enabled set with the value of database field 'newintegumentary' if available for the visit
		                                                            false://new ICC enabled but not available for the visit
		                                Utilities.toBoolean(item.getIntegumentary());//new ICC disabled, use the old value
	}
	
	@Override
    protected 
    List<Integer> getFormList(int index)
    {
        // Each category maps to one form, so the list always holds the single form id of the
        // category at that position.
        List<Integer> list = new ArrayList<Integer>(1);
        list.add((_categoryList.get(index)).getFormID());
        return list;
    }

    @Override
    protected
    String getCategoryName(int index)
    {
        return (_categoryList.get(index)).getDescription(); 
    }
    
    /**
     * For an integumentary category on an ICC-capable visit, and only when no automatic launch is
     * running, the user chooses between the form and the ICC. Only the form choice returns the
     * base result; choosing ICC or dismissing the menu returns false. With _launchICCOnLoad set,
     * this branch is bypassed and the base form runner starts directly.
     */
    @Override
    protected boolean startFormRunner(int position, List<Integer> formList, String formSetName, Integer assessID)
    {
        //Show collection options
        if(!_launchICCOnLoad && isIntegumentary(_categoryList.get(position)) && _isICCAvailableForVisitType)
        {
            ResourceString[] options = new ResourceString[]{ ResourceString.ACTION_SHOW_FORM, 
                    ResourceString.ACTION_SHOW_ICC};
            
            ResourceString option = _view.showContextMenu("Select Action", options);
            if(option != null)
                switch (option)
                {
                    case ACTION_SHOW_FORM: 
                        return super.startFormRunner(position, formList, formSetName, assessID);
                    case ACTION_SHOW_ICC:
                        onShowICC();
                        break;
                    default:
                        break;
                }
            return false;
        }
        
        return super.startFormRunner(position, formList, formSetName, assessID);
    }
    
    private void onShowICC()
    {
        // Which ICC screen opens depends only on whether the new ICC is available for this visit.
        if(_newICCAvailableForVisit)
            _view.startView(ViewTypes.IntegumentaryCommandCenterNew, new IntegumentaryCommandCenterNewPresenter(_pcstate));
        else
            _view.startView(ViewTypes.IntegumentaryCommandCenter, new IntegumentaryCommandCenterPresenter(_pcstate));
    }
    
    @Override
    protected void removeForm(int index)
    {
        // Removing by index shifts every later category down one position, so positions used by
        // the other overrides refer to the updated list.
        _categoryList.remove(index);
    }

    
    @Override
    protected Integer getListItemCategoryID(int position) 
    {
        return (_categoryList.get(position)).getAssessID();
    }
    
    @Override
    public void childFinished(IBasePresenter presenter)
    {
        super.childFinished(presenter);
        
        // After an automatic launch the presenter was never shown, so when the child returns it
        // goes back and closes itself; the recommendation check below still runs.
        if( _launchICCOnLoad){
            onBackRequested();
            closeView();
        }

        if(presenter instanceof FormRunnerPresenter &&
           ((FormRunnerPresenter)presenter).getIsChanged())
        {
            // The model is built fresh over the presenter's data source. A changed form leads to
            // deleting any recommendation stored for this visit's csv id, but only while the model
            // reports the feature enabled.
            VisitRecommendationModel model = new VisitRecommendationModel(new VisitRecommendationDataSource(getDataSource()), _pcstate, null);

            if (model.isMedalogixEnabled())
            {
                model.deleteRecommendationIfExists(_pcstate.Visit.getCsvID());
            }
        }
        }
  
	/**
	 * If set to true then this Presenter will launch the Integumentary
	 * Command Center when it is loaded into view
	 * @param launch
	 */
	public void setLaunchICCOnLoad(boolean launch)
	{
		_launchICCOnLoad = launch;
	}

	/**
	 * Overriding this allows this Presenter to launch ICC without show this Presenter until
	 * the ICC has been closed
	 */
	@Override
	public boolean isViewInvisible()
	{
		return _launchICCOnLoad;
	}

    /** The ICC is not available for rapid sub-visit formats. */
    public boolean isICCAvailableForVisitType()
    {
        boolean isRapidSubNonConformingFormat = _pcstate.Visit.getVisitFormat().isRapidSubVisitFormat();
        return !isRapidSubNonConformingFormat;
    }
    
    @Override
    public void onMenuSetup()
    {
        super.onMenuSetup();
        
        // vital signs
        if ( _hasVitalSigns )
            _view.setupMenuItem(0, MENUITEM_VITALSIGNS, 1, ResourceString.ACTION_VITALSIGNS.toString(), 0);
        
        //contacts
        _view.setupMenuItem(0, MENUITEM_CONTACTS,2,ResourceString.ACTION_CONTACTS.toString(),0);
    }
    
    @Override
    public boolean onOptionsItemSelected(int menuItemId)
    {
        boolean handled = true;
        
        switch (menuItemId)
        {
            case MENUITEM_VITALSIGNS:
                onVitalSigns();
                break;
            case MENUITEM_CONTACTS:
                onContacts();
                break;
                
                
            default:
                // The result of the base handler decides whether an unknown id counts as handled.
                handled = super.onOptionsItemSelected(menuItemId);
                break;
        }
        
        
        return handled;
    }
    
    private void onVitalSigns() 
    {
        // An exception thrown while building or starting the child view is shown as an error
        // message instead of propagating to the caller.
        try
        {
            _view.startView(ViewTypes.VitalSigns, new VitalSignTypesPresenter(_pcstate));            
        }
        catch (Exception ex)
        {
            _view.showMessageBox(ex.getMessage(), IBaseView.IconType.ERROR);
        }
    }

    private void onContacts() 
    {
        try
        {
            _view.startView(ViewTypes.ContactsReport, new ContactsReportPresenter(_pcstate));            
        }
        catch (Exception ex)
        {
            _view.showMessageBox(ex.getMessage(), IBaseView.IconType.ERROR);
        }
    }

}
