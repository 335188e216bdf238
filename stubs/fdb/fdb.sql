-- Stand-in for the licensed First Databank (FDB) drug tables: a few made-up rows in the tables and columns
-- that FDBQuery reads, for both the drug interaction (DI) and patient education (PEM) databases.
-- Warfarin and aspirin interact (interaction codes 1201 and 30799 sum to 32000), the other drugs do not.
-- Warfarin has one education monograph (GCN sequence number 5001).

CREATE TABLE info (version INTEGER, creationdate TEXT);
INSERT INTO info VALUES (1002, '2025-01-02 00:00:00');

CREATE TABLE rmirtd1 (med_route_id INTEGER PRIMARY KEY, med_route_desc TEXT);
INSERT INTO rmirtd1 VALUES (1, 'oral'), (2, 'subcutaneous');

CREATE TABLE rmirmid1 (routed_med_id INTEGER PRIMARY KEY, med_routed_med_id_desc TEXT, med_route_id INTEGER, med_status_cd INTEGER, active TEXT, isHazardous INTEGER);
INSERT INTO rmirmid1 VALUES
 (101, 'warfarin oral', 1, 0, 'Y', 0),
 (102, 'aspirin oral', 1, 0, 'Y', 0),
 (103, 'lisinopril oral', 1, 0, 'Y', 0),
 (104, 'acetaminophen oral', 1, 0, 'Y', 0),
 (105, 'insulin glargine subcutaneous', 2, 0, 'Y', 0),
 (106, 'methotrexate oral', 1, 0, 'Y', 1);

CREATE TABLE rmidfd1_dose_form (med_dosage_form_id INTEGER PRIMARY KEY, med_dosage_form_desc TEXT);
INSERT INTO rmidfd1_dose_form VALUES (1, 'tablet'), (2, 'tablet, chewable'), (3, 'solution');

CREATE TABLE rmidfid1 (routed_dosage_form_med_id INTEGER PRIMARY KEY, routed_med_id INTEGER, med_dosage_form_id INTEGER);
INSERT INTO rmidfid1 VALUES (1001, 101, 1), (1002, 102, 2), (1003, 103, 1), (1004, 104, 1), (1005, 105, 3), (1006, 106, 1);

CREATE TABLE rmiid1_med (medid INTEGER PRIMARY KEY, med_medid_desc TEXT, routed_dosage_form_med_id INTEGER, med_strength TEXT, med_strength_uom TEXT,
 gcn_seqno INTEGER, med_status_cd INTEGER, med_ref_gen_drug_name_cd INTEGER, tm_alt_medid_desc TEXT, isHazardous INTEGER);
INSERT INTO rmiid1_med VALUES
 (10001, 'warfarin 5 mg tablet', 1001, '5', 'MG', 5001, 0, 1, NULL, 0),
 (10002, 'aspirin 81 mg tablet, chewable', 1002, '81', 'MG', 5002, 0, 1, NULL, 0),
 (10003, 'lisinopril 10 mg tablet', 1003, '10', 'MG', 5003, 0, 1, NULL, 0),
 (10004, 'acetaminophen 500 mg tablet', 1004, '500', 'MG', 5004, 0, 1, NULL, 0),
 (10005, 'insulin glargine 100 unit/mL solution', 1005, '100', 'UNIT/ML', 5005, 0, 1, NULL, 0),
 (10006, 'methotrexate 2.5 mg tablet', 1006, '2.5', 'MG', 5006, 0, 1, NULL, 1);

CREATE TABLE retctbl0_etc_id (etc_id INTEGER PRIMARY KEY, etc_name TEXT, etc_ultimate_parent_etc_id INTEGER);
INSERT INTO retctbl0_etc_id VALUES
 (10, 'Hematological Agents', 10), (11, 'Anticoagulants - Coumarin Type', 10),
 (20, 'Analgesics', 20), (21, 'Analgesics - Salicylates', 20), (22, 'Analgesics - Non-Salicylate', 20),
 (30, 'Cardiovascular Agents', 30), (31, 'ACE Inhibitors', 30),
 (40, 'Endocrine and Metabolic Agents', 40), (41, 'Insulins', 40),
 (50, 'Antineoplastic Agents', 50), (51, 'Antimetabolites', 50);

CREATE TABLE retcmed0_etc_medid (medid INTEGER, etc_id INTEGER);
INSERT INTO retcmed0_etc_medid VALUES (10001, 11), (10002, 21), (10003, 31), (10004, 22), (10005, 41), (10006, 51);

CREATE VIRTUAL TABLE fts_medications USING fts4(_id, medDesc, searchType, searchDesc);
INSERT INTO fts_medications SELECT medid, med_medid_desc, 0, med_medid_desc FROM rmiid1_med;
INSERT INTO fts_medications VALUES (10001, 'Coumadin 5 mg tablet', 1, 'Coumadin 5 mg tablet');

CREATE TABLE rcqmed0_clnqty_medid (medid INTEGER, medid_sn INTEGER, clnqty_subuom_desc TEXT);
INSERT INTO rcqmed0_clnqty_medid VALUES (10001, 1, 'tablet'), (10002, 1, 'tablet'), (10003, 1, 'tablet'), (10004, 1, 'tablet'),
 (10005, 1, 'unit'), (10005, 2, 'mL'), (10006, 1, 'tablet');

CREATE TABLE dosage_keyword (dk_id INTEGER PRIMARY KEY, dk_keyword TEXT);
INSERT INTO dosage_keyword VALUES (1, 'tablet'), (2, 'solution');
CREATE TABLE custom_uom (cu_id INTEGER PRIMARY KEY, cu_description TEXT);
INSERT INTO custom_uom VALUES (1, 'tablet'), (2, 'unit');
CREATE TABLE dosage_custom_uom (dk_id INTEGER, cu_id INTEGER);
INSERT INTO dosage_custom_uom VALUES (1, 1), (2, 2);

CREATE TABLE rstruom0_strength_uom (uom_id INTEGER PRIMARY KEY, uom_abbr TEXT);
INSERT INTO rstruom0_strength_uom VALUES (1, 'mg'), (2, 'unit/mL');
CREATE TABLE rgcnstr0_ingredient_strength (gcn_seqno INTEGER, strength_uom_id INTEGER, hchb_uom INTEGER);
INSERT INTO rgcnstr0_ingredient_strength VALUES (5001, 1, 1), (5002, 1, 1), (5003, 1, 1), (5004, 1, 1), (5005, 2, 2), (5006, 1, 1);

-- Interaction codes, by routed medication and by GCN sequence number.
CREATE TABLE rddimrm0 (routed_med_id INTEGER, ddi_codex INTEGER);
INSERT INTO rddimrm0 VALUES (101, 1201), (102, 30799), (103, 2100), (104, 4300);
CREATE TABLE radimgc4_gcnseqno_link (gcn_seqno INTEGER, ddi_codex INTEGER);
INSERT INTO radimgc4_gcnseqno_link VALUES (5001, 1201), (5002, 30799), (5003, 2100), (5004, 4300);

CREATE TABLE radimma5 (ddi_codex INTEGER, ddi_monox INTEGER, active TEXT);
INSERT INTO radimma5 VALUES (1201, 7001, 'Y'), (30799, 7001, 'Y');

CREATE TABLE radimmo5 (ddi_monox INTEGER, adi_monosn INTEGER, iamidentn TEXT, iamtextn TEXT, active TEXT);
INSERT INTO radimmo5 VALUES
 (7001, 1, 'T', 'MONOGRAPH TITLE: Anticoagulants/Salicylates', 'Y'),
 (7001, 2, 'B', '', 'Y'),
 (7001, 3, 'L', 'SEVERITY LEVEL: 2-Severe Interaction. Action is required to reduce the risk of severe adverse interaction.', 'Y'),
 (7001, 4, 'B', '', 'Y'),
 (7001, 5, 'A', 'MECHANISM OF ACTION: Salicylates inhibit platelet function and add to the effect of the anticoagulant.', 'Y'),
 (7001, 6, 'B', '', 'Y'),
 (7001, 7, 'E', 'CLINICAL EFFECTS: Concurrent use increases the risk of bleeding.', 'Y'),
 (7001, 8, 'B', '', 'Y'),
 (7001, 9, 'M', 'PATIENT MANAGEMENT: Avoid the combination where possible. Otherwise watch for signs of bleeding and check the INR closely.', 'Y');

-- Patient education monographs (the PEM database).
CREATE TABLE rpemogc0 (gcn_seqno INTEGER, pemono INTEGER);
INSERT INTO rpemogc0 VALUES (5001, 901);
CREATE TABLE rpemmoe2_mono (pemono INTEGER, pemonoe_sn INTEGER, pemtxtei TEXT, pemtxte TEXT);
INSERT INTO rpemmoe2_mono VALUES
 (901, 1, 'T', 'WARFARIN - ORAL'),
 (901, 2, 'B', ''),
 (901, 3, 'U', 'USES: This medication helps prevent harmful blood clots from forming or growing larger.'),
 (901, 4, 'B', ''),
 (901, 5, 'H', 'HOW TO USE: Take this medication by mouth once a day at the same time each day, exactly as directed.'),
 (901, 6, 'B', ''),
 (901, 7, 'S', 'SIDE EFFECTS: Get medical help right away if you have unusual bleeding or bruising.'),
 (901, 8, 'B', ''),
 (901, 9, 'I', 'DRUG INTERACTIONS: Aspirin and other pain relievers can increase the risk of bleeding with this medication.'),
 (901, 10, 'B', ''),
 (901, 11, 'M', 'MISSED DOSE: Take it as soon as you remember on the same day. Do not double the dose the next day.');
