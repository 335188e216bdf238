-- Orders, plan of care, calendar, PRN allotments, IDG: the agency uses PRN allotments
INSERT INTO Environment (Name, Value) VALUES ('ENABLE_PRN_ALLOTMENT_FEATURE', 'Y');
-- an IDG meeting of the hospice episode 1004 next week, not yet started: the recertification's, which proposes the next period's visits
INSERT INTO IDGMeetingStatuses (imsid, description) VALUES (1, 'Scheduled'), (2, 'In Progress'), (3, 'Signed');
INSERT INTO PatientIDGMeetingDetails (epiid, statusid, cimdid, cimid, details, idgreason, idgrole, scheduledstartdate, transtype, canrequestfrequency)
VALUES (1004, 1, 801, 81, NULL, 'RECERT ORDER DUE', 'RN', strftime('%s','now','localtime','start of day','+7 days','utc')*1000, 'S', 'Y');
-- the order types a clinician picks: physician orders and discharges of both service lines
INSERT INTO OrderTypes (TypeID, Description, sltid, UseTemplate, DefaultOrderText, active)
VALUES (6, 'Physician Order - Other', 1, 'N', NULL, 'Y'), (8, 'Discharge Order', 1, 'N', NULL, 'Y'), (35, 'Hospice Physician Order', 2, 'N', NULL, 'Y'), (50, 'Hospice Discharge Order', 2, 'N', NULL, 'Y');
-- the agency offers hospice encounters since 2024, and the hospice funding source of episode 1004 has the Medicare
-- benefit periods (lengths of episode) of 90, 90 and 60 days (the IDG proposed calendar reads the next one)
INSERT INTO Environment (Name, Value) VALUES ('EncountersAndQIReportingForAllLevelsOfCareStartDate_Hospice', '1/1/2024');
UPDATE FundingSource SET hospicelengthofepisode1 = 90, hospicelengthofepisode2 = 90, hospicelengthofepisode3 = 60 WHERE epiid = 1004;
-- the hospice plan of care: skilled nursing on the hospice line follows the comfort pathway, whose pain NDP of
-- episode 1004 has one intervention and one goal
INSERT INTO Pathways (PathwayID, Description, active) VALUES (2, 'Hospice Comfort', 'Y');
INSERT INTO DisciplineServicelinePathways (dsp_id, dsp_dscid, dsp_slid, dsp_active, dsp_pwid) VALUES (2, 1, 2, 'Y', 2);
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired, ccid) VALUES (1030, 'Alteration in comfort: pain', NULL, 'Y', 'N', 1),
       (1031, 'Assess pain and response to medication each visit', NULL, 'Y', 'N', 1), (1032, 'Pain at or below 3 of 10 within 2 weeks', NULL, 'Y', 'N', 1);
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (40, 410, 1030, 1, 'L', 410, 0, 'Y');
INSERT INTO NDPInterventions (NdpInterventionsID, FormQuestionID, InterventionID, PathwayID, Discipline, TreatmentCodeID, Visits) VALUES (1, 40, 1031, 2, 'SN', NULL, NULL);
INSERT INTO NDPInterventionGoals (ndpiID, Goalid) VALUES (1, 1032);
INSERT INTO PatientNDP (QuestionID, epiid, VisitStatus) VALUES (1030, 1004, 'C');
-- the intervention and its goal are questions of their interventions and goals forms (provided asks details, not
-- provided or not met an exception code), which today's hospice visit 5005 documents under the Comfort care category
INSERT INTO CareCategories (CareID, seq, description) VALUES (1, 2, 'Comfort');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (42, 1031, 1031, 1, 'L', 1031, 0, 'Y'), (43, 1032, 1032, 1, 'L', 1032, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active)
VALUES (42, 1031, 1031, 1, 1, 0, 0, 44, 'Y'), (43, 1031, 1031, 2, 2, 0, 0, 52, 'Y'), (44, 1032, 1032, 1, 1, 0, 0, 44, 'Y'), (45, 1032, 1032, 2, 2, 0, 0, NULL, 'Y');
INSERT INTO PatientInterGoalForms (CCID, csvid, UseGoal, goalformid, interformid, VisitStatus, active) VALUES (1, 5005, 1, 1032, 1031, 'A', 'Y');
-- the comfort pathway's NDP form 410 is skilled nursing's (answer 2: the problem is present); episode 1004's nursing
-- took the pathway 25 days ago, its pain NDP is in the answer history, and the NDP's treatment code has its order and goal
INSERT INTO NDPFormPicker (Skillcode, pathwayid, FormID) VALUES ('SN', 2, 410);
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active) VALUES (40, 410, 1030, 1, 1, 0, 0, NULL, 'Y'), (41, 410, 1030, 2, 2, 0, 0, NULL, 'Y');
INSERT INTO PatientPathways (csvid, PathwayID, VisitStatus, ProcessID, EpiID, CevID, Discipline, ScID, FormID, Transtype) VALUES (0, 2, 'C', 1, 1004, 0, 'SN', 5, 410, 'S');
INSERT INTO FormAnswerHistory (agentId, scid, qid, epiid, visitdate, cevid, ftype, answeristext, answer, FormID)
VALUES (101, 5, 1030, 1004, strftime('%s','now','localtime','start of day','-25 days','utc')*1000, 0, 'N', 'N', '2', 410);
INSERT INTO TreatmentCodes (tc_id, TcCode, OrderText, GoalText, dscid, Active) VALUES (2, 'SN-PAIN', 'SN to assess pain and response to medication each visit', 'Pain at or below 3 of 10 within 2 weeks', 1, 'Y');
UPDATE Questions SET q_tcid = 2 WHERE QuestionID = 1030;
-- PRN allotments: skilled nursing may be allotted by week or by episode on home health and by week on hospice, for pain or a fall
INSERT INTO QuantityPeriod (QuantityPeriodID, Description, active) VALUES (1, 'Week', 'Y'), (2, 'Month', 'Y'), (3, 'Episode', 'Y');
INSERT INTO DisciplinesQuantityPeriod (QuantityPeriodID, DisciplineID, ServiceLineTypeID, active) VALUES (1, 1, 1, 'Y'), (3, 1, 1, 'Y'), (1, 1, 2, 'Y');
INSERT INTO PRNReasons (PRNReasonID, DisciplineID, Description, active, HomeHealthActive, HomeHealthDetailsRequired, HospiceActive, HospiceDetailsRequired, PrivateDutyActive, PrivateDutyDetailsRequired)
VALUES (1, 1, 'Uncontrolled pain', 'Y', 'Y', 'N', 'Y', 'N', 'N', 'N'), (2, 1, 'Fall', 'Y', 'Y', 'Y', 'Y', 'Y', 'N', 'N');
-- the calendar offers each service code on its own service line
INSERT INTO ServiceCodesServiceLines (scid, slid, active, IsTherapyReassessment) VALUES (1, 1, 'Y', 'N'), (2, 1, 'Y', 'N'), (3, 1, 'Y', 'N'), (4, 1, 'Y', 'N'), (6, 1, 'Y', 'N'), (5, 2, 'Y', 'N'), (7, 2, 'Y', 'N');
-- Visit utilization and PDGM guidance of the start of care 5001: the report applies to visits from 2020 on, the
-- funding source of episode 1001 pays by PDGM (frequency 10) and, like the main branch, uses the visit recommendation
INSERT INTO Environment (Name, Value) VALUES ('DISPLAY_VISIT_UTILIZATION_DATE', '1/1/2020'), ('MEDALOGIX_ENABLED', 'Y');
UPDATE FundingSource SET frequency = 10, enableMedalogixFeatureSet = 'Y' WHERE epiid = 1001;
UPDATE Branches SET enableMedalogixFeatureSet = 'Y' WHERE code = 'MAIN';
-- the start of care is early in the episode (M0110 = 1), heart failure groups as MMTA cardiac (HIPPS letter H)
UPDATE Patients1 SET EpisodeTiming = '1' WHERE csvid = 5001;
UPDATE Diagnoses SET clinicalGrouping = 'MMTA_CARDIAC' WHERE ICDCode = 'I50.9';
INSERT INTO DiagnosesClinicalGroups (id, clinicalgroup, clinicalgroupcode, avgcasemixhighlow) VALUES (8, 'MMTA_CARDIAC', 'H', 1);
-- the HIPPS codes of community early and late MMTA cardiac, low function, no comorbidity, with their LUPA thresholds
INSERT INTO pdgmhipps (phid, rpid, hipps, admissionsource, timing, clinicalgrouping, functionalImpairmentLevel, comorbidityAdjustment, caseMixWeight, lupaThreshold)
VALUES (1, 1, '1HA11', 'Community', 'Early', 'MMTA_CARDIAC', 'Low', 'None', '1.0194', '4'), (2, 1, '2HA11', 'Institutional', 'Early', 'MMTA_CARDIAC', 'Low', 'None', '1.2035', '4'),
       (3, 1, '3HA11', 'Community', 'Late', 'MMTA_CARDIAC', 'Low', 'None', '0.7412', '3'), (4, 1, '4HA11', 'Institutional', 'Late', 'MMTA_CARDIAC', 'Low', 'None', '1.0833', '3');
INSERT INTO VisitUtilization (Id, Active, ClinicalGroup, FunctionalScore, Description, SNVisitsForPeriod1, SNVisitsForPeriod2orLater, SNAdditionalVisits, TherapyVisitsForPeriod1, TherapyVisitsForPeriod2orLater, TherapyAdditionalVisits)
VALUES (1, 'Y', 'MMTA_CARDIAC', 'Low', 'MMTA cardiac, low impairment', 5, 3, 2, 2, 1, 0);
-- the physical assessment of 5001 answered M1810 (dresses upper body alone), whose functional score the calendar reads
INSERT INTO M0Mapping (Score, Grouping, QuestionID, AnswerID, EffectiveFrom) VALUES ('0', 'F', 900212, 1, strftime('%s','2020-01-01')*1000);
INSERT INTO FunctionalLevel (active, Level, MinScore, MaxScore, MinVisits, MaxVisits) VALUES ('Y', 'F0', 0, 10, 1, 4);
INSERT INTO FormAnswers (QuestionID, FormID, csvid, Answer, AnswerType, VisitStatus, PatientID) VALUES (900212, 100, 5001, '1', 3, 'C', 301);
-- Locator 21 of 5001: skilled nursing to assess the cardiopulmonary status, treated
INSERT INTO PatientTreatmentCodes (tc_id, epiid, csvid, Treat, OrderText, GoalText, Discipline, scid, cevid, processid, VisitStatus, Transtype) VALUES (1, 1001, 5001, 1, 'SN to assess cardiopulmonary status', 'Stable weight and breathing', 'SN', 1, 0, 0, 'C', 'S');
-- Ann Baker's PT start of care 5131 is given the same: its physical assessment's M1810 answer and a treated PT Locator 21 order
INSERT INTO FormAnswers (QuestionID, FormID, csvid, Answer, AnswerType, VisitStatus, PatientID) VALUES (900212, 100, 5131, '1', 3, 'C', 301);
INSERT INTO PatientTreatmentCodes (tc_id, epiid, csvid, Treat, OrderText, GoalText, Discipline, scid, cevid, processid, VisitStatus, Transtype) VALUES (3, 1001, 5131, 1, 'PT to assess gait and transfers', 'Safe gait and transfers with a walker', 'PT', 13, 0, 0, 'C', 'S');
-- leaving an assessment looks up the answers that call for a coordination note: uncontrolled pain on the hospice comfort form does
INSERT INTO QuestionsAnswersNoteTypes (QuestionID, AnswerID, NoteType) VALUES (1004, 2, 1);
