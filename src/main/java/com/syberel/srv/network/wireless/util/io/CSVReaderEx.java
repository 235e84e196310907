/*
 * Loads a whole UTF-8 CSV file into memory while the object is built, so readAll and getHeader
 * only hand back lists the constructor filled. With a header row, the first record's trimmed cells
 * map to their column indexes, and each later record is kept whole if its cell count equals that
 * map's size. Given a list of wanted names, each later record is instead reduced to those names'
 * columns, in the order given. A missing or non-regular file, an empty file or an IOException
 * leaves the lists empty or partly filled, and nothing is thrown.
 */
package com.syberel.srv.network.wireless.util.io;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSVReaderEx {
    private static final Logger LOGGER = LoggerFactory.getLogger(CSVReaderEx.class);

    /**
     * When false, the first record is read as data and every record is kept whatever its length.
     */
    boolean containsHead;

    /**
     * Maps a trimmed header name to its zero-based column; a repeated name keeps the later column,
     * e.g. header "id, name ,id" gives {id=2, name=1}.
     */
    private Map<String, Integer> indexIDMap = new LinkedHashMap<String, Integer>();

    /**
     * Rows in file order; getHeader and readAll return these live collections themselves.
     */
    private List<String[]> allData = new ArrayList<String[]>(0);

    public CSVReaderEx(File file) {
        this(file, true);
    }
    public CSVReaderEx(File file, boolean containsHead) {
        this.containsHead = containsHead;
        initCSVData(file);
    }

    public CSVReaderEx(File file , String[] head){
        this.containsHead = true;
        initCSVData(file, head);
    }
    public Map<String, Integer> getHeader() {
        return indexIDMap;
    }

    public List<String[]> readAll() {
        return allData;

    }
    private void obtainCSVData(String[] line, List<Integer> errLines, CSVReader reader) throws IOException{
        String[] tmpLine = line;
        // cnt numbers data records from 1; the header row is not counted.
        int cnt = 1;
        while (tmpLine != null) {// 逐行读取
            for (int i = 0; i < tmpLine.length; i++) {
                String value = tmpLine[i];
                // Nulls are replaced in place, so callers only ever see empty strings for absent
                // cells.
                tmpLine[i] = (value == null) ? "" : value;
            }
            // The check uses the number of distinct header names, not the header's cell count:
            // with header "a,b,a" the map has 2 keys, so a 3-cell record goes to errLines and a
            // 2-cell record is kept.
            if (containsHead && tmpLine.length != indexIDMap.size()) {
                errLines.add(cnt);
            }else {
                allData.add(tmpLine);
            }
            // readNext returns null at end of input, which ends the loop.
            tmpLine = reader.readNext();// 循环读取
            cnt++;
        }
   
    }
    private void initCSVData(File file) {
        if (!file.isFile()||!file.exists()) {
            return;
        }
        // try-with-resources closes both readers on every path; rows added before an IOException
        // stay in allData.
        try (BufferedReader bufferedReader = Files.newBufferedReader(Paths.get(file.getCanonicalPath()),
                StandardCharsets.UTF_8);
                CSVReader reader = new CSVReader(bufferedReader)) {// 初始化实例


            // 第一行保存属性值
            if (containsHead) {
                String[] header = reader.readNext();
                // An empty file returns here with header and rows both empty.
                if (null == header) {
                    return;
                }
                // 忽略前后空格
                for (int indexID = 0; indexID < header.length; indexID++) {
                    // Null cells are skipped, so that column gets no map entry.
                    if (null != header[indexID]) {
                        indexIDMap.put(header[indexID].trim(), indexID);
                    }
                }
            }
            // 读取第二行数据
            String[] line = reader.readNext();
            List<Integer> errLines = new ArrayList<Integer>();
    
            // line is null when the file holds only a header, and then no rows are added.
            obtainCSVData(line, errLines, reader);
            if (!errLines.isEmpty()) {
                // Only the fact that some record was rejected is logged, with the file path.
                LOGGER.warn("Maybe Read Error Line, need to check manually,, file.getName:{}", file.getCanonicalPath());
            }
        } catch (IOException e) {
            LOGGER.error("parse the csv exception! ");
        }
    }
    /**
     * Reads the header the same way, but hands every data record to the projection by requested
     * names.
     */
    private void initCSVData(File file, String[] headArray) {
        if (!file.isFile()||!file.exists()) {
            return;
        }
        try (BufferedReader bufferedReader = Files.newBufferedReader(Paths.get(file.getCanonicalPath()),
                StandardCharsets.UTF_8);
                CSVReader reader = new CSVReader(bufferedReader)) {
        
        // 第一行保存属性值
        if (containsHead) {
            String[] header = reader.readNext();
            if (null != header) {// 忽略前后空格
                for (int indexID = 0; indexID < header.length; indexID++) {
                    if (null != header[indexID]) {
                        indexIDMap.put(header[indexID].trim(), indexID);
                    }
                }
            }
        }
        // 读取第二行数据
        String[] line = reader.readNext();
        List<Integer> errLines = new ArrayList<Integer>();
        // Requested names are matched exactly against the trimmed keys, so " id" with a leading
        // space finds no column.
        obtainCSVDataByHeader(line, errLines, reader, headArray);
        if (!errLines.isEmpty()) {
            LOGGER.warn("Maybe Read Error Line, need to check manually,, file.getName:{}", file.getCanonicalPath());
        }
        } catch (IOException e) {
            LOGGER.error("parse the csv exception! ");
        }
    }
    // A name missing from the file's header row gets index -1 and reads as an empty cell.
    private List<Integer> getIndexByHeader(String[] header) {
        List<Integer> indexValues = new ArrayList<Integer>(header.length);
        for(String s : header){
            Integer indexValue = indexIDMap.getOrDefault(s, -1);
            indexValues.add(indexValue);
        }
        return indexValues;
    }

    private void obtainCSVDataByHeader(String[] line, List<Integer> errLines, CSVReader reader, String[] header) throws IOException{
        String[] tmpLine = line;
        int cnt = 1;
        // Column indexes are worked out once and reused for every record.
        List<Integer> indexValues = getIndexByHeader(header);
        while (tmpLine != null) {// 逐行读取
            // An empty name array leaves indexValues empty, so no row is stored.
            if (CollectionUtils.isNotEmpty(indexValues)) {
                // A record must reach the largest wanted column: indexes [2, -1, 0] need at least
                // 3 cells, so a 2-cell record goes to errLines. If no wanted name exists, the max
                // is -1 and every record becomes a row of empty strings.
                if (tmpLine.length <= Collections.max(indexValues)) {
                    errLines.add(cnt);
                } else {
                    String[] lineText = new String[indexValues.size()];
                    for (int i = 0; i < indexValues.size(); i++) {
                        int index = indexValues.get(i);
                        String value = index < 0 ? null : tmpLine[index];
                        lineText[i] = (value == null) ? "" : value;
                    }
                    allData.add(lineText);
                }
            }
            tmpLine = reader.readNext();// 循环读取
            cnt++;
        }
    }
}
