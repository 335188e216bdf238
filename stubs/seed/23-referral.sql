-- A referral procedure still to be validated: Carl Diaz's flu shot (episode 1002, needsapproval), which his Procedures report
-- marks as needing attention
INSERT INTO PatientDiagnosis (epiid, csvid, Seq, DiagID, ICDCode, ICDType, ICDVersionID, IsDiag, Onset, Timestamp, Severity, Treat, needsapproval, icdDescription, icdPrimaryFlag, isRelatedToHospiceTerminalIllness, VisitStatus, transtype)
VALUES (1002, 0, 40, 9, '3E0234Z', 'P', 10, 0, 'O', strftime('%s','now','localtime','start of day','-20 days','utc')*1000, 1, 1, 'Y', 'Introduction of Serum, Toxoid and Vaccine into Muscle, Percutaneous Approach', 'N', 'U', 'C', 'S');
