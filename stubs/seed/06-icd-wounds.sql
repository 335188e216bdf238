-- Diagnoses, procedures and wounds: the ICD code table the server sends to the ICD database
-- (real ICD-10-CM diagnosis codes and one ICD-10-PCS procedure code with their published descriptions),
-- the integumentary command centre for episode 1001 (its anatomical figure flag), the body map, the wound
-- location descriptors and the reasons the wound actions ask for (reason 2 is the one a wound the server sent
-- carries forward, as the wound helper sets it).

-- ICD-10 codes (Type D = diagnosis, P = procedure; PrimaryFlag Y = primary or other, N = other only, O = primary only)
INSERT INTO Diagnoses (DiagID, ICDCode, Description, Type, PrimaryFlag, hhfreqused, hospicefreqused, gender, ICDVersionID, active)
VALUES (1, 'I50.9', 'Heart failure, unspecified', 'D', 'Y', 'Y', 'Y', 'B', 10, 'Y'),
       (2, 'E11.9', 'Type 2 diabetes mellitus without complications', 'D', 'Y', 'Y', 'Y', 'B', 10, 'Y'),
       (3, 'Z79.4', 'Long term (current) use of insulin', 'D', 'N', 'Y', 'Y', 'B', 10, 'Y'),
       (4, 'I10', 'Essential (primary) hypertension', 'D', 'Y', 'Y', 'Y', 'B', 10, 'Y'),
       (5, 'L89.152', 'Pressure ulcer of sacral region, stage 2', 'D', 'Y', 'Y', 'Y', 'B', 10, 'Y'),
       (6, 'C34.90', 'Malignant neoplasm of unspecified part of unspecified bronchus or lung', 'D', 'Y', 'Y', 'Y', 'B', 10, 'Y'),
       (7, 'J44.9', 'Chronic obstructive pulmonary disease, unspecified', 'D', 'Y', 'Y', 'Y', 'B', 10, 'Y'),
       (8, 'N40.0', 'Benign prostatic hyperplasia without lower urinary tract symptoms', 'D', 'Y', 'Y', 'Y', 'M', 10, 'Y'),
       (9, '3E0234Z', 'Introduction of Serum, Toxoid and Vaccine into Muscle, Percutaneous Approach', 'P', 'N', 'Y', 'Y', 'B', 10, 'Y');
-- the diagnoses the seed lists are ICD diagnosis codes (type D)
UPDATE PatientDiagnosis SET ICDType = 'D' WHERE ICDType = 'E';
UPDATE PatientDiagnosis SET isRelatedToHospiceTerminalIllness = 'U' WHERE isRelatedToHospiceTerminalIllness IS NULL;
UPDATE PatientDiagnosis SET DiagID = (SELECT DiagID FROM Diagnoses WHERE Diagnoses.ICDCode = PatientDiagnosis.ICDCode);

-- Integumentary command centre: episode 1001 uses anatomical figure 1 (the front faces the viewer: the right knee on the viewer's left)
INSERT INTO EpisodeFlags (epiid, flag, value) VALUES (1001, 'ICCAnatomicalFigureVersion', '1');
INSERT INTO AnatomicalLocations (LocationID, Description, ShortDescription, Hierarchy, Parent, HierarchyLevel, ImageName, BoundingBox, Gender, Version, Active)
VALUES (1, 'Front', 'Front', '/1/', '/', 1, 'figure_front', NULL, NULL, '1', 'Y'),
       (2, 'Back', 'Back', '/2/', '/', 1, 'figure_back', NULL, NULL, '1', 'Y'),
       (11, 'Left knee', 'L knee', '/1/11/', '/1/', 2, NULL, 'POLYGON ((30 80, 40 80, 40 90, 30 90, 30 80))', NULL, '1', 'Y'),
       (12, 'Right knee', 'R knee', '/1/12/', '/1/', 2, NULL, 'POLYGON ((10 80, 20 80, 20 90, 10 90, 10 80))', NULL, '1', 'Y'),
       (21, 'Sacrum', 'Sacrum', '/2/21/', '/2/', 2, NULL, 'POLYGON ((20 40, 30 40, 30 50, 20 50, 20 40))', NULL, '1', 'Y');
INSERT INTO WoundLocationDescriptors (WoundLocationID, Description, ShortDescription, Active) VALUES (1, 'Medial', 'Med', 'Y'), (2, 'Lateral', 'Lat', 'Y');
INSERT INTO WoundReasons (ReasonID, Description, WoundReasonType, WoundStatusID, AllowFreeText, NotifyPhysician, Active)
VALUES (1, 'Patient refused', '1,3', NULL, 'N', 'N', 'Y'),
       (2, 'Carried forward', NULL, NULL, 'N', 'N', 'Y'),
       (3, 'Wound reopened', '4', 'A', 'N', 'N', 'Y'),
       (4, 'Stage changed on assessment', '5', NULL, 'N', 'Y', 'Y'),
       (7, 'Healed', '2', 'H', 'N', 'N', 'Y');

-- the wound history of episode 1003: the sacral pressure ulcer assessed a week ago
INSERT INTO WoundsHistory (epiid, ProcessID, VisitDate, location, bodypart, woundtype, woundstage, Length, Width, depth, SurfaceArea, NoMeasurementsTaken, healed, Active, TotalScore,
                           Undermining, underminingreading, Edges, Epithelialization, ExAmount, ExType, Granulation, NecAmount, NecType, PeripheralEdema, PeripheralInduration, SurrSkinColor, woundbed)
VALUES (1003, 77, strftime('%s','now','localtime','start of day','-7 days','utc')*1000, 1, 1, 1, 2, 3.5, 2.5, 0.4, 8.75, 'N', 'N', 'Y', 9,
        1, 0, 2, 3, 2, 2, 2, 1, 1, 1, 1, 1, 2);
-- the server numbers the wounds it sends (a number above 0 marks a row the server holds)
UPDATE PatientWounds SET ProcessID = 41 WHERE epiid = 1003 AND ProcessID IS NULL;
-- the branch codes diagnoses in ICD-10 from 10/01/2015 on
UPDATE Branches SET ICD10EnableDate = 1443657600000 WHERE code = 'MAIN';
-- the legacy wound lookups: wound types and pressure ulcer stages (scored as the wounds store them)
INSERT INTO WoundLookups (Characteristic, Description, Score)
VALUES ('WOUND TYPE', 'Pressure Ulcer', 1), ('WOUND TYPE', 'Surgical Wound', 2), ('WOUND TYPE', 'Other', 3),
       ('WOUND STAGE', 'Stage 1', 1), ('WOUND STAGE', 'Stage 2', 2), ('WOUND STAGE', 'Stage 3', 3), ('WOUND STAGE', 'Stage 4', 4);
-- the scored items of a wound assessment (the Bates-Jensen scale, 1 best to 5 worst) the wound history details name
INSERT INTO WoundLookups (Characteristic, Description, Score)
VALUES ('UNDERMINING', 'None present', 1), ('UNDERMINING', 'Less than 2 cm in any area', 2), ('UNDERMINING', '2-4 cm, under 50% of margins', 3), ('UNDERMINING', '2-4 cm, over 50% of margins', 4), ('UNDERMINING', 'Over 4 cm or tunneling', 5),
       ('EDGES', 'Indistinct, diffuse', 1), ('EDGES', 'Distinct, attached, even with wound base', 2), ('EDGES', 'Well-defined, not attached to base', 3), ('EDGES', 'Rolled under, thickened', 4), ('EDGES', 'Fibrotic, scarred or hyperkeratotic', 5),
       ('EPITHELIALIZATION', '100% covered, surface intact', 1), ('EPITHELIALIZATION', '75% to under 100% covered', 2), ('EPITHELIALIZATION', '50% to under 75% covered', 3), ('EPITHELIALIZATION', '25% to under 50% covered', 4), ('EPITHELIALIZATION', 'Under 25% covered', 5),
       ('EXUDATE AMT', 'None, dry wound', 1), ('EXUDATE AMT', 'Scant, moist', 2), ('EXUDATE AMT', 'Small', 3), ('EXUDATE AMT', 'Moderate', 4), ('EXUDATE AMT', 'Large', 5),
       ('EXUDATE TYPE', 'None', 1), ('EXUDATE TYPE', 'Bloody', 2), ('EXUDATE TYPE', 'Serosanguineous', 3), ('EXUDATE TYPE', 'Serous', 4), ('EXUDATE TYPE', 'Purulent', 5),
       ('GRANULATION TISSUE', 'Skin intact or partial thickness', 1), ('GRANULATION TISSUE', 'Beefy red, 75% to 100% filled', 2), ('GRANULATION TISSUE', 'Beefy red, 25% to 75% filled', 3), ('GRANULATION TISSUE', 'Pink or dusky red, 25% or less filled', 4), ('GRANULATION TISSUE', 'None present', 5),
       ('NECROTIC TISSUE AMOUNT', 'None visible', 1), ('NECROTIC TISSUE AMOUNT', 'Under 25% of wound bed', 2), ('NECROTIC TISSUE AMOUNT', '25% to 50% of wound', 3), ('NECROTIC TISSUE AMOUNT', '50% to 75% of wound', 4), ('NECROTIC TISSUE AMOUNT', '75% to 100% of wound', 5),
       ('NECROTIC TISSUE TYPE', 'None visible', 1), ('NECROTIC TISSUE TYPE', 'White or grey non-viable tissue', 2), ('NECROTIC TISSUE TYPE', 'Loosely adherent yellow slough', 3), ('NECROTIC TISSUE TYPE', 'Adherent soft black eschar', 4), ('NECROTIC TISSUE TYPE', 'Firmly adherent hard black eschar', 5),
       ('PERIPHERAL TISSUE EDEMA', 'No swelling or edema', 1), ('PERIPHERAL TISSUE EDEMA', 'Non-pitting, under 4 cm', 2), ('PERIPHERAL TISSUE EDEMA', 'Non-pitting, 4 cm or more', 3), ('PERIPHERAL TISSUE EDEMA', 'Pitting, under 4 cm', 4), ('PERIPHERAL TISSUE EDEMA', 'Crepitus or pitting, 4 cm or more', 5),
       ('PERIPHERAL TISSUE INDURATION', 'None present', 1), ('PERIPHERAL TISSUE INDURATION', 'Under 2 cm', 2), ('PERIPHERAL TISSUE INDURATION', '2-4 cm, under 50% around', 3), ('PERIPHERAL TISSUE INDURATION', '2-4 cm, 50% or more around', 4), ('PERIPHERAL TISSUE INDURATION', 'Over 4 cm', 5),
       ('SKIN COLOR SURROUNDING WOUND', 'Pink or normal', 1), ('SKIN COLOR SURROUNDING WOUND', 'Bright red or blanches to touch', 2), ('SKIN COLOR SURROUNDING WOUND', 'White or grey pallor', 3), ('SKIN COLOR SURROUNDING WOUND', 'Dark red or purple, non-blanchable', 4), ('SKIN COLOR SURROUNDING WOUND', 'Black or hyperpigmented', 5),
       ('WOUND BED', 'Clean', 1), ('WOUND BED', 'Granulating', 2), ('WOUND BED', 'Slough', 3), ('WOUND BED', 'Eschar', 4), ('WOUND BED', 'Necrotic', 5);

-- the wound assessment (WAT) group in force for every visit date: two list questions of the
-- group (answer type 3 = single list), each with its answers in display order
INSERT INTO WoundGroups (GroupID, EffectiveFrom, EffectiveTo) VALUES (1, NULL, NULL);
INSERT INTO WoundQuestions (questionid, answertype, questionshorttext, questiontext, summaryvisible, WAT)
VALUES (301, 3, 'Exudate', 'EXUDATE AMOUNT', 'Y', 'Y'), (302, 3, 'Edges', 'EDGES', 'Y', 'Y');
INSERT INTO WoundAnswers (answerid) VALUES (3011), (3012), (3021), (3022);
INSERT INTO WoundQuestionAnswers (questionid, answerid, displayedanswer, shortanswer, watvalue, answerorder)
VALUES (301, 3011, 'None', 'None', 1, 1), (301, 3012, 'Moderate', 'Mod', 3, 2),
       (302, 3021, 'Attached', 'Att', 1, 1), (302, 3022, 'Rolled under', 'Rolled', 4, 2);
INSERT INTO WoundGroupBranching (GroupID, QuestionID, BranchingAnswer, DisplayOrder) VALUES (1, 301, NULL, 1), (1, 302, NULL, 2);

-- the pressure ulcer stages past the agency types 1 to 3 (the restage menu offers types 4 to 7), a reason to
-- restage as unstageable and a second reason to inactivate a wound
INSERT INTO WoundTypes (ID, Description, ShortDescription, WoundClass, SortOrder, AllowFreeText, Active)
VALUES (4, 'STAGE III pressure ulcer', 'PU3', 'Ulcer', 4, 'N', 'Y'), (5, 'STAGE IV pressure ulcer', 'PU4', 'Ulcer', 5, 'N', 'Y'),
       (6, 'Unstageable pressure ulcer', 'PUU', 'Ulcer', 6, 'N', 'Y'), (7, 'Deep tissue pressure injury', 'DTI', 'Ulcer', 7, 'N', 'Y');
INSERT INTO WoundReasons (ReasonID, Description, WoundReasonType, WoundStatusID, AllowFreeText, NotifyPhysician, Active)
VALUES (5, 'Unstageable', '5', NULL, 'N', 'N', 'Y'), (6, 'Care transferred', '2', NULL, 'N', 'N', 'Y');
