/*
 * Wraps a DwClient to read projects, businesses, files, folders and datasources from the remote
 * workspace API. Most methods take a project id as a decimal string and convert it with
 * Long.parseLong before calling the client. Detail lists are built in two steps: list calls first,
 * then one detail call per listed item. The client also exposes file creation and a request
 * counter. Checked exceptions from the client are rethrown unchecked, either as RuntimeException
 * or as a READER_READ_FAILED BwmException.
 */
package com.aliyun.migration.workflow.migration.dw.tool;

import com.aliyun.dataworks_public20200518.models.GetBusinessResponse;
import com.aliyun.dataworks_public20200518.models.GetBusinessResponseBody;
import com.aliyun.dataworks_public20200518.models.GetFileRequest;
import com.aliyun.dataworks_public20200518.models.GetFileResponse;
import com.aliyun.dataworks_public20200518.models.GetFileResponseBody;
import com.aliyun.dataworks_public20200518.models.GetProjectRequest;
import com.aliyun.dataworks_public20200518.models.GetProjectResponse;
import com.aliyun.dataworks_public20200518.models.GetProjectResponseBody;
import com.aliyun.dataworks_public20200518.models.ListBusinessResponseBody;
import com.aliyun.dataworks_public20200518.models.ListDataSourcesResponseBody;
import com.aliyun.dataworks_public20200518.models.ListFilesRequest;
import com.aliyun.dataworks_public20200518.models.ListFilesResponseBody;
import com.aliyun.dataworks_public20200518.models.ListProjectsResponseBody;
import com.aliyun.migration.api.exception.BwmException;
import com.aliyun.migration.api.exception.BwmServiceErrorCode;
import com.aliyun.migration.workflow.migration.common.utils.CustomCreateFileRequest;
import com.aliyun.migration.workflow.migration.common.utils.CustomCreateFileResponse;
import com.aliyun.migration.workflow.migration.common.utils.DwClient;
import com.aliyun.migration.workflow.migration.common.utils.PageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DwTaskReaderTool {
    private static final Logger log = LoggerFactory.getLogger(DwTaskReaderTool.class);
    /**
     * Every remote call in this class goes through this client, which is set once by whichever
     * constructor is used.
     */
    private DwClient dwClient;

    /**
     * Reads the "endpoint", "ak" and "sk" keys; the client gets an OSS path only when "oss-path"
     * is present, otherwise the three-argument client is built.
     */
    public DwTaskReaderTool(Map<String, String> properties) {
        String endpoint = properties.get("endpoint");
        String ak = properties.get("ak");
        String sk = properties.get("sk");
        String oss = properties.get("oss-path");
        if (oss == null) {
            this.dwClient = new DwClient(endpoint, ak, sk);
        } else {
            this.dwClient = new DwClient(endpoint, ak, sk, oss);
        }
    }

    public DwTaskReaderTool(String endpoint, String accessKeyId, String accessKeySecret) {
        this.dwClient = new DwClient(endpoint, accessKeyId, accessKeySecret);
    }

    public DwTaskReaderTool(String endpoint, String accessKeyId, String accessKeySecret, String ossPath) {
        this.dwClient = new DwClient(endpoint, accessKeyId, accessKeySecret, ossPath);
    }

    public DwClient getDwClient() {
        return this.dwClient;
    }

    /**
     * Collects every project page by page, starting at page 1 with 20 per page, into one list that
     * is returned after paging ends.
     */
    public List<ListProjectsResponseBody.ListProjectsResponseBodyPageResultProjectList> getProjectList() throws InterruptedException {

        PageUtil.Paginator paginator = new PageUtil.Paginator();
        paginator.setPageSize(20);
        paginator.setPageNum(1);
        List<ListProjectsResponseBody.ListProjectsResponseBodyPageResultProjectList> result = new ArrayList<>();

        // The callback may not throw checked exceptions, so client errors are wrapped in
        // RuntimeException and end the whole paging run.
        PageUtil.doPaginate(paginator, p -> {
            try {
                ListProjectsResponseBody.ListProjectsResponseBodyPageResult listProjectsResponse = this.dwClient.listProjectsWithOptions(p.getPageSize(), p.getPageNum());
                List<ListProjectsResponseBody.ListProjectsResponseBodyPageResultProjectList> data = listProjectsResponse.getProjectList();
                // A page with no project list counts as an empty page, so addAll and the size
                // below never see null.
                if (data == null) {
                    data = new ArrayList<>();
                }

                result.addAll(data);
                PageUtil.PaginateResult<ListProjectsResponseBody.ListProjectsResponseBodyPageResultProjectList> paginateResult = new PageUtil.PaginateResult<>();
                paginateResult.setPageNum(p.getPageNum());
                paginateResult.setPageSize(p.getPageSize());
                paginateResult.setData(data);
                // The count recorded is the size of this page alone, for example 20 for a full
                // page; when paging stops is left to PageUtil.doPaginate.
                paginateResult.setTotalCount(data.size());

                return paginateResult;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        return result;
    }

    public GetProjectResponseBody.GetProjectResponseBodyData getProjectDetailById(String projectId) {

        GetProjectRequest getProjectRequest = new GetProjectRequest();
        // A non-numeric id throws NumberFormatException here, before the try, so it is not
        // wrapped.
        getProjectRequest.setProjectId(Long.parseLong(projectId));
        try {
            GetProjectResponse response = this.dwClient.getProject(getProjectRequest);
            return response.getBody().getData();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public GetProjectResponseBody.GetProjectResponseBodyData getProjectDetailByName(String projectName) throws InterruptedException {
        // Loads all pages first, then matches the identifier ignoring case and keeps the first
        // hit; null is returned when nothing matches.
        ListProjectsResponseBody.ListProjectsResponseBodyPageResultProjectList project = this.getProjectList().stream().filter(p -> p.projectIdentifier.equalsIgnoreCase(projectName)).findFirst().orElse(null);
        if (project == null) {
            return null;
        } else {
            return this.getProjectDetailById(project.projectId.toString());
        }
    }

    public List<ListBusinessResponseBody.ListBusinessResponseBodyDataBusiness> getBusinessList(String projectId) {
        return this.dwClient.getAllBusiness(Long.parseLong(projectId));
    }

    /**
     * Makes one getBusiness call per business returned by getBusinessList, so 10 businesses cost 1
     * list call plus 10 detail calls.
     */
    public List<GetBusinessResponseBody.GetBusinessResponseBodyData> getBusinessDetailList(String projectId) {

        List<ListBusinessResponseBody.ListBusinessResponseBodyDataBusiness> businessList = this.getBusinessList(projectId);
        List<GetBusinessResponseBody.GetBusinessResponseBodyData> businessDetailList = new ArrayList<>();

        businessList.forEach(business -> {
            try {
                GetBusinessResponse response = this.dwClient.getBusiness(Long.parseLong(projectId), business.getBusinessId());
                GetBusinessResponseBody.GetBusinessResponseBodyData businessDetail = response.getBody().getData();
                businessDetailList.add(businessDetail);
                log.info("Get business: {}, {}", businessDetail.getBusinessName(), businessDetail.getBusinessId());
            } catch (Exception e) {
                // Any failed detail call aborts the forEach, and the details gathered so far are
                // discarded with the exception.
                throw new RuntimeException(e);
            }
        });

        return businessDetailList;
    }

    public List<ListFilesResponseBody.ListFilesResponseBodyDataFiles> getWorkflowNodeList(String projectId) throws InterruptedException {

        ListFilesRequest listFilesRequest = new ListFilesRequest();
        // A null keyword applies no keyword filter on the listing.
        listFilesRequest.setKeyword(null);
        listFilesRequest.setProjectId(Long.parseLong(projectId));
        // Asks for file content and absolute folder paths, so callers of the listing get both
        // without further calls.
        listFilesRequest.setNeedContent(true);
        listFilesRequest.setNeedAbsoluteFolderPath(true);
        return this.dwClient.listFiles(listFilesRequest);
    }

    /**
     * Fetches each listed file again with getFile, keeping the list order; a listing error or any
     * single failed fetch ends the call with a RuntimeException.
     */
    public List<GetFileResponseBody.GetFileResponseBodyData> getWorkflowNodeDetailList(String projectId) {

        List<ListFilesResponseBody.ListFilesResponseBodyDataFiles> nodeList;
        try {
            nodeList = this.getWorkflowNodeList(projectId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        List<GetFileResponseBody.GetFileResponseBodyData> nodeDetailList = new ArrayList<>();
        nodeList.forEach(node -> {
            try {

                GetFileRequest getFileRequest = new GetFileRequest();
                getFileRequest.setFileId(node.getFileId());
                getFileRequest.setProjectId(Long.parseLong(projectId));
                GetFileResponse response = this.dwClient.getFile(getFileRequest);
                GetFileResponseBody.GetFileResponseBodyData nodeDetail = response.getBody().getData();
                nodeDetailList.add(nodeDetail);
                // Logs the file name and id of every fetched node, so logs grow with the number of
                // files in the project.
                log.info("Get node: {}, {}", nodeDetail.getFile().getFileName(), nodeDetail.getFile().getFileId());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return nodeDetailList;
    }

    /**
     * Returns the folder map built by the client; any failure, including a bad id, becomes a
     * READER_READ_FAILED BwmException without the original cause.
     */
    public Map<String, String> getFolderList(String projectId) {
        try {
            return this.dwClient.getFolderList(Long.parseLong(projectId));
        } catch (Exception e) {
            throw BwmException.asBwmException(BwmServiceErrorCode.READER_READ_FAILED);
        }
    }

    /**
     * No try here, so a non-numeric project id escapes as NumberFormatException.
     */
    public String getFolderPathById(String projectId, String folderId) {
        return this.dwClient.getFolderPathById(Long.parseLong(projectId), folderId);
    }

    public CustomCreateFileResponse sendRequest(CustomCreateFileRequest request) throws Exception {
        return this.dwClient.createFileTemplate(request);
    }

    /**
     * Reports the client's running count of requests, which covers every call made through this
     * tool.
     */
    public Long getRequestTimesCount() {
        return this.dwClient.getRequestTimesCount();
    }

    /**
     * Like getFolderList, every failure here is turned into READER_READ_FAILED.
     */
    public List<ListDataSourcesResponseBody.ListDataSourcesResponseBodyDataDataSources> getDatasourceList(String projectId) {
        try {
            return this.dwClient.getDatasourceList(Long.parseLong(projectId));
        } catch (Exception e) {
            throw BwmException.asBwmException(BwmServiceErrorCode.READER_READ_FAILED);
        }
    }

}
