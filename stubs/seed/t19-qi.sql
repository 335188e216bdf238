-- QI lookups of the seed agency: occurrence natures and severities, complainant types, interventions and preventions
INSERT INTO Nature (natureid, typeid, active, Description) VALUES (1, 1, 'Y', 'Fall'), (2, 2, 'Y', 'Equipment failure');
INSERT INTO occurrenceseverity (id, name, description, sequence) VALUES (1, 'Minor', 'No injury', 1), (2, 'Major', 'Injury needing treatment', 2);
INSERT INTO OccurrenceSeverityType (OccurrenceSeverityID, OccurrenceTypeID) VALUES (1, 1), (2, 1);
INSERT INTO ComplaintantType (TypeID, active, Description) VALUES (1, 'Y', 'Client'), (2, 'Y', 'Family member');
INSERT INTO InterRes (ReasonID, active, Description) VALUES (1, 'Y', 'Apology given'), (2, 'Y', 'Schedule changed');
INSERT INTO Prevention (ReasonID, active, Description) VALUES (1, 'Y', 'Staff education'), (2, 'Y', 'Care plan updated');
INSERT INTO Site (SiteID, active, Description) VALUES (1, 'Y', 'Urinary tract'), (2, 'Y', 'Wound');
INSERT INTO Signs (SignID, active, Description) VALUES (1, 'Y', 'Fever'), (2, 'Y', 'Redness'), (3, 'Y', 'Drainage');
INSERT INTO LabsType (TypeID, active, Description) VALUES (1, 'Y', 'Culture');
INSERT INTO MedErrorTypes (TypeID, active, Description) VALUES (1, 'Y', 'Wrong dose'), (2, 'Y', 'Wrong time');
