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
-- The branch of the worker and the service lines it serves (non-visit time types are offered by branch)
INSERT INTO AgentBranches (code) VALUES ('MAIN');
INSERT INTO ServiceLineBranches (slid, branchcode, active) VALUES (1, 'MAIN', 'Y'), (2, 'MAIN', 'Y');
-- Time tracker: slip types, gap and overlap warnings on, and the worker slips of yesterday from the server
-- (visits 09:30-10:30 and 11:00-12:00 beside the office meeting 09:00-10:00 of 01-agency.sql, and a declined meeting 13:00-14:00)
INSERT INTO TimeSlipTypes (tstid, description) VALUES (1, 'In Home'), (2, 'Travel'), (3, 'Documentation'), (4, 'Non-Visit Time'), (5, 'Gap Warning'), (6, 'Overlap Warning');
INSERT INTO Environment (Name, Value) VALUES ('TIMETRACKERGAPWARNINGS', 'Y'), ('TIMETRACKEROVERLAPWARNINGS', 'Y');
INSERT INTO AgentTimeTracker (tsid, sid, csvid, epiid, tstid, start, stop, productivitypoints, mileage, tripfees, description, error, processed, approvalforNVT, nvtdeclinedid, payable, nvtqty, nvttypeid, nvtpaybyqty, svccode)
VALUES (9001, 9001, 4901, 1002, 1, strftime('%s','now','localtime','start of day','-1 days','+570 minutes','utc')*1000, strftime('%s','now','localtime','start of day','-1 days','+630 minutes','utc')*1000, 1, 0, 0, 'Diaz, Carl', 'N', 'P', NULL, NULL, 'Y', 0, NULL, 'N', 'SN-RV'),
       (9002, 9002, 4902, 1001, 1, strftime('%s','now','localtime','start of day','-1 days','+660 minutes','utc')*1000, strftime('%s','now','localtime','start of day','-1 days','+720 minutes','utc')*1000, 1, 0, 0, 'Baker, Ann', 'N', 'P', NULL, NULL, 'Y', 0, NULL, 'N', 'SN-RV'),
       (9003, 9003, NULL, NULL, 4, strftime('%s','now','localtime','start of day','-1 days','+780 minutes','utc')*1000, strftime('%s','now','localtime','start of day','-1 days','+840 minutes','utc')*1000, 0, 0, 0, 'Office Meeting', 'N', 'P', 'D', 1, 'Y', 0, 1, 'N', NULL);
-- QI reporting outside a visit (the client menu's QI Reporting) for home health episodes
INSERT INTO Environment (Name, Value) VALUES ('EnableQIReportingInTheFeaturesSectionOfPointCare_HomeHealth', 'Y');
-- Calculated mileage sent to the device: yesterday's trip from the worker's home to Carl Diaz (8 miles reported, 7.5 calculated)
INSERT INTO Environment (Name, Value) VALUES ('SendCalculatedMileageToPointcare', 'Y');
INSERT INTO AgentMileageDetails (segmentno, servicedate, starttime, startlocation, fromaddress, fromcity, fromstate, fromzipcode, endlocation, toaddress, tocity, tostate, tozipcode, reportedmiles, calculatedmiles, startissue, endissue)
VALUES (1, strftime('%s','now','localtime','start of day','-1 days','utc')*1000, strftime('%s','now','localtime','start of day','-1 days','+550 minutes','utc')*1000, 'Worker Home', '12 Oak Ave', 'Springfield', 'IL', '62702', 'Diaz, Carl', '8 Pine Rd', 'Springfield', 'IL', '62704', 8, 7.5, 0, 0);
INSERT INTO AgentCalculatedMileageSummary (ServiceDate, reportedMiles, calculatedMiles) VALUES (strftime('%s','now','localtime','start of day','-1 days','utc')*1000, 8, 7.5);
-- The worker dashboard's key metrics as the server sums them (this week, prior week, prior four weeks' average; episodes by days prior)
INSERT INTO AgentDashboard (variable, value1, value2, value3) VALUES ('Visits Completed', '3', '14', '12.5'), ('Productivity Points', '4.5', '17', '15.25'),
('Visits Scheduled', '12', '15', '14'), ('Visits Missed', '1', '0', '0.5'), ('Visits Late', '1', '0', '0.25'), ('Active Episodes', '4', '3', '3'), ('Recerts Due', '1', '0', '1'), ('Discharges Due', '0', '1', '0');
-- Encounters and QI reporting outside a visit for hospice episodes from this date on (unless another seed file sets it)
INSERT INTO Environment (Name, Value) SELECT 'EncountersAndQIReportingForAllLevelsOfCareStartDate_Hospice', '1/1/2020'
WHERE NOT EXISTS (SELECT 1 FROM Environment WHERE Name = 'EncountersAndQIReportingForAllLevelsOfCareStartDate_Hospice');
-- The note type that missed-visit notes are written under (not for notes typed by hand)
INSERT INTO NoteTypes (NoteType, Description, active, allowselection, Template) VALUES (9, 'Missed Visit Notification', 'Y', 'N', NULL);
-- Hour limits of the seed non-visit time types (0: no limit, no auto-approval limit)
UPDATE NonvisitTimeTypes SET maxhours = 0, maxapprovalhours = 0 WHERE maxhours IS NULL;
