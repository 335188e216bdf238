/*
 * Shows the patient's hospice face-to-face encounters as one HTML page. Records are queried by
 * patient id each time the page is built, and each becomes a block with a benefit period heading
 * and labelled answers. Blocks alternate plain and pale yellow backgrounds. Empty answers read
 * "NOT ANSWERED", and the physician shown falls back from the record's physician name to the
 * medical director's. With no records the page ends with a gray notice; otherwise a rule and an
 * italic footer close it.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.db.query.PatientFaceToFaceHospiceQuery;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.HtmlPropertyBag;
import com.zenlano.core.HtmlPropertyValue;
import com.zenlano.core.HtmlUtils;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HtmlStyleValue;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.StyleProperty;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.PatientFaceToFaceHospice;

import java.util.List;

public class FaceToFaceEncounterReportPresenter extends PCWebBasePresenter
{
	/**
	 * Evaluated once when the presenter is constructed, so the title keeps the name as it was
	 * then.
	 */
	private final String PATIENT_NAME = _pcstate.Patient.getPatientName();
	/**
	 * The page title pairs the patient name with this report name.
	 */
	private final static String REPORT_NAME = "Demographics";
    private final static String FOOTER_TEXT = "Please note episodes without face-to-face information will not be displayed.";

	public FaceToFaceEncounterReportPresenter(PCState pcstate)
	{
		super(pcstate);
	}
	
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        showReport();
    }

    private void showReport()
    {
        // The patient id is handed to the page, which uses it to query the encounters.
        if(getCurrentPage() == null)
            start(new FaceToFaceEncounterHTMLPage(_pcstate.Patient.getPatientID()));
        else
            goToCurrentPage();

    }
    
    public class FaceToFaceEncounterHTMLPage extends HtmlPage
    {
        HtmlUtils _htmlUtils = new HtmlUtils();
        Integer _paid;
        
        public FaceToFaceEncounterHTMLPage(Integer paid)
        {
        	super();
        	_paid = paid;
        }
		@Override
		public String buildContent(String url)
		{
			HtmlPropertyBag grayTextPB = new HtmlPropertyBag();
			grayTextPB = grayTextPB.addStyleProperty(new HtmlPropertyValue(
					StyleProperty.TextColor, HtmlStyleValue.GrayInfoTitle));

			HtmlPropertyBag yellowBGPB = new HtmlPropertyBag();
			yellowBGPB = yellowBGPB
					.addStyleProperty(new HtmlPropertyValue(
							StyleProperty.BackgroundColor,
							HtmlStyleValue.PaleYellowRow1));
			
			HtmlPropertyBag boldFontPB = new HtmlPropertyBag();
			boldFontPB = boldFontPB
					.addStyleProperty(new HtmlPropertyValue(
							StyleProperty.FontWeight,
							HtmlStyleValue.Bold));
			
            HtmlPropertyBag reportHeaderPB = new HtmlPropertyBag();
            reportHeaderPB.addStyleProperty(new HtmlPropertyValue(StyleProperty.FontSize, HtmlStyleValue.HeaderTextSize));
            reportHeaderPB.addStyleProperty(new HtmlPropertyValue(StyleProperty.FontWeight, HtmlStyleValue.Bold));
            
            HtmlPropertyBag italicFontGraySmallPB = new HtmlPropertyBag();
            italicFontGraySmallPB.addStyleProperty(new HtmlPropertyValue(StyleProperty.FontStyle, HtmlStyleValue.Italic));
            italicFontGraySmallPB.addStyleProperty(new HtmlPropertyValue(StyleProperty.TextColor, HtmlStyleValue.GrayInfoTitle));
            italicFontGraySmallPB.addStyleProperty(new HtmlPropertyValue(StyleProperty.FontSize, HtmlStyleValue.TextSize85));
			
			// The query runs on every buildContent call, so the page reflects the current database
			// contents.
			List<PatientFaceToFaceHospice> faceToFaceEncounterList = new PatientFaceToFaceHospiceQuery(_db).loadByPatientFaceToFaceHospicePaid(_paid);
			
			// Starts false, so the first block is plain, the second pale yellow, and so on.
			boolean paleYellowRow = false;
			
			StringBuilder sb = new StringBuilder()
				.append(buildPageTitle(PATIENT_NAME, REPORT_NAME))
				.append("<br>")
				.append(HtmlUtils.createSpan("Face-to-Face Encounters", reportHeaderPB))
				.append("<br>");
			
			if (faceToFaceEncounterList.size() == 0){
				// Returns early, so an empty report has no horizontal rule or footer.
				sb.append(HtmlUtils.createSpan("NO FACE-TO-FACE INFORMATION", grayTextPB));
				return sb.toString();
			}
			
			for (PatientFaceToFaceHospice encounter : faceToFaceEncounterList){
				
				StringBuilder rowBuilder = new StringBuilder();
				rowBuilder.append("<br>");

				if (paleYellowRow)
				{
					rowBuilder.append(HtmlUtils.startDiv(yellowBGPB));
					
				}
				else
				{
					rowBuilder.append(HtmlUtils.startDiv(null));
				}						
					// The encounter date shows "UNK" when the unknown-date flag is 'Y' and the
					// formatted date otherwise. Each date and text answer passes through
					// filterNullOrEmpty, so an empty value shows "NOT ANSWERED". Each block closes
					// with endDiv to match the startDiv above.
					rowBuilder
					.append(HtmlUtils.createSpan(benefitPeriodTitle(encounter), boldFontPB))
					.append("<br>")
					.append("<br>")
					.append(HtmlUtils.createSpan("PERSONNEL TYPE RESPONSIBLE FOR FACE-TO-FACE ENCOUNTER:", grayTextPB))
					.append("<br>")
					.append(filterNullOrEmpty(encounter.getFTFPT_description()))
					.append("<br>")
					.append(HtmlUtils.createSpan("FACE-TO-FACE ENCOUNTER SCHEDULED TO:", grayTextPB))
					.append("<br>")
					.append(filterNullOrEmpty(encounter.getScheduledTo()))
					.append("<br>")
					.append(HtmlUtils.createSpan("MEDICAL DIRECTOR/TEAM PHYSICIAN RESPONSIBLE FOR SIGNING THE CTI ORDER:", grayTextPB))
					.append("<br>")
					.append(filterNullOrEmpty(getMedicalDirector(encounter)))
					.append("<br>")
					.append(HtmlUtils.createSpan("FACE-TO-FACE ENCOUNTER DATE:", grayTextPB))
					.append("<br>")
					.append((encounter.getUnknownEncounterDate().charValue() == 'Y') ? "UNK" : filterNullOrEmpty(HDateTime.DateFormat_MDY.format(encounter.getEncounterDate())) ) 
					.append("<br>")
					.append(HtmlUtils.createSpan("PLANNED FACE-TO-FACE ENCOUNTER DATE:", grayTextPB))
					.append("<br>")
					.append(filterNullOrEmpty(HDateTime.DateFormat_MDY.format(encounter.getPlannedEncounterDate())))
					.append("<br>")
					.append(HtmlUtils.createSpan("METHOD FOR DOCUMENTING ENCOUNTER:", grayTextPB))
					.append("<br>")
					.append(filterNullOrEmpty(encounter.getFTFDM_description()))
					.append("<br>")	
					.append(HtmlUtils.endDiv());
				sb.append(rowBuilder.toString());
				// Flips after each block to alternate the background.
				paleYellowRow = !paleYellowRow;
			}
			
			sb
			.append("<br>")
			.append(HtmlUtils.createHorizontalRule(null))
			.append(HtmlUtils.createSpan(FOOTER_TEXT, italicFontGraySmallPB));


			
			return sb.toString();
		}
		
		private String benefitPeriodTitle(PatientFaceToFaceHospice ftfHospice)
		{
			Integer benefitPeriod 	= ftfHospice.getBenefitPeriod();
			HDateTime soeDate 		= ftfHospice.getEpisodeSOE();
			HDateTime eoeDate 		= ftfHospice.getEpisodeEOE();
			String statusDesc		= ftfHospice.getEpisodeStatus();
			
			// With benefit period 2, status "Active" and both dates null, the title is "Benefit
			// Period: 2 - Active". If only one date is null it shows "N/A" inside the parentheses.
			return ((soeDate == null && eoeDate == null) ?
					String.format("Benefit Period: %d - %s", benefitPeriod, statusDesc) :
					String.format("Benefit Period: %d (%s - %s) - %s", benefitPeriod, 
							(soeDate == null) ? "N/A" : HDateTime.DateFormat_MDY.format(soeDate), 
							(eoeDate == null) ? "N/A" : HDateTime.DateFormat_MDY.format(eoeDate), 
							statusDesc)
					);
		}
		
		private String getMedicalDirector(PatientFaceToFaceHospice encounter)
		{		
			StringBuilder physName = new StringBuilder();
			// The record's physician first and last names are joined with a space, and each empty
			// part becomes "".
			physName.append(Utilities.isNullOrEmpty(encounter.getP_FirstName()) ? "": encounter.getP_FirstName())
					.append(" ")
					.append(Utilities.isNullOrEmpty(encounter.getP_LastName())? "": encounter.getP_LastName());
						
			// Falls back only when both physician names are empty. The fallback result is trimmed,
			// so a missing medical director last name leaves no trailing space.
			if(Utilities.isNullOrEmpty(physName.toString().trim()))
			{	
				physName.setLength(0);
				// The medical director is only named when a first name is present
				if (!Utilities.isNullOrEmpty(encounter.getMedDirectorFirstName()))
				{
					physName.append(encounter.getMedDirectorFirstName())
							.append(" ")
							.append(Utilities.isNullOrEmpty(encounter.getMedDirectorLastName())? "": encounter.getMedDirectorLastName());
				}
				return physName.toString().trim();
			}

			// Returned without trimming, so a missing first or last name leaves a stray space that
			// filterNullOrEmpty later trims away.
			return physName.toString();
		}
		
		private String filterNullOrEmpty(String textToCheck) {
			// Null or empty text becomes "NOT ANSWERED", and any other text is trimmed.
			return (Utilities.isNullOrEmpty(textToCheck) ? "NOT ANSWERED" :  textToCheck.trim() );
		}

    }
}
