/*
 * Stand-in for the DataWorks OpenAPI SDK client and the service behind it. It loads the workspace
 * JSON file that the endpoint names and answers every call from it and from the files created
 * since. Sign-in is not rebuilt: the keys are not checked.
 */
package com.aliyun.dataworks_public20200518;

import com.aliyun.dataworks_public20200518.models.GetBusinessRequest;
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

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class Client {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    /** projects, businesses, folders, files and datasources; each entry but a project names its projectId */
    private final ObjectNode workspace;

    /**
     * The real SDK client is built from a Config and sends each call over HTTP to the service.
     * This stub instead reads the endpoint as the path of a local JSON workspace file and never
     * checks accessKeyId or accessKeySecret, so any keys are accepted.
     */
    public Client(String endpoint, String accessKeyId, String accessKeySecret) {
        try {
            workspace = (ObjectNode) MAPPER.readTree(new File(endpoint));
        } catch (IOException e) {
            throw new UncheckedIOException("can't read the workspace " + endpoint, e);
        }
    }

    public ListProjectsResponseBody.ListProjectsResponseBodyPageResult listProjects(Integer pageNumber, Integer pageSize) {
        return new ListProjectsResponseBody.ListProjectsResponseBodyPageResult(page(entries("projects", null), pageNumber, pageSize)
                .map(p -> as(p, ListProjectsResponseBody.ListProjectsResponseBodyPageResultProjectList.class)).toList());
    }

    public GetProjectResponse getProject(GetProjectRequest request) {
        return new GetProjectResponse(new GetProjectResponseBody(
                as(project(request.getProjectId()), GetProjectResponseBody.GetProjectResponseBodyData.class)));
    }

    public List<ListBusinessResponseBody.ListBusinessResponseBodyDataBusiness> listBusiness(Long projectId, Integer pageNumber, Integer pageSize) {
        return page(entries("businesses", projectId), pageNumber, pageSize)
                .map(b -> as(b, ListBusinessResponseBody.ListBusinessResponseBodyDataBusiness.class)).toList();
    }

    public GetBusinessResponse getBusiness(GetBusinessRequest request) {
        JsonNode business = find(entries("businesses", request.getProjectId()), "/businessId", request.getBusinessId());
        return new GetBusinessResponse(new GetBusinessResponseBody(as(business, GetBusinessResponseBody.GetBusinessResponseBodyData.class)));
    }

    /**
     * One page of the project's files; with a keyword, only the files whose name contains it.
     */
    public List<ListFilesResponseBody.ListFilesResponseBodyDataFiles> listFiles(ListFilesRequest request) {
        // Only keyword, projectId, pageNumber and pageSize are read from the request. needContent
        // and needAbsoluteFolderPath are ignored, and each listed file carries only its fileId.
        Stream<JsonNode> files = entries("files", request.getProjectId())
                .filter(f -> request.getKeyword() == null || f.at("/file/fileName").asText().contains(request.getKeyword()));
        return page(files, request.getPageNumber(), request.getPageSize())
                .map(f -> as(f.get("file"), ListFilesResponseBody.ListFilesResponseBodyDataFiles.class)).toList();
    }

    public GetFileResponse getFile(GetFileRequest request) {
        JsonNode file = find(entries("files", request.getProjectId()), "/file/fileId", request.getFileId());
        return new GetFileResponse(new GetFileResponseBody(as(file, GetFileResponseBody.GetFileResponseBodyData.class)));
    }

    /**
     * Folder id to folder path, for every folder of the project.
     */
    public Map<String, String> listFolders(Long projectId) {
        return entries("folders", projectId).collect(Collectors.toMap(f -> f.get("folderId").asText(), f -> f.get("folderPath").asText()));
    }

    public String getFolderPath(Long projectId, String folderId) {
        return find(entries("folders", projectId), "/folderId", folderId).get("folderPath").asText();
    }

    public List<ListDataSourcesResponseBody.ListDataSourcesResponseBodyDataDataSources> listDataSources(Long projectId, Integer pageNumber, Integer pageSize) {
        return page(entries("datasources", projectId), pageNumber, pageSize)
                .map(d -> as(d, ListDataSourcesResponseBody.ListDataSourcesResponseBodyDataDataSources.class)).toList();
    }

    /**
     * Adds the file, and its folder when the project has no folder of that path; answers the new
     * file id.
     */
    public Long createFile(Long projectId, String folderPath, String fileName, Integer fileType, String content) {
        String folderId = entries("folders", projectId).filter(f -> f.get("folderPath").asText().equals(folderPath))
                .map(f -> f.get("folderId").asText()).findFirst().orElse(null);
        if (folderId == null) {
            folderId = UUID.randomUUID().toString();
            workspace.withArray("folders").addObject().put("projectId", projectId).put("folderId", folderId).put("folderPath", folderPath);
        }
        long fileId = entries("files", null).mapToLong(f -> f.at("/file/fileId").asLong()).max().orElse(0) + 1;
        ObjectNode entry = workspace.withArray("files").addObject().put("projectId", projectId);
        entry.putObject("file").put("fileId", fileId).put("fileName", fileName).put("fileType", fileType)
                .put("fileFolderId", folderId).put("content", content);
        return fileId;
    }

    private JsonNode project(Long projectId) {
        return find(entries("projects", null), "/projectId", projectId);
    }

    /**
     * The entries of one kind; of one project when projectId is given, which must exist.
     */
    private Stream<JsonNode> entries(String kind, Long projectId) {
        if (projectId != null) {
            project(projectId);
        }
        return StreamSupport.stream(workspace.withArray(kind).spliterator(), false)
                .filter(e -> projectId == null || e.path("projectId").asLong() == projectId);
    }

    private static JsonNode find(Stream<JsonNode> entries, String idPointer, Object id) {
        // An unknown id ends in an IllegalArgumentException here, whereas the real client reports
        // a service error as a TeaException. Ids are matched by their text form, so a Long id of 7
        // matches a stored "7" or 7.
        return entries.filter(e -> e.at(idPointer).asText().equals(String.valueOf(id))).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("not found: " + idPointer + " " + id));
    }

    private static Stream<JsonNode> page(Stream<JsonNode> entries, Integer pageNumber, Integer pageSize) {
        return entries.skip((long) (pageNumber - 1) * pageSize).limit(pageSize);
    }

    private static <T> T as(JsonNode node, Class<T> type) {
        return MAPPER.convertValue(node, type);
    }
}
