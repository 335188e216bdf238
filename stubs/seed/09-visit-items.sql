-- Care plans, supplies, claim codes and the other visit items: reasons an aide gives for a task
-- not done, claim codes and CLIA tests of a home-health visit, vaccines, and three visits five days ahead of
-- their own service codes: 5181 (home health, episode 1001), 5182 (hospice add-on with inpatient encounters,
-- death form and patient goals, episode 1004), 5183 (hospice bereavement assessment, episode 1004).
INSERT INTO AideCarePlanTaskIncompleteReasons (id, description, active) VALUES (1, 'Patient refused', 'Y'), (2, 'Patient asleep', 'Y'), (3, 'Old reason', 'N');
INSERT INTO ServiceCodes (SvcCodeID, svccode, Description, Discipline, PointCareFormat, VisitType, active, billable, payable, IsPrnVisit, Haselectronicforms, MinExpectedInHomeInMinutes, RequireNarrativeNoteInVisit, agencyMedAdmin, HasHospiceDeathForm, allowPatientGoalComments, requirePatientGoalComments, allowPatientGoalEdit)
VALUES (18, 'SN-T18', 'SN Supply Visit', 'SN', 'SUBSEQUENT', 'RV', 'Y', 'Y', 'Y', 'N', 'N', 30, 'N', 'N', 'N', 'N', 'N', 'N'),
       (19, 'HS-AO', 'Hospice SN Add-On', 'SN', 'HOSPICE_ADDON', 'RV', 'Y', 'Y', 'Y', 'N', 'N', 30, 'N', 'N', 'Y', 'Y', 'N', 'Y'),
       (20, 'HS-BA', 'Bereavement Assessment', 'SN', 'HOSPICE_BEREAVEMENT_ASSESSMENT', 'RV', 'Y', 'Y', 'Y', 'N', 'N', 30, 'N', 'N', 'N', 'N', 'N', 'N');
-- these codes, like the ones inserted after 03-clinician-day.sql set every code intermittent, are of the intermittent type (1) too
UPDATE ServiceCodes SET sctid = 1 WHERE sctid IS NULL;
INSERT INTO Patients1 (csvid, epiid, patientid, svccode, VisitDate, VisitNumber, VisitStatus, soc, episodeenddate, PhysID, ServiceLine, Billable, TakeGPSatVisitStart, TakeGPSatVisitEnd, unabletocollectallvs, SchemaVersion, earlierBillableVisit, enableHospiceInpatientEncounter)
VALUES (5181, 1001, 301, 'SN-T18', strftime('%s','now','localtime','start of day','+5 days','+9 hours','utc')*1000, 3, 'A', NULL, NULL, 201, 1, 'Y', 'N', 'N', 'N', 150, 'Y', 'N'),
       (5182, 1004, 304, 'HS-AO', strftime('%s','now','localtime','start of day','+5 days','+11 hours','utc')*1000, 7, 'A', NULL, NULL, 202, 2, 'Y', 'N', 'N', 'N', 150, 'Y', 'Y'),
       (5183, 1004, 304, 'HS-BA', strftime('%s','now','localtime','start of day','+5 days','+14 hours','utc')*1000, 8, 'A', NULL, NULL, 202, 2, 'Y', 'N', 'N', 'N', 150, 'Y', 'N');
INSERT INTO PatientStatus (csvid, VisitStatus, AcceptSync) VALUES (5181, 'A', 2), (5182, 'A', 2), (5183, 'A', 2);
-- claim codes of the supply visit: a PPS G code, a CPT code and a disposable NPWT code
INSERT INTO ClaimCodes (codeid, code, description, claimcodetype, effectivefrom, effectiveto) VALUES (1, 'G0299', 'Direct skilled nursing services', 2, NULL, NULL), (2, '97597', 'Debridement, open wound', 1, NULL, NULL), (3, '97607', 'NPWT disposable, 50 sq cm or less', 4, NULL, NULL);
INSERT INTO ClaimCodeServiceCodes (scid, codeid) VALUES (18, 1), (18, 2), (18, 3);
INSERT INTO ClaimModifiers (modifierid, modifier, description) VALUES (1, 'GP', 'Physical therapy plan of care');
-- CLIA lab tests of the supply visit (the agency bills CLIA labs only when its setting is on)
INSERT INTO CLIATests (testid, testname, minqty, maxqty, active) VALUES (1, 'Blood glucose', 1, 3, 'Y'), (2, 'Prothrombin time', 1, 1, 'Y');
INSERT INTO CLIATestServiceCodes (testid, svccode) VALUES (1, 18), (2, 18);
UPDATE FundingSource SET cliabilling = 'Y' WHERE epiid = 1001;
INSERT INTO Environment (Name, Value) VALUES ('ALLOWCLIALABBILLING', 'Y');
-- vaccines
INSERT INTO VaccineTypes (vactid, vactdesc, active) VALUES (1, 'Influenza', 'Y'), (2, 'Pneumococcal', 'Y');
INSERT INTO Vaccines (vacid, vactid, vacdesc, active) VALUES (1, 1, 'Fluzone High-Dose', 'Y'), (2, 2, 'Pneumovax 23', 'Y');
INSERT INTO VaccineSources (vacsid, vacsdesc, active) VALUES (1, 'Administered by agency', 'Y'), (2, 'Patient report', 'Y');
-- hospice: discharge reasons, statuses and conditions, the person-centred care plan starts with episode 1004 (used once the agency turns it on)
INSERT INTO DischargeReasons (ReasonID, Description, drcategory, servicelinetypeid, active)
VALUES (1, 'Death at home', 'R', NULL, 'Y'), (2, 'Goals met', 'R', NULL, 'Y'), (3, 'Expired', 'S', 2, 'Y'), (4, 'Discharged home', 'S', 1, 'Y'), (5, 'Comfortable', 'C', NULL, 'Y');
UPDATE Demographics SET careplanstartdate = episodestartdate WHERE epiid = 1004;
-- contacts: relationships and contact types
INSERT INTO Relationships (TypeID, Description, active) VALUES (1, 'Spouse', 'Y'), (2, 'Daughter', 'Y');
INSERT INTO ClientContactTypes (TypeID, Description, active) VALUES (1, 'Primary caregiver', 'Y'), (2, 'Emergency contact', 'Y');
-- caregiver availability texts a contact picks from
INSERT INTO CaregiverAvailability (ID, Description, SortOrder) VALUES (1, 'Weekday mornings', 1), (2, 'Evenings', 2);
-- bereavement risk assessment: its form (category 119 at location B) with scored questions, the risk levels,
-- and a bereavement contact of episode 1004 (an answer whose id starts with 1 counts as not present)
INSERT INTO AssessCategories (aicid, assessID, Description, FormID, Seq, ServiceCode, Integumentary, Location, newintegumentary) VALUES (18, 119, 'Bereavement Risk', 118, 1, 'HS-BA', 'N', 'B', 'N');
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (1801, 'Lives alone?', 18, 'Y', 'N'), (1802, 'History of depression?', 18, 'Y', 'N');
INSERT INTO Answers (AnswerID, description, oasisText, active) VALUES (1801, 'Not present', NULL, 'Y'), (2801, 'Present', NULL, 'Y');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (1801, 118, 1801, 1, 'L', 118, 0, 'Y'), (1802, 118, 1802, 2, 'L', 118, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, active)
VALUES (1801, 118, 1801, 2801, 1, 4, 0, 'Y'), (1802, 118, 1801, 1801, 2, 0, 0, 'Y'), (1803, 118, 1802, 2801, 1, 6, 0, 'Y'), (1804, 118, 1802, 1801, 2, 0, 0, 'Y');
INSERT INTO BereavementRiskLevels (brlId, brlDescription, brlQualifyScore, brlActive) VALUES (1, 'Low', 0, 'Y'), (2, 'Moderate', 5, 'Y'), (3, 'High', 10, 'Y');
-- the agency's risk questions, by the form's question ids and their weights (a done visit's answers become their history)
INSERT INTO BereavementRiskAssessmentQuestions (brqId, brqQuestion, brqWeight, brqActive) VALUES (1801, 'Lives alone?', '4', 'Y'), (1802, 'History of depression?', '6', 'Y');
INSERT INTO Contacts (epiid, csvid, ProcessID, FirstName, LastName, TypeID, RelationID, BereavementContact, PrimaryCaregiver, LegalRepresentative, PatientSelectedRepresentative, transtype, VisitStatus)
VALUES (1004, 0, 1801, 'Rose', 'Gale', 2, 1, 'Y', 'N', 'N', 'N', 'S', 'C');
-- the bereavement visit's card: the original client, the bereaved's relationship to him and his date of death
UPDATE Demographics SET originalclientname = 'Gale, Frank', BereavementRelationship = 'Spouse', BereavementDeathDate = strftime('%s','now','localtime','start of day','-3 days','utc')*1000 WHERE epiid = 1004;
-- glucose test strips are on the episode 1001 supply list, so car stock offers the other diabetic supply, lancets
INSERT INTO PATIENTSUPPLIES (csvid, epiid, NewSupply, ProcessID, SupplyID, SupplyTypeID, transtype, VisitStatus) VALUES (0, 1001, 'N', 1801, 2, 2, 'S', 'C');
INSERT INTO Supplies (SupplyID, Description, supplyTypeID, vendorid, vendoritemnumber, formulary, active) VALUES (3, 'Lancets', 2, 1, 'MPH1600', 'Y', 'Y');
INSERT INTO SupplyPackages (spid, SupplyID, description, unitsperpackage, parlevel, spdtid, AllowAgentToClient, AllowBranchToClient, AllowVendorToAgent, AllowVendorToBranch, AllowVendorToClient, Active)
VALUES (3, 3, 'Box of 100', 100, 1, 1, 'Y', 'Y', 'N', 'Y', 'Y', 'Y');
INSERT INTO SupplyPackageDetailRates (spdrid, spid, charge, cost, EffectiveFrom, EffectiveTo, active) VALUES (3, 3, 12.0, 6.0, NULL, NULL, 'Y');
-- Carl Diaz's most frequently used supplies (the requisition's Most frequently used), test strips before lancets; that list
-- joins them by his visits' start of care (Patients1.soc, as the episode's), which the seed's visits left empty
INSERT INTO PatientSupplyFreqUsed (patientid, SupplyID, usedcnt) VALUES (302, 2, 12), (302, 3, 5);
UPDATE Patients1 SET soc = (SELECT SOC FROM Demographics D WHERE D.epiid = Patients1.epiid) WHERE patientid = 302;
-- supply delivery methods
INSERT INTO SupplyDeliveryMethods (sdmid, description, shortname, AllowVendorToClient, AllowBranchToClient, active) VALUES (1, 'Vendor to client', 'VC', 'Y', 'N', 'Y'), (2, 'Branch to client', 'BC', 'N', 'Y', 'Y');
-- the note type a requisition above par level is explained under
INSERT INTO NoteTypes (NoteType, Description, active, allowselection, Template) VALUES (18, 'SUPPLY REQUISITION PAR LEVEL EXCEPTION', 'Y', 'N', NULL);
-- person-centred care plan templates: a problem with its goal and a nursing intervention (the problem set id is
-- the problem id the mapping names, since an added problem looks its goals up by its set id)
INSERT INTO CarePlanProblems (problemid, setid, description, pointCareID) VALUES (1801, 1801, 'Pain', 'P1801');
INSERT INTO CarePlanGoals (goalid, setid, description, pointCareID) VALUES (1801, 1, 'Pain is controlled', 'G1801');
INSERT INTO CarePlanInterventions (interventionid, setid, description, pointCareID) VALUES (1801, 1, 'Assess pain each visit', 'I1801');
INSERT INTO CarePlanMapping (goalid, goalsetid, interventionid, interventionsetid, problemid, goalinterventionid) VALUES (1801, 1, 1801, 1, 1801, 1801);
INSERT INTO CarePlanInterventionDisciplineMapping (interventionid, interventionsetid, dsc_id, disciplineid) VALUES (1801, 1, 1, 1);
-- a primary care plan (plan 1) for Ann Baker: Pain from the template, its template goal and an intervention of its own for nursing
-- (discipline 1, SN). Not the hospice patient's: a hospice patient with a primary care plan has the person-centred care plan
-- in place of the plan-of-care review (PCState.isPersonCarePlanEnabled)
INSERT INTO PrimaryPatientCarePlanProblems (patientid, pointCareProblemId, problemid, patientsetid, description, templateproblemsetid, status) VALUES (301, 11, 11, 1801, 'Pain', 1801, 2);
INSERT INTO PrimaryPatientCarePlanGoals (goalid, pointCareGoalId, patientsetid, patientid, description, templategoalsetid, status) VALUES (12, 12, 1, 301, 'Pain is controlled', 1, 2);
INSERT INTO PrimaryPatientCarePlanInterventions (interventionid, patientsetid, pointCareInterventionId, patientid, description, status) VALUES (13, 9, 13, 301, 'Review pain medicines', 2);
INSERT INTO PrimaryPatientCarePlanMapping (pointCareGoalID, pointCareInterventionId, goalid, interventionid, patientid, problemid, pointCareProblemId, carePlanId) VALUES (12, 13, 12, 13, 301, 11, 11, 1);
INSERT INTO PrimaryPatientCarePlanInterventionDisciplineMapping (pointCareInterventionId, disciplineid, interventionId, patientid) VALUES (13, 1, 13, 301);
