-- Who may authorize the reassignment of a visit (issue 31, J10): the active ones are offered at Reassign
INSERT INTO ReassignAuth (AuthID, Description, active) VALUES (1, 'Clinical manager', 'Y'), (2, 'Scheduling coordinator', 'Y'), (3, 'Former director', 'N');
