-- Late visits: Carl Diaz's routine visit of yesterday afternoon (episode 1002, the visit number before today's 5002),
-- not yet documented, which the visit list shows as late under Overdue; the agency lets a late visit's in-home time be entered
-- at its sign-out, the routine visit's code asks for that in-home time, and the sign-out takes a late visit documentation note
INSERT INTO Patients1 (csvid, epiid, patientid, svccode, VisitDate, VisitNumber, VisitStatus, soc, episodeenddate, PhysID, ServiceLine, Billable, TakeGPSatVisitStart, TakeGPSatVisitEnd, unabletocollectallvs, SchemaVersion, earlierBillableVisit, EpisodeTiming)
VALUES (5341, 1002, 302, 'SN-RV', strftime('%s','now','localtime','start of day','-1 days','+15 hours','utc')*1000, 7, 'P', NULL, NULL, 201, 1, 'Y', 'N', 'N', 'N', 150, 'Y', 1);
INSERT INTO Environment (Name, Value) VALUES ('LATEVISIT_INHOMETIME_EDIT_ENABLE', 'Y');
UPDATE ServiceCodes SET RequireInHomeTime = 'Y' WHERE svccode = 'SN-RV';
INSERT INTO NoteTypes (NoteType, Description, active, allowselection, Template) VALUES (8, 'LATE VISIT DOCUMENTATION', 'Y', 'N', NULL);
