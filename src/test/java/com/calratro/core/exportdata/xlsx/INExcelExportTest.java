/*
 * Checks that INExcelExport writes a sheet named "notes" both from records loaded by
 * INFactoryRecords and from a plain JDBC result set. Two PlainNote rows, ("a", 1) and ("b", 2),
 * are inserted once under a per-run batch. Each test writes into JUnit's temporary folder and
 * reads the file back with Apache POI.
 */
package com.calratro.core.exportdata.xlsx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calratro.ServerFixture;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.PlainNote;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class INExcelExportTest {

    private static Connection cnn;
    private static final String batch = "x" + System.nanoTime();

    @TempDir
    File dir;

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
        cnn = ServerFixture.connection();
        PlainNote.add(cnn, batch, "a", 1);
        PlainNote.add(cnn, batch, "b", 2);
    }

    private static Sheet read(File file) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(file)) {
            return wb.getSheet("notes");
        }
    }

    /**
     * The amount sits in the cell right of the title; POI returns numbers as double, so the int is
     * widened before comparing.
     */
    private static void assertRow(Row row, String title, int amount, int titleCell) {
        assertEquals(title, row.getCell(titleCell).getStringCellValue());
        assertEquals(amount, row.getCell(titleCell + 1).getNumericCellValue());
    }

    @Test
    void exportsFactoryRecordsOneRowEach() throws Exception {
        File file = new File(dir, "records.xlsx");
        INFactoryRecords factory = INFactoryRecords.getNewIstance(cnn);
        factory.loadFactoryResultSet("where batch='" + batch + "'", "order by amount", "", PlainNote.class);
        new INExcelExport(file, "notes").saveRecordsToFile(factory);
        Sheet sheet = read(file);
        // getLastRowNum is zero-based, so 1 means exactly two rows with no header, and titles
        // start in column 1.
        assertEquals(1, sheet.getLastRowNum());
        assertRow(sheet.getRow(0), "a", 1, 1);
        assertRow(sheet.getRow(1), "b", 2, 1);
    }

    @Test
    void exportsResultSetUnderHeaderRow() throws Exception {
        File file = new File(dir, "resultset.xlsx");
        try (PreparedStatement st = cnn.prepareStatement("select title, amount from PlainNote where batch=? order by amount")) {
            st.setString(1, batch);
            // From a result set the first row holds the column labels, so 2 here means a header
            // plus two data rows starting at column 0.
            new INExcelExport(file, "notes").saveRecordsToFile(st.executeQuery(), null);
        }
        Sheet sheet = read(file);
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("title", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("amount", sheet.getRow(0).getCell(1).getStringCellValue());
        assertRow(sheet.getRow(1), "a", 1, 0);
        assertRow(sheet.getRow(2), "b", 2, 0);
    }

    @Test
    void exportsTinyintAsNumber() throws Exception {
        File file = new File(dir, "tinyint.xlsx");
        // A separate connection is used because a temporary table exists only in its own session
        // and is dropped when that connection closes.
        try (Connection own = ServerFixture.connection(); Statement st = own.createStatement()) {
            st.execute("create temporary table tiny (n tinyint)");
            st.execute("insert into tiny values (5)");
            new INExcelExport(file, "notes").saveRecordsToFile(st.executeQuery("select n from tiny"), null);
        }
        // Row 1 is the first data row under the header; the tinyint value 5 is expected back as a
        // numeric cell.
        assertEquals(5, read(file).getRow(1).getCell(0).getNumericCellValue());
    }
}
