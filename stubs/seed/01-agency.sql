-- Seed data of the stand-in server (stands in for the database of an agency server): one agency, one worker
-- (agent 101, RN, FDB licence off, mileage pay method A: actual mileage), four patients with episodes and visits of several formats from
-- today on, and the lookup, form, care-plan, medication, supply and wound rows the visit screens read.
-- Tables and columns are those of src/main/assets/pc.schema. DateTime = epoch milliseconds, Date = yyyymmdd,
-- visit times are computed from the local date when the server loads this file.

-- Agency and worker
INSERT INTO Environment (Name, Value) VALUES ('ACCEPTDAYSINADVANCE', '7'), ('ALLOWACCEPTANCELATEVISITS', 'Y');
INSERT INTO Branches (code, NAME, STREET, CITY, STATE, ZIP, ACTIVE, IsHIU, ClientSnapshotEnabled, IsCarePlanEnabled, latitude, longitude)
VALUES ('MAIN', 'Main Street Branch', '100 Main St', 'Springfield', 'IL', '62701', 'Y', 'N', 'Y', 'Y', 39.7990, -89.6440);
INSERT INTO ServiceLines (id, description, type, active) VALUES (1, 'Home Health', 1, 'Y'), (2, 'Hospice', 2, 'Y');
INSERT INTO Disciplines (dsc_id, dsc_code, dsc_active, dsc_desc, dsc_abbr, abbr, "desc", dsc_HospiceFrequencyByMonth, isHospiceFrequencyByMonth)
VALUES (1, 'SN', 'Y', 'Skilled Nursing', 'SN', 'SN', 'Skilled Nursing', 'N', 'N'), (2, 'HHA', 'Y', 'Home Health Aide', 'HHA', 'HHA', 'Home Health Aide', 'Y', 'Y');
INSERT INTO Agents (AgentID, primaryjobid, active, firstname, lastname, fullname, discipline, signaturetitle, defaultmileagepaymethod, STREET, CITY, STATE, ZIP, workerphone, Email)
VALUES (101, 1, 'Y', 'Rita', 'Nolan', 'Rita Nolan', 'SN', 'RN', 'A', '12 Oak Ave', 'Springfield', 'IL', '62702', '217-555-0101', 'rnolan@agency.test');
INSERT INTO UserLogins (ulid, username, firstname, lastname, signaturetitle, isuseractive) VALUES (101, '101', 'Rita', 'Nolan', 'RN', 'Y');
INSERT INTO WORKER (id, fdblicense, socrecert, homebranch, defaultserviceline, PromptForGPSFix, AllowPlanOfCareUpdateOrders, primaryjobdescription, jobtitle, AllowEmergentPRNOrders, hasIdgRole)
VALUES (101, 'N', 'Y', 'MAIN', 1, 'N', 'Y', 1, 1, 'Y', 'Y');

-- Service codes: one a visit format
INSERT INTO ServiceCodes (SvcCodeID, svccode, Description, Discipline, PointCareFormat, VisitType, active, billable, payable, IsPrnVisit, Haselectronicforms, MinExpectedInHomeInMinutes, RequireNarrativeNoteInVisit, agencyMedAdmin)
VALUES (1, 'SN-SOC', 'SN Start of Care', 'SN', 'SOC', 'SOC', 'Y', 'Y', 'Y', 'N', 'Y', 60, 'N', 'N'),
       (2, 'SN-RV', 'SN Routine Visit', 'SN', 'SUBSEQUENT', 'RV', 'Y', 'Y', 'Y', 'N', 'N', 30, 'N', 'N'),
       (3, 'SN-RC', 'SN Recertification', 'SN', 'RECERT_BILLABLE', 'RC', 'Y', 'Y', 'Y', 'N', 'N', 45, 'N', 'N'),
       (4, 'SN-DC', 'SN Discharge', 'SN', 'DISCHARGE_WITH_VISIT', 'DC', 'Y', 'Y', 'Y', 'N', 'N', 45, 'N', 'N'),
       (5, 'HS-RV', 'Hospice SN Routine Visit', 'SN', 'HOSPICE_SUBSEQUENT', 'RV', 'Y', 'Y', 'Y', 'N', 'N', 30, 'N', 'Y'),
       (6, 'HHA-V', 'Aide Visit', 'HHA', 'AIDE', 'AV', 'Y', 'Y', 'Y', 'N', 'N', 60, 'N', 'N'),
       (7, 'HSA-V', 'Hospice Aide Visit', 'HHA', 'HOSPICE_AIDE', 'AV', 'Y', 'Y', 'Y', 'N', 'N', 60, 'N', 'N');
INSERT INTO EpisodeTiming (id, code, Description, oasisanswer, active) VALUES (1, 'E', 'Early', '01', 'Y'), (2, 'L', 'Later', '02', 'Y');

-- Physicians
INSERT INTO Physician (PhysicianID, RealPhysID, FirstName, LastName, MI, Degree, Address, City, State, Zip, Phone, fax, npiid, UPIN, Specialty, PreferredContactMethod, active)
VALUES (201, 201, 'Helen', 'Moore', 'J', 'MD', '5 Clinic Rd', 'Springfield', 'IL', '62703', '217-555-0201', '217-555-0202', '1234567890', 'H11111', 'Internal Medicine', 'Fax', 'Y'),
       (202, 202, 'Omar', 'Reyes', 'K', 'MD', '9 Hospice Way', 'Springfield', 'IL', '62704', '217-555-0301', '217-555-0302', '2345678901', 'H22222', 'Palliative Care', 'Phone', 'Y'),
       (203, 203, 'Lena', 'Park', NULL, 'DO', '14 Oak Plaza', 'Springfield', 'IL', '62702', '217-555-0401', '217-555-0402', '3456789012', 'H33333', 'Family Medicine', 'Phone', 'Y');

-- Patients and episodes (epiid 1001-1004), dates from the local midnight of load day
INSERT INTO Demographics (epiid, PatientID, firstName, lastName, Mi, DOB, Sex, Address, City, State, Zip, HomePhone, Directions, PhysID, serviceline, branchcode, MedRecord, EpisodeTiming, IsRural, readOnly, PromptForGPSFix, Latitude, Longitude,
       SOC, episodestartdate, episodeenddate, benefitPeriod, episodeStatus, EnableTherapyReassessmentReminder, EnableTherapyReassessmentReminder2015)
VALUES (1001, 301, 'Ann', 'Baker', 'L', -631152000000, 'F', '21 Elm St', 'Springfield', 'IL', '62701', '217-555-1001', 'Blue house at corner', 201, 1, 'MAIN', 'MR1001', 1, 'N', 'N', 'N', 39.80, -89.65,
        strftime('%s','now','localtime','start of day','utc')*1000, strftime('%s','now','localtime','start of day','utc')*1000, strftime('%s','now','localtime','start of day','+59 days','utc')*1000, NULL, 'Active', 'N', 'Y'),
       (1002, 302, 'Carl', 'Diaz', NULL, -946684800000, 'M', '8 Pine Rd', 'Springfield', 'IL', '62702', '217-555-1002', 'Side door', 201, 1, 'MAIN', 'MR1002', 1, 'N', 'N', 'N', 39.78, -89.66,
        strftime('%s','now','localtime','start of day','-58 days','utc')*1000, strftime('%s','now','localtime','start of day','-58 days','utc')*1000, strftime('%s','now','localtime','start of day','+1 days','utc')*1000, NULL, 'Active', 'N', 'Y'),
       (1003, 303, 'Edna', 'Fox', 'M', -1262304000000, 'F', '3 Lake Ct', 'Springfield', 'IL', '62703', '217-555-1003', NULL, 201, 1, 'MAIN', 'MR1003', 2, 'N', 'N', 'N', 39.81, -89.62,
        strftime('%s','now','localtime','start of day','-40 days','utc')*1000, strftime('%s','now','localtime','start of day','-40 days','utc')*1000, strftime('%s','now','localtime','start of day','+19 days','utc')*1000, NULL, 'Active', 'N', 'Y'),
       (1004, 304, 'Frank', 'Gale', NULL, -1577836800000, 'M', '77 Hill Ln', 'Springfield', 'IL', '62704', '217-555-1004', 'Gate code 1234', 202, 2, 'MAIN', 'MR1004', 1, 'N', 'N', 'N', 39.77, -89.61,
        strftime('%s','now','localtime','start of day','-30 days','utc')*1000, strftime('%s','now','localtime','start of day','-30 days','utc')*1000, strftime('%s','now','localtime','start of day','+59 days','utc')*1000, 1, 'Active', 'N', 'N');
INSERT INTO AgentsPatients (epiid, servicelineid, displayname, medReleaseReceived, epistart, epiend, mileagepaymethod)
SELECT epiid, serviceline, lastName || ', ' || firstName, 'Y', episodestartdate, episodeenddate, 'A' FROM Demographics;
INSERT INTO FundingSource (epiid, fsid, type, payorsourceid, payorsourceorder, payorname, payortypeid, insurancecompany, medicarenumber, f2fenabled, cliabilling, useadditionalclaimcodes, showPatientCareTime, enableUtilizationGuidance)
VALUES (1001, 1, 1, 11, 'P', 'Medicare A', 1, 'Medicare', '1EG4TE5MK73', 'Y', 'N', 'N', 'N', 'N'), (1002, 2, 1, 11, 'P', 'Medicare A', 1, 'Medicare', '2EG4TE5MK74', 'N', 'N', 'N', 'N', 'N'),
       (1003, 3, 1, 11, 'P', 'Medicare A', 1, 'Medicare', '3EG4TE5MK75', 'N', 'N', 'N', 'N', 'N'), (1004, 4, 2, 12, 'P', 'Medicare Hospice', 2, 'Medicare', '4EG4TE5MK76', 'Y', 'N', 'N', 'Y', 'N');
INSERT INTO PatientPhysicians (epiid, poid, sortorder, csvid, VisitStatus, TransType) VALUES (1001, 201, 1, 0, 'C', 'S'), (1002, 201, 1, 0, 'C', 'S'), (1003, 201, 1, 0, 'C', 'S'), (1004, 202, 1, 0, 'C', 'S');
INSERT INTO ClientWorkers (epiid, agentid, NextScheduledVisitDate) SELECT epiid, 101, NULL FROM Demographics;
INSERT INTO ClientCareTypes (epiid, description, primaryFlag, effectivefrom, effectiveto) VALUES (1002, 'Fall Risk', 'Y', NULL, NULL), (1004, 'Comfort Care', 'Y', NULL, NULL);
INSERT INTO contacts (epiid, FirstName, LastName, HomePhone, RelationID, TypeID, PrimaryCaregiver, csvid, VisitStatus, transtype) VALUES (1004, 'Grace', 'Gale', '217-555-2004', 1, 1, 'Y', 0, 'C', 'S');

-- Visits (csvid 5001-5007): start of care, routine, recertification, discharge, hospice, aide
INSERT INTO Patients1 (csvid, epiid, patientid, svccode, VisitDate, VisitNumber, VisitStatus, soc, episodeenddate, PhysID, ServiceLine, Billable, TakeGPSatVisitStart, TakeGPSatVisitEnd, unabletocollectallvs, SchemaVersion, earlierBillableVisit)
VALUES (5001, 1001, 301, 'SN-SOC', strftime('%s','now','localtime','start of day','+9 hours','utc')*1000, 1, 'A', NULL, NULL, 201, 1, 'Y', 'N', 'N', 'N', 150, 'N'),
       (5002, 1002, 302, 'SN-RV', strftime('%s','now','localtime','start of day','+11 hours','utc')*1000, 8, 'P', NULL, NULL, 201, 1, 'Y', 'N', 'N', 'N', 150, 'Y'),
       (5005, 1004, 304, 'HS-RV', strftime('%s','now','localtime','start of day','+14 hours','utc')*1000, 5, 'A', NULL, NULL, 202, 2, 'Y', 'N', 'N', 'N', 150, 'Y'),
       (5003, 1002, 302, 'SN-RC', strftime('%s','now','localtime','start of day','+1 days','+10 hours','utc')*1000, 9, 'P', NULL, NULL, 201, 1, 'Y', 'N', 'N', 'N', 150, 'Y'),
       (5006, 1004, 304, 'HSA-V', strftime('%s','now','localtime','start of day','+1 days','+13 hours','utc')*1000, 6, 'P', NULL, NULL, 202, 2, 'Y', 'N', 'N', 'N', 150, 'Y'),
       (5004, 1003, 303, 'SN-DC', strftime('%s','now','localtime','start of day','+2 days','+9 hours','utc')*1000, 6, 'A', NULL, NULL, 201, 1, 'Y', 'N', 'N', 'N', 150, 'Y'),
       (5007, 1001, 301, 'HHA-V', strftime('%s','now','localtime','start of day','+3 days','+15 hours','utc')*1000, 2, 'P', NULL, NULL, 201, 1, 'Y', 'N', 'N', 'N', 150, 'Y');

-- Diagnoses, allergies, notes
INSERT INTO PatientDiagnosis (epiid, csvid, Seq, ICDCode, ICDType, ICDVersionID, IsDiag, Onset, Severity, Treat, needsapproval, icdDescription, icdPrimaryFlag, VisitStatus, transtype)
VALUES (1001, 0, 1, 'I50.9', 'E', 10, 1, 'O', 2, 1, 'N', 'Heart failure, unspecified', 'Y', 'C', 'S'),
       (1002, 0, 1, 'E11.9', 'E', 10, 1, 'E', 1, 1, 'N', 'Type 2 diabetes mellitus without complications', 'Y', 'C', 'S'),
       (1003, 0, 1, 'L89.152', 'E', 10, 1, 'O', 2, 1, 'N', 'Pressure ulcer of sacral region, stage 2', 'Y', 'C', 'S'),
       (1004, 0, 1, 'C34.90', 'E', 10, 1, 'O', 3, 1, 'N', 'Malignant neoplasm of lung, unspecified', 'Y', 'C', 'S');
INSERT INTO Allergies (AllergyID, Description, active) VALUES (1, 'Penicillin', 'Y'), (2, 'Latex', 'Y'), (3, 'Peanuts', 'Y');
INSERT INTO PatientAllergies (epiid, AllergyID, csvid, VisitStatus, transtype) VALUES (1001, 1, 0, 'C', 'S'), (1004, 2, 0, 'C', 'S');
INSERT INTO NoteTypes (NoteType, Description, active, allowselection, Template) VALUES (1, 'Coordination', 'Y', 'Y', NULL), (2, 'Physician Contact', 'Y', 'Y', 'Spoke with Dr. '), (3, 'Missed Visit', 'Y', 'N', NULL), (5, 'NARRATIVE', 'Y', 'Y', NULL);
INSERT INTO Notes (epiid, csvid, AgentID, WorkerID, NoteType, NoteText, Timestamp, VisitStatus, transtype, isAutoGenerated)
VALUES (1002, 0, 101, 101, 1, 'Client prefers late-morning visits.', strftime('%s','now','localtime','start of day','-7 days','+16 hours','utc')*1000, 'C', 'S', 'N'),
       (1004, 0, 101, 101, 2, 'Dr. Reyes increased morphine to 5 mg q4h PRN.', strftime('%s','now','localtime','start of day','-2 days','+10 hours','utc')*1000, 'C', 'S', 'N');

-- Vital signs (a blood pressure's readings BPS and BPD are range-checked and held to the parameters by its child types, IsRoot N)
INSERT INTO VitalSignTypes (VitalSignTypeId, VitalSignCode, DisplayName, ServiceLineType, DisplayOrder, IsPediatric, FieldRequired, IsRoot, MinReading, MaxReading, ReadingPrecision)
VALUES (1, 'BP', 'Blood Pressure', 1, 1, 'N', 'Y', 'Y', 0, 300, 0), (4, 'PUL', 'Pulse', 1, 2, 'N', 'Y', 'Y', 0, 250, 0), (5, 'RESP', 'Respirations', 1, 3, 'N', 'Y', 'Y', 0, 80, 0),
       (6, 'TEMP', 'Temperature', 1, 4, 'N', 'Y', 'Y', 80, 110, 1), (7, 'O2', 'O2 Saturation', 1, 5, 'N', 'N', 'Y', 0, 100, 0), (8, 'WT', 'Weight', 1, 6, 'N', 'N', 'Y', 0, 1000, 1),
       (10, 'HT', 'Height', 1, 7, 'N', 'N', 'Y', 0, 100, 1), (16, 'PAIN', 'Pain', 1, 8, 'N', 'Y', 'Y', 0, 10, 0),
       (1, 'BP', 'Blood Pressure', 2, 1, 'N', 'Y', 'Y', 0, 300, 0), (4, 'PUL', 'Pulse', 2, 2, 'N', 'Y', 'Y', 0, 250, 0), (5, 'RESP', 'Respirations', 2, 3, 'N', 'Y', 'Y', 0, 80, 0),
       (6, 'TEMP', 'Temperature', 2, 4, 'N', 'Y', 'Y', 80, 110, 1), (16, 'PAIN', 'Pain', 2, 5, 'N', 'Y', 'Y', 0, 10, 0), (32, 'PPS', 'PPS', 2, 6, 'N', 'N', 'Y', 0, 100, 0),
       (2, 'BPS', 'BP Systolic', 1, 1, 'N', 'Y', 'N', 0, 300, 0), (3, 'BPD', 'BP Diastolic', 1, 1, 'N', 'Y', 'N', 0, 200, 0),
       (2, 'BPS', 'BP Systolic', 2, 1, 'N', 'Y', 'N', 0, 300, 0), (3, 'BPD', 'BP Diastolic', 2, 1, 'N', 'Y', 'N', 0, 200, 0);
INSERT INTO TempTypes (TempTypeID, Description, active) VALUES (1, 'Oral', 'Y'), (2, 'Tympanic', 'Y'), (3, 'Temporal', 'Y');
INSERT INTO PulseTypes (PulseTypeID, Description, active) VALUES (1, 'Radial', 'Y'), (2, 'Apical', 'Y');
INSERT INTO VITALSIGNPARAMETERS (epiid, csvid, orderid, VISITSTATUS, transtype, SystolicBPLower, SystolicBPUpper, DiastolicBPLower, DiastolicBPUpper, PulseLower, PulseUpper, RespLower, RespUpper, TempLower, TempUpper, O2SatLower, O2SatUpper, PainLower, PainUpper, WeightLower, WeightUpper)
VALUES (1001, 0, NULL, 'C', 'S', 90, 160, 50, 100, 55, 110, 12, 24, 96.0, 100.4, 90, 100, 0, 6, 100, 250),
       (1002, 0, NULL, 'C', 'S', 90, 150, 50, 95, 55, 100, 12, 22, 96.0, 100.4, 92, 100, 0, 5, 150, 260);
INSERT INTO VitalSignReadings (csvid, vitalsigncode, reading, timeofreading, visitstatus, vspmin, vspmax)
VALUES (4990, 'BP', '138/84', strftime('%s','now','localtime','start of day','-7 days','+11 hours','utc')*1000, 'C', 90, 150),
       (4990, 'PUL', '78', strftime('%s','now','localtime','start of day','-7 days','+11 hours','utc')*1000, 'C', '55', '100');

-- Medications
INSERT INTO Routes (routeid, description, sortorder, active) VALUES (1, 'By mouth', 1, 'Y'), (2, 'Subcutaneous', 2, 'Y'), (3, 'Topical', 3, 'Y');
INSERT INTO MedFrequencies (mfid, description, prn, sortorder) VALUES (1, 'Once daily', 'N', 1), (2, 'Twice daily', 'N', 2), (3, 'Every 4 hours as needed', 'Y', 3);
INSERT INTO MedFinResp (MedFinRespID, Description, Active) VALUES (1, 'Patient', 'Y'), (2, 'Agency', 'Y'), (3, 'Insurance', 'Y');
INSERT INTO PatientMeds (PatientMedID, epiid, PatientID, csvid, VisitStatus, transtype, medname, dose, DoseUOM, frequency, routeid, startdate, newchange, medidsource, MedFinRespID, needsapproval, orderapproved, PRN, HighRisk, IsHazardous, AgencyAdministered)
VALUES (7001, 1001, 301, 0, 'C', 'S', 'Furosemide 20 mg tablet', '1', 'tablet', 'Once daily', 1, strftime('%s','now','localtime','start of day','-10 days','utc')*1000, 'N', 0, 1, 'N', 'Y', 'N', 'N', 'N', 'N'),
       (7002, 1002, 302, 0, 'C', 'S', 'Metformin 500 mg tablet', '1', 'tablet', 'Twice daily', 1, strftime('%s','now','localtime','start of day','-60 days','utc')*1000, 'N', 0, 1, 'N', 'Y', 'N', 'N', 'N', 'N'),
       (7003, 1002, 302, 0, 'C', 'S', 'Insulin glargine 100 unit/mL', '10', 'units', 'Once daily', 2, strftime('%s','now','localtime','start of day','-60 days','utc')*1000, 'N', 0, 3, 'N', 'Y', 'N', 'Y', 'N', 'N'),
       (7004, 1004, 304, 0, 'C', 'S', 'Morphine sulfate 10 mg/5 mL solution', '5', 'mg', 'Every 4 hours as needed', 1, strftime('%s','now','localtime','start of day','-30 days','utc')*1000, 'C', 0, 2, 'N', 'Y', 'Y', 'Y', 'N', 'Y');

-- Assessment form, questions and answers
INSERT INTO AssessCategories (aicid, assessID, Description, FormID, Seq, ServiceCode, Integumentary, Location, newintegumentary)
VALUES (1, 1, 'Cardiopulmonary', 100, 1, 'SN-SOC', 'N', 'P', 'N'), (2, 1, 'Integumentary', 101, 2, 'SN-SOC', 'Y', 'P', 'Y'),
       (3, 2, 'Cardiopulmonary', 100, 1, 'SN-RV', 'N', 'P', 'N'), (4, 3, 'Comfort', 102, 1, 'HS-RV', 'N', 'P', 'N');
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (1001, 'Lung sounds', 1, 'Y', 'N'), (1002, 'Edema present?', 1, 'Y', 'N'), (1003, 'Skin intact?', 2, 'Y', 'N'), (1004, 'Pain controlled?', 4, 'Y', 'N');
INSERT INTO Answers (AnswerID, description, oasisText, active) VALUES (1, 'Yes', '1', 'Y'), (2, 'No', '0', 'Y'), (3, 'Clear', NULL, 'Y'), (4, 'Crackles', NULL, 'Y'), (5, 'Wheezes', NULL, 'Y');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active)
VALUES (1, 100, 1001, 1, 'L', 100, 1, 'Y'), (2, 100, 1002, 2, 'L', 100, 0, 'Y'), (3, 101, 1003, 1, 'L', 101, 0, 'Y'), (4, 102, 1004, 1, 'L', 102, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, active)
VALUES (1, 100, 1001, 3, 1, 0, 0, 'Y'), (2, 100, 1001, 4, 2, 1, 0, 'Y'), (3, 100, 1001, 5, 3, 1, 0, 'Y'), (4, 100, 1002, 1, 1, 1, 0, 'Y'), (5, 100, 1002, 2, 2, 0, 0, 'Y'),
       (6, 101, 1003, 1, 1, 0, 0, 'Y'), (7, 101, 1003, 2, 2, 1, 0, 'Y'), (8, 102, 1004, 1, 1, 0, 0, 'Y'), (9, 102, 1004, 2, 2, 1, 0, 'Y');
INSERT INTO FormAnswerConflicts (FACID, Question1ID, Answer1ID, Question2ID, Answer2ID, PopMessage, PopCritical) VALUES (1, 1001, 3, 1002, 1, 'Clear lungs with edema: check lung sounds again.', 'N');

-- Care plan (aide)
INSERT INTO CarePlanCategories (id, description, sortorder, headertext, active) VALUES (1, 'Personal Care', 1, 'Personal care', 'Y'), (2, 'Activities', 2, 'Activities', 'Y');
INSERT INTO CarePlanServices (id, catid, description, sortorder, additionalinstructions, datacode, daterequired, active)
VALUES (1, 1, 'Bath - shower', 1, NULL, NULL, 'N', 'Y'), (2, 1, 'Oral care', 2, NULL, NULL, 'N', 'Y'), (3, 2, 'Ambulate with assistance', 3, 'Use walker', NULL, 'N', 'Y'), (4, 1, 'Take temperature', 4, NULL, 'VT', 'N', 'Y');
INSERT INTO CarePlanServicesMapping (cpsid, scid) VALUES (1, 6), (2, 6), (3, 6), (4, 6), (1, 7), (2, 7), (4, 7);
INSERT INTO CarePlanFrequencies (id, description, active) VALUES (1, 'Every visit', 'Y'), (2, 'As needed', 'Y');
INSERT INTO CarePlanHeader (careplanheaderid, epiid, csvid, VisitStatus, dateentered) VALUES (1, 1001, 0, 'C', strftime('%s','now','localtime','start of day','utc')*1000), (2, 1004, 0, 'C', strftime('%s','now','localtime','start of day','-30 days','utc')*1000);
INSERT INTO CarePlan (careplanheaderid, epiid, csvid, cpserviceid, frequency, details, VisitStatus)
VALUES (1, 1001, 0, 1, 'Every visit', NULL, 'C'), (1, 1001, 0, 3, 'Every visit', 'Use walker', 'C'), (2, 1004, 0, 2, 'Every visit', NULL, 'C'), (2, 1004, 0, 4, 'Every visit', NULL, 'C');

-- Supplies
INSERT INTO SupplyTypes (SupplyTypeID, Description, active) VALUES (1, 'Wound Care', 'Y'), (2, 'Diabetic', 'Y');
INSERT INTO SupplyVendors (svid, name, active) VALUES (1, 'Medline', 'Y');
INSERT INTO Supplies (SupplyID, Description, supplyTypeID, vendorid, vendoritemnumber, formulary, active) VALUES (1, 'Foam dressing 4x4', 1, 1, 'MSC1244', 'Y', 'Y'), (2, 'Glucose test strips', 2, 1, 'MPH1550', 'Y', 'Y');
INSERT INTO SupplyPackages (spid, SupplyID, description, unitsperpackage, parlevel, spdtid, AllowAgentToClient, AllowBranchToClient, AllowVendorToAgent, AllowVendorToBranch, AllowVendorToClient, Active)
VALUES (1, 1, 'Box of 10', 10, 2, 1, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y'), (2, 2, 'Box of 50', 50, 1, 1, 'Y', 'Y', 'N', 'Y', 'Y', 'Y');
INSERT INTO SupplyPackageDetailRates (spdrid, spid, charge, cost, EffectiveFrom, EffectiveTo, active) VALUES (1, 1, 25.0, 12.5, NULL, NULL, 'Y'), (2, 2, 30.0, 15.0, NULL, NULL, 'Y');
INSERT INTO PATIENTSUPPLIES (epiid, csvid, SupplyID, SupplyTypeID, QuantityDelivered, QuantityUsed, NewSupply, VISITSTATUS, transtype) VALUES (1003, 0, 1, 1, 10, 4, 'N', 'C', 'S'), (1002, 0, 2, 2, 50, 20, 'N', 'C', 'S');
INSERT INTO PatientSupplyTotals (epiid, supplyid, quantitydelivered, quantityordered, quantityused, isFromCarStock) VALUES (1003, 1, 10, 10, 4, 'N'), (1002, 2, 50, 50, 20, 'N');
-- the requisitions behind those totals (what was delivered and used is held on the supply list rows), an earlier visit's, processed
INSERT INTO PatientSupplyOrders (epiid, csvid, soid, processid, deliverymethodid, vendorid, orderdate, transtype, VisitStatus)
VALUES (1003, 0, 1, 4001, 1, 1, strftime('%s','now','localtime','start of day','-30 days','utc')*1000, 'S', 'C'), (1002, 0, 1, 4002, 1, 1, strftime('%s','now','localtime','start of day','-30 days','utc')*1000, 'S', 'C');
INSERT INTO PatientSupplyOrderDetails (epiid, csvid, soid, packageid, quantity, supplyOrdersProcessID, transtype, VisitStatus) VALUES (1003, 0, 1, 1, 10, 4001, 'S', 'C'), (1002, 0, 1, 2, 50, 4002, 'S', 'C');

-- Wounds
INSERT INTO WoundLocations (id, description, active) VALUES (1, 'Sacrum', 'Y'), (2, 'Left heel', 'Y'), (3, 'Right heel', 'Y');
INSERT INTO WoundBodyParts (id, description, active) VALUES (1, 'Trunk', 'Y'), (2, 'Lower extremity', 'Y');
INSERT INTO WoundTypes (ID, Description, ShortDescription, WoundClass, SortOrder, AllowFreeText, Active) VALUES (1, 'Pressure Ulcer', 'PU', 1, 1, 'N', 'Y'), (2, 'Surgical Wound', 'SW', 2, 2, 'N', 'Y'), (3, 'Other', 'OT', 3, 3, 'Y', 'Y');
INSERT INTO PatientWounds (epiid, csvid, location, bodypart, woundtype, woundstage, Length, Width, depth, WoundActive, healed, VisitStatus, transtype)
VALUES (1003, 0, 1, 1, 1, '2', '3.0', '2.0', '0.3', 'Y', 'N', 'C', 'S');

-- Facilities, face-to-face, pharmacy, risk and scheduling lookups
INSERT INTO ReferringFacilityTypes (id, description, active) VALUES (1, 'Hospital', 'Y'), (2, 'Skilled Nursing Facility', 'Y');
INSERT INTO Facilities (id, name, rftid, street, city, state, zip, telephone, fax, active) VALUES (1, 'Springfield General Hospital', 1, '800 Medical Dr', 'Springfield', 'IL', '62701', '217-555-0800', '217-555-0801', 'Y'),
       (2, 'Oak Manor SNF', 2, '40 Oak Manor Rd', 'Springfield', 'IL', '62702', '217-555-0900', '217-555-0901', 'Y');
INSERT INTO FacilityProtocols (facilityid, protocolid, protocolname, protocoldetails) VALUES (2, 1, 'Visitor sign-in', 'Sign in at the front desk and wear a badge.');
INSERT INTO PatientFacilityProtocols (epiid, facilityid, protocolid) VALUES (1003, 2, 1);
INSERT INTO FaceToFacePersonnelTypes (id, description, active) VALUES (1, 'Hospice physician', 'Y'), (2, 'Nurse practitioner', 'Y');
INSERT INTO FaceToFaceDocumentationMethods (id, description, active) VALUES (1, 'In person', 'Y'), (2, 'Telehealth', 'Y');
INSERT INTO PatientFaceToFaceHospice (epiid, patientid, PersonnelTypeId, DocumentationMethodId, PhysicianOfficeId, medicalDirectorPoid, WorkerId, EncounterDate, PlannedEncounterDate, DateEntered, UnknownEncounterDate, scheduledTo)
VALUES (1004, 304, 1, 1, 202, 202, 101, strftime('%s','now','localtime','start of day','-25 days','utc')*1000, NULL, strftime('%s','now','localtime','start of day','-25 days','utc')*1000, 'N', NULL);
INSERT INTO PharmacyAnswers (PharmacyAnswerID, PharmacyStatusID, Description, NeedContact, active) VALUES (1, 1, 'Medications reviewed with pharmacy', 'N', 'Y'), (2, 1, 'Pharmacy to call caregiver', 'Y', 'Y'),
       (3, 2, 'Client prefers current pharmacy', 'N', 'Y'), (4, 2, 'Client declined the service', 'N', 'Y');
INSERT INTO SeverityLevel (Discipline, MinSeverity, MaxSeverity, IntPerVisit, AddVisits) VALUES ('SN', 0, 1.5, 1, 0), ('SN', 1.5, 3, 2, 2), ('SN', 3, 4, 3, 4);
INSERT INTO ServiceDeclineReasons (declineid, description, active) VALUES (1, 'Schedule conflict', 'Y'), (2, 'Outside service area', 'Y');
INSERT INTO PatientRiskModel (epiid, ScoringModel, ScoringLevel, VisitDate, VisitType) VALUES (1002, 'Rehospitalization', 'High', CAST(strftime('%Y%m%d','now','localtime','-58 days') AS INTEGER), 'SOC');
INSERT INTO OrderTypes (TypeID, Description, sltid, UseTemplate, DefaultOrderText, active) VALUES (1, 'Physician Order', 1, 'N', NULL, 'Y'), (2, 'Hospice Order', 2, 'N', NULL, 'Y');

-- Medications of the agency's own list: episode 1001 keeps its meds in that list (HCHB source), so the
-- profile is searched without FDB
UPDATE Demographics SET medidsource = 3 WHERE epiid = 1001;
INSERT INTO Medications (medid, medicationID, categoryid, description, medicationName, medIDSource, active)
VALUES (1, 1, 1, 'Lisinopril 10 mg tablet', 'Lisinopril 10 mg tablet', 3, 'Y'), (2, 2, 1, 'Metoprolol tartrate 25 mg tablet', 'Metoprolol tartrate 25 mg tablet', 3, 'Y');

-- Visit actions: reasons to miss, decline, reschedule, leave incomplete or not admit a visit;
-- acceptance of the accepted visits is already synced (AcceptSync 2), care types take effect from their episode start
INSERT INTO MissReasons (ReasonID, Description, requirenote, active) VALUES (1, 'Patient not home', 'N', 'Y'), (2, 'Patient refused visit', 'Y', 'Y');
INSERT INTO DeclineReasons (ReasonID, Description, active) VALUES (1, 'Schedule conflict', 'Y'), (2, 'Outside service area', 'Y');
INSERT INTO RescheduleReasons (ReasonID, Description, active) VALUES (1, 'Patient request', 'Y'), (2, 'Weather', 'Y');
INSERT INTO SuspendReasons (ReasonID, Description, active) VALUES (1, 'Patient ill', 'Y'), (2, 'Called away', 'Y');
INSERT INTO NonAdmitReasons (ReasonID, Description, active) VALUES (1, 'Patient declined services', 'Y'), (2, 'Not homebound', 'Y');
INSERT INTO PatientStatus (csvid, VisitStatus, AcceptSync) VALUES (5001, 'A', 2), (5005, 'A', 2), (5004, 'A', 2);
UPDATE ClientCareTypes SET effectivefrom = (SELECT episodestartdate FROM Demographics AS d WHERE d.epiid = ClientCareTypes.epiid) WHERE effectivefrom IS NULL;

-- Visit items of the chart: the patients live at home (location type 1)
UPDATE Demographics SET locationTypeID = 1;
-- the calendar of episode 1001: the start of care today, an aide visit in three days
INSERT INTO PATIENTCALENDAR (epiid, PatientID, csvid, ScheduledCsvid, discipline, Codes, scid, TimeStamp, calendarstatus, billable, VISITSTATUS, transtype)
VALUES (1001, 301, 0, 5001, 'SN', 'SN-SOC', 1, strftime('%s','now','localtime','start of day','utc')*1000, 'S', 'Y', 'C', 'S'),
       (1001, 301, 0, 5007, 'HHA', 'HHA-V', 6, strftime('%s','now','localtime','start of day','+3 days','utc')*1000, 'S', 'Y', 'C', 'S');
-- the aide visit 5007 brings the tasks of episode 1001's care plan, not yet documented
INSERT INTO CarePlanTasks (cpserviceid, csvid, completed, note, date, VisitStatus) VALUES (1, 5007, NULL, NULL, NULL, 'P'), (3, 5007, NULL, NULL, NULL, 'P'), (2, 5006, NULL, NULL, NULL, 'P'), (4, 5006, NULL, NULL, NULL, 'P');

-- Diagnoses: a parent's Seq is a multiple of 10 (10 = primary), its children follow it (21, 22 ...);
-- episode 1001 also has diabetes with insulin use (a child) and hypertension
UPDATE PatientDiagnosis SET Seq = 10, ICDType = 'D', IsDiag = 1 WHERE Seq = 1;
INSERT INTO PatientDiagnosis (epiid, csvid, Seq, ICDCode, ICDType, ICDVersionID, IsDiag, Onset, Severity, Treat, needsapproval, icdDescription, icdPrimaryFlag, VisitStatus, transtype)
VALUES (1001, 0, 20, 'E11.9', 'E', 10, 1, 'O', 1, 1, 'N', 'Type 2 diabetes mellitus without complications', 'Y', 'C', 'S'),
       (1001, 0, 21, 'Z79.4', 'E', 10, 1, 'O', 1, 1, 'N', 'Long term (current) use of insulin', 'N', 'C', 'S'),
       (1001, 0, 30, 'I10', 'E', 10, 1, 'O', 1, 1, 'N', 'Essential (primary) hypertension', 'Y', 'C', 'S');

-- Notes and worker time: server notes are not form-runner notes; the worker's service line and two
-- non-visit activity types (an office meeting under the overlap rule, travel excluded from it)
UPDATE Notes SET isGeneratedInFormRunner = 'N' WHERE isGeneratedInFormRunner IS NULL;
INSERT INTO AgentServiceLines (servicelineid, Active) VALUES (1, 'Y');
INSERT INTO NonvisitTimeTypes (id, description, active, payable, ispaybyqty, collecttime, collecttravel, assigntospecificbranches, excludefromoverlappingrule, requiredetails, productivitypoints)
VALUES (1, 'Office Meeting', 'Y', 'Y', 'N', 'Y', 'N', 'N', 'N', 0, 0), (2, 'Travel', 'Y', 'Y', 'N', 'Y', 'Y', 'N', 'Y', 0, 0);

-- Vital signs: the other measures the MVVM selection screen lists (not required; head circumference
-- and length pediatric); the pulse characteristics a nurse must pick
INSERT INTO VitalSignTypes (VitalSignTypeId, VitalSignCode, DisplayName, ServiceLineType, DisplayOrder, IsPediatric, FieldRequired, IsRoot, MinReading, MaxReading, ReadingPrecision)
VALUES (15, 'BS', 'Blood Sugar', 1, 9, 'N', 'N', 'Y', 0, 1000, 0), (17, 'INR', 'INR', 1, 10, 'N', 'N', 'Y', 0, 10, 1),
       (19, 'PROTH', 'Prothrombin', 1, 11, 'N', 'N', 'Y', 0, 100, 1), (20, 'GIRTH', 'Girth', 1, 12, 'N', 'N', 'Y', 0, 100, 1),
       (22, 'HEAD', 'Head Circumference', 1, 13, 'Y', 'N', 'Y', 0, 40, 1), (23, 'LEN', 'Length', 1, 14, 'Y', 'N', 'Y', 0, 80, 1),
       (25, 'MUA', 'Mid-Upper Arm Circumference', 1, 15, 'N', 'N', 'Y', 0, 30, 1), (26, 'ANKLE', 'Ankle Circumference', 1, 16, 'N', 'N', 'Y', 0, 30, 1),
       (27, 'CALF', 'Calf Circumference', 1, 17, 'N', 'N', 'Y', 0, 40, 1), (28, 'THIGH', 'Thigh Circumference', 1, 18, 'N', 'N', 'Y', 0, 60, 1),
       (29, 'INSTEP', 'Instep Circumference', 1, 19, 'N', 'N', 'Y', 0, 30, 1);
INSERT INTO PulseCharacteristics (PulseCharID, Description, active) VALUES (1, 'Regular', 'Y'), (2, 'Irregular', 'Y');

-- Assessment rules: a Respiratory category whose 'Yes' branches to sub-form 104, and a hidden
-- score question whose Lua pre-script saves ten times the form score
INSERT INTO AssessCategories (aicid, assessID, Description, FormID, Seq, ServiceCode, Integumentary, Location, newintegumentary) VALUES (5, 1, 'Respiratory', 103, 3, 'SN-SOC', 'N', 'P', 'N');
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (1005, 'Short of breath?', 5, 'Y', 'N'), (1006, 'Oxygen in use?', 5, 'Y', 'N'), (1007, 'Respiratory score', 5, 'Y', 'N');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active, specialquestioncode, preQuestionScript)
VALUES (5, 103, 1005, 1, 'L', 103, 0, 'Y', NULL, NULL), (6, 104, 1006, 1, 'L', 104, 0, 'Y', NULL, NULL), (7, 103, 1007, 2, 'N', 103, 0, 'Y', 'H', 'setNumericAnswer(getFormScore() * 10)');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active)
VALUES (10, 103, 1005, 1, 1, 2, 0, 104, 'Y'), (11, 103, 1005, 2, 2, 0, 0, NULL, 'Y'), (12, 104, 1006, 1, 1, 1, 0, NULL, 'Y'), (13, 104, 1006, 2, 2, 0, 0, NULL, 'Y');

-- Electronic signature forms: a consent form for home-health start-of-care visits of the main
-- branch, whose primary form 300 asks agree or disagree
INSERT INTO Environment (Name, Value) VALUES ('ENABLEELECTRONICSIGNATUREFORMSFORHOMEHEALTH', 'Y');
INSERT INTO ElectronicForms (FormID, ServiceLineType, PrimaryFormID, AdditionalDocNeeded, Description, ExplainText, FormTypeID, Required) VALUES (200, 1, 300, 'N', 'Consent for Care', 'Consent to receive home health services.', 1, 'Y');
INSERT INTO ElectronicFormBranches (FormID, BranchCode) VALUES (200, 'MAIN');
INSERT INTO ElectronicFormsToServiceCodes (FormID, ServiceCodeId, EffectiveFrom, EffectiveTo) VALUES (200, 1, NULL, NULL);
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (1010, 'I agree to receive care from the agency.', NULL, 'Y', 'N');
INSERT INTO Answers (AnswerID, description, oasisText, active) VALUES (6, 'Agree', NULL, 'Y'), (7, 'Disagree', NULL, 'Y');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (10, 300, 1010, 1, 'L', 300, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active) VALUES (20, 300, 1010, 6, 1, 0, 0, NULL, 'Y'), (21, 300, 1010, 7, 2, 0, 0, NULL, 'Y');
-- the agency has not cut over to enhanced FDB medications (the medication screens read the date)
INSERT INTO Environment (Name, Value) VALUES ('ENHANCED_FDB_MEDS_CUTOVER_DATE', '20991231');

-- Pathway: skilled-nursing home-health visits follow the heart-failure pathway, whose NDP form 400
-- asks one question
INSERT INTO Pathways (PathwayID, Description, active) VALUES (1, 'Heart Failure', 'Y');
INSERT INTO DisciplineServicelinePathways (dsp_id, dsp_dscid, dsp_slid, dsp_active, dsp_pwid) VALUES (1, 1, 1, 'Y', 1);
INSERT INTO NDPFormPicker (Skillcode, pathwayid, FormID) VALUES ('SN', 1, 400);
INSERT INTO Questions (QuestionID, Description, aicid, active, interdetailsrequired) VALUES (1020, 'Heart failure teaching given?', NULL, 'Y', 'N');
INSERT INTO FormQuestions (FQID, FormID, QuestionID, Seq, AnswerType, PrimaryFormID, Multiselect, active) VALUES (20, 400, 1020, 1, 'L', 400, 0, 'Y');
INSERT INTO PossibleAnswers (PAID, FormID, QuestionID, AnswerID, AnswerSeq, score, NeedsValidation, NextFormID, active) VALUES (30, 400, 1020, 1, 1, 0, 0, NULL, 'Y'), (31, 400, 1020, 2, 2, 0, 0, NULL, 'Y');
-- Medications: a med not converted to enhanced FDB has Converted 'N' (the active-med query leaves out NULL)
UPDATE PatientMeds SET Converted = 'N' WHERE Converted IS NULL;
-- each seeded med names its entry of the agency's list (MedID), as a med added on a device does
INSERT INTO Medications (medid, medicationID, categoryid, description, medicationName, medIDSource, active)
SELECT PatientMedID - 6990, PatientMedID - 6990, 1, medname, medname, 3, 'Y' FROM PatientMeds WHERE medid IS NULL;
UPDATE PatientMeds SET medid = PatientMedID - 6990, medidsource = 3 WHERE medid IS NULL;
-- a non-visit activity of the worker yesterday: an office meeting 09:00-10:00
INSERT INTO NonvisitTime (typeid, description, servicelineid, branchcode, starttime, endtime)
VALUES (1, 'Office Meeting', 1, 'MAIN', strftime('%s','now','localtime','start of day','-1 days','+9 hours','utc')*1000, strftime('%s','now','localtime','start of day','-1 days','+10 hours','utc')*1000);
