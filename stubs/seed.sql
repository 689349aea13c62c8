-- Seed for the SQL Server stand-in: what the app has no screen for.
-- The admin logs in as user "1"; Login hands the admin the user ID 1, which the homework list
-- joins to NMS_tblUsers, so the admin has that row there too.
INSERT INTO NMS_tblAdminLogin (fldUserName, fldPassword) VALUES ('1', 'admin');
INSERT INTO NMS_tblUsers (Name, tType, Active) VALUES ('Admin', 'Admin', 0);
INSERT INTO NMS_tblMaster (fldName, tType, srNo) VALUES ('Class 1', 'Class', 1);
INSERT INTO NMS_tblMaster (fldName, tType, srNo) VALUES ('Class 2', 'Class', 2);
INSERT INTO NMS_tblMaster (fldName, tType, srNo) VALUES ('Section A', 'Section', 1);
INSERT INTO NMS_tblMaster (fldName, tType, srNo) VALUES ('Section B', 'Section', 2);
