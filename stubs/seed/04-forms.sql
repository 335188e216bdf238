-- Seed rows of the form jobs: the entitlement form, interventions and goals, therapy goals and the
-- therapy assessment/plan form. Tables and columns are those of src/main/assets/pc.schema.

-- Entitlement: the form runner opens form 1 for the Entitlement item
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (1300, 'Medicare Part A entitlement verified?', NULL, 'Y', 'N');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (1300, 1, 1300, 1, 'L', 1, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active) VALUES (1300, 1, 1300, 1, 1, 0, 0, NULL, 'Y'), (1301, 1, 1300, 2, 2, 0, 0, 1301, 'Y');
-- its No leads to sub-form 1301, an ICD diagnosis question (answer type C) whose codes are picked with Add
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (1301, 'Qualifying diagnoses', NULL, 'Y', 'N');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (1301, 1301, 1301, 1, 'C', 1301, 0, 'Y');

-- Interventions and goals: the start-of-care visit plans the cardiac care category, whose intervention
-- form 1310 leads to goal form 1311; not provided asks an exception code (form 44), provided asks details (form 52)
INSERT INTO CareCategories (CareID, seq, description) VALUES (13, 1, 'Cardiac');
INSERT INTO PatientInterGoalForms (CCID, csvid, UseGoal, goalformid, interformid, VisitStatus, active) VALUES (13, 5001, 1, 1311, 1310, 'A', 'Y');
INSERT INTO ExceptionCodes (CodeID, Code, Description, active, preventcarryover) VALUES (1, 'PR', 'Patient refused', 'Y', 'N'), (2, 'NH', 'Patient not home', 'Y', 'Y');
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired)
VALUES (1310, 'Instruct on low sodium diet', NULL, 'Y', 'N'), (1311, 'Patient states three high sodium foods', NULL, 'Y', 'N'),
       (1312, 'Reason not provided', NULL, 'Y', 'N'), (1313, 'Intervention details', NULL, 'Y', 'N');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active)
VALUES (1310, 1310, 1310, 1, 'L', 1310, 0, 'Y'), (1311, 1311, 1311, 1, 'L', 1311, 0, 'Y'), (1312, 44, 1312, 1, 'E', 44, 0, 'Y'), (1313, 52, 1313, 1, 'T', 52, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active)
VALUES (1310, 1310, 1310, 1, 1, 0, 0, 44, 'Y'), (1311, 1310, 1310, 2, 2, 0, 0, 52, 'Y'), (1312, 1311, 1311, 1, 1, 0, 0, 44, 'Y'), (1313, 1311, 1311, 2, 2, 0, 0, NULL, 'Y');
-- the details of the diet teaching offer one template
INSERT INTO InterventionDetails (idid, Description) VALUES (1310, 'Reviewed food labels for sodium content with the patient.');
INSERT INTO InterventionDetailsMapping (idid, qid, seq) VALUES (1310, 1310, 1);

-- Therapy: a physical-therapy start-of-care service code and visit; its Therapy Assessment/Plan category runs
-- form 1320, and the gait category of the mobility classification rates ambulation for PT
INSERT INTO Disciplines (dsc_id, dsc_code, dsc_active, dsc_desc, dsc_abbr, abbr, "desc", dsc_HospiceFrequencyByMonth, isHospiceFrequencyByMonth) VALUES (13, 'PT', 'Y', 'Physical Therapy', 'PT', 'PT', 'Physical Therapy', 'N', 'N');
INSERT INTO ServiceCodes (SvcCodeID, svccode, Description, Discipline, PointCareFormat, VisitType, active, billable, payable, IsPrnVisit, Haselectronicforms, MinExpectedInHomeInMinutes, RequireNarrativeNoteInVisit, agencyMedAdmin)
VALUES (13, 'PT-SOC', 'PT Start of Care', 'PT', 'THERAPY_SOC', 'SOC', 'Y', 'Y', 'Y', 'N', 'N', 60, 'N', 'N');
INSERT INTO AssessCategories (aicid, assessID, Description, FormID, Seq, ServiceCode, Integumentary, Location, newintegumentary) VALUES (13, 13, 'Therapy Assessment/Plan', 1320, 1, 'PT-SOC', 'N', 'V', 'N');
-- Ann Baker's PT start of care this afternoon (accepted), the visit whose items run these forms
INSERT INTO Patients1 (csvid, epiid, patientid, svccode, VisitDate, VisitNumber, VisitStatus, soc, episodeenddate, PhysID, ServiceLine, Billable, TakeGPSatVisitStart, TakeGPSatVisitEnd, unabletocollectallvs, SchemaVersion, earlierBillableVisit)
VALUES (5131, 1001, 301, 'PT-SOC', strftime('%s','now','localtime','start of day','+13 hours','utc')*1000, 4, 'A', NULL, NULL, 201, 1, 'Y', 'N', 'N', 'N', 150, 'Y');
INSERT INTO PatientStatus (csvid, VisitStatus, AcceptSync) VALUES (5131, 'A', 2);
-- with no pending episode, episode 1001 names itself as its new episode (the patient list reads it for therapy visits)
UPDATE Demographics SET newepiid = epiid WHERE epiid = 1001;
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (1320, 'Gait deviations noted?', 13, 'Y', 'N');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (1320, 1320, 1320, 1, 'L', 1320, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active) VALUES (1320, 1320, 1320, 1, 1, 0, 0, NULL, 'Y'), (1321, 1320, 1320, 2, 2, 0, 0, NULL, 'Y');
INSERT INTO TherapyClassifications (id, active, seqno, description) VALUES (1301, 'Y', 1, 'Mobility');
INSERT INTO TherapyCategories (tclid, id, active, description, seqno, promptstgltg) VALUES (1301, 1301, 'Y', 'Gait', 1, 'N');
INSERT INTO TherapyCategoryDisciplines (active, id, tcatid, discipline) VALUES ('Y', 1301, 1301, 'PT');
INSERT INTO TherapyAssessmentItems (active, answertype, description, descriptionshort, higherisbetter, id, maxvalue, minvalue, seqno, tcatid) VALUES ('Y', 'L', 'Ambulation on level surfaces', 'Ambulation', 'Y', 1301, NULL, NULL, 1, 1301);
INSERT INTO TherapyAssessmentItemAnswers (active, description, descriptionshort, id, relativeweight, seqno, taiid)
VALUES ('Y', 'Dependent', 'Dep', 1301, 1, 1, 1301), ('Y', 'Needs assistance', 'Assist', 1302, 2, 2, 1301), ('Y', 'Independent', 'Indep', 1303, 3, 3, 1301);
-- the episode sets no short- and long-term goals (STG/LTG) for its therapy items
INSERT INTO EpisodeFlags (epiid, flag, value) VALUES (1001, 'EnableTherapyShortTermAndLongTermGoals', 'N');

-- Form rules: edema with heart failure (I50.9, DiagID 1 of the ICD seed, episode 1001's primary diagnosis) is
-- non-critical for skilled nursing in home health (kept with a clinical exception note, under its note type), and
-- the edema question was answered Yes on an OASIS visit a month ago
INSERT INTO QuestionValidations (questionid, answerid, diagid, discipline, servicelinetype, criticallevel, message) VALUES (1002, 1, 1, 'SN', 1, 'N', 'Edema with heart failure: call the physician today.');
INSERT INTO NoteTypes (NoteType, Description, active, allowselection, Template) VALUES (17, 'CLINICAL EXCEPTION', 'Y', 'N', NULL);
INSERT INTO OasisHistory (patientID, epiid, cevid, scid, agid, visitdate, mostrecentvisit, qid, answer, textanswer, aSeq)
VALUES (301, 1001, 4001, 1, 101, strftime('%s','now','localtime','start of day','-30 days','+9 hours','utc')*1000, 1, 1002, 1, 'Yes', 1);
-- the discharge visit asks the discharge reason (M2420, OASIS answer 9: inpatient facility) and emergent care for
-- improper medication administration, which together make a potentially avoidable event
INSERT INTO AssessCategories (aicid, assessID, Description, FormID, Seq, ServiceCode, Integumentary, Location, newintegumentary) VALUES (1330, 1330, 'Discharge', 1330, 1, 'SN-DC', 'N', 'P', 'N');
INSERT INTO Answers (AnswerID, description, oasisText, active) VALUES (1330, 'Inpatient facility', '9', 'Y');
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (24, 'Discharged to', 1330, 'Y', 'N'), (931103, 'Emergent care for improper medication administration?', 1330, 'Y', 'N');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (1330, 1330, 24, 1, 'L', 1330, 0, 'Y'), (1331, 1330, 931103, 2, 'L', 1330, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active)
VALUES (1330, 1330, 24, 1330, 1, 0, 0, NULL, 'Y'), (1331, 1330, 931103, 1, 1, 0, 0, NULL, 'Y'), (1332, 1330, 931103, 2, 2, 0, 0, NULL, 'Y');
INSERT INTO ADVERSEEVENTTYPES (id, description, active) VALUES (3, 'Emergent care for improper medication administration', 'Y');
-- Outcome measures, read when the agency reports them: the discharge reason is M2420 of Discharged to Community
-- (computed on the device), and the discharge form also asks ambulation (M1860), which Edna Fox answered at her start
-- of care; OutcomeMeasureAnswers scores a discharge answer (dcanswer) against the start-of-care answer (XX: none)
INSERT INTO Answers (AnswerID, description, oasisText, active) VALUES (1331, 'Remained in the community', '1', 'Y'), (1332, 'Walks independently', '0', 'Y'), (1333, 'Walks with a device or supervision', '2', 'Y'), (1334, 'Chairfast', '4', 'Y');
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (1331, 'Ambulation/Locomotion', 1330, 'Y', 'N');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (1332, 1330, 1331, 3, 'L', 1330, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active)
VALUES (1333, 1330, 24, 1331, 2, 0, 0, NULL, 'Y'), (1334, 1330, 1331, 1332, 1, 0, 0, NULL, 'Y'), (1335, 1330, 1331, 1333, 2, 0, 0, NULL, 'Y'), (1336, 1330, 1331, 1334, 3, 0, 0, NULL, 'Y');
INSERT INTO OasisHistory (patientID, epiid, cevid, scid, agid, visitdate, mostrecentvisit, qid, answer, textanswer, aSeq)
VALUES (303, 1003, 4003, 1, 101, strftime('%s','now','localtime','start of day','-50 days','+9 hours','utc')*1000, 1, 1331, 1333, 'Walks with a device or supervision', 1);
INSERT INTO OutcomeCategories (active, categoryid, description) VALUES ('Y', 1, 'End-result outcomes');
INSERT INTO OutcomeMeasures (outmid, active, outcome, categoryid, description, ispubliclyreported, clientprocessingrequired)
VALUES (104, 'Y', NULL, 1, 'Discharged to Community', 'N', 'Y'), (101, 'Y', NULL, 1, 'Improvement in Ambulation/Locomotion', 'Y', 'N');
INSERT INTO OutcomeQuestions (outmid, modesc, monumber, questionid, omid) VALUES (104, 'Discharged to', 'M2420', 24, 1), (101, 'Ambulation/Locomotion', 'M1860', 1331, 2);
INSERT INTO OutcomeMeasureAnswers (dcanswer, outmid, positiveoutcome, socanswer)
VALUES ('01', 104, 'YES', 'XX'), ('09', 104, 'NO', 'XX'), ('00', 101, 'YES', '02'), ('02', 101, 'NO', '02'), ('04', 101, 'NO', '02');
