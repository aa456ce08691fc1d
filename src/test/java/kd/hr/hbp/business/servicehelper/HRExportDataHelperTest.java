package kd.hr.hbp.business.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HRExportDataHelperTest {

    @Test
    void writesCaptionsThenRowsInHeadOrder(@TempDir Path dir) throws Exception {
        System.setProperty("host.export.dir", dir.toString());
        try {
            Map<String, Object> row = new HashMap<>();
            row.put("name", "张三");
            row.put("count", 3);
            String path = HRExportDataHelper.getExportExcelUrl("确认数据", Collections.singletonList(row),
                    Arrays.asList(new HRExportHeadObject("count", "数量"), new HRExportHeadObject("name", "姓名")));
            try (InputStream in = Files.newInputStream(Paths.get(path)); XSSFWorkbook book = new XSSFWorkbook(in)) {
                Sheet sheet = book.getSheetAt(0);
                assertEquals("数量", sheet.getRow(0).getCell(0).getStringCellValue());
                assertEquals("姓名", sheet.getRow(0).getCell(1).getStringCellValue());
                assertEquals(3.0, sheet.getRow(1).getCell(0).getNumericCellValue());
                assertEquals("张三", sheet.getRow(1).getCell(1).getStringCellValue());
            }
        } finally {
            System.clearProperty("host.export.dir");
        }
    }
}
