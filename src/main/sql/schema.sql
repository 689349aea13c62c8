-- The school's database on SQL Server: the tables and columns the app's queries use.
CREATE TABLE NMS_tblUsers (
    ID INT IDENTITY(1,1) PRIMARY KEY,
    Name NVARCHAR(100),
    FatherName NVARCHAR(100),
    MotherName NVARCHAR(100),
    Address NVARCHAR(200),
    City NVARCHAR(50),
    State NVARCHAR(50),
    MobileNo NVARCHAR(20),
    fldPass NVARCHAR(50),
    ClassID INT,
    SectionID INT,
    tType NVARCHAR(20),
    Active INT DEFAULT 0,
    UserID INT
);

-- classes ('Class'), sections ('Section') and subjects ('SUBJECT')
CREATE TABLE NMS_tblMaster (
    ID INT IDENTITY(1,1) PRIMARY KEY,
    fldName NVARCHAR(100),
    tType NVARCHAR(20),
    srNo INT
);

CREATE TABLE NMS_tblAdminLogin (
    fldUserName NVARCHAR(50),
    fldPassword NVARCHAR(50)
);

CREATE TABLE NMS_tblPara (
    AppVersion INT
);

CREATE TABLE NMS_tblHomeWork (
    ID INT IDENTITY(1,1) PRIMARY KEY,
    fldDate DATE,
    heading NVARCHAR(200),
    Question NVARCHAR(MAX),
    ImgVidopath NVARCHAR(500),
    ClassID INT,
    SectionID INT,
    SubjectID INT,
    Active INT DEFAULT 0,
    UserID INT,
    Ttype NVARCHAR(20)
);

CREATE TABLE NMS_HomeWorkImgVid (
    ID INT IDENTITY(1,1) PRIMARY KEY,
    ImageVidiopath NVARCHAR(500),
    HomeWorkID INT,
    Active INT DEFAULT 0,
    Ext NVARCHAR(20)
);

-- the app version MainActivity checks at start
INSERT INTO NMS_tblPara (AppVersion) VALUES (5);
