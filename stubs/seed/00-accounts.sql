-- Seed data of the stand-in server, server side only: the one-time setup code that registration of
-- the worker of the agency (username 101 = agent 101 in 01-agency.sql) must present. Never sent to a device.
CREATE TABLE IF NOT EXISTS SetupCodes (username varchar(64), agentid int, setupcode varchar(64), used char(1));
INSERT INTO SetupCodes (username, agentid, setupcode, used) VALUES ('101', 101, '482913', 'N');
