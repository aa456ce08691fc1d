/*
 * Checks the resigned-person list, its certificate action, the detail form and the blacklist
 * action by replaying one scenario once and asserting on the shared transcript. As in the
 * handling-bill test, a static transcript is filled in @BeforeAll and read with a substring has.
 * The certificate test also deletes a contact record from the stub store. It then opens a fresh
 * view, invokes certify again and reads the result through Transcript.
 */
package kd.hr.htm.formplugin.quitfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import stub.host.Host;
import stub.host.Runner;
import stub.host.Store;
import stub.host.Transcript;

/** The resigned-person list and detail (scenario handle/quitfile.json). */
class QuitPersonInfoListPluginTest {
    private static List<String> lines;

    @BeforeAll
    static void run() throws IOException {
        lines = Runner.run(Path.of("src/test/resources/scenarios/handle/quitfile.json"));
    }

    private static boolean has(String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void resignedOnlyLatestDepartureFirst() {
        assertTrue(has("[htm_quitassignment] caption 离职人员"));
        // The row count line is followed directly by the rows, so row 0 must be the departure on
        // 2024-05-31 and the next one the other person.
        int count = lines.indexOf("[htm_quitassignment] list rows: 2");
        assertEquals("[htm_quitassignment] row 0 #3100000002: employee.name=李四, employee.empnumber=E002, hrpi_terminationinfo.departdate=2024-05-31",
                lines.get(count + 1));
        assertTrue(lines.get(count + 2).contains("employee.name=王五"));
    }

    @Test
    void certificatePrefilledOrReopened() {
        // Certify with more than one row selected is refused.
        assertTrue(has("[htm_quitassignment] error: 每次只能处理一条数据。"));
        assertTrue(has("status=ADDNEW pk=null caption=离职证明-李四 params={\"returnData\":{"));
        assertTrue(has("\"bizbillid\":3100000002,\"bizbillnumber\":\"htm_quitpersonquery\",\"certificateissuecompany\":6000000001,\"contactemail\":\"lisi@example.com\""));
        assertTrue(has("open hrom_resignproofapply_htm MainNewTabPage status=VIEW pk=3720000003 caption=离职证明-王五 params={}"));
        // The last line is the store-changes header with nothing after it, so prefilling or
        // reopening a certificate writes nothing.
        assertEquals("store changes:", lines.get(lines.size() - 1));
        // Even with contact record 3600000002 deleted, certify on person 3100000002 must still end
        // the transcript by opening a new certificate.
        Store.delete("hrpi_percontact", 3600000002L);
        Host.invoke(Host.open("htm_quitassignment", OperationStatus.VIEW, 3100000002L, null, null), "certify", null);
        List<String> after = Transcript.lines();
        assertTrue(after.get(after.size() - 1).startsWith("[htm_quitassignment] open hrom_resignproofapply_htm MainNewTabPage status=ADDNEW"));
    }

    @Test
    void detailCaptionAndPersonFile() {
        assertTrue(has("[htm_quitassignment] caption 离职人员信息详情-李四"));
        assertTrue(has("[htm_quitassignment] visible false: conentpanel"));
        assertTrue(has("open hspm_ermanfile MainNewTabPage status=VIEW pk=3000000002"));
    }

    @Test
    void blacklistReasonOnlyForUnlisted() {
        assertTrue(has("open htm_addblacklistreason Modal status=ADDNEW pk=null caption=null params={\"id\":3000000002}"));
        // The already-blacklisted error is followed directly by the operation still reporting
        // success.
        int listed = lines.indexOf("[htm_quitassignment] error: 该人员已经存在黑名单中。");
        assertEquals("[htm_quitassignment] operation addblacklist: success", lines.get(listed + 1));
    }
}
