package wkb.core2.project;

import wkb.core2.export.ProjectBean;

/**
 * Saves and opens the board as a project folder.
 * Form for the projects issue: the members the board calls; none works yet.
 */
public class ProjectUtil {
    private static final ProjectUtil INSTANCE = new ProjectUtil();

    public static ProjectUtil getInstance() {
        return INSTANCE;
    }

    public String toJson() throws Exception {
        throw new UnsupportedOperationException("projects: not written yet");
    }

    public String parseJson(String json) {
        throw new UnsupportedOperationException("projects: not written yet");
    }

    public String save(ProjectBean project) throws Exception {
        throw new UnsupportedOperationException("projects: not written yet");
    }

    public boolean checkFiles(String path) {
        throw new UnsupportedOperationException("projects: not written yet");
    }

    public String open(ProjectBean project) {
        throw new UnsupportedOperationException("projects: not written yet");
    }
}
