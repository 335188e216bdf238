-- Agency lookups the seed left empty: the pickers of the jobs that read them offer these rows
-- Vital signs: the respiration and O2 saturation characteristics a nurse must pick, and the sides of a
-- limb circumference (stored as its place in the list by description, so the ids follow that order)
INSERT INTO RespCharacteristics (RespCharID, Description, active) VALUES (1, 'WNL', 'Y'), (2, 'Labored', 'Y');
INSERT INTO OxySatCharacteristics (id, description, required, active) VALUES (1, 'Room air', 'N', 'Y'), (2, 'On oxygen', 'N', 'Y');
INSERT INTO VitalSignLocations (VitalSignLocation, Description, active) VALUES (1, 'Left', 'Y'), (2, 'Right', 'Y');
-- Demographics: the states and counties the address and contact editors offer (matched by description)
INSERT INTO States (StateID, Description, active) VALUES (1, 'IL', 'Y'), (2, 'IN', 'Y');
INSERT INTO Counties (County, state, active) VALUES ('Sangamon', 'IL', 'Y'), ('Menard', 'IL', 'Y');
-- Demographics: the contents an advance directive is recorded with
INSERT INTO AdvanceDirectiveContents (id, description, active) VALUES (1, 'Living will', 'Y'), (2, 'Durable power of attorney', 'Y');
-- Client workers: the job of the seed worker, whose workers list joins it
INSERT INTO JobDescriptions (id, dscid, description, code) VALUES (1, 1, 'Registered Nurse', 'RN');
-- Orders: the levels of care a hospice physician order is given
INSERT INTO LevelOfCareTypes (id, description, active) VALUES (1, 'Routine Home Care', 'Y'), (2, 'General Inpatient Care', 'Y');
-- Plan of care development: one standard text for each of its text screens (NR nutritional requirements,
-- SM safety measures, RP rehab potential, DP discharge plans)
INSERT INTO POCText (type, description, active) VALUES ('NR', 'No added salt', 'Y'), ('SM', 'Fall precautions', 'Y'), ('RP', 'Good for stated goals', 'Y'), ('DP', 'Discharge when goals are met', 'Y');
-- Election addendum copy request: the ways a copy reaches its recipient, and the request type it is recorded as
INSERT INTO DeliveryMethods (ID, name) VALUES (1, 'In Person'), (2, 'Email');
INSERT INTO ElectionAddendumRequestTypes (id, name) VALUES (1, 'Copy of the election addendum');
