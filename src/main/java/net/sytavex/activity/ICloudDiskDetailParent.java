/*
 * Callbacks for retitling the host's bar and refreshing folder views by folder id.
 */
package net.sytavex.activity;

public interface ICloudDiskDetailParent {
    void updateTitle();

    void refreshByFolderId(int folderId);
}
