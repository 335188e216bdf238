-- The agency's rows carry the server's ids (ProcessID), by which the changes a device sends of them (transtype U, D) replace them.
UPDATE Contacts SET ProcessID = 6000 + rowid WHERE ProcessID IS NULL;
UPDATE Notes SET ProcessID = 6000 + rowid WHERE ProcessID IS NULL;
UPDATE PatientAllergies SET ProcessID = 6000 + rowid WHERE ProcessID IS NULL;
UPDATE PATIENTCALENDAR SET ProcessID = 6000 + rowid WHERE ProcessID IS NULL;
UPDATE PatientDiagnosis SET ProcessID = 6000 + rowid WHERE ProcessID IS NULL;
UPDATE PatientMeds SET ProcessID = 6000 + rowid WHERE ProcessID IS NULL;
UPDATE PATIENTSUPPLIES SET ProcessID = 6000 + rowid WHERE ProcessID IS NULL;
UPDATE PatientWounds SET ProcessID = 6000 + rowid WHERE ProcessID IS NULL;
