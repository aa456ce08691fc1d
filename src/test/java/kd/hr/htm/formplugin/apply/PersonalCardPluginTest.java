/*
 * Checks the personal card page with the ordered search has from QuitApplyCommonPluginTest: once
 * opened directly from a map of custom params, once through the employee scenario. Empty or blank
 * params leave their field group hidden, and filled ones get their label set and their group
 * shown.
 */
package kd.hr.htm.formplugin.apply;

import static kd.hr.htm.formplugin.apply.QuitApplyCommonPluginTest.has;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stub.host.Host;
import stub.host.Runner;
import stub.host.Transcript;

/** The personal card (opened directly, and from the employee bill of apply/emp.json). */
class PersonalCardPluginTest {

    @Test
    void fillsTheCardFromItsParams() {
        Host.reset();
        // department is empty and position is a single space, so both count as missing and stay
        // hidden; company and job are set. The expected order for job, hidden first, then
        // labelled, then shown, means each group starts hidden and is shown only once its value is
        // filled.
        Host.open("htm_personalcard", null, null, Map.of("avatar", "http://localhost/images/a.png", "name", "赵六",
                "department", "", "company", "人力资源公司", "position", " ", "job", "工程师"), null);
        List<String> lines = Transcript.lines();
        assertTrue(has(lines, "image avatar = http://localhost/images/a.png", "label name = 赵六", "visible false: employeeno",
                "visible false: department, departmenttitle, departmentvector", "visible true: company, companytitle",
                "label company = 人力资源公司", "visible false: position, positionvector", "visible false: job, jobvector",
                "label job = 工程师", "visible true: job, jobvector", "visible false: gender"));
        // A card opened with params alone touches no superior block at all and never sets a
        // position label.
        assertTrue(!has(lines, "superiorandcharge") && !has(lines, "label position"));
    }

    @Test
    void showsSuperiorAndDepartmentHead() throws IOException {
        // The first card of the employee scenario shows the same person as superior and as
        // department head, each image carrying tips params with that person's position relation,
        // name and number.
        List<String> lines = Runner.run(Paths.get("src/test/resources/scenarios/apply/emp.json"));
        assertTrue(has(lines, "label employeeno = E001", "image superiorimage = http://localhost/images/lisi.png",
                "image chargeimage = http://localhost/images/lisi.png", "label laborrelstatus = 在职",
                "tips superiorimage: null params={\"empposrel\":\"3200000002\",\"name\":\"李四\",\"number\":\"E002\"}",
                "tips chargeimage: null params={\"empposrel\":\"3200000002\",\"name\":\"李四\",\"number\":\"E002\"}"));
        assertTrue(has(lines, "label employeeno = E003", "visible false: superiorandcharge"));
    }
}
