-- Visit history: Carl Diaz's routine visit of last week as the agency's server summarizes it (ClientSummary, episode 1002),
-- which his Client Summary lists under Intervention Details/Comments, a row that folds open
INSERT INTO ClientSummary (epiid, cevid, visitdate, visittype, sccode, discipline, agentname, assessment, interventionsprovided, goalsmet, goalsnotmet, interventionsnotprovided)
VALUES (1002, 1, strftime('%s','now','localtime','start of day','-7 days','+10 hours','utc')*1000, 'Routine Visit', 'SN-RV', 'SN', 'Rita Nolan RN', 'Blood sugar 142 before lunch', 'Diabetic foot care taught', 'Checks his feet daily', NULL, NULL);
