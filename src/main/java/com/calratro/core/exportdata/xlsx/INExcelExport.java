/*
 * Writes records into a single-sheet xlsx workbook with Apache POI, using the file and sheet name
 * fixed at construction. One overload walks an INFactoryRecords cursor and lets each record fill
 * its own row, with no header. The other copies a JDBC ResultSet as a header row of column names
 * followed by one typed cell per column. Both build the whole workbook in memory and write the
 * file at the end, and both log IO and SQL errors instead of throwing, so callers get no failure
 * signal.
 */
package com.calratro.core.exportdata.xlsx;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.util.INJSonUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class INExcelExport
{
    /**
     * Fixed per instance, so each save call overwrites the same file with a fresh one-sheet
     * workbook.
     */
    private final String sheetName;
    private final File fileName ;
      
       
    
    /**
     * 
     * @param fileName file to write
     * @param sheetName name of the sheet to create
     */
    public INExcelExport(File fileName,String sheetName)
    {
       this.sheetName = sheetName;
       this.fileName = fileName;
    }
    
    
    /**
     * Reads until nextINAbstractRecord returns null, so the factory must already hold its records.
     * Each one is cast to INBaseRecord, and a ClassCastException from that cast is not caught
     * here.
     */
    public void saveRecordsToFile(INFactoryRecords factoryRecordWithRecordLoated)
    {
        try {
            
            Workbook wb = new XSSFWorkbook();
            Sheet sheet;
                sheet = wb.createSheet(this.sheetName);
            
            INAbstractRecordObject current;
            
                        current =  factoryRecordWithRecordLoated.nextINAbstractRecord();

            // *************************************************************************************
            // valorizzo il record
            // *************************************************************************************
            int currentRow=0;
            // The first record goes to row 0; an empty factory still writes a workbook with one
            // empty sheet.
            while (current !=null) 
            {     
                INBaseRecord record = (INBaseRecord) current;
                Row row = sheet.createRow(currentRow);
                
                record.saveRecordToExcelRow(row);
                                        
                current =  factoryRecordWithRecordLoated.nextINAbstractRecord();
                
                currentRow++;
            }
            
            
                    // try-with-resources closes the stream even when write fails, and the
                    // IOException then reaches the catch below.
                    try (OutputStream fileout = new FileOutputStream(this.fileName)) {
                        wb.write(fileout);
                    }
        } catch (IOException ex) {
            Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
        } 

}
    
    
    
    // salvo direttamente un resultset
        public void saveRecordsToFile(ResultSet rs,INWebSession currentSession) 
        {
        // Reads the ResultSet from its current position to the end, without rewinding or closing
        // it; currentSession is not used. The stream is declared outside the try so the finally
        // block can close it.
        OutputStream fileout=null;
        
        try 
        {
            Workbook wb = new XSSFWorkbook();
            Sheet sheet;
            sheet = wb.createSheet(this.sheetName);
            
            // row obj to create and save a row of a document
            Row objRow;   
            int currentRow=0;
            int currentCell=0;
            
            // descrizione del resultset
            ResultSetMetaData rsmd = rs.getMetaData();
            
            // header row with the column names
            objRow = sheet.createRow(0);
            // JDBC columns are 1-based and POI cells 0-based, hence i-1: column 1 lands in cell A.
            for (int i = 1; i < rsmd.getColumnCount() + 1; i++) 
            {
                String column_name = rsmd.getColumnName(i);
                objRow.createCell(i-1).setCellValue(column_name);
            }
            currentRow=1;
            
            // valorizzo il record 
            while (rs.next()) 
            {     
                int numColumns = rsmd.getColumnCount();
                objRow = sheet.createRow(currentRow);
                
                for (int i = 1; i < numColumns + 1; i++) {
                // Values are fetched by label, and JDBC returns the first matching column, so two
                // columns with the same label both get the first one's value.
                String column_name = rsmd.getColumnName(i);
                
                try 
                {
                  
                    // Integer types become numeric cells via long or int, DECIMAL and DOUBLE via
                    // double, BIT and BOOLEAN boolean cells, text string cells with null turned
                    // into "", DATE and TIMESTAMP date cells. A numeric SQL NULL reads as 0 and a
                    // boolean one as false. Other types fall to default and get no cell, but
                    // currentCell still advances so later values stay under their headers.
                    switch (rsmd.getColumnType(i)) 
                    {
                        case Types.BIGINT:
                            objRow.createCell(currentCell).setCellValue((rs.getLong(column_name)));                    
                            break;
                        case Types.BOOLEAN:
                            objRow.createCell(currentCell).setCellValue((rs.getBoolean(column_name)));                    
                            break;
                        case Types.BIT:
                            objRow.createCell(currentCell).setCellValue((rs.getBoolean(column_name)));                    
                            break;
                        case Types.DECIMAL:
                            objRow.createCell(currentCell).setCellValue((rs.getDouble(column_name)));                    
                            break;
                        case Types.DOUBLE:
                            objRow.createCell(currentCell).setCellValue((rs.getDouble(column_name)));                    
                            break;
                        case Types.FLOAT:
                            objRow.createCell(currentCell).setCellValue((rs.getFloat(column_name)));                    
                            break;
                        case Types.INTEGER:
                            objRow.createCell(currentCell).setCellValue((rs.getInt(column_name)));                    
                            break;
                        case Types.NVARCHAR:
                            objRow.createCell(currentCell).setCellValue((rs.getNString(column_name)!=null?rs.getNString(column_name):""));                    
                            break;
                        case Types.VARCHAR:
                            objRow.createCell(currentCell).setCellValue((rs.getString(column_name)!=null?rs.getString(column_name):""));                    
                            break;
                        case Types.TINYINT:
                            objRow.createCell(currentCell).setCellValue((rs.getInt(column_name)));                    
                            break;
                        case Types.SMALLINT:
                            objRow.createCell(currentCell).setCellValue((rs.getInt(column_name)));                    
                            break;
                        case Types.DATE:
                            objRow.createCell(currentCell).setCellValue(rs.getDate(column_name));                    
                            break;
                        case Types.TIMESTAMP:
                            objRow.createCell(currentCell).setCellValue(rs.getTimestamp(column_name));                    
                            break;
                        default:
                            break;
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                // update current column
                currentCell++;
                } 
                
                // update current row
                currentRow++;
                // currentCell is counted separately from i, so it must return to 0 for each new
                // row.
                currentCell=0;
            }

        
                    // The file is opened only after every row is read, so a SQLException from
                    // rs.next() ends the method before the file is created or touched.
                    fileout = new FileOutputStream(this.fileName);
                        wb.write(fileout);
                    fileout.close();
            
            
        } catch (FileNotFoundException ex) {
            Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException | SQLException ex) {
            Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        finally
        {
            // Closes the stream if write threw before the explicit close above.
            try {
                if (fileout != null) {
                    fileout.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        
        }
            
  
    
}
