package lib.xutils.download;

/**
 * One download started from the pager: what, where to, how far and how it ended.
 */
public class DownloadInfo {

	int id;
	String downloadUrl;
	String fileName;
	String fileSavePath;
	long progress;
	long fileLength;
	/**
	 * WAITING, LOADING, SUCCESS or FAILURE, written by DownloadManager.
	 */
	String state;

	public String getFileName() {
		return fileName;
	}

	public String getState() {
		return state;
	}
}
