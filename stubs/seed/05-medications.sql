-- Medications and the client chart.
-- The medications sent by the server carry their server process id and the server status S: understanding
-- rows and agency administration rows (cmid) are joined to a medication by them, and a med from the server
-- needs no amount to be discontinued
UPDATE PatientMeds SET ProcessID = PatientMedID + 2000, medidstatus = 'S' WHERE ProcessID IS NULL AND PatientMedID BETWEEN 7001 AND 7004;
-- Attachments: the agency lets workers view them, Ann Baker (patient 301) has a discharge summary whose
-- document the server keeps (stubs/seed/attachments/DOC-301-1)
INSERT INTO Environment (Name, Value) VALUES ('ENABLEVIEWINGATTACHMENTSINPOINTCARE', 'Y');
-- the statement the medication review shows before its signature
INSERT INTO Environment (Name, Value) VALUES ('MEDICATIONREVIEWATTESTATIONSTATEMENT', 'I have reviewed all of the client''s medications with the client or caregiver.');
INSERT INTO AttachmentTypes (atid, description, active) VALUES (2, 'Discharge Summary', 'Y'), (3, 'Referral', 'Y');
INSERT INTO Attachments (DocID, doctypeid, name, mimetype, comments, bytesize, insertdate, visitdate, PatientID)
VALUES ('DOC-301-1', 2, 'Hospital discharge summary', 'text/html', 'From Springfield General Hospital', 130,
        strftime('%s','now','localtime','start of day','-12 days','utc')*1000, strftime('%s','now','localtime','start of day','-12 days','utc')*1000, 301),
       ('DOC-301-2', 3, 'Referral form', 'text/html', 'Not yet on the server', 90,
        strftime('%s','now','localtime','start of day','-11 days','utc')*1000, NULL, 301);
-- Ann Baker's referral also lists a med still to be validated (needsapproval): with the agency's
-- ALLOWENTRYOFMEDICATIONSONREFERRAL on, her start of care shows it with an empty check box (the agency list's metoprolol)
INSERT INTO PatientMeds (PatientMedID, epiid, PatientID, csvid, VisitStatus, transtype, medname, dose, DoseUOM, frequency, routeid, startdate, newchange, medidsource, MedFinRespID, needsapproval, orderapproved, PRN, HighRisk, IsHazardous, AgencyAdministered, ProcessID, medidstatus, medid, Converted)
VALUES (7005, 1001, 301, 0, 'C', 'S', 'Metoprolol tartrate 25 mg tablet', '1', 'tablet', 'Twice daily', 1, strftime('%s','now','localtime','start of day','-10 days','utc')*1000, 'N', 3, 1, 'Y', 'Y', 'N', 'N', 'N', 'N', 9005, 'S', 2, 'N');
