-- OASIS edits returned by QA (the list's OASIS Edits group): two answers of Edna Fox's discharge OASIS a week ago
INSERT INTO OasisEdits (OasisEditID, patientfname, patientlname, servicecode, visitdate, epiid, whoedited, comments, currentanswer, originalanswer, question)
VALUES (1, 'Edna', 'Fox', 'SN-DC', strftime('%s','now','localtime','start of day','-7 days','+10 hours','utc')*1000, 1003, 'QA Nurse', 'Per wound note', '02', '01', 'M1311 Stage 2 ulcers'),
       (2, 'Edna', 'Fox', 'SN-DC', strftime('%s','now','localtime','start of day','-7 days','+10 hours','utc')*1000, 1003, 'QA Nurse', 'Per ADL note', '03', '02', 'M1830 Bathing');
