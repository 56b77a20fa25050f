/*
 * Host contract for choosing a move target: clear folder choices, set the target folder id and
 * title, list a folder's children.
 */
package net.sytavex.activity;

import java.util.List;

import net.sytavex.clouddisk.bean.DiskFolder;

public interface IMoveFileParent {
    void restAllFolderChoose();

    void updateTargetFolderId(int folderid, String title);

    List<DiskFolder> getChildFoldersByFolderId(final int folderid);
}
