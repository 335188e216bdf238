-- Who may authorize the reassignment of a visit: the active ones are offered at Reassign
INSERT INTO ReassignAuth (AuthID, Description, active) VALUES (1, 'Clinical manager', 'Y'), (2, 'Scheduling coordinator', 'Y'), (3, 'Former director', 'N');
