-- The agency's password policy (its environment's USR_PWD_ settings, copied to the account at login) and the
-- reasons a clinician gives for declining an OASIS edit
INSERT INTO Environment (Name, Value) VALUES ('USR_PWD_MIN_LENGTH', '8'), ('USR_PWD_LOCKOUT', 'Y');
INSERT INTO OasisEditDeclineReasons (ReasonID, Reason) VALUES (1, 'Documentation supports the original answer'), (2, 'Other');
