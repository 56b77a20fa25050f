/*
 * Holds one saved project's record as the host keeps it; ProjectUtil.save fills in the missing
 * fields as it writes the project.
 */
package wkb.core2.export;

/**
 * A saved whiteboard project as the host lists it.
 */
public class ProjectBean {
    /**
     * Null until the host assigns an id; ProjectUtil does not read or set it.
     */
    private Long id;
    /**
     * When empty, save puts a random UUID here, and that UUID also names the default folder.
     */
    private String guid;
    /**
     * The project folder, without a trailing separator, because save and open append one. When
     * empty, save sets a folder under the workspace.
     */
    private String filepath;
    private String thumbnail;
    /**
     * Filled by save from the project's create time, and only after the manifest has been written.
     */
    private String create_date;
    /**
     * Filled by save from the project's version code, together with create_date.
     */
    private String version;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
