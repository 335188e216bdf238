/*
 * Shows an outcome and process measures report as HTML pages, either for all measures or for one
 * measure ID, with the report text built by OutcomeMeasuresHelper. The root page generates the
 * report once and keeps it in _report for later rebuilds. Links on the root page open a details
 * page whose reference encodes a measure, a domain, a description and an optional question. From
 * the details page the user can jump into a FormRunner at the underlying question. When any child
 * presenter finishes, this presenter closes with Save and records whether the form was saved,
 * which callers read through getCalcuateReportFlag.
 */
package com.zenlano.pc.business.outcomemeasures;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PhysicalAssessmentUtilities;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.formrunner.FormRunnerFactory;
import com.zenlano.pc.business.formrunner.FormRunnerPresenter;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.FormAnswersJoinFormQuestionsJoinAssessCategories;

import java.util.ArrayList;
import java.util.List;

public class OutcomeMeasuresReportPresenter extends PCWebBasePresenter {
	public OutcomeMeasuresHelper _oMHelper = null;
	private static final String REPORT_NAME = "Patient Outcomes and Process Measures";
	private static final String LINK_RETURNTOANSWER = "returntoanswer";
	private String _report;
	/**
	 * Null selects the all-measures report; otherwise it holds the positive ID accepted by the
	 * second constructor.
	 */
	private Integer _measureid;
	private boolean _calculateReport;
	
	public OutcomeMeasuresReportPresenter(PCState pcstate, OutcomeMeasuresHelper outcomeMeasuresHelper) {
		super(pcstate);
		_report = "";
		_measureid = null;
		_calculateReport = false;
		if (outcomeMeasuresHelper == null)
			throw new RuntimeException("helper cannot be null");
		_oMHelper = outcomeMeasuresHelper;
	}
	
	public OutcomeMeasuresReportPresenter(PCState pcstate, Integer measureid, OutcomeMeasuresHelper outcomeMeasuresHelper) {
		super(pcstate);
		_report = "";
		_measureid = null;
		_calculateReport = false;		
		// Rejects null and values of zero or below before the helper is checked or any field is
		// set from the arguments.
		if (null==measureid || measureid<=0)
			throw new RuntimeException("measureid must be greater than zero.");
		if (outcomeMeasuresHelper == null)
			throw new RuntimeException("helper cannot be null");
		_oMHelper = outcomeMeasuresHelper;
		_measureid = measureid;
	}

	public void returnToAnswer(int qid){
		List<Integer> formidslist = new ArrayList<Integer>();
		Integer assessId;
		String assessDescription;
		
		// Looks up the rows for question qid using the visit's service code and getCsvID value; a
		// null or empty result returns without opening anything.
		List<FormAnswersJoinFormQuestionsJoinAssessCategories> j = _oMHelper.getReturnToAnswerData(_db, qid, _pcstate.Visit.getServiceCode(), _pcstate.Visit.getCsvID());
		if (j == null || j.size() <= 0)
			return;
		
		// Only the first row is used: its assessment ID, description and form ID drive the
		// FormRunner.
		assessId = j.get(0).getAssessID();
		assessDescription = j.get(0).getDescription();
		formidslist.add(j.get(0).getAC_FormID());
		try {
			FormRunnerPresenter childPresenter =  FormRunnerFactory.getInstance(_pcstate, assessDescription, formidslist, FormType.PHYSICAL_ASSESSMENT, assessId);
			childPresenter.jumpToQuestion(formidslist.get(0), qid);
			_view.startView(ViewTypes.FormRunner, childPresenter);
		} 
		catch (Exception e) {
			// Any failure while building, positioning or starting the form runner is rethrown as
			// an unchecked exception.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onCreated(IBaseView iBaseView)
	{
		super.onCreated(iBaseView);
		// JavaScript is enabled before the first page is rendered.
		setJavaScriptEnable();
		showReport();
	}
	
	private void showReport(){
		// On first creation the root report page is started; on later calls the current page is
		// shown again instead of restarting.
		if (getCurrentPage()==null)
			start(new OutcomeMeasuresReportHtmlPage(_pcstate));
		else
			goToCurrentPage();		
	}
	
	@Override
    public void childFinished(IBasePresenter child)
	{	
        if (child instanceof FormRunnerPresenter)//the answer may have been updated through return to answer
        	_calculateReport = (child.getResultCode() == BasePresenter.ResultCodes.Save.Code);
     	// Closes with Save after every child, not only a form runner; a child that is not a form
     	// runner leaves _calculateReport unchanged.
     	close(ResultCodes.Save);
	}
	
	public boolean getCalcuateReportFlag(){		
		return _calculateReport;
	}
	
	public class OutcomeMeasuresReportHtmlPage extends HtmlPage
	{
		/**
		 * Holds the state passed in and hides the outer presenter's _pcstate inside this page.
		 */
		PCState _pcstate = null;
		
		public OutcomeMeasuresReportHtmlPage(PCState pcstate)
		{
			_pcstate = pcstate;			
		}
		
		private String buildOutcomeMeasuresReport() {
			StringBuilder html = new StringBuilder();			
			html.append(super.buildPageTitle(REPORT_NAME,_pcstate.Patient.getPatientName()));
			html.append("<div>");
			
			// The report is generated only while _report is empty, so later rebuilds reuse the
			// stored text. A helper that returns an empty string therefore causes regeneration on
			// every build.
			if (_report.length()<1)
			{
				if (_measureid==null)
					_report = _oMHelper.generateOutcomeMeasuresReport();				
				else					
					_report = _oMHelper.generateOutcomeMeasuresReport((int)_measureid);	
			}
			html.append(_report);
			
			html.append("</div>");
			return html.toString();
		}
		
		@Override
	    public String buildContent( String baseUrl ) {
			return buildOutcomeMeasuresReport();
		}
		
		@Override
	    public IHtmlPage loadChildPage( String reference ) {
			// The link reference becomes the anchor and is passed unchanged to the details page as
			// its encoded details.
			setAnchor( reference );
			
			OutcomeMeasuresDetailsHtmlPage detailsPage = new OutcomeMeasuresDetailsHtmlPage(reference);
			return detailsPage;
		}
	}
	
	public class OutcomeMeasuresDetailsHtmlPage extends HtmlPage
			{
				private String _detailsType = null;
				
				public OutcomeMeasuresDetailsHtmlPage(String detailsType)
				{
					_detailsType = detailsType;
				}
				
				@Override
			    public String buildContent( String baseUrl )
				{
					return buildOutcomeMeasuresDetailsReport();
				}
				
				@Override
			    public IHtmlPage loadChildPage( String reference )
				{
					// A positive parsed ID shows the physical assessment reference for that
					// question before the default child-page handling runs.
					int questionId = _oMHelper.parseQuestionReferenceLink(reference);
				
					if (questionId > 0)
					{
						PhysicalAssessmentUtilities.ShowPhysicalAssessmentReferenceForQuestion(_view, _db, _pcstate, questionId);
					}
					
					return super.loadChildPage(reference);
				}
				
				//build m0xxx detail items
				//MeasureID - DomainID - Description [- QuestionID]
				private String buildOutcomeMeasuresDetailsReport()
				{
					StringBuilder html = new StringBuilder();
			
					// For example, "12-3-Pain-45" gives measure 12, domain 3, description "Pain"
					// and question 45, while "12-3-Pain" leaves qid null. Fewer than three parts
					// throws ArrayIndexOutOfBoundsException, and a non-numeric ID throws
					// NumberFormatException.
					String[] splitDetail = _detailsType.split("-");					
					int measureID = Integer.parseInt(splitDetail[0]);				
					int domainID = Integer.parseInt(splitDetail[1]);
					String desc = splitDetail[2];
					Integer qid=null;
					if (splitDetail.length>3 && splitDetail[3]!=null)
						 qid = Integer.parseInt(splitDetail[3]);
					
					html.append(_oMHelper.createHTMLM0Detail(measureID,domainID,desc,qid));
					return html.toString();
				}
				
				@Override
			    public boolean onLink(String reference)
				{
					if (!Utilities.isNullOrEmpty(reference))
					{
						// The question to return to comes from the helper, not from the link text;
						// the wait indicator covers both the lookup and the form start.
						if (reference.equals(LINK_RETURNTOANSWER)){	
							_view.startWorkInProgress(ResourceString.PLEASE_WAIT.toString());
							returnToAnswer(_oMHelper.getReturnToQuestionid());
							_view.finishWorkInProgress();
							return true;
						}
					}
	
					// Empty or unrecognised references report the link as not handled.
					return false;
				}
			}
}
