-- Wound photos, care, orders, NPWT claim codes and supplies of the integumentary command centre (issue 16).

-- the branch takes wound photos (the agency setting WOUND_IMAGE_ENABLED stays off: tests turn it on)
UPDATE Branches SET AreWoundImagesEnabled = 'Y' WHERE code = 'MAIN';
