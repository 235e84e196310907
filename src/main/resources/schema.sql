-- Tables of the probe management database (H2), created at start when missing.
-- Table = entity class name (or its SqmEntity name), column = property name. An enum is stored by
-- name in a VARCHAR column and by ordinal in an INT column (queries pass ordinals for those).
-- A column <property>Id holds the id of an entity-valued property.

CREATE TABLE IF NOT EXISTS ExternalProbe (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    probeId VARCHAR(128),
    probeClass VARCHAR(32),
    name VARCHAR(255),
    version VARCHAR(255),
    runStatus VARCHAR(32)
);
CREATE INDEX IF NOT EXISTS ExternalProbe_probeId ON ExternalProbe (probeId);

-- id is the id of the ExternalProbe row it extends.
CREATE TABLE IF NOT EXISTS ExternalProbeExt (
    id BIGINT PRIMARY KEY,
    macAddr VARCHAR(64),
    sysFileName VARCHAR(255),
    description VARCHAR(1024),
    samplingInterval INT
);

CREATE TABLE IF NOT EXISTS TimeZoneInfo (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    timeZoneName VARCHAR(255),
    timeZoneOffset VARCHAR(64),
    ifUseDST BOOLEAN,
    repeatMode VARCHAR(32),
    beginDstDate VARCHAR(64),
    endDstDate VARCHAR(64),
    adjustDstTime VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ProbeNTPInfo (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    serverIp VARCHAR(64),
    ntpVersion INT,
    ntpKeyId BIGINT,
    ntpPassword VARCHAR(1024),
    ntpAuthType INT,
    synStatus VARCHAR(32),
    oper VARCHAR(32),
    operateStatus VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS ProbeKey (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    probeId VARCHAR(128),
    proKey VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS ProbeCollectAddress (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    probeId VARCHAR(128),
    collectorIp VARCHAR(64),
    natIp VARCHAR(64),
    collectorPort INT
);

-- Written as com.syberel.srv.probemgr.proxy.DualIpEntry, read as com.huawei.sqm.common.DualIp.
CREATE TABLE IF NOT EXISTS DualIp (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    ipType INT,
    ipAddress VARCHAR(64),
    natIp VARCHAR(64)
);

-- Objects attached to a probe (ProbeAttachObj: id, externalProbeId, operateStatus).
CREATE TABLE IF NOT EXISTS NqaServer (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    operateStatus VARCHAR(32),
    svrIP VARCHAR(64),
    svrPort INT,
    vrf VARCHAR(255),
    svrType VARCHAR(32),
    serverSDLFlag VARCHAR(32),
    negotiate VARCHAR(32),
    listenStatus VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS ProbeVrf (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    operateStatus VARCHAR(32),
    name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ProbeStaticRoute (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    operateStatus VARCHAR(32),
    ipAddr VARCHAR(64),
    ipAddrMask INT,
    gateway VARCHAR(64),
    outInterfaceName VARCHAR(255),
    vrf VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ProbeLocation (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    operateStatus VARCHAR(32),
    locationName VARCHAR(255)
);

-- ipAddr holds IPAddress.ip, ipMask its prefix length.
CREATE TABLE IF NOT EXISTS ProbeInterface (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    name VARCHAR(255),
    ipAddr VARCHAR(64),
    ipMask INT,
    vrf VARCHAR(255),
    operateStatus VARCHAR(32)
);
CREATE INDEX IF NOT EXISTS ProbeInterface_externalProbeId ON ProbeInterface (externalProbeId);

-- id is the id of the ProbeInterface row it extends; ifMode by ordinal.
CREATE TABLE IF NOT EXISTS ProbeInterfaceExt (
    id BIGINT PRIMARY KEY,
    ipAddrMode VARCHAR(32),
    vlanID INT,
    providerVlanId INT,
    gateway VARCHAR(64),
    physicalAddress VARCHAR(64),
    dnsAddress VARCHAR(64),
    ifMode INT,
    passiveMode VARCHAR(32),
    vlanDifferentiated VARCHAR(32),
    ifUpDownMode VARCHAR(32),
    ifGroupNum INT,
    pppoeUser VARCHAR(255),
    pppoePwd VARCHAR(1024),
    vendorspectag BOOLEAN,
    subopt1 VARCHAR(255),
    subopt2 VARCHAR(255),
    vendorid INT,
    option60ValueEnabled BOOLEAN,
    option60Value VARCHAR(255),
    dhcpDataType VARCHAR(32),
    option82Tag BOOLEAN,
    opt82Subopt1 VARCHAR(255),
    opt82Subopt2 VARCHAR(255)
);

-- Interface status; duplexStatus and interfaceStatus by ordinal.
CREATE TABLE IF NOT EXISTS IfStatusDataRealTime (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    interfaceName VARCHAR(255),
    duplexStatus INT,
    interfaceStatus INT,
    ifupdown INT,
    ifbw BIGINT,
    inRate BIGINT,
    inUnicastrate BIGINT,
    inMulticastrate BIGINT,
    inBroadcastrate BIGINT,
    inErrpack BIGINT,
    inLostpack BIGINT,
    outRate BIGINT,
    outUnicastrate BIGINT,
    outMulticastrate BIGINT,
    outBroadcastrate BIGINT,
    outErrpack BIGINT,
    outLostpack BIGINT,
    testTime BIGINT
);

CREATE TABLE IF NOT EXISTS IfStatusDataHistory (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    interfaceName VARCHAR(255),
    duplexStatus INT,
    interfaceStatus INT,
    ifupdown INT,
    ifbw BIGINT,
    inRate BIGINT,
    inUnicastrate BIGINT,
    inMulticastrate BIGINT,
    inBroadcastrate BIGINT,
    inErrpack BIGINT,
    inLostpack BIGINT,
    outRate BIGINT,
    outUnicastrate BIGINT,
    outMulticastrate BIGINT,
    outBroadcastrate BIGINT,
    outErrpack BIGINT,
    outLostpack BIGINT,
    testTime BIGINT
);
CREATE INDEX IF NOT EXISTS IfStatusDataHistory_probe_time ON IfStatusDataHistory (externalProbeId, testTime);

-- Probe inspection (board, signal, CPU, memory, temperature, CF card).
CREATE TABLE IF NOT EXISTS ProbeInspectDataRealTime (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    slotId INT,
    boardType VARCHAR(255),
    boardRegistered INT,
    signalName VARCHAR(255),
    signalQuality REAL,
    rssi REAL,
    cpuUsage INT,
    memUsage INT,
    temperature INT,
    cfcardUsage INT,
    testTime BIGINT
);

CREATE TABLE IF NOT EXISTS ProbeInspectDataHistory (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    slotId INT,
    boardType VARCHAR(255),
    boardRegistered INT,
    signalName VARCHAR(255),
    signalQuality REAL,
    rssi REAL,
    cpuUsage INT,
    memUsage INT,
    temperature INT,
    cfcardUsage INT,
    testTime BIGINT
);
CREATE INDEX IF NOT EXISTS ProbeInspectDataHistory_probe_time ON ProbeInspectDataHistory (externalProbeId, testTime);

-- Upgrade images and upgrade logs; UpgradeLog.imageFileInfoId holds UpgradeLog.imageFileInfo.
CREATE TABLE IF NOT EXISTS ImageFileInfo (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    owner VARCHAR(255),
    createDate BIGINT,
    imageFilePath VARCHAR(1024),
    imageVersion VARCHAR(255),
    imageVersionMD5 VARCHAR(255),
    imageVersionCrc INT,
    imageFileLen BIGINT,
    imageFileType VARCHAR(32),
    rebootFlag BOOLEAN,
    upgradeFileIds VARCHAR(1024),
    probeType VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS UpgradeLog (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    externalProbeId BIGINT,
    probeName VARCHAR(255),
    imageFileInfoId BIGINT,
    newImageFileName VARCHAR(255),
    newVersion VARCHAR(255),
    oldImageFileName VARCHAR(255),
    oldVersion VARCHAR(255),
    imageFilePath VARCHAR(1024),
    startTime BIGINT,
    endTime BIGINT,
    upgradeState VARCHAR(32),
    operator VARCHAR(32),
    owner VARCHAR(255),
    reboot BOOLEAN,
    atomId VARCHAR(255),
    atomName VARCHAR(255),
    upgradeAtomIds VARCHAR(1024)
);
CREATE INDEX IF NOT EXISTS UpgradeLog_externalProbeId ON UpgradeLog (externalProbeId);

-- Whether this service serves probes even while none is stored (ProbeMapper.qryProbeScene): the
-- probe SOAP server starts only when a probe exists or this flag is not 0 (no row: 0).
CREATE TABLE IF NOT EXISTS ProbeScene (
    id BIGINT PRIMARY KEY,
    probeScene INT NOT NULL
);
