/*
 * Validates and classifies uploaded image files that arrive either as a commons-fileupload
 * FileItem or as a plain File, through the shared helpers getName, getSize and getInputStream,
 * which dispatch on the runtime type. simpleCheckUploadFiles gates uploads on name and size; a
 * ".sha" checksum item is read for its first line and then deleted. checkFileVersionByName picks a
 * parser by lower-cased suffix: either a 25-byte binary header, or a version token taken from the
 * name after a 4-byte header check. The version found then drives fillUploadImageInfoEntity, which
 * stores the size, a CRC-16 of the contents, a file type and, for header-string versions, ids read
 * from a fixed header table. The class keeps no mutable state.
 */
package com.syberel.app.probemgr.impl;

import com.syberel.cbb.probe.model.EnumImageFileType;
import com.syberel.cbb.probe.model.ImageFileInfo;
import com.syberel.cbb.probe.model.UpdateFileVersion;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Method for controller's upload action.
 *
 */
public final class UploadImageFileUtil
{
    /**
     * BYTES_PASSIVE_HEADER_4.
     */
    public static final int BYTES_PASSIVE_HEADER_4 = 4;

    /**
     * BYTES_PASSIVE_HEADER_25.
     */
    public static final int BYTES_PASSIVE_HEADER_25 = 25;

    /**
     * BYTE_0_PASSIVE_HEADER.
     */
    public static final int BYTE_0_PASSIVE_HEADER = 0;

    /**
     * BYTE_1_PASSIVE_HEADER.
     */
    public static final int BYTE_1_PASSIVE_HEADER = 1;

    /**
     * BYTE_2_PASSIVE_HEADER.
     */
    public static final int BYTE_2_PASSIVE_HEADER = 2;

    /**
     * BYTE_3_PASSIVE_HEADER.
     */
    public static final int BYTE_3_PASSIVE_HEADER = 3;

    /**
     * BYTE_8_PASSIVE_HEADER.
     */
    public static final int BYTE_8_PASSIVE_HEADER = 8;

    /**
     * BYTE_9_PASSIVE_HEADER.
     */
    public static final int BYTE_9_PASSIVE_HEADER = 9;

    /**
     * BYTE_10_PASSIVE_HEADER.
     */
    public static final int BYTE_10_PASSIVE_HEADER = 10;

    /**
     * BYTE_11_PASSIVE_HEADER.
     */
    public static final int BYTE_11_PASSIVE_HEADER = 11;

    /**
     * BYTE_12_PASSIVE_HEADER.
     */
    public static final int BYTE_12_PASSIVE_HEADER = 12;

    /**
     * BYTE_13_PASSIVE_HEADER.
     */
    public static final int BYTE_13_PASSIVE_HEADER = 13;

    /**
     * BYTE_14_PASSIVE_HEADER.
     */
    public static final int BYTE_14_PASSIVE_HEADER = 14;

    /**
     * BYTE_15_PASSIVE_HEADER.
     */
    public static final int BYTE_15_PASSIVE_HEADER = 15;

    /**
     * BYTE_0_PASSIVE_HEADER_VALUE.
     */
    public static final int BYTE_0_PASSIVE_HEADER_VALUE = 127;

    /**
     * BYTE_1_PASSIVE_HEADER_VALUE.
     */
    public static final int BYTE_1_PASSIVE_HEADER_VALUE = 69;

    /**
     * BYTE_2_PASSIVE_HEADER_VALUE.
     */
    public static final int BYTE_2_PASSIVE_HEADER_VALUE = 76;

    /**
     * BYTE_3_PASSIVE_HEADER_VALUE.
     */
    public static final int BYTE_3_PASSIVE_HEADER_VALUE = 70;

    /**
     * NUMBER_7.
     */
    public static final int NUMBER_7 = 7;

    /**
     * NUMBER_100.
     */
    public static final int NUMBER_100 = 100;

    /**
     * NUMBER_127.
     */
    public static final int NUMBER_127 = 127;

    /**
     * NUMBER_128.
     */
    public static final int NUMBER_128 = 128;

    /**
     * NUMBER_256.
     */
    public static final int NUMBER_256 = 256;

    /**
     * NUMBER_1000.
     */
    public static final int NUMBER_1000 = 1000;

    /**
     * NEU20ANDRAU2000SUFFIX.
     */
    public static final String NEU20ANDRAU2000SUFFIX = ".u";

    /**
     * IMAGEFILEINFO_SUFFIX.
     */
    public static final String IMAGEFILEINFO_SUFFIX = ".cc";

    /**
     * ERROR_MSG.
     */
    private static final String ERROR_MSG = "system.selectGhost";

    private static final int NUM_2 = 2;

    private static final int NUM_3 = 3;

    private static final int NUM_4 = 4;

    private static final int NUM_8 = 8;

    private static final int NUM_24 = 24;

    private static final int NUM_32 = 32;

    private static final int NUM_256 = 256;

    /**
     * Masks a byte to 0..255 in bytes2Int.
     */
    private static final int NUM_0XFF = 0xFF;

    private static final int NUM_0XFFFF = 0xFFFF;

    /**
     * Tests bit 15 of the CRC register in crc16, the bit that decides whether the polynomial is
     * applied after a shift.
     */
    private static final int NUM_0X8000 = 0x8000;

    /**
     * XORed into the shifted register in crc16 whenever bit 15 was set before the shift.
     */
    private static final int NUM_0X1021 = 0x1021;

    private static final Logger LOGGER = LoggerFactory.getLogger(UploadImageFileUtil.class);

    // begin of define the const value

    private static final long FILE_SIZE = 100 * 1024 * 1024;

    /**
     * 400 MiB, or 419,430,400 bytes: the cap on every non-checksum upload, both FileItem and File,
     * whereas the 100 MiB FILE_SIZE cap applies only to FileItem.
     */
    private static final long NEU8000_FILE_SIZE = 400 * 1024 * 1024;

    /**
     * Upper bound in bytes for a ".sha" checksum item.
     */
    private static final long MD5_SIZE = 1024;

    /**
     * Sentinel returned by getFileCRCCode on a read failure; fillUploadImageInfoEntity logs it and
     * still stores it, as -1 after the int cast.
     */
    private static final int FILECRCCODE_ERROR = -1;

    /**
     * Read buffer size for the CRC pass; the running CRC is carried from one 8 KiB chunk to the
     * next.
     */
    private static final int CACH_8K = 8 * 1024;

    /**
     * RandomAccessFile.read returns -1 at end of file.
     */
    private static final int END_FILE = -1;

    // end of define the const value

    private UploadImageFileUtil()
    {}

    /**
     * This method is a simple check entrance for all upload type.
     *
     * @param item
     *            FileItem or File
     * @return boolean, true is right , false is wrong;
     */
    public static boolean simpleCheckUploadFiles(final Object item)
    {
        if (null == item)
        {
            // Only the key is logged; no detail of the failing item is recorded.
            LOGGER.error(ERROR_MSG);
            return false;
        }
        // get name
        String fileName = getName(item);
        // getName returns "" for objects that are neither FileItem nor File, so such objects stop
        // here before getSize is reached.
        if (StringUtils.isEmpty(fileName))
        {
            LOGGER.error(ERROR_MSG);
            return false;
        }

        long fileSize = getSize(item);
        // Case-sensitive test on the NFKC-normalized name, so "x.SHA" takes the size-cap path
        // below instead.
        if (fileName.endsWith(".sha"))
        {
            if (fileSize > MD5_SIZE || fileSize <= 0) { // a checksum file must be non-empty and at most 1 KB
                LOGGER.error(ERROR_MSG);
                return false;
            }
            // getSha256File deletes a FileItem after reading it, so once this check passes a
            // checksum FileItem's stored content is gone and cannot be read again. readLine gives
            // null for an empty stream, and isEmpty treats null like "".
            String fileContent = getSha256File(item);
            if (StringUtils.isEmpty(fileContent))
            {
                // checksum file is empty
                return false;
            }
        }
        else
        {
            // Example: a 200 MiB FileItem is rejected here, while a 200 MiB File passes this test
            // and also the 400 MiB test that follows.
            if (item instanceof FileItem && (fileSize > FILE_SIZE))
            {
                LOGGER.error(ERROR_MSG);
                return false;
            }
            if (fileSize > NEU8000_FILE_SIZE)
            {
                 LOGGER.error("NEU8000 cc file too big");
                 return false;
            }
        }

        return true;
    }

    /**
     * Selects a parser by suffix: "img.CC" lower-cases to "img.cc" and reads the binary header; a
     * name with no dot and any name ending in ".u" go to checkPassiveProbeVer; every other name
     * gives null, as does any parser that finds nothing.
     */
    static UpdateFileVersion checkFileVersionByName(final File imageFile)
    {

        String fileName = Normalizer.normalize(imageFile.getName(), Normalizer.Form.NFKC);
        // Lower-casing with a fixed locale makes the suffix tests ignore case no matter what the
        // default locale is.
        fileName = fileName.toLowerCase(Locale.ENGLISH);
        if (fileName.endsWith(UploadImageFileUtil.IMAGEFILEINFO_SUFFIX))
        {
            UpdateFileVersion version = checkVersion(imageFile);
            if (version != null)
            {
                return version;
            }

        }
        else if (!fileName.contains("."))
        {
            UpdateFileVersion version = checkPassiveProbeVer(imageFile);
            if (version != null)
            {
                return version;
            }

        }
        else
        {
            // Only this lower-cased test matches "X.U". checkPassiveProbeVer re-reads the name
            // without lower-casing, so for such a file its ".u" shortcut does not fire and the
            // 4-byte header decides instead.
            if (fileName.endsWith(UploadImageFileUtil.NEU20ANDRAU2000SUFFIX))
            {
                UpdateFileVersion version = checkPassiveProbeVer(imageFile);
                if (version != null)
                {
                    return version;
                }
            }
        }

        return null;
    }

    /**
     * check file name like '***_***_Vxxx...'
     *
     * @param item
     *            item
     * @return the version, or null if the file is not a passive probe file
     */
    public static UpdateFileVersion checkPassiveProbeVer(final Object item)
    {
        UpdateFileVersion version = null;
        String fileName = getName(item);
        // Yields only the V/R/C token when the name holds one, else the whole normalized name.
        // Example: "probe_V100R002C01_x" gives "V100R002C01".
        String versionStr = UploadImageFileUtil.getProbeVersion(fileName);
        // A ".u" name is accepted on its name alone and the file contents are not read.
        if (fileName.endsWith(Normalizer.normalize(UploadImageFileUtil.NEU20ANDRAU2000SUFFIX, Normalizer.Form.NFKC)))
        {
            version = new UpdateFileVersion();
            version.setVersionStr(versionStr.toUpperCase(Locale.ENGLISH));
            return version;
        }
        // For other names the first four bytes must match the expected header; if they do not,
        // null is returned.
        if (isPassiveProbeFile(item))
        {
            version = new UpdateFileVersion();
            version.setVersionStr(versionStr.toUpperCase(Locale.ENGLISH));
        }
        return version;
    }

    /**
     * Probe's version file check depend on: version's format.
     *
     * @param item
     *            FileItem or File
     * @return UpdateFileVersion
     */
    public static UpdateFileVersion checkVersion(final Object item)
    {
        UpdateFileVersion ret = null;
        // Unread positions stay zero. A short file therefore leaves zero fields, and the range
        // checks below reject them; for example, fewer than 9 bytes gives version 0.
        final byte[] bytes = new byte[BYTES_PASSIVE_HEADER_25];
        try (InputStream inputStream = getInputStream(item))
        {
            if (null == inputStream)
            {
                return null;
            }
            // A single read may return fewer than 25 bytes; only -1, an empty stream, is treated
            // as failure here.
            int byteNumber = inputStream.read(bytes, BYTE_0_PASSIVE_HEADER, BYTES_PASSIVE_HEADER_25);
            if (0 > byteNumber)
            {
                return null;
            }
            // a 'V' at offset 8 means the header holds a plain version string
            if (86 == bytes[BYTE_8_PASSIVE_HEADER])
            {
                return fillVersion(bytes);
            }
            // four area's check
            // version
            int versionNum = UploadImageFileUtil.byteToInt(bytes[BYTE_8_PASSIVE_HEADER]) * NUMBER_256
                + UploadImageFileUtil.byteToInt(bytes[BYTE_9_PASSIVE_HEADER]);

            // release
            int release = UploadImageFileUtil.byteToInt(bytes[BYTE_10_PASSIVE_HEADER]) * NUMBER_256
                + UploadImageFileUtil.byteToInt(bytes[BYTE_11_PASSIVE_HEADER]);

            // complete version
            int cversion = UploadImageFileUtil.byteToInt(bytes[BYTE_12_PASSIVE_HEADER]) * NUMBER_256
                + UploadImageFileUtil.byteToInt(bytes[BYTE_13_PASSIVE_HEADER]);

            // service pack version
            int servicePack = UploadImageFileUtil.byteToInt(bytes[BYTE_14_PASSIVE_HEADER])
                    * NUMBER_256 + UploadImageFileUtil.byteToInt(bytes[BYTE_15_PASSIVE_HEADER]);

            String versionStr;
            // Accepted ranges are version 1..1000, release 1..1000 and C version 0..100; the
            // service pack is not range-checked and can be 0..65535.
            boolean versionCheck = versionNum == 0 || versionNum > NUMBER_1000;
            boolean releaseCheck = release == 0 || release > NUMBER_1000;
            boolean cversionCheck = cversion > NUMBER_100;
            // reject zero or out-of-range version fields
            if (versionCheck || releaseCheck || cversionCheck)
            {
                return null;
            }

            ret = new UpdateFileVersion();
            ret.setVersion(versionNum);
            ret.setRelease(release);
            ret.setCversion(cversion);
            ret.setServicePack(servicePack);
            // Example: bytes 8..15 = 00 64 00 02 00 05 00 00 give 100, 2, 5, 0 and the string
            // "V100R002C05".
            versionStr = getVersion(versionNum, release, cversion, servicePack);
            ret.setVersionStr(versionStr);
        }
        catch (IOException e)
        {
            ret = null;
            LOGGER.error("Happened IOException!");
        }
        return ret;
    }

    /**
     * Takes the 17 bytes at offsets 8..24 as characters and trims them, which drops spaces and
     * zero padding at either end. The four numeric fields are set to -1, and fillImgInfoToEntity
     * reads that -1 as the ATOM marker.
     */
    private static UpdateFileVersion fillVersion(final byte[] bytes)
    {
        // Append original version string
        StringBuilder versionStr = new StringBuilder();
        for (int i = BYTE_8_PASSIVE_HEADER; i < BYTES_PASSIVE_HEADER_25; i++)
        {
            char c = (char) bytes[i];
            versionStr.append(c);
        }
        UpdateFileVersion ret = new UpdateFileVersion();
        ret.setVersion(-1);
        ret.setRelease(-1);
        ret.setCversion(-1);
        ret.setServicePack(-1);
        ret.setVersionStr(versionStr.toString().trim());
        return ret;
    }

    /**
     * Example: (100, 2, 5, 3) gives "V100R002C05SPC003"; a service pack of 0 adds no SPC part.
     */
    private static String getVersion(final int vInt, final int rInt, final int cInt, final int spcInt)
    {
        StringBuffer sb = new StringBuffer();
        // Append version
        sb.append('V').append(formatVRC(vInt, true));
        // Append release
        sb.append('R').append(formatVRC(rInt, true));
        // Append C version
        sb.append('C').append(formatVRC(cInt, false));
        // Append SPC version
        if (spcInt != 0)
        {
            sb.append("SPC");
            sb.append(formatVRC(spcInt, true));
        }
        return sb.toString();
    }

    /**
     * threeDigits true pads to three digits (7 to "007", 42 to "042"), false to two (7 to "07"). Wider
     * values print in full, e.g. 1000.
     */
    private static String formatVRC(final int version, final boolean threeDigits)
    {
        StringBuffer sb = new StringBuffer();
        if (threeDigits)
        {
            if (version >= NUMBER_100)
            {
                sb.append(version);
            }
            else if (version >= 10)
            {
                sb.append('0').append(version);
            }
            else
            {
                sb.append("00").append(version);
            }
        }
        else
        {
            if (version >= 10)
            {
                sb.append(version);
            }
            else
            {
                sb.append('0').append(version);
            }
        }
        return sb.toString();
    }

    /**
     * byte change to int
     *
     * @param bInput
     *            input
     * @return return
     */
    public static int byteToInt(final byte bInput)
    {
        // Turns a signed byte into 0..255: the sign bit contributes 128 and the low seven bits are
        // added. Example: byte -1 (0xFF) gives 1*128 + 127 = 255.
        return ((bInput & NUMBER_128) >>> NUMBER_7) * NUMBER_128
                + (bInput & NUMBER_127);

    }

    /**
     * get version string
     *
     * @param version
     *            version
     * @return versionStr
     */
    public static String getProbeVersion(final String version)
    {
        String versionStr = Normalizer.normalize(version, Normalizer.Form.NFKC);
        // The whole name must contain a token of the form V + 3 digits, R + 3 digits, C + 2
        // digits, optionally followed by SPC + 3 digits, in either case; otherwise the normalized
        // name is returned unchanged.
        String reg = ".*(v|V)\\d{3}(r|R)\\d{3}(c|C)\\d{2}((spc|SPC)\\d{3})?(.*)";
        boolean match = versionStr.matches(reg);

        if (match)
        {
            // Splitting on the token leaves the text before and after it. Trailing empty pieces
            // are dropped, so a token at the end of the name yields a single piece.
            String[] split = versionStr.split("(v|V)\\d{3}(r|R)\\d{3}(c|C)\\d{2}((spc|SPC)\\d{3})?");
            final int len = 2;
            if (split.length == 1)
            {
                int head = versionStr.indexOf(split[0]);
                if (head == 0)
                {
                    // Example: "probe_V100R002C01" splits into ["probe_"], and cutting off that
                    // 6-char prefix leaves "V100R002C01".
                    versionStr = versionStr.substring(split[0].length(), versionStr.length());
                }
                else
                {
                    versionStr = versionStr.substring(0, split[0].length());
                }
            }
            else if (split.length == len)
            {
                // Example: "probe_V100R002C01_x" splits into ["probe_", "_x"]; taking chars 6 to
                // 17 of the 19 leaves the token.
                int end = versionStr.length() - split[1].length();
                versionStr = versionStr.substring(split[0].length(), end);
            }
        }

        return versionStr;
    }

    private static boolean isPassiveProbeFile(final Object item)
    {
        boolean ret = false;
        // If fewer than four bytes are read, the rest stay zero; every expected value is nonzero,
        // so the header test fails.
        final byte[] bytes = new byte[BYTES_PASSIVE_HEADER_4];
        int byteNumber = 0;
        try (InputStream inputStream = getInputStream(item))
        {
            // getInputStream returns null for an unknown item type or on an open failure.
            if (null == inputStream)
            {
                return false;
            }
            byteNumber = inputStream.read(bytes, BYTE_0_PASSIVE_HEADER, BYTES_PASSIVE_HEADER_4);
            if (0 < byteNumber)
            {
                if (isPassiveFileByHead(bytes))
                {
                    ret = true;
                }
                else
                {
                    ret = false;
                }
            }
        }
        catch (IOException e)
        {
            LOGGER.error("Happened IOException!");
            ret = false;
        }
        return ret;
    }

    /**
     * check the head of the stream.
     *
     * @param bytes
     *            bytes
     * @return boolean
     */
    private static boolean isPassiveFileByHead(final byte[] bytes)
    {
        // Each expected value is at most 127, so the signed bytes are compared directly without
        // masking.
        return (bytes[BYTE_0_PASSIVE_HEADER] == BYTE_0_PASSIVE_HEADER_VALUE
                && bytes[BYTE_1_PASSIVE_HEADER] == BYTE_1_PASSIVE_HEADER_VALUE
                && bytes[BYTE_2_PASSIVE_HEADER] == BYTE_2_PASSIVE_HEADER_VALUE
                && bytes[BYTE_3_PASSIVE_HEADER] == BYTE_3_PASSIVE_HEADER_VALUE);
    }

    /**
     * Read the first line of the checksum file and delete the upload item.
     *
     * @param item
     *            FileItem or File
     * @return the first line of the file.
     */
    public static String getSha256File(final Object item)
    {
        // Kept so the finally block can delete the upload after reading it.
        FileItem fileItem = isFileItem(item) ? (FileItem) item : null;
        String fileContent = "";
        // Only the first line is read, decoded as UTF-8; for an empty stream readLine returns
        // null, and that null is what the method returns.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getInputStream(item), StandardCharsets.UTF_8)))
        {
            if (Objects.nonNull(br))
            {
                fileContent = br.readLine();
            }
        }
        catch (IOException e)
        {
            LOGGER.error("read file IOEception!");
        }
        finally
        {
            // Runs even when reading fails, so the checksum item is discarded in every case; a
            // File is left in place.
            if (fileItem != null)
            {
                fileItem.delete();
            }
        }
        return fileContent;
    }

    /**
     * Generate a object which would be store to database.
     *
     * @param item
     *            File
     * @param entity
     *            UploadImageInfo
     * @param version
     *            UpdateFileVersion
     */
    public static void fillUploadImageInfoEntity(final Object item, final ImageFileInfo entity, final UpdateFileVersion version)
    {
        entity.setName(getName(item));
        // The item must be a File here; a FileItem fails this cast with a ClassCastException. A
        // missing file gives 0.
        long code = getFileCRCCode((File) item);
        if (code == FILECRCCODE_ERROR)
        {
            UploadImageFileUtil.LOGGER.error("Generate CRC Failed");
        }
        // The value is at most 16 bits wide, so the int cast keeps it intact; the -1 sentinel
        // stays -1.
        entity.setImageVersionCrc((int) code);
        fillImgInfoToEntity(item, entity, version);
    }

    /**
     * fill img info to entity.
     *
     * @param item
     *            FileItem or File
     * @param entity
     *            UploadImageInfo
     * @param version
     *            UpdateFileVersion
     */
    private static void fillImgInfoToEntity(final Object item, final ImageFileInfo entity, final UpdateFileVersion version)
    {
        // The length is stored even when version is null, in which case no type, version or reboot
        // flag is set.
        entity.setImageFileLen(getSize(item));

        // fill the image file type
        if (version != null)
        {
            entity.setImageVersion(version.getVersionStr());
            // A -1 version only comes from fillVersion, that is from a header with a version
            // string at offset 8.
            if (-1 == version.getVersion())
            {
                entity.setImageFileType(EnumImageFileType.ATOM);
                entity.setRebootFlag(false);
                // The path is built from the entity's own file path and name, so the image file
                // path must already be set on the entity before this runs;
                // fillUploadImageInfoEntity only sets the name.
                entity.setUpgradeFileIds(
                        checkAtomUpgradeFileIds(new File(entity.getImageFilePath() + File.separator + entity.getName())));
            }
            else
            {
                entity.setImageFileType(EnumImageFileType.PROBE);
                entity.setRebootFlag(true);

            }
        }
    }

    /**
     * Read the non-zero upgrade file ids from the Atom file header.
     *
     * @param file
     *            the Atom file
     * @return comma separated ids
     */
    public static String checkAtomUpgradeFileIds(final File file)
    {
        // The table holds 256 entries of 24 bytes starting at offset 32, so 32 + 256*24 = 6176
        // bytes covers it exactly.
        final int length = 6176;
        final byte[] bytes = new byte[length];
        int byteNumber = 0;
        StringBuffer idsBuffer = new StringBuffer();
        try (InputStream inputStream = Files.newInputStream(Paths.get(file.getPath())))
        {
            // A short read leaves the rest zero, and those entries are skipped as id 0.
            byteNumber = inputStream.read(bytes, 0, length);
            if (0 > byteNumber)
            {

                return "";
            }

            for (int i = 0; i < NUM_256; i++)
            {
                // 0x20 is 32 from head ， 0x18 is 24
                byte[] arr = new byte[NUM_4];
                arr[0] = bytes[NUM_32 + NUM_24 * i];
                arr[1] = bytes[NUM_32 + NUM_24 * i + 1];
                arr[NUM_2] = bytes[NUM_32 + NUM_24 * i + NUM_2];
                arr[NUM_3] = bytes[NUM_32 + NUM_24 * i + NUM_3];
                // The first four bytes of each entry form a big-endian id.
                int id = bytes2Int(arr);
                if (id != 0)
                {
                    idsBuffer.append(id).append(',');
                }
            }
        }
        catch (IOException e)
        {
            LOGGER.error("checkAtomUpgradeFileIds IOException");
            return "";
        }

        // Drops the trailing comma. Example: ids 5 and 9 give "5,9"; if no id is nonzero the
        // result is "".
        return (idsBuffer.length() > 0) ? idsBuffer.substring(0, idsBuffer.length() - 1) : "";
    }

    /**
     * Big-endian assembly of four bytes. Example: 00 00 01 02 gives 258.
     */
    private static int bytes2Int(final byte[] byteNum)
    {
        int num = 0;
        for (int ix = 0; ix < NUM_4; ++ix)
        {
            num <<= NUM_8;
            num |= (byteNum[ix] & NUM_0XFF);
        }
        return num;
    }

    private static long getFileCRCCode(final File file)
    {
        // A missing file gives 0 rather than the -1 sentinel.
        if (!file.exists())
        {
            return 0;
        }
        long crc = 0L;
        byte[] rb = new byte[CACH_8K];
        int count = 0;
        try (RandomAccessFile raf = new RandomAccessFile(FileUtils.getFile(file), "r"))
        {
            for (;;)
            {
                count = raf.read(rb);
                if (END_FILE == count)
                {
                    break;
                }
                crc = crc16(rb, count, crc);
            }
        }
        catch (IOException e)
        {
            LOGGER.error("getFileCRCCode find IOException.");
            return FILECRCCODE_ERROR;
        }
        if (FILECRCCODE_ERROR == crc)
        {
            return FILECRCCODE_ERROR;

        }
        // crc16 keeps shifting bits above bit 15 into the long, so only the low 16 bits form the
        // result.
        return crc & NUM_0XFFFF;
    }

    /**
     * Bitwise MSB-first CRC: each byte is XORed into bits 8..15, then eight shift steps follow.
     * Bits above 15 never feed back into the low 16, since only bit 15 is tested, so the final
     * mask in getFileCRCCode gives the 16-bit value.
     */
    private static long crc16(final byte[] rb, final int lCount, final long usCrcC)
    {
        long usCrc = usCrcC;
        for (int i = 0; i < lCount; i++)
        {
            usCrc ^= ((long) rb[i]) << NUM_8;
            long usTmp = 0L;
            for (usTmp = 0L; usTmp < 8L; usTmp++)
            {
                if (0 != (usCrc & NUM_0X8000))
                {
                    usCrc = (usCrc << 1) ^ NUM_0X1021;
                }
                else
                {
                    usCrc <<= 1;
                }
            }
        }
        return usCrc;
    }

    /**
     * get name of the file item or file.
     *
     * @param itemOrFile
     *            FileItem or File
     * @return the name of the file item or file.
     */
    public static String getName(final Object itemOrFile)
    {
        // Stays "" for any other type, which simpleCheckUploadFiles treats as a rejection.
        String name = "";
        if (isFileItem(itemOrFile))
        {
            name = Normalizer.normalize(((FileItem) itemOrFile).getName(), Normalizer.Form.NFKC);
        }
        else if (isFile(itemOrFile))
        {
            name = Normalizer.normalize(((File) itemOrFile).getName(), Normalizer.Form.NFKC);
        }
        return name;
    }

    /**
     * Open an input stream on the file item or file.
     *
     * @param itemOrFile
     *            FileItem or File
     * @return the stream, or null if it cannot be opened
     */
    public static InputStream getInputStream(final Object itemOrFile)
    {
        // The caller owns the returned stream and must close it, as the try-with-resources callers
        // here do.
        InputStream inputStream = null;
        try
        {
            if (isFileItem(itemOrFile))
            {
                inputStream = ((FileItem) itemOrFile).getInputStream();
            }
            else if (isFile(itemOrFile))
            {
                File file = (File) itemOrFile;
                inputStream = FileUtils.openInputStream(file);
            }
            return inputStream;
        }
        catch (IOException e)
        {
            LOGGER.error("get InputStream error.");
            return null;
        }
    }

    private static long getSize(final Object itemOrFile)
    {
        // Long.MAX_VALUE for an unknown type makes any size cap fail rather than pass.
        long itemOrFileSize = Long.MAX_VALUE;
        if (isFileItem(itemOrFile))
        {
            itemOrFileSize = ((FileItem) itemOrFile).getSize();
        }
        else if (isFile(itemOrFile))
        {
            itemOrFileSize = ((File) itemOrFile).length();
        }
        return itemOrFileSize;
    }

    /**
     * judge the object is an fileItem or not.
     *
     * @param itemOrFile
     *            FileItem or File
     * @return boolean
     */
    private static boolean isFileItem(final Object itemOrFile)
    {
        return (itemOrFile instanceof FileItem);
    }

    /**
     * judge the object is an file or not.
     *
     * @param itemOrFile
     *            FileItem or File
     * @return boolean
     */
    private static boolean isFile(final Object itemOrFile)
    {
        return itemOrFile instanceof File;
    }

}
