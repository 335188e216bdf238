-- What a device renewed from the server needs for its jobs.
-- Blood pressure sites and positions (the BP screen asks for one of each)
INSERT INTO BPLocations (active, BPLocationID, Description) VALUES ('Y', 1, 'Left arm'), ('Y', 2, 'Right arm'), ('Y', 3, 'Left thigh');
INSERT INTO BPPositions (active, BPPosID, Description) VALUES ('Y', 1, 'Sitting'), ('Y', 2, 'Standing'), ('Y', 3, 'Lying');
-- advance directives and emergency preparedness
INSERT INTO DNRTypes (dt_desc, dt_id, active) VALUES ('Do not resuscitate', 1, 'Y'), ('Full code', 2, 'Y');
INSERT INTO AcuityStatus (active, as_id, as_desc) VALUES ('Y', 1, 'Level 1 - needs uninterrupted services'), ('Y', 2, 'Level 2 - can go without services for a day'), ('Y', 3, 'Level 3 - can go without services for days');
INSERT INTO DisasterStatus (active, ds_id, ds_desc) VALUES ('Y', 1, 'Stays at home'), ('Y', 2, 'Goes to family'), ('Y', 3, 'Goes to a shelter');
-- Ann Baker (episode 1001) has her husband as primary caregiver
INSERT INTO Contacts (epiid, csvid, ProcessID, FirstName, LastName, TypeID, RelationID, BereavementContact, PrimaryCaregiver, LegalRepresentative, PatientSelectedRepresentative, CaregiverAvailability, transtype, VisitStatus)
VALUES (1001, 0, 2001, 'Tom', 'Baker', 1, 1, 'N', 'Y', 'N', 'N', 'Weekday mornings', 'S', 'C');
-- a secondary private insurance of episode 1001 lets the claim codes of its visits offer CPT codes with their modifiers
INSERT INTO FundingSource (epiid, fsid, type, payorsourceid, payorsourceorder, payorname, payortypeid, insurancecompany, f2fenabled, cliabilling, useadditionalclaimcodes, showPatientCareTime, enableUtilizationGuidance)
VALUES (1001, 5, 3, 13, 'S', 'Blue Cross PPO', 3, 'Blue Cross', 'N', 'N', 'N', 'N', 'N');
INSERT INTO ClaimModifiers (modifierid, modifier, description) VALUES (2, 'KX', 'Requirements of the medical policy met');
-- the medication understanding Carl Diaz showed for his insulin at an earlier visit
INSERT INTO PatientMedUnderstanding (purpose, action, sideeffect, PatientMedID, medid, processid, medidsource, medidstatus, csvid, epiid, PatientID, transtype, VisitStatus, understandingnotes, servicecodeid, visitdate, dateentered, enteredby)
VALUES ('Y', 'Y', 'N', 7003, 13, 9003, 3, 'S', 0, 1002, 302, 'S', 'C', 'Knows to rotate the injection sites', 2,
        strftime('%s','now','localtime','start of day','-14 days','+10 hours','utc')*1000, strftime('%s','now','localtime','start of day','-14 days','+10 hours','utc')*1000, 'Nancy Nurse');
-- the recertification visit 5003 of episode 1002 opens the episode that follows it (1005), both on the agency medication list
INSERT INTO Demographics SELECT * FROM Demographics WHERE epiid = 1002;
UPDATE Demographics SET epiid = 1005, newepiid = 1005, episodestartdate = episodeenddate + 86400000, episodeenddate = episodeenddate + 60 * 86400000, EpisodeTiming = 2, episodeStatus = 'Pending', medidsource = 3
WHERE ROWID = (SELECT MAX(ROWID) FROM Demographics WHERE epiid = 1002);
UPDATE Demographics SET newepiid = 1005, medidsource = 3 WHERE epiid = 1002;
-- the hospice add-on (patient goals) and bereavement assessment visits of episode 1004 are its first open visits, this morning
UPDATE Patients1 SET VisitDate = strftime('%s','now','localtime','start of day','+7 hours','utc')*1000, VisitNumber = 3 WHERE csvid = 5182;
UPDATE Patients1 SET VisitDate = strftime('%s','now','localtime','start of day','+8 hours','utc')*1000, VisitNumber = 4 WHERE csvid = 5183;
-- the legacy-wound discharge 5004 (episode 1003) and the supply visit 5181 (claim codes, CLIA labs; after 5001 of episode 1001) are today's too
UPDATE Patients1 SET VisitDate = strftime('%s','now','localtime','start of day','+13 hours','utc')*1000 WHERE csvid = 5004;
UPDATE Patients1 SET VisitDate = strftime('%s','now','localtime','start of day','+16 hours','utc')*1000 WHERE csvid = 5181;
-- Ann Baker's aide visit 5184 this morning (accepted; the visit number before 5007's) brings her care plan's tasks and a temperature to take (a reading's data code), not yet documented
INSERT INTO Patients1 (csvid, epiid, patientid, svccode, VisitDate, VisitNumber, VisitStatus, soc, episodeenddate, PhysID, ServiceLine, Billable, TakeGPSatVisitStart, TakeGPSatVisitEnd, unabletocollectallvs, SchemaVersion, earlierBillableVisit)
VALUES (5184, 1001, 301, 'HHA-V', strftime('%s','now','localtime','start of day','+10 hours','utc')*1000, 2, 'A', NULL, NULL, 201, 1, 'Y', 'N', 'N', 'N', 150, 'Y');
UPDATE Patients1 SET VisitNumber = 5 WHERE csvid = 5007;
INSERT INTO PatientStatus (csvid, VisitStatus, AcceptSync) VALUES (5184, 'A', 2);
INSERT INTO CarePlanTasks (cpserviceid, csvid, completed, note, date, VisitStatus) VALUES (1, 5184, NULL, NULL, NULL, 'P'), (3, 5184, NULL, NULL, NULL, 'P'), (4, 5184, NULL, NULL, NULL, 'P');
-- settings: online restore is offered, and the teaching guides are the pages the server keeps in stubs/guides
INSERT INTO Environment (Name, Value) VALUES ('ONLINE_BACKUP_ENABLED', 'Y'), ('TEACHING_GUIDE_WEB_LOCATION', 'https://127.0.0.1:8019/guides/idxlist.htm');
