-- The authorization of Ann Baker's private insurance (Blue Cross, fsid 5 of 11-renew.sql) with its skilled nursing visits,
-- which the demographics' funding sources show; no visit is billed under it (Patients1.fsheaderid stays empty)
INSERT INTO FSAuthorizations (epiid, groupplanname, fsid, fsheaderid, authorizationnumber, dateobtained, enddate, policynumber, startdate)
VALUES (1001, 'Blue Cross PPO', 5, 5, 'BC-1001', strftime('%s','now','localtime','start of day','-2 days','utc')*1000, strftime('%s','now','localtime','start of day','+59 days','utc')*1000,
        'POL-77001', strftime('%s','now','localtime','start of day','utc')*1000);
INSERT INTO FSAuthorizationDetails (epiid, fsheaderid, jobdesccode, units, quantityperperiod, quantityperday, quantityperweek, quantitypermonth, quantityperyear, startdate, enddate)
VALUES (1001, 5, 'SN', 'Visits', 18, 1, 2, 9, NULL, strftime('%s','now','localtime','start of day','utc')*1000, strftime('%s','now','localtime','start of day','+59 days','utc')*1000);
