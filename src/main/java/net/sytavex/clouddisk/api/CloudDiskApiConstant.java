package net.sytavex.clouddisk.api;

import com.luojilab.component.basiclib.constant.VVConfiguration;

/**
 * Cloud-disk URLs, fixed when the interface is first initialized (like MineApiConstant).
 */
public interface CloudDiskApiConstant {

    // The teacher's class disks
    String CLASS_DISK_LIST = VVConfiguration.getHost() + "/app/classstorage/classdisk";

    // One folder's sub-folders and files {folderid, clsid, sort, start}
    String FOLDER_FILE_LIST = VVConfiguration.getHost() + "/app/classstorage/folderfiles";

    // New folder {parentid, clsid, name}
    String CREATE_FOLDER = VVConfiguration.getHost() + "/app/classstorage/createfolder";

    // Keyword search over a class disk {clsid, keyword, start}
    String SEARCH_FILE = VVConfiguration.getHost() + "/app/classstorage/search";

    // A class disk's folder tree {clsid}
    String FOLDER_TREE = VVConfiguration.getHost() + "/app/classstorage/foldertree";

    // Move a file {clsid, resid, type, fromfolderid, folderid}
    String MOVE_FILE = VVConfiguration.getHost() + "/app/classstorage/movefile";
}
