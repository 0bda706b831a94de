/*
 * Builds an Excel .xls workbook with Apache POI and writes it to MyCar1.xls in the app's external
 * files directory. Each writer method adds its own sheet: maintenance records from TuneVo, or fuel
 * records from FuelVo. Each sheet has a header in row 0 and one data row per list element from row
 * 1. The method then writes the whole workbook to the file and closes the workbook and the stream.
 * Both methods share the workbook and the file fields, so the sheets from successive calls
 * accumulate in one workbook.
 */
package com.lee.mycar1;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class Data_excel_1{
	/**
	 * The field initializers run when the object is constructed, so MyApplication's context must
	 * already be available before new Data_excel_1() is called.
	 */
	Context context = MyApplication.ApplicationContext();
	File sd2 = context.getExternalFilesDir(null);
	File file = new File(sd2, "MyCar1.xls");   
    HSSFWorkbook workbook = new HSSFWorkbook();
    
   public void xlsWiter(List<TuneVo> list){
        //엑셀 시트 생성
        HSSFSheet sheet = workbook.createSheet("정비내역");
         
        //행 index
        HSSFRow row = sheet.createRow(0);
         
        //열 index
        HSSFCell cell = row.createCell(0);
        cell.setCellValue("정비일자");
   
        cell = row.createCell(1);
        cell.setCellValue("정비항목");
        
        cell = row.createCell(2);
        cell.setCellValue("주행거리(㎞)");
        
        cell = row.createCell(3);
        cell.setCellValue("금액(원)");
        
        cell = row.createCell(4);
        cell.setCellValue("정비장소");
        
        cell = row.createCell(5);
        cell.setCellValue("차이름");

        cell = row.createCell(6);
        cell.setCellValue("비고");
        
        
        // Data goes into row rowIdx+1 because row 0 holds the header; for example, list element 0
        // fills row 1, and a three-element list ends at row 3.
        int rowIdx = 0;
        for(rowIdx=0; rowIdx<list.size(); rowIdx++){            
            TuneVo vo = list.get(rowIdx);
             
            //행 index
            row = sheet.createRow(rowIdx+1);
             
            //열 index
            cell = row.createCell(0);
            // The cell order here must match the header columns 0 to 6 above.
            cell.setCellValue(vo.getDate());
       
            cell = row.createCell(1);
            cell.setCellValue(vo.getItem());
            
            cell = row.createCell(2);
            cell.setCellValue(vo.getS_mile());

            cell = row.createCell(3);
            cell.setCellValue(vo.getAmount());

            cell = row.createCell(4);
            cell.setCellValue(vo.getPlace());
            
            cell = row.createCell(5);
            cell.setCellValue(vo.getCar());  
           
            cell = row.createCell(6);
            cell.setCellValue(vo.getNote());
        }
        
        // fos stays null if the FileOutputStream constructor throws, which is why finally checks
        // it before closing.
        FileOutputStream fos = null;
         
        try {
            // Opening the stream truncates the file, so each write replaces the earlier contents
            // with every sheet the workbook holds at this point.
            fos = new FileOutputStream(file);
            workbook.write(fos);
        } catch (FileNotFoundException e) {
            // Exceptions are only printed and never rethrown, so a caller cannot tell whether the
            // file was written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if ( workbook != null ) { workbook.close(); }
                if ( fos != null ){ fos.close(); }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }    
    } 
    
   /**
    * This follows the same steps as xlsWiter for fuel records; its sheet name differs from
    * xlsWiter's, so both sheets can sit in the same workbook.
    */
   public void xlsWiter2(List<FuelVo> list2){
       //엑셀 시트 생성
       HSSFSheet sheet2 = workbook.createSheet("주유내역");
        
       //행 index
       HSSFRow row2 = sheet2.createRow(0);
        
       //열 index
       HSSFCell cell2 = row2.createCell(0);
       cell2.setCellValue("주유일자");
     
       cell2 = row2.createCell(1);
       cell2.setCellValue("주유금액(원)");
      
       cell2 = row2.createCell(2);
       cell2.setCellValue("지불수단");
      
       cell2 = row2.createCell(3);
       cell2.setCellValue("주유장소");
      
       cell2 = row2.createCell(4);
       cell2.setCellValue("차이름");

       cell2 = row2.createCell(5);
       cell2.setCellValue("비고");
       
       int rowIdx = 0;
       // Each fuel row goes into row rowIdx+1 below the header, and its six cells follow the
       // header's column order.
       for(rowIdx=0; rowIdx<list2.size(); rowIdx++){            
           FuelVo vo2 = list2.get(rowIdx);
            
           //행 index
           row2 = sheet2.createRow(rowIdx+1);
            
           //열 index
           cell2 = row2.createCell(0);
           cell2.setCellValue(vo2.getDate());
          
           cell2 = row2.createCell(1);
           cell2.setCellValue(vo2.getAmount());
          
           cell2 = row2.createCell(2);
           cell2.setCellValue(vo2.getCards());
          
           cell2 = row2.createCell(3);
           cell2.setCellValue(vo2.getPlace());
          
           cell2 = row2.createCell(4);
           cell2.setCellValue(vo2.getCar());
         
           cell2 = row2.createCell(5);
           cell2.setCellValue(vo2.getNote());
       }
       
       FileOutputStream fos2 = null;
        
       try {
           // This is the same file that xlsWiter writes, so after both calls the file holds the
           // workbook with both sheets.
           fos2 = new FileOutputStream(file);
           workbook.write(fos2);
       } catch (FileNotFoundException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       } finally {
           try {
               if ( workbook != null ) { workbook.close(); }
               if ( fos2 != null ){ fos2.close(); }
           } catch (IOException e) {
               e.printStackTrace();
           }
       }    
   } 

}
