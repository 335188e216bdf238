-- Sign-out of a hospice initiation visit: the service code whose visits ask at a Complete sign-out whether
-- the visit sets the start-of-care date of the benefit period
INSERT INTO ServiceCodes (SvcCodeID, svccode, Description, Discipline, PointCareFormat, VisitType, active, billable, payable, IsPrnVisit, Haselectronicforms, MinExpectedInHomeInMinutes, RequireNarrativeNoteInVisit, agencyMedAdmin, sctid)
VALUES (21, 'HS-IN', 'Hospice SN Initiation', 'SN', 'HOSPICE_INITIATION', 'RV', 'Y', 'Y', 'Y', 'N', 'N', 30, 'N', 'Y', 1);
INSERT INTO ServiceCodesServiceLines (scid, slid, active, IsTherapyReassessment) VALUES (21, 2, 'Y', 'N');
-- Non-admit sign-out: the note type of the non-admit details note the checklist asks for
INSERT INTO NoteTypes (NoteType, Description, active, allowselection, Template) VALUES (6, 'NON-ADMIT DETAILS', 'Y', 'N', NULL);
-- Visit time exception: the note type of the note a visit outside the allowed in-home time is signed out with
INSERT INTO NoteTypes (NoteType, Description, active, allowselection, Template) VALUES (7, 'VISIT TIME EXCEPTION', 'Y', 'N', NULL);
-- Schedule exception: the note types of the note a start of care whose calendar proposes more skilled or aide visits
-- than recommended is signed out with
INSERT INTO NoteTypes (NoteType, Description, active, allowselection, Template) VALUES (10, 'SCHEDULE EXCEPTION SKILLED', 'Y', 'N', NULL), (11, 'SCHEDULE EXCEPTION AIDE', 'Y', 'N', NULL);
