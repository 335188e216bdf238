-- Seed data of the stand-in server for valet and online restore: the agency row that the valet
-- endpoint and the Falcon valet request look up by server code (S1, the code the worker registers
-- with), and the online backup session the restore asks for (schema version 150 of pc.schema).
-- FalconAgency is a table of the server store only: it is made here when absent (the test user DB).
CREATE TABLE IF NOT EXISTS FalconAgency (serverCode TEXT, programVersion TEXT, valetMessage TEXT, readOnly TEXT DEFAULT 'N');
INSERT INTO FalconAgency (serverCode, programVersion, valetMessage, readOnly) VALUES ('S1', '3.2.0', NULL, 'N');
INSERT INTO OnlineBackupSessions (visitcount, insertdate, schemaversion, sessnum) VALUES (10, 1735689600000, 150, 1);
