/*
 * Tests DwTaskReaderTool against the WORKSPACE endpoint and against one written for the test. A
 * created file must show up in the file list and in the folders, and the calls must move the
 * request counter by the expected amount. Project lookup by name must reach past the first page,
 * and calls that fail must raise BwmException with READER_READ_FAILED.
 */
package com.aliyun.migration.workflow.migration.dw.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aliyun.migration.api.exception.BwmException;
import com.aliyun.migration.api.exception.BwmServiceErrorCode;
import com.aliyun.migration.workflow.migration.common.utils.CustomCreateFileRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DwTaskReaderToolTest {
    static final String WORKSPACE = "stubs/dataworks/workspace.json";

    @Test
    void foldersCreatedFilesAndRequestCount() throws Exception {
        DwTaskReaderTool tool = new DwTaskReaderTool(WORKSPACE, "ak", "sk");
        assertEquals("Ad-Hoc Query/checks", tool.getFolderList("10001").get("f-adhoc"));
        // Read after the first folder list, so only the calls below count toward the difference.
        long before = tool.getRequestTimesCount();

        CustomCreateFileRequest request = new CustomCreateFileRequest();
        request.setProjectId(10001L);
        request.setFileFolderPath("Business Flow/daily_sales/MaxCompute/Imported");
        request.setFileName("imported_job");
        // 10 is the code of ODPS_SQL in CodeProgramType.
        request.setFileType(10);
        request.setContent("SELECT 1;");
        // sendRequest gives back the id of the created file, which is used below to find it.
        Long fileId = tool.sendRequest(request).getFileId();

        // The created file comes back with the id and the content it was sent with.
        assertTrue(tool.getWorkflowNodeDetailList("10001").stream()
                .anyMatch(f -> f.getFile().getFileId().equals(fileId) && f.getFile().getContent().equals("SELECT 1;")));
        // The file's folder path is listed among the project's folders afterwards.
        assertTrue(tool.getFolderList("10001").containsValue("Business Flow/daily_sales/MaxCompute/Imported"));
        // createFile, then one listFiles page and one getFile per file, then the folder list
        assertEquals(before + 1 + 1 + 8 + 1, tool.getRequestTimesCount());
    }

    @Test
    void projectNamesAreFoundPastTheFirstPage(@TempDir Path dir) throws Exception {
        // Builds a projects array of 25 entries, p1 to p25, each with an id equal to its number.
        String projects = IntStream.rangeClosed(1, 25)
                .mapToObj(i -> "{\"projectId\": " + i + ", \"projectIdentifier\": \"p" + i + "\", \"projectName\": \"p" + i + "\"}")
                .collect(Collectors.joining(",", "{\"projects\": [", "]}"));
        // TempDir gives each run a fresh directory, which is removed after the test.
        Path workspace = Files.writeString(dir.resolve("workspace.json"), projects);
        DwTaskReaderTool tool = new DwTaskReaderTool(workspace.toString(), "ak", "sk");

        assertEquals(25, tool.getProjectList().size());
        // Upper-case P25 finds p25, so the name match ignores case, and a name not in the list
        // gives null.
        assertEquals(25L, tool.getProjectDetailByName("P25").getProjectId());
        assertNull(tool.getProjectDetailByName("p26"));
    }

    @Test
    void failuresBecomeReaderReadFailed() {
        DwTaskReaderTool tool = new DwTaskReaderTool(WORKSPACE, "ak", "sk");
        // With project 99999 both calls fail, and each surfaces as a BwmException carrying
        // READER_READ_FAILED.
        assertEquals(BwmServiceErrorCode.READER_READ_FAILED,
                assertThrows(BwmException.class, () -> tool.getFolderList("99999")).getErrorCode());
        assertEquals(BwmServiceErrorCode.READER_READ_FAILED,
                assertThrows(BwmException.class, () -> tool.getDatasourceList("99999")).getErrorCode());
    }
}
