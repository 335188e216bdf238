-- Electronic signature forms: the exception codes the signer screen asks for when a caregiver
-- signs or nobody signs, a few for each service line (1 = home health, 2 = hospice)
INSERT INTO ElectronicFormExceptions (ExceptionID, ExceptionDescription, ServiceLineTypeID)
VALUES (1, 'Client physically unable to sign', 1), (2, 'Client mentally unable to sign', 1), (3, 'Client refused to sign', 1),
       (4, 'Client physically unable to sign', 2), (5, 'Client mentally unable to sign', 2), (6, 'Client refused to sign', 2);
