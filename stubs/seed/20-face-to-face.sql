-- Face-to-face encounter for home health (the demographics' Face to Face Encounter): Ann Baker's Medicare
-- collects it for episodes from 2020 on, her encounter with Dr. Moore is still required, and the note type
-- whose template a new comment starts from
UPDATE FundingSource SET f2fencountereffectivedate = 1577836800000 WHERE epiid = 1001 AND fsid = 1;
INSERT INTO PatientFaceToFaceHomeHealth (epiid, patientid, WorkerId, PhysicianOfficeId, CompletedAndSignedOnPaper, DateEntered, EncounterDate, csvid, processid, transtype, VisitStatus)
VALUES (1001, 301, 101, 201, 'N', strftime('%s','now','localtime','start of day','-3 days','utc')*1000, strftime('%s','now','localtime','start of day','-10 days','utc')*1000, 0, 9201, 'S', 'C');
INSERT INTO NoteTypes (NoteType, Description, active, allowselection, Template) VALUES (19, 'HOME HEALTH F2F ENCOUNTER', 'Y', 'N', 'Seen by the physician for: ');
