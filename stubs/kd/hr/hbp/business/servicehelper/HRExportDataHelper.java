// Stand-in for the HR base platform's HRExportDataHelper (kd.hr.hbp): writes rows to an .xlsx file
// in the directory of system property "host.export.dir" (default: <java.io.tmpdir>/htm-export)
// and returns the file's absolute path in place of a download URL.
package kd.hr.hbp.business.servicehelper;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class HRExportDataHelper {

    private HRExportDataHelper() {
    }

    /**
     * First row: the captions; then one row per map with its values in the order of the heads.
     */
    public static String getExportExcelUrl(String fileName, List<Map<String, Object>> rows,
            List<HRExportHeadObject> heads) throws IOException {
        Path dir = Paths.get(System.getProperty("host.export.dir",
                Paths.get(System.getProperty("java.io.tmpdir"), "htm-export").toString()));
        Files.createDirectories(dir);
        Path file = dir.resolve(fileName.endsWith(".xlsx") ? fileName : fileName + ".xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            Row headRow = sheet.createRow(0);
            for (int col = 0; col < heads.size(); col++) {
                headRow.createCell(col).setCellValue(heads.get(col).getCaption());
            }
            for (int index = 0; index < rows.size(); index++) {
                Row row = sheet.createRow(index + 1);
                Map<String, Object> data = rows.get(index);
                for (int col = 0; col < heads.size(); col++) {
                    Object value = data.get(heads.get(col).getKey());
                    if (value instanceof Number) {
                        row.createCell(col).setCellValue(((Number) value).doubleValue());
                    } else if (value instanceof Date) {
                        row.createCell(col).setCellValue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value));
                    } else {
                        row.createCell(col).setCellValue(value == null ? "" : value.toString());
                    }
                }
            }
            workbook.write(out);
        }
        return file.toAbsolutePath().toString();
    }
}
