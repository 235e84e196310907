/*
 * Writes rows given as maps to a series of UTF-8 CSV files in one directory, starting a new file
 * each time the data-row count reaches a multiple of the per-file limit. setHeaders, or otherwise
 * the first addRow, opens file 0 and fixes the column order. addRow looks each header up in the
 * row map and prints the values in that order. Every rollover flushes and closes the current
 * printer before opening the next file, whose first record is the header row. close must be called
 * after the last row, and getResultFiles lists the opened files in order.
 */
package com.syberel.srv.invcollector.ipran;

import com.google.common.collect.Lists;
import com.huawei.nce.analyzer.util.AnlyServiceException;
import com.huawei.nce.analyzer.util.ApplicationAssert;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;

/**
 * 向csv文件写数据
 */
public class CsvWriter {
    private static final Logger LOGGER = LoggerFactory.getLogger(CsvWriter.class);
    /**
     * 单个csv文件中最大记录条数
     */
    private static final int MAX_LINE_PER_FILE = 100000;

    /**
     * 一次性最大写入的字节数
     */
    private static final int MAX_WRITE_BYTE_ONCE = 2 * 1024 * 1024;
    /**
     * 单文件行数上限，超出后新建文件
     */
    private int maxLinePerFile = MAX_LINE_PER_FILE;
    /**
     * csv 文件创建成功后才能赋值
     */
    private CSVPrinter writer;
    /**
     * Column order for every file. It stays null until setHeaders or the first row supplies it,
     * and the same list is reused for every rollover file.
     */
    private List<String> headers;
    /**
     * 总共已写入的数据行数
     */
    private int totalLine;

    //文件相关
    private final List<File> resultFiles;
    private final String fileNamePrefix;
    private final String parentDirPath;

    public CsvWriter(File parentDirPath, String fileNamePrefix)
        throws AnlyServiceException {
        Validate.notEmpty(fileNamePrefix);
        Validate.notNull(parentDirPath);

        // The directory is created when missing; if it neither exists nor can be made, the
        // assertion fails and construction throws.
        ApplicationAssert
            .isTrue(parentDirPath.exists() || parentDirPath.mkdirs(), null, "create parentDirPath failed={}",
                parentDirPath.getPath());

        // The prefix is normalized and checked once here because it becomes part of every
        // generated file name.
        this.fileNamePrefix = normalize(fileNamePrefix);
        this.parentDirPath = parentDirPath.getPath();
        this.resultFiles = Lists.newArrayList();
    }

    private String normalize(String filePath) throws AnlyServiceException {
        // NFKC folds compatibility characters into ordinary ones before the check, so a prefix
        // with full-width dots is tested after they have become plain dots.
        String fileName = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        ApplicationAssert.isTrue(!fileName.contains(".."), null, "invalid fileNamePrefix={}", filePath);
        return fileName;
    }

    /**
     * 设置表头并创建首个csv文件
     *
     * @throws AnlyServiceException 创建文件失败
     */
    public void setHeaders(List<String> headers) throws AnlyServiceException {
        this.headers = headers;
        try {
            // When called before any row, totalLine is 0 and no file exists, so this opens file 0
            // and writes the header row at once.
            createWriterIfReachMax(null);
        }
        catch (IOException e) {
            throw new AnlyServiceException("Happened IOException!");
        }
    }

    public void addRow(final Map<String, Object> rowDataMap)
        throws IOException {
        // The rollover happens before writing, so the row that reaches the limit lands in the new
        // file. With a limit of 100000, rows 0 to 99999 go to _0 and row 100000 opens _1.
        createWriterIfReachMax(rowDataMap);

        // Values follow header order; a header absent from the map yields a null cell rather than
        // an error.
        List<Object> row = new ArrayList<>(headers.size());
        for (String header : headers) {
            row.add(getValue(header, rowDataMap));
        }

        writer.printRecord(row);
        // Only data rows are counted, not the header row written to each file, so a file holds at
        // most maxLinePerFile data rows plus one header.
        ++totalLine;
    }

    /**
     * 获取单元格值
     */
    private Object getValue(final String header, final Map<String, Object> rowDataMap) {
        // Tries the header exactly, then upper-cased, then lower-cased, returning the first
        // non-null value. For example, header vpnId matches key VPNID or vpnid when vpnId is
        // absent. A key mapped to null is treated like a missing key.
        Object value = rowDataMap.get(header);
        if (value != null) {
            return value;
        }

        value = rowDataMap.get(header.toUpperCase(Locale.ENGLISH));
        if (value != null) {
            return value;
        }

        return rowDataMap.get(header.toLowerCase(Locale.ENGLISH));
    }

    private void createWriterIfReachMax(Map<String, Object> rowDataMap) throws IOException {
        if (!needCreateNewFile()) {
            return;
        }
        // Flushes and closes the previous file first; on the first call writer is null and this
        // does nothing.
        this.close();

        File file = new File(genNewCsvFilePath());

        FileOutputStream fout = null;
        OutputStreamWriter osw = null;
        BufferedWriter bufferWriter = null;

        boolean isSuccess = false;
        try {
            // Commons IO creates missing parent directories and opens in append mode, so an
            // existing file with the same name is extended rather than replaced.
            fout = FileUtils.openOutputStream(file, true);
            osw = new OutputStreamWriter(fout, StandardCharsets.UTF_8);
            bufferWriter = new BufferedWriter(osw, MAX_WRITE_BYTE_ONCE);
            writer = new CSVPrinter(bufferWriter, CSVFormat.DEFAULT.withSkipHeaderRecord());
            isSuccess = true;
        }
        catch (IOException ex) {
            LOGGER.error("create writer ex.");
            throw ex;
        }
        finally {
            // Only on failure are the partly built streams closed; on success they stay open,
            // owned by the CSVPrinter.
            if (!isSuccess) {
                closeStream(osw);
                closeStream(bufferWriter);
                closeStream(fout);
            }
        }

        // Headers fall back to the first row's keys, or to an empty list when no row is given, so
        // the header record below always has a defined column order.
        initHeaderIfNull(rowDataMap);
        writer.printRecord(headers);
        // Adding the file advances resultFiles.size(), which needCreateNewFile and
        // genNewCsvFilePath both use as the current file index.
        resultFiles.add(file);
    }

    private String genNewCsvFilePath() {
        // The index is the count of files opened so far; prefix EVPNLink gives EVPNLink_0.csv,
        // then EVPNLink_1.csv.
        return parentDirPath + File.separator + fileNamePrefix + "_" + resultFiles.size() + ".csv";
    }

    /**
     * Close errors are logged and swallowed, so a failure on one stream does not stop the others
     * from being closed.
     */
    private void closeStream(final Closeable stream) {
        if (null == stream) {
            return;
        }

        try {
            stream.close();
        }
        catch (IOException e) {
            LOGGER.error("close file failed.");
        }
    }

    private void initHeaderIfNull(final Map<String, Object> rowDataMap) {
        if (null != headers) {
            return;
        }

        if (null == rowDataMap) {
            headers = Lists.newArrayList();
        }
        else {
            headers = Lists.newArrayList(rowDataMap.keySet());
        }
    }

    private boolean needCreateNewFile() {
        // True when the number of full files implied by totalLine equals the number of files
        // opened. With limit 100000, totalLine 0 gives 0 == 0 (open file 0). At 150000 with two
        // files it gives 1 vs 2 (no). At 200000 it gives 2 == 2 (open file 2). The limit must be
        // positive.
        return totalLine / maxLinePerFile == resultFiles.size();
    }

    /**
     * A failed flush closes the file and throws, so a truncated CSV is not taken as complete.
     */
    public void close() throws IOException {
        if (null == writer) {
            return;
        }

        try {
            writer.flush();
        }
        catch (IOException e) {
            LOGGER.error("flush file ex.{}", parentDirPath);
            closeStream(writer);
            throw e;
        }
        try {
            // A close failure after a successful flush is only logged, since the buffered data has
            // already been flushed.
            writer.close();
        }
        catch (IOException e) {
            LOGGER.error("close file ex.{}", parentDirPath);
        }
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", CsvWriter.class.getSimpleName() + "[", "]")
            .add("totalLine=" + totalLine)
            .add("fileNamePrefix='" + fileNamePrefix + "'")
            .add("parentDirPath='" + parentDirPath + "'")
            .toString();
    }

    /**
     * Changes the rollover limit; it must not be zero, because needCreateNewFile divides by it.
     */
    void setMaxLinePerFile(int maxLinePerFile) {
        this.maxLinePerFile = maxLinePerFile;
    }

    /**
     * Returns the internal list itself, so callers also see files added by later rollovers.
     */
    public List<File> getResultFiles() {
        return resultFiles;
    }
}
