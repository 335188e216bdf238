/*
 * Shows the current patient's goals as an HTML page whose markup comes entirely from a goals model
 * built in the constructor for the patient in shared state. The page keeps a selected goal row and
 * a default-layout flag. Each link click updates them, and the next build asks the model for HTML
 * using those values plus an optional title.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.datasource.PatientGoalsDataSource;
import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PatientGoalsModel;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;

import java.util.HashMap;

public class PatientGoalsReportPresenter extends PCWebBasePresenter {

	
	public static Long NOGOALSELECTED = -1L;
	protected final String REPORT_NAME = "Patient Goals";
	private PatientGoalsModel _model;
	private boolean _includeHeader;
	private PCState _pcState;
	
	protected boolean _isRequired = false;
		  protected HashMap<String, Integer> _linksmap = new HashMap<String, Integer>();

	public PatientGoalsReportPresenter(PCState pcState, boolean includeHeader) {
		super(pcState);
		
		setCustomBackgroundColor("#FAFAFA");
		this._includeHeader= includeHeader;
		this._model = new PatientGoalsModel(new PatientGoalsDataSource(getDataSource()), pcState.Patient.getPatientID());
		this._pcState = pcState;
				
	}

	  @Override
	  public void onCreated(IBaseView view){
		  super.onCreated(view);
		  
		  
		  showReport();
		  

	  }
	  
		 private void showReport(){
			  if (null == getCurrentPage())
			   {
                   // The first page opens with no goal selected and the default layout on.
                   start(new PatientGoalsDetailsHtmlPage(NOGOALSELECTED, true));
			   }
			   else
				   goToCurrentPage();
				  
		  }

			public class PatientGoalsDetailsHtmlPage extends HtmlPage{

				private Long _selectedRowID = NOGOALSELECTED;
                private Boolean _useDefaultLayout = false;
				
				public PatientGoalsDetailsHtmlPage(Long selectedRowID, Boolean includeAll){
					_useDefaultLayout = includeAll;
					
					// Only positive IDs count as a selection; zero or a negative value keeps
					// NOGOALSELECTED (-1).
					if (selectedRowID > 0){
						_selectedRowID = selectedRowID;
					}
				}
					@Override
					public boolean onLink(String link){

					    	// Strips the "goalRowID_" prefix and any single quotes before parsing,
					    	// so goalRowID_'42' yields 42; any other leftover text makes
					    	// Long.parseLong throw.
					    	Long linkID =Long.parseLong(link.replace("goalRowID_", "").replace("'", ""));

					    	// selecting the already selected goal, or any goal in the default layout, clears the selection
					    	if (!linkID.equals(_selectedRowID) && !_useDefaultLayout){
					    		_selectedRowID = linkID;
					    	}else{
					    		_selectedRowID = NOGOALSELECTED;
					    	}

					    	// After the first click the default layout stays off, so later clicks
					    	// toggle a goal: 42 selects it, and 42 again clears it.
					    	_useDefaultLayout = false;
                            return false;
					
					}
					
					
					public String buildAllPatientGoals(){
						
						String header = "";
						
						if (_includeHeader){
							header = buildPageTitle("Patient Goals", _pcState.Patient.getPatientName(), "rptTitleNoBgColor");
						}
						
						return _model.getPatientGoalCommentsHTML(_selectedRowID, _pcstate, this._useDefaultLayout, header);
					}
					
					
					@Override
					public String buildContent(String currentHtmlPageId) {
						return buildAllPatientGoals();
					}
				
			
			}
	  
}
