package wkb.core2.project;

/**
 * Action types as the project file writes them.
 * Form for the projects issue, which writes the mapping; types pass unchanged.
 */
public class TypeMapping {

    public static int getNew(int actionType) {
        return actionType;
    }
}
