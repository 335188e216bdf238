/*
 * Gathers the data for a visit utilization report for the episode and visit held in PCState.
 * Initialize must run before the getters. Inside one database transaction it loads grouper
 * answers, diagnoses, a grouper score with clinical and functional lookups, active medications and
 * report questions. For PDGM episodes it also builds a PDGMGrouperModel, LUPA thresholds and the
 * recommended visit row. The getters then format these results, mostly as two-entry lists for
 * period 1 and period 2, while the static requireVisitUtilization decides whether the report
 * applies at all.
 */
package com.zenlano.pc.business.grouper;

import com.zenlano.android.pc.datasource.PDGMPeriodsDataSource;
import com.zenlano.android.pc.db.query.ClinicalScoreForVisitUtilizationQuery;
import com.zenlano.android.pc.db.query.FunctionalScoreForVisitUtilizationQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.EpisodeDatesModel;
import com.zenlano.pc.business.FundingSourceHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.grouper.PDGM.PDGMGrouperAnswers;
import com.zenlano.pc.business.grouper.PDGM.PDGMGrouperModel;
import com.zenlano.pc.business.grouper.PDGM.PdgmGrouperAnswersQuery;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.presenters.calendar.CalendarModel;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.interfaces.lw.ClinicalScoreForVisitUtilization;
import com.zenlano.pc.interfaces.lw.Diagnoses;
import com.zenlano.pc.interfaces.lw.FunctionalScoreForVisitUtilization;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinMedFinRespJoinRoutes;
import com.zenlano.pc.interfaces.lw.PatientPDGMPeriods;
import com.zenlano.pc.interfaces.lw.VisitUtilization;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VisitUtilizationHelper
{
	private static final String LOG_TAG = "VisitUtilizationHelper";
	private static final String INVALID = "N/A";
	private static final String EARLY = "Early";
	private static final String LATE = "Late";
	private static final String LOW = "Low";
	private static final String MEDIUM = "Medium";
	private static final String HIGH = "High";

	/**
	 * Set true only as the last step of Initialize, so it stays false if any load step throws.
	 */
	private boolean							_isValid;
	private final IDatabase					_db;

	private final List<Diagnoses> 			_diagnoses;
	private final Map<PatientDiagnosis, Diagnoses> _patientDiagnosesMap;
	/**
	 * Holds either nothing or exactly two entries, period 1 then period 2; see setLupaThresholds.
	 */
	private final List<Integer> 			_lupaThresholds;

	private GrouperScore 					_grouperScore;
	private GrouperAnswers 					_grouperAnswers;
	private PDGMGrouperModel 				_pdgmGrouperModel;
	private PDGMGrouperAnswers				_pdgmGrouperAnswers;
	private List<PatientDiagnosis>    		_patientDiagnoses;

	private List<PatientMedsJoinMedFinRespJoinRoutes>  _patientMeds;
	private List<VisitUtilizationQuestions> _questions;
	private ClinicalScoreForVisitUtilization    _clinicalScoreInfoForVU;
	private FunctionalScoreForVisitUtilization  _functionalScoreInfoForVU;
	private VisitUtilization					mVisitUtilizationInfoForVU;
	private final PCState                       _pcstate;
	/**
	 * Read once from the episode at construction; it picks both the PDGM load path in Initialize
	 * and the timing rule in getEpisodeTiming.
	 */
	private final boolean                       _patientIsPDGM;

	private final PatientMedsBaseDataSource _patientMedsDataSource;
	private final GrouperDataSource         _grouperDataSource;
	private final PDGMPeriodsDataSource     _pdgmPeriodsDataSource;
	/**
	 * Saved periods for the episode; only the first entry is ever read, by getScore and
	 * getRatePeriods.
	 */
	private final List<PatientPDGMPeriods>  _patientPdgmPeriods;
	
	public VisitUtilizationHelper(final IDatabase db,
								  final PCState state,
								  final PatientMedsBaseDataSource patientMedsDataSource,
								  final GrouperDataSource grouperDataSource,
								  final PDGMPeriodsDataSource pdgmPeriodsDataSource)
	{
		_diagnoses = new ArrayList<Diagnoses>();
		_patientDiagnosesMap = new HashMap<PatientDiagnosis, Diagnoses>();
		_grouperAnswers = new GrouperAnswers();
		_pdgmGrouperAnswers = new PDGMGrouperAnswers();
		_patientMeds = new ArrayList<PatientMedsJoinMedFinRespJoinRoutes>();
		_patientDiagnoses = new ArrayList<PatientDiagnosis>();
		_questions = new ArrayList<VisitUtilizationQuestions>();
		_isValid = false;

		_db = db;
		_pcstate = state;
		_patientIsPDGM = state.Episode.isPDGM();
		_patientMedsDataSource = patientMedsDataSource;
		_grouperDataSource = grouperDataSource;
		_pdgmPeriodsDataSource = pdgmPeriodsDataSource;
		_lupaThresholds = new ArrayList<Integer>(2);

		// Loaded here rather than in Initialize, so the data source is queried as soon as the
		// helper is built.
		_patientPdgmPeriods = pdgmPeriodsDataSource.loadPatientPDGMPeriodsByEpiid(_pcstate.Episode.getEpiID());
	}

	/**
	 * Order matters: the grouper score needs the answers and diagnoses, the clinical and
	 * functional lookups need that score, and the LUPA thresholds and visit utilization row both
	 * need the PDGM model built just before them. The finally block commits the transaction even
	 * when a step throws, and _isValid then stays false.
	 */
	public void Initialize()
	{
		try
		{
			_db.beginTransaction();

			loadGrouperAnswers();
			loadAllDiagnoses();
			if (!Utilities.isNullOrEmpty(_patientDiagnoses))
			{
				loadGrouperScore();
			}
			// The score stays null when no diagnoses were loaded, so both lookups are skipped in
			// that case.
			if (_grouperScore != null)
			{
				loadClinicalInfo();
				loadFunctionalInfo();
			}

			loadMeds();
			loadQuestions();				

			if (Utilities.isNullOrEmpty(_patientDiagnoses))
			{
				Logger.warning(LOG_TAG, "Patient diagnoses are null or empty");
			}

			if (_pdgmGrouperAnswers == null)
			{
				throw new InvalidParameterException("grouperAnswers cannot be null");
			}
			
			if(_patientIsPDGM) 
			{
				loadPDGMGrouperAnswers();
				// The model is built from the diagnoses already loaded and the PDGM answers loaded
				// just above, so this call must follow both loads.
				_pdgmGrouperModel = new PDGMGrouperModel(_grouperDataSource, _pdgmGrouperAnswers, _patientDiagnoses,
						_pdgmPeriodsDataSource, new EpisodeDatesModel(_pcstate));
								
				setLupaThresholds();
				
				loadVisitUtilizationInfo();
			}
							
			_isValid = true;
		}
		finally
		{
			_db.commitTransaction();
		}
	}

	public boolean isValid()
	{
		return _isValid;
	}

	private void loadGrouperAnswers()
	{
		// This may return null. The therapy-need check is then skipped, and getEpisodeTiming
		// returns 0.
		_grouperAnswers = GrouperAnswersQuery.loadFromCSVId(_db, _pcstate.Visit.getCsvID());

		if (_grouperAnswers != null)
		{
			// -1 marks an unanswered therapy need
			if (_grouperAnswers.get_m2200_THER_NEED_NUM().intValue() == -1)
			{
				Logger.info(LOG_TAG, "m2200 Therapy Need is N/A");
			}
		}
		else
		{
			Logger.info(LOG_TAG, "Answers are N/A");
		}
	}

	//load PDGM-specific answers for the Grouper Engine
	private void loadPDGMGrouperAnswers() 
	{
		_pdgmGrouperAnswers = PdgmGrouperAnswersQuery.loadFromCSVId(_db, _pcstate.Visit.getCsvID());
	}

	private void loadAllDiagnoses()
	{
		PatientDiagnosisQuery query = new PatientDiagnosisQuery(_db);

		// Only diagnostic codes for the episode's ICD version are loaded; an empty result skips
		// the grouper score and is logged as a warning.
		_patientDiagnoses = query.loadClientICDCodesByEpiid(
				_pcstate.Episode.getEpiID(),
				_pcstate.Episode.getICDVersion(),
				ICDTypes.DIAGNOSTIC);
	}

	private void loadGrouperScore()
	{
		final GrouperEngine grouperEngine = new GrouperEngine();

		_grouperScore = grouperEngine.getScore(_grouperAnswers, _patientDiagnoses);
	}

	private void loadClinicalInfo()
	{
		_clinicalScoreInfoForVU = ClinicalScoreForVisitUtilizationQuery.loadByDescription(_db, _grouperScore.ClinicalScore);
	}

	private void loadFunctionalInfo()
	{
		_functionalScoreInfoForVU = FunctionalScoreForVisitUtilizationQuery.loadByDescription(_db, _grouperScore.FunctionalScore);
	}

	private void loadVisitUtilizationInfo()
	{
		// The recommendation is keyed by the clinical group text and the functional level text
		// from getFunctionalScoreDesc, which is Low, Medium, High or N/A.
		mVisitUtilizationInfoForVU = _grouperDataSource.loadRecommendationByClinicalAndFunctional(getClinicalGroupingDesc(), getFunctionalScoreDesc());
	}

	private void loadMeds()
	{
		_patientMeds = _patientMedsDataSource.loadActivePatientMedsOrderByMedName(_pcstate.Episode.getCurrentDateTimeForHIUBranch());

		if (_patientMeds != null)
		{
			if(!Utilities.isNullOrEmpty(_patientMeds))
			{
				// A first row with medication ID 0 empties the whole list, so getNumberOfMeds then
				// reports 0 and getMeds returns an empty list.
				if(_patientMeds.get(0).getMedicationID() == 0)
				{
					_patientMeds.clear();
				}
			}
		}
	}

	private void loadQuestions()
	{
		// The therapy need number is read separately and written into the question with ID 900001
		// below, replacing whatever answer the query returned for it.
		int therapyNeed = GrouperAnswersQuery.getTherapyNeed(_db, _pcstate.Visit.getCsvID());

		_questions = VisitUtilizationQuestionsQuery.loadQuestionForVisitUtilizationReport(_db, Integer.valueOf(_pcstate.Visit.getCsvID()));		

		// _questions is null when the query finds no rows, so the loop is guarded; only the first
		// matching question is changed.
		if (!Utilities.isNullOrEmpty(_questions))
		{
			for(VisitUtilizationQuestions question : _questions)
			{
				if(question.getQuestionID().equalsIgnoreCase("900001"))
				{
					question.setAnswerText(Integer.toString(therapyNeed));
					break;
				}
			}
		}
	}

	private void setLupaThresholds()
	{	
		// Each period's HIPPS code is paired with that same period's rate period, index 0 with
		// index 0 and index 1 with index 1.
		final List<String> score =  getScore();
		final List<Integer> getRatePeriod = getRatePeriods();

		if(!Utilities.isNullOrEmpty(score))
		{
			final Integer threshold1 = _pdgmGrouperModel.getLupaThreshold(score.get(0), getRatePeriod.get(0));
			final Integer threshold2 = _pdgmGrouperModel.getLupaThreshold(score.get(1), getRatePeriod.get(1));

			// Clearing before the null checks means a failed lookup leaves the list empty rather
			// than holding one threshold; when getScore returns an empty list the earlier contents
			// are kept.
			_lupaThresholds.clear();

			if (threshold1 == null)
			{
				Logger.warning(LOG_TAG, String.format(Locale.US, "Invalid period 1 HIPPS code: %s", score.get(0)));
				return;
			}

			if (threshold2 == null)
			{
				Logger.warning(LOG_TAG, String.format(Locale.US, "Invalid period 2 HIPPS code: %s", score.get(1)));
				return;
			}

			_lupaThresholds.add(threshold1);
			_lupaThresholds.add(threshold2);
		}
	}
	
	/*
	 * @return Key: Period 1 SN Recommended Visits, Period 2+ SN Recommended Visits
	 */
	public List<String> getRecommendedNursingVisits()
	{
		final List<String> nursingVisits = new ArrayList<String>(2);
		
		if(_patientIsPDGM && mVisitUtilizationInfoForVU != null)
		{
			// With 4 period-1 visits and 2 additional visits, period 1 reads "4 - 6"; with no
			// additional visits it stays the single count "4". The list is empty when the patient
			// is not PDGM or no recommendation row was found.
			int additionalVisits = mVisitUtilizationInfoForVU.getSNAdditionalVisits();
			int snVisitsPeriod1 = mVisitUtilizationInfoForVU.getSNVisitsForPeriod1();
			int snVisitsPeriod2Plus = mVisitUtilizationInfoForVU.getSNVisitsForPeriod2orLater();
			
			String period1Visits = String.valueOf(snVisitsPeriod1);
			String period2Visits = String.valueOf(snVisitsPeriod2Plus);
			
			if (additionalVisits != 0)
			{
				period1Visits += " - " + Integer.toString(snVisitsPeriod1 + additionalVisits);
				period2Visits += " - " + Integer.toString(snVisitsPeriod2Plus + additionalVisits);
			}
			
			nursingVisits.add(period1Visits);
			nursingVisits.add(period2Visits);
		}
		
		return nursingVisits;
	}
	
	/*
	 * @return Key: Period 1 Therapy Recommended Visits, Period 2+ Therapy Recommended Visits
	 */
	public List<String> getRecommendedTherapyVisits()
	{
		final List<String> therapyVisits = new ArrayList<String>(2);
		
		if(_patientIsPDGM && mVisitUtilizationInfoForVU != null)
		{
			// Same range format as the nursing visits, built from the therapy counts.
			int addlVisits = mVisitUtilizationInfoForVU.getTherapyAdditionalVisits();
			int therapyVisitsPeriod1 = mVisitUtilizationInfoForVU.getTherapyVisitsForPeriod1();
			int therapyVisitsPeriod2Plus = mVisitUtilizationInfoForVU.getTherapyVisitsForPeriod2orLater();
			
			String period1Visits = String.valueOf(therapyVisitsPeriod1);
			String period2Visits = String.valueOf(therapyVisitsPeriod2Plus);
			
			if (addlVisits != 0)
			{
				period1Visits += " - " + Integer.toString(therapyVisitsPeriod1 + addlVisits);
				period2Visits += " - " + Integer.toString(therapyVisitsPeriod2Plus + addlVisits);
			}
			
			therapyVisits.add(period1Visits);
			therapyVisits.add(period2Visits);
		}
		
		return therapyVisits;
	}

	/*
	 * @return Key: Period 1 Score, Period 2 Score
	 */
	public List<String> getScore()
	{
		// patient already has periods saved in PatientPDGMPeriods and the scores have been as well
		if(!Utilities.isNullOrEmpty(_patientPdgmPeriods)
				&& !Utilities.isNullOrEmpty(_patientPdgmPeriods.get(0).getPeriod1Hipps())
				&& !_pcstate.Visit.getVisitFormat().isRecertVisitFormat()
				&& !_pcstate.Visit.getVisitFormat().isRocOrderVisitFormat())
		{
			final List<String> score = new ArrayList<String>(2);

			score.add(_patientPdgmPeriods.get(0).getPeriod1Hipps());
			score.add(_patientPdgmPeriods.get(0).getPeriod2Hipps());

			return score;
		}
		else
		{
			return _pdgmGrouperModel.getScore();
		}
	}

	public List<Integer> getRatePeriods()
	{
		final List<Integer> ratePeriods = new ArrayList<Integer>(2);
		final Integer latestRatePeriod = _pdgmPeriodsDataSource.getLatestRatePeriod();

		// Each period falls back to the latest rate period on its own; a saved period 1 rate
		// period with a null period 2 value gives [saved, latest].
		ratePeriods.add(!Utilities.isNullOrEmpty(_patientPdgmPeriods)
				&& (_patientPdgmPeriods.get(0).getPeriod1RatePeriod() != null)
				? _patientPdgmPeriods.get(0).getPeriod1RatePeriod() : latestRatePeriod);

		ratePeriods.add(!Utilities.isNullOrEmpty(_patientPdgmPeriods)
				&& (_patientPdgmPeriods.get(0).getPeriod2RatePeriod() != null)
				? _patientPdgmPeriods.get(0).getPeriod2RatePeriod() : latestRatePeriod);

		return ratePeriods;
	}
	
	public Integer getFunctionalScore()
	{
		return _pdgmGrouperModel.getFunctionalScore();
	}

	public String getFunctionalScoreDesc()
	{
		// Maps the model's functional codes 'A', 'B' and 'C' to Low, Medium and High; any other
		// code gives N/A.
		switch(_pdgmGrouperModel.getFunctionalScoreCode())
		{
			case 'A':
				return LOW;
			case 'B':
				return MEDIUM;
			case 'C':
				return HIGH;
			default:
				return INVALID;
		}
	}

	public String getClinicalGroupingDesc()
	{
		return _pdgmGrouperModel.getDiagnosesClinicalGroup();
	}

	public String getComorbidityAdjustmentScoreDesc()
	{
		// Only comorbidity code '3' reads High; every other code reads Low.
		return (_pdgmGrouperModel.getComorbidityAdjustmentScore() == '3')
				? HIGH : LOW;
	}

	public List<Integer> getLupaThresholds()
	{
		return _lupaThresholds;
	}

	public List<PatientDiagnosis> getPatientDiagnoses()
	{
		return _patientDiagnoses;
	}

	protected List<Diagnoses> getDiagnoses()
	{
		return _diagnoses;
	}

	public PDGMGrouperAnswers getPDGMGrouperAnswers()
	{
		return _pdgmGrouperAnswers;
	}

	protected Map<PatientDiagnosis, Diagnoses> getPatientDiagnosesMap()
	{
		return _patientDiagnosesMap;
	}

	public GrouperScore getGrouperScore()
	{
		return _grouperScore;
	}

	public boolean isVisitUtilizationNeeded()
	{
		// The report is needed only when a grouper score exists and is not the NA score; the score
		// is null when no diagnoses were loaded.
		return ((_grouperScore != null)
				&& (_grouperScore != GrouperScore.NA));
	}

	protected String getEpisodeTimingText()
	{
		// Any value other than 1, including the 0 returned when answers are missing, is shown as
		// Late.
		int episodeTiming = getEpisodeTiming();

		if (episodeTiming == 1)
		{
			return EARLY;
		}

		return LATE;
	}

	protected List<String> getAdmissionSource()
	{
		return _pdgmGrouperAnswers.get_m1000_ADMISSION_SOURCE();
	}

	protected int getEpisodeTiming()
	{
		if (_grouperAnswers == null)
		{
			return 0;
		}

		int episodeTiming = _grouperAnswers.get_m0110_EPISODE_TIMING();
		
		// PDGM episodes return the raw episode timing answer. Other episodes derive a grouping
		// step from timing and therapy need, pick a scoring equation from it, and return that
		// equation's early or late value.
		if (_patientIsPDGM)	
		{
			return episodeTiming;
		}

		int groupingStep = GrouperEngineHelper.determineGroupingStep(episodeTiming, _grouperAnswers.get_m2200_THER_NEED_NUM().intValue());
		ScoringEquation scoringEq = GrouperEngineHelper.determineScoringEquation(episodeTiming, groupingStep);

		return GrouperEngineHelper.getEpisodeTimingEarlyLate(scoringEq);
	}
	
	protected String getPdgmEpisodeTimingDescription(int episodeTiming, List<String> admissionSource)
	{
		// Timing 3 with sources ["1", "4"] is early and institutional, giving Institutional Early;
		// timing 0 or an empty source list gives Cannot Evaluate.
		if (episodeTiming <= 0 || admissionSource.isEmpty())
		{
			return "Cannot Evaluate"; 
		}
		
		boolean episodeTimingEarly = false;
		boolean institutionalSource = false;
		
		// timing codes 1 and 3 are the early ones
		if ((episodeTiming == 1)
				|| (episodeTiming == 3))
		{
			episodeTimingEarly = true;
		}
		
		// Any one of the source codes 2 through 6 marks the admission as institutional; a list
		// holding only other codes counts as community.
		if (admissionSource.contains("2") || admissionSource.contains("3") 
				|| admissionSource.contains("4") || admissionSource.contains("5") 
				|| admissionSource.contains("6"))
		{
			institutionalSource = true;
		}
		
		if (episodeTimingEarly && !institutionalSource)
		{
			return "Community Early";
		}
		else if (episodeTimingEarly)
		{
			return "Institutional Early";
		}
		else if (!institutionalSource)
		{
			return "Community Late";
		}
		else
		{
			return "Institutional Late";
		}
	}

	protected int getNumberOfMeds()
	{
		// A null list counts as zero medications.
		return (_patientMeds != null) ? _patientMeds.size() : 0;
	}

	protected List<PatientMedsJoinMedFinRespJoinRoutes> getMeds()
	{
		return _patientMeds;
	}
	
	public ClinicalScoreForVisitUtilization getClinicalScoreForVU()
	{
		return _clinicalScoreInfoForVU;
	}
	
	public FunctionalScoreForVisitUtilization getFunctionalScoreForVU()
	{
		return _functionalScoreInfoForVU;
	}
	
	public VisitUtilization getVisitUtilizationForVU()
	{
		return mVisitUtilizationInfoForVU;
	}

	protected List<VisitUtilizationQuestions> getQuestions()
	{
		return _questions;
	}
	
	private static boolean isVisitUtilizationCalculationPossible(final PCState pcstate){
    	// The start date comes from a setting. Visits on that date or later qualify, and if either
    	// date is null the calculation is not possible.
    	final HDateTime dateForVUCalculation = HDateTime.valueOf(Settings.DISPLAY_VISIT_UTILIZATION_DATE.getValue());
    	
    	if(pcstate.Visit.getVisitDate() != null && dateForVUCalculation != null){    		
    		return !(pcstate.Visit.getVisitDate().before(dateForVUCalculation));
    	}   
    	
    	return false;
    }
	
	public static boolean requireVisitUtilization(final PCState pcstate, final IDatabase db)
    {
		// All conditions must hold: the start date check, Medicare primary funding, a primary
		// funding source that does not suppress the report, the home health service line, and an
		// SOC, recert or ROC order visit format. The && chain stops at the first false result, so
		// the funding source database query runs only after the first two checks pass.
		return  VisitUtilizationHelper.isVisitUtilizationCalculationPossible(pcstate) &&
				CalendarModel.isPrimaryFundingMedicare(pcstate) &&
				!FundingSourceHelper.primaryFSSupressesVisitUtilizationReport(db, pcstate.Episode.getEpiID())
				&& ServiceLineType.HomeHealth.equals(pcstate.Episode.getServiceLineID()) &&
				(pcstate.Visit.getVisitFormat().isSOCVisitFormat() ||
						pcstate.Visit.getVisitFormat().isRecertVisitFormat() ||
						pcstate.Visit.getVisitFormat().isRocOrderVisitFormat());
    }
}
