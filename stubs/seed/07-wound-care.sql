-- Wound photos, care, orders, NPWT claim codes and supplies of the integumentary command centre.

-- the branch takes wound photos (the agency setting WOUND_IMAGE_ENABLED stays off: tests turn it on)
UPDATE Branches SET AreWoundImagesEnabled = 'Y' WHERE code = 'MAIN';

-- the routine visit 5002 (episode 1002) has the new integumentary command centre: its figure, an
-- integumentary category of SN-RV, the disposable NPWT claim code of its service code, and a wound the server
-- holds (the sacral pressure ulcer, 7001) with its wound care order of the episode (9101).
INSERT INTO EpisodeFlags (epiid, flag, value) VALUES (1002, 'ICCAnatomicalFigureVersion', '1');
INSERT INTO AssessCategories (aicid, assessID, Description, FormID, Seq, ServiceCode, Integumentary, Location, newintegumentary) VALUES (1601, 1601, 'Integumentary', 101, 1, 'SN-RV', 'Y', 'P', 'Y');
INSERT INTO ClaimCodeServiceCodes (scid, codeid) VALUES (2, 3);
INSERT INTO OrderHistory (epiid, ProcessID, OrderEpiid, Type, WoundCareOrder, OrderDate, dateapproved, Description, AuthorOfOrder, sendtophysician, readtophysician)
VALUES (1002, 9101, 1002, 1, 'Y', strftime('%s','now','localtime','start of day','-10 days','utc')*1000, strftime('%s','now','localtime','start of day','-8 days','utc')*1000,
        'Cleanse sacral wound with normal saline and apply foam dressing every 3 days', 'Rita Nolan, RN', 'Y', 'Y');
INSERT INTO Wounds (WoundID, epiid, WoundNumber, AnatomicalLocation, WoundTypeID, WoundActive, OnsetDate, OrderID, OrderEpiid, OrderType, OrderDate, ApprovedDate, OrderDescription, CareProvidedTemplate)
VALUES (7001, 1002, 1, 21, 1, 'Y', strftime('%s','now','localtime','start of day','-20 days','utc')*1000, 9101, 1002, 1,
        strftime('%s','now','localtime','start of day','-10 days','utc')*1000, strftime('%s','now','localtime','start of day','-8 days','utc')*1000,
        'Cleanse sacral wound with normal saline and apply foam dressing every 3 days', 'Saline cleanse and foam dressing');
