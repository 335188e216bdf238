-- Demographics: the languages and religions the personal editor offers, the medical release codes with
-- one given to each patient, and each visit carrying the episode timing of its episode
INSERT INTO Languages (LanguageID, Description, SortOrder, active) VALUES (1, 'English', 1, 'Y'), (2, 'Spanish', 2, 'Y'), (3, 'Polish', 3, 'Y');
INSERT INTO Religions (ReligionID, Description, active) VALUES (1, 'Catholic', 'Y'), (2, 'Protestant', 'Y'), (3, 'Jewish', 'Y'), (4, 'None', 'Y');
INSERT INTO MedicalReleaseCodes (Code, Description, active) VALUES ('Y', 'Yes - signed release on file', 'Y'), ('I', 'Informed consent for regulated conditions', 'Y'), ('N', 'No release on file', 'Y');
UPDATE Demographics SET MedReleaseCode = 'Y' WHERE MedReleaseCode IS NULL;
UPDATE Patients1 SET EpisodeTiming = (SELECT EpisodeTiming FROM Demographics D WHERE D.epiid = Patients1.epiid) WHERE EpisodeTiming IS NULL;
-- Clinical information: the onset or exacerbation date of the seeded diagnoses
UPDATE PatientDiagnosis SET Timestamp = strftime('%s','2024-03-01 12:00')*1000 WHERE Timestamp IS NULL;
-- Client snapshot care team: the worker's last visit of each episode a week ago and its next scheduled seed visit
UPDATE ClientWorkers SET lastCompletedVisitDate = strftime('%s','now','localtime','start of day','-7 days','+10 hours','utc')*1000,
       NextScheduledVisitDate = (SELECT MIN(VisitDate) FROM Patients1 P WHERE P.epiid = ClientWorkers.epiid) WHERE lastCompletedVisitDate IS NULL;
-- Calendar: each scheduled seed visit is assigned to the worker whose list holds it
UPDATE PATIENTCALENDAR SET AgentIDAssignedToVisit = 101 WHERE ScheduledCsvid IN (SELECT csvid FROM Patients1) AND AgentIDAssignedToVisit IS NULL;
